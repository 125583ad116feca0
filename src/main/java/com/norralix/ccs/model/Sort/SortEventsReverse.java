/*
 * Compares start strings with the operands swapped, so later starts sort first, opposite to
 * SortEvents.
 */
package com.norralix.ccs.model.Sort;

import com.norralix.ccs.model.Event;

import java.util.Comparator;

/**
 * Latest start first.
 */
public class SortEventsReverse implements Comparator<Event> {
    @Override
    public int compare(Event e1, Event e2) {
        return e2.getDate_start().compareTo(e1.getDate_start());
    }
}
