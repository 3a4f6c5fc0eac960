package com.sollefen.models;

/**
 * One item of a section row, as Gson reads it from the server. category is the row it belongs
 * to: 1 new trends, 2 artists, 3 top ten.
 */
public class Category {
    private long id;
    private String name;
    private int category;
    private String image_url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public String getImage_url() {
        return image_url;
    }
}
