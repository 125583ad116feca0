package com.norralix.ccs.videos;

/**
 * A sort option of VideosFilterActivity: its label and its code (1 to 4).
 */
public class VideoFilter {

    private String name = "";
    private int type;

    public VideoFilter(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
