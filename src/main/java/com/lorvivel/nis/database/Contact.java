/*
 * Name and image file path of one cart row, read back by DataBaseHandler and shown by
 * CustomListAdapter; it has no setters.
 */
package com.lorvivel.nis.database;

/**
 * One stored cart row: a name and the path of its image file.
 */
public class Contact {

    private String name;
    private String image;

    public Contact(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
