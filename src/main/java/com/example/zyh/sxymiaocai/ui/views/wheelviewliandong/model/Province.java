/*
 * Holds a province name and a city list that starts empty; callers add cities in place through
 * getCityList(), as ProvinceXmlHandler does.
 */
package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities.
 */
public class Province {

    private String name;
    private List<City> cityList = new ArrayList<>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }
}
