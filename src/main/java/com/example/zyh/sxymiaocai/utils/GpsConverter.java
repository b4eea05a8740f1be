package com.example.zyh.sxymiaocai.utils;

/**
 * 坐标转换：火星坐标（GCJ-02）转百度坐标（BD-09），结果由getLat()/getLng()取得
 */
public class GpsConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private double lat;
    private double lng;

    public void Convert_GCJ02_To_BD09(double gcjLat, double gcjLng) {
        double x = gcjLng;
        double y = gcjLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        lng = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
