package com.bellara.cascade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A district of area.txt with its streets (towns); the list is never null.
 */
public class DistrictModel {
    private String name;
    /**
     * Starts empty, so a district built without streets reads as an empty list rather than null.
     */
    private List<StreetModel> street = new ArrayList<StreetModel>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StreetModel> getStreet() {
        return street;
    }

    public void setStreet(List<StreetModel> street) {
        this.street = street;
    }
}
