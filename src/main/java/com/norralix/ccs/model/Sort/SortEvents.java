package com.norralix.ccs.model.Sort;

import com.norralix.ccs.model.Event;

import java.util.Comparator;

/**
 * Oldest start first. "yyyy-MM-dd HH:mm:ss" strings sort like the dates they hold.
 */
public class SortEvents implements Comparator<Event> {
    @Override
    public int compare(Event e1, Event e2) {
        return e1.getDate_start().compareTo(e2.getDate_start());
    }
}
