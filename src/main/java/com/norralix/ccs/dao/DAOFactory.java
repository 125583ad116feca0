/*
 * Creates the DAO objects, a new instance on every call with nothing cached. None takes arguments:
 * as AttendeeDAOImplem and the table-clearing DAOs show, the EventDatabase is passed to each DAO
 * method instead.
 */
package com.norralix.ccs.dao;

import com.norralix.ccs.DynamicJoin.JoinDAOImplem;
import com.norralix.ccs.companies2.CompaniesDAOImplem;
import com.norralix.ccs.exhibitor.CatExhibitorDAOImplem;
import com.norralix.ccs.exhibitor.ExhibitorDAOImplem;

public class DAOFactory {

    public CompaniesDAOImplem createCompaniesDAOImplem() {
        return new CompaniesDAOImplem();
    }

    public AttendeeDAOImplem createAttendeeDAO() {
        return new AttendeeDAOImplem();
    }

    public MenuDAOImplem createMenuDAOImplem() {
        return new MenuDAOImplem();
    }

    public JoinDAOImplem createJoinDAOImplem() {
        return new JoinDAOImplem();
    }

    public MeetmapDAOImplem createMeetmapDAO() {
        return new MeetmapDAOImplem();
    }

    public EventsDAOImplem createEventsDAOImplem() {
        return new EventsDAOImplem();
    }

    /**
     * The attendee-chats and boards DAOs only offer delete, which empties their table.
     */
    public AttendeeChatsDAOImplem createAttendeeChatsDAOImplem() {
        return new AttendeeChatsDAOImplem();
    }

    public BoardsDAOImplem createBoardsDAOImplem() {
        return new BoardsDAOImplem();
    }

    public CatExhibitorDAOImplem createCatExhibitorDAOImplem() {
        return new CatExhibitorDAOImplem();
    }

    public ExhibitorDAOImplem createExhibitorDAOImplem() {
        return new ExhibitorDAOImplem();
    }
}
