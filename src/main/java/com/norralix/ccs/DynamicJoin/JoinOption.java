package com.norralix.ccs.DynamicJoin;

import java.io.Serializable;

/**
 * One choice of a join field. id -10 is the "Crear empresa" row of the company field.
 */
public class JoinOption implements Serializable {
    private int id;
    private String value = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
