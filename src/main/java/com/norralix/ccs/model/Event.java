/*
 * Carries one event between the event table, list adapters and Android components through
 * Parcelable. Stored events are built with the no-argument constructor and setters in
 * EventsDAOImplem.parseEvent. List rows use the 7-argument constructor, which is the only way,
 * besides a parcel, to set header, since header has no setter. writeToParcel and the Parcel
 * constructor must handle the eight fields in the same order.
 */
package com.norralix.ccs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of the app. Dates use "yyyy-MM-dd HH:mm:ss". Rows built with the 7-argument
 * constructor and header = 1 are list titles (name only, id 0), not events; a row with id -1 is
 * the separator before past events. isElevated marks the last event of a group in a list.
 */
public class Event implements Parcelable {
    private int id;
    private String name = "";
    private String date_start = "";
    private String date_end = "";
    private String access_code = "";
    /**
     * The 7-argument constructor does not set this field, so rows built with it keep 0.
     */
    private int perms_access_code;
    /**
     * isElevated and header exist only in memory and in parcels; the event table has no columns
     * for them.
     */
    private int isElevated;
    private int header;

    public Event() {
    }

    public Event(int id, String name, String date_start, String date_end, String access_code, int header, int isElevated) {
        this.id = id;
        this.name = name;
        this.date_start = date_start;
        this.date_end = date_end;
        this.access_code = access_code;
        this.header = header;
        this.isElevated = isElevated;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one order
     * must be made in the other, or every later field gets a shifted value.
     */
    protected Event(Parcel in) {
        id = in.readInt();
        name = in.readString();
        date_start = in.readString();
        date_end = in.readString();
        access_code = in.readString();
        perms_access_code = in.readInt();
        isElevated = in.readInt();
        header = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild Event objects and arrays from a Parcel.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so it returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(date_start);
        dest.writeString(date_end);
        dest.writeString(access_code);
        dest.writeInt(perms_access_code);
        dest.writeInt(isElevated);
        dest.writeInt(header);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public int getPerms_access_code() {
        return perms_access_code;
    }

    public void setPerms_access_code(int perms_access_code) {
        this.perms_access_code = perms_access_code;
    }

    public int getIsElevated() {
        return isElevated;
    }

    public void setIsElevated(int isElevated) {
        this.isElevated = isElevated;
    }

    /**
     * Read-only from outside, because there is no setter.
     */
    public int getHeader() {
        return header;
    }
}
