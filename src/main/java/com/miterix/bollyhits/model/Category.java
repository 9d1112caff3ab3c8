package com.miterix.bollyhits.model;

/**
 * A video category as the server sends it in categories.php.
 */
public class Category {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
