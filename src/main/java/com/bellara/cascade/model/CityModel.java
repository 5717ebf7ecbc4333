package com.bellara.cascade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of area.txt with its districts; the list is never null.
 */
public class CityModel {
    private String name;
    /**
     * Starts empty, so a city built without districts reads as an empty list rather than null.
     */
    private List<DistrictModel> district = new ArrayList<DistrictModel>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrict() {
        return district;
    }

    public void setDistrict(List<DistrictModel> district) {
        this.district = district;
    }
}
