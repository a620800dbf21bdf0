// Stand-in for the Tencent location SDK's location (shrunk name `c`, not served by any registry): b/c = latitude/longitude, e/f/g = province/city/district.
package com.tencent.b.a;

public class c {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    /** For tests that give the device a location (see e.setLocationForTest). */
    public c(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double b() {
        return latitude;
    }

    public double c() {
        return longitude;
    }

    public String e() {
        return province;
    }

    public String f() {
        return city;
    }

    public String g() {
        return district;
    }
}
