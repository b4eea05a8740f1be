package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model;

/**
 * A district of a city, with its postal code.
 */
public class District {

    private String name;
    private String zipcode;

    public District(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
