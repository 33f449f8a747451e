// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in always answers in
// bd09ll from its setting, so mode, GPS, coordinate and address types are accepted as given.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    boolean needDescribe;
    boolean needPoiList;
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    /** Below 1000 ms one fix per start, else one every scanSpan ms until stop. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String type) {
    }
}
