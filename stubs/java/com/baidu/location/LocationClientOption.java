// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private boolean openGps;
    private String coorType = "gcj02";
    private boolean isNeedAddress;
    private String addrType = "noaddr";
    private int scanSpan;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String prodName;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
        addrType = isNeedAddress ? "all" : "noaddr";
    }

    /** Old form of setIsNeedAddress: "all" asks for the address. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
        isNeedAddress = "all".equals(addrType);
    }

    public String getAddrType() {
        return addrType;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    /**
     * Only stored: the client here locates once per start() or requestLocation(), where the SDK
     * repeats every scanSpan milliseconds.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdName() {
        return prodName;
    }
}
