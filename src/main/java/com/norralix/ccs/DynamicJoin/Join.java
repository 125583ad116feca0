package com.norralix.ccs.DynamicJoin;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A join (registration) field of the event and the user's answer in value ("" when none).
 */
public class Join implements Serializable {
    private int id;
    private String ref = "";
    private String title = "";
    private String value = "";
    private ArrayList<JoinOption> joinOptions = new ArrayList<JoinOption>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<JoinOption> getJoinOptions() {
        return joinOptions;
    }

    public void setJoinOptions(ArrayList<JoinOption> joinOptions) {
        this.joinOptions = joinOptions;
    }
}
