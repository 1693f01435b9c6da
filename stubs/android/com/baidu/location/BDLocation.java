// Stand-in for Baidu LocSDK's BDLocation: one location fix as LocationClient reports it
// (the app reads getCity(); latitude, longitude and address come with the fixed fix).
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(String city, double latitude, double longitude, String addrStr) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
