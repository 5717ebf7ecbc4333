package com.bellara.cascade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of area.txt (parsed by fastjson) with its cities; the list is never null.
 */
public class ProvinceModel {
    private String name;
    /**
     * Starts empty, so a province built without cities reads as an empty list rather than null.
     */
    private List<CityModel> city = new ArrayList<CityModel>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCity() {
        return city;
    }

    public void setCity(List<CityModel> city) {
        this.city = city;
    }
}
