/*
 * Robolectric tests of EventDatabase, the per-event SQLite store, and of the DAOs that DAOFactory
 * builds over it. open() sets the event id and clears the cached instance before calling
 * getInstance, which is the order needed for another event's file to open. One test checks that
 * rows stay in the store of the event they were written to. The other checks what DAOs return for
 * missing rows and for NULL columns.
 */
package com.norralix.ccs.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinDAOImplem;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.model.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The per-event store rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DAOFactory factory = new DAOFactory();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** After the event changes and mInstance is cleared, getInstance opens that event's own store. */
    @Test
    public void switchingEventsSwitchesStores() {
        MenuDAOImplem menus = factory.createMenuDAOImplem();
        EventDatabase first = open(1);
        // A home menu is written only into event 1's store.
        menus.insert(menu(1, "Inicio", "home"), first);

        EventDatabase third = open(3);
        assertNotSame(first, third);
        assertEquals("event_3.db", third.getDatabaseName());
        // Event 3 has its own file, so the lookup misses and returns a row with id 0.
        assertEquals(0, menus.selectMenu(third, "home").getId());
        menus.insert(menu(5, "Videos", "videos"), third);

        EventDatabase back = open(1);
        assertEquals("Inicio", menus.selectMenu(back, "home").getTitle());
        // Back on event 1, the home menu is found, but the videos menu written into event 3 is
        // not.
        assertEquals(0, menus.selectMenu(back, "videos").getId());
    }

    /** A miss gives a blank row (id 0, "" strings) and NULL columns read back as "", never null. */
    @Test
    public void missesAndNullColumnsReadBackBlank() throws Exception {
        EventDatabase db = open(1);
        AttendeeDAOImplem attendees = factory.createAttendeeDAO();
        MeetmapDAOImplem meetmaps = factory.createMeetmapDAO();
        JoinDAOImplem joins = factory.createJoinDAOImplem();

        Attendee bare = new Attendee();
        bare.setId(15);
        bare.setName(null);
        bare.setImg(null);
        attendees.insert(bare, db);
        Meetmap untitled = new Meetmap();
        untitled.setId(1);
        untitled.setTitle(null);
        meetmaps.insert(untitled, db);
        Join unanswered = new Join();
        unanswered.setRef("position");
        unanswered.setValue(null);
        unanswered.setJoinOptions(null);
        // Stores an attendee, a meetmap and a join answer with their strings and options set to
        // null, so the reads below meet NULL columns.
        joins.insert(unanswered, db);

        Attendee missingAttendee = attendees.selectAttendee(db, 99);
        Meetmap missingMeetmap = meetmaps.selectMeetmapById(db, 99);
        Menu missingMenu = factory.createMenuDAOImplem().selectMenu(db, "videos");
        // Each lookup uses a key that this test did not insert.
        Join missingJoin = joins.selectFieldByRef(db, "id_company");
        assertEquals(0, missingAttendee.getId() + missingMeetmap.getId() + missingMenu.getId() + missingJoin.getId());
        // The concatenation is empty only if every one of the four strings is empty.
        assertEquals("", missingAttendee.getName_search() + missingMeetmap.getTitle() + missingMenu.getTitle()
                + missingJoin.getValue());

        Join stored = joins.selectFieldByRef(db, "position");
        // Options stored as null come back as an empty list.
        assertTrue(stored.getJoinOptions().isEmpty());
        for (Object row : new Object[]{missingAttendee, missingMeetmap, missingMenu, missingJoin,
                attendees.selectAttendee(db, 15), meetmaps.selectMeetmapById(db, 1), stored}) {
            // getDeclaredFields covers only the row class's own fields, so inherited String fields
            // are not checked. The field name goes into the failure message.
            for (Field field : row.getClass().getDeclaredFields()) {
                if (field.getType() == String.class) {
                    field.setAccessible(true);
                    assertNotNull(row.getClass().getSimpleName() + "." + field.getName(), field.get(row));
                }
            }
        }
    }

    /**
     * Same steps as the join tests' enterEvent, plus returning the opened store.
     */
    private EventDatabase open(int idEvent) {
        PreferencesNorralix.setIdEvent(idEvent, app);
        EventDatabase.mInstance = null;
        return EventDatabase.getInstance(app);
    }

    private static Menu menu(int id, String title, String content) {
        Menu menu = new Menu();
        menu.setId(id);
        menu.setTitle(title);
        menu.setContent(content);
        return menu;
    }
}
