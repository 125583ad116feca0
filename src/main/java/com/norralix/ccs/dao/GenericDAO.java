/*
 * Shared contract of the SQLite table accessors: read all rows, write one row, and empty the
 * table.
 */
package com.norralix.ccs.dao;

import com.norralix.ccs.sqlite.EventDatabase;

import java.util.ArrayList;

public interface GenericDAO<T> {

    ArrayList<T> select(EventDatabase eventDatabase);

    boolean insert(T object, EventDatabase eventDatabase);

    boolean delete(EventDatabase eventDatabase);
}
