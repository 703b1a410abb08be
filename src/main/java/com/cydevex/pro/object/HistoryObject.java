/*
 * Holds one saved location entry: a sequence number, a recorded time string, an address label, a
 * latitude/longitude pair and an int favorite value. The constructor fills every field. Each field
 * except stt can be changed later through a setter, so stt keeps the value given at construction.
 */
package com.cydevex.pro.object;

public class HistoryObject {
    /**
     * The single constructor overwrites every one of these defaults, so none of them reaches a
     * caller.
     */
    private int stt = 0;
    private String time_record = "";
    private String address_name = "";
    private double latitude = 0;
    private double longitude = 0;
    private int favorite = 0;

    public HistoryObject(int stt, String time, String address_name, double latitude, double longitude, int favorite) {
        this.stt = stt;
        this.time_record = time;
        this.address_name = address_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
    }

    public int getStt() {
        return stt;
    }

    public String getTime_record() {
        return time_record;
    }

    public void setTime_record(String time_record) {
        this.time_record = time_record;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double lng) {
        this.longitude = lng;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address) {
        this.address_name = address;
    }
}
