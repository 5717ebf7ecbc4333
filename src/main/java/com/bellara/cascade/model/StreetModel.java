package com.bellara.cascade.model;

/**
 * A street or town of area.txt.
 */
public class StreetModel {
    /**
     * The leaf of the tree: a street holds only its name.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
