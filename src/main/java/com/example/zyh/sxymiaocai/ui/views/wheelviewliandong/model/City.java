/*
 * Holds a city name and a district list that starts empty; callers fill it in place through
 * getDistrictList(), as ProvinceXmlHandler does while parsing.
 */
package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a province and its districts.
 */
public class City {

    private String name;
    private List<District> districtList = new ArrayList<>();

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistrictList() {
        return districtList;
    }
}
