// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no registry serves.
// Only the setters the app calls; the stand-in LocationClient reads isNeedAddress().
package com.baidu.location;

/**
 * Options for a {@link LocationClient}. The stand-in keeps them; only the address flag changes
 * what is reported (without it the city, province, district and address are left null).
 */
public class LocationClientOption {

    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isOpenGps() {
        return openGps;
    }

    String getCoorType() {
        return coorType;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
