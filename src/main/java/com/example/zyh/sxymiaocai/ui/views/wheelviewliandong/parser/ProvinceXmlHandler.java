/*
 * Builds a province, city and district tree from SAX events, one province list per handler.
 * startElement creates each node and links it to the enclosing node held in currentProvince or
 * currentCity, and endElement clears that enclosing node when its element closes. The list is read
 * through getDataList() after parsing.
 */
package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser;

import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.District;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province_data.xml:
 * {@code <root><province name=".."><city name=".."><district name=".." zipcode=".."/></city></province></root>}.
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private final List<Province> provinceList = new ArrayList<>();
    private Province currentProvince;
    private City currentCity;

    public List<Province> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Namespace-aware parsers report the tag in localName and others leave it empty and use
        // qName, so either parser setup works.
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("province".equals(tag)) {
            currentProvince = new Province(attributes.getValue("name"));
            provinceList.add(currentProvince);
        } else if ("city".equals(tag) && currentProvince != null) {
            currentCity = new City(attributes.getValue("name"));
            currentProvince.getCityList().add(currentCity);
        } else if ("district".equals(tag) && currentCity != null) {
            currentCity.getDistrictList().add(
                    new District(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        // Clearing on close means a later city or district is attached only while its own parent
        // element is open.
        if ("province".equals(tag)) {
            currentProvince = null;
        } else if ("city".equals(tag)) {
            currentCity = null;
        }
    }
}
