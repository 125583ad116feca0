package com.norralix.ccs.companies2;

/**
 * One title/value row of the company detail screen.
 */
public class CompanyField {

    private String title = "";
    private String value = "";

    public CompanyField(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
