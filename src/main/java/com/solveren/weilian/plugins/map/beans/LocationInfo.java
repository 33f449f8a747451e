/*
 * A Parcelable location record with public fields plus matching getters and setters, so it can
 * pass between Android components. writeToParcel and the Parcel constructor handle the seven
 * fields in the same order, with the boolean stored as an int. equals treats two records as the
 * same place when type, both coordinates and name match. hashCode uses only name and type, which
 * stays consistent with that rule.
 */
package com.solveren.weilian.plugins.map.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置信息。locationType：0 普通地点，1 不显示位置，2 自定义文字
 */
public class LocationInfo implements Parcelable {

    public String name;
    public String desc;
    public String city;
    public double latitude;
    public double longtidude;
    /**
     * True for instances from the no-argument constructor; parcelled copies take the written
     * value.
     */
    public boolean hasLav = true;
    public int locationType;

    public LocationInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a new field has to go at the same position
     * in both.
     */
    protected LocationInfo(Parcel in) {
        name = in.readString();
        desc = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longtidude = in.readDouble();
        hasLav = in.readInt() != 0;
        locationType = in.readInt();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longtidude);
        dest.writeInt(hasLav ? 1 : 0);
        dest.writeInt(locationType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtidude() {
        return longtidude;
    }

    public void setLongtidude(double longtidude) {
        this.longtidude = longtidude;
    }

    public boolean isHasLav() {
        return hasLav;
    }

    public void setHasLav(boolean hasLav) {
        this.hasLav = hasLav;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * 同一类型、名称与坐标视为同一地点（列表去重）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationInfo)) {
            return false;
        }
        LocationInfo other = (LocationInfo) o;
        // Doubles compare with ==, so coordinates must match exactly; desc, city and hasLav are
        // ignored.
        return locationType == other.locationType && latitude == other.latitude
                && longtidude == other.longtidude && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Example: a null name with locationType 2 gives 2; records equal under equals share this
        // value because both inputs are part of equality.
        return (name == null ? 0 : name.hashCode()) * 31 + locationType;
    }

    @Override
    public String toString() {
        return "LocationInfo [name=" + name + ", desc=" + desc + ", city=" + city + ", latitude=" + latitude
                + ", longtidude=" + longtidude + ", hasLav=" + hasLav + ", locationType=" + locationType + "]";
    }
}
