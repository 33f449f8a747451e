/*
 * Carries a location made of four optional address strings plus a longitude and latitude pair,
 * which toXML writes as a location element in its own namespace. The setters only store values,
 * and toXML reads the fields when it is called, so the output reflects whatever was set last. Text
 * children appear in a fixed order: city, district, street, building, then longitude and latitude.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * LocationMessageExtension.
 * <p>
 * <location xmlns=''> <city>城市</city>
 * <district>区</district> <street>街道</street> <building>建筑</building>
 * <longitude>经度</longitude> <latitude>纬度</latitude> </location>
 */
public class LocationMessageExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/message-extension-location";
    public static final String ELEMENTNAME = "location";

    private String city;
    private String district;
    private String street;
    private String building;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate is written as 0.0 and cannot be
     * told apart from a real zero.
     */
    private double longitude;
    private double latitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer sb = new StringBuffer();
        // The text children are optional; the coordinates are always written.
        sb.append("<").append(ELEMENTNAME).append(" xmlns='").append(NAMESPACE).append("'>");

        // A null or empty string leaves the child element out entirely, so a receiver sees no city
        // element rather than an empty one. The same rule holds for district, street and building.
        if (city != null && city.length() > 0) {
            sb.append("<city>").append(StringUtils.escapeForXML(city)).append("</city>");
        }

        if (district != null && district.length() > 0) {
            sb.append("<district>").append(StringUtils.escapeForXML(district)).append("</district>");
        }

        if (street != null && street.length() > 0) {
            sb.append("<street>").append(StringUtils.escapeForXML(street)).append("</street>");
        }

        if (building != null && building.length() > 0) {
            sb.append("<building>").append(StringUtils.escapeForXML(building)).append("</building>");
        }

        // Coordinates are always written: zero, west of Greenwich and south of the equator too.
        sb.append("<longitude>").append(longitude).append("</longitude>");
        sb.append("<latitude>").append(latitude).append("</latitude>");

        sb.append("</").append(ELEMENTNAME).append(">");

        return sb;
    }
}
