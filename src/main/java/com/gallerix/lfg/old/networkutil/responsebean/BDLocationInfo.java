/*
 * Serializable holder of a city id and its names, country names, a continent, point coordinates
 * and city coordinates, a radius, image and view ids and a city-guider flag. All state lives in
 * private fields reached through getters and setters. Latitude, longitude and the guider flag each
 * have a primitive and a boxed setter that write the same primitive field, and their boxed getters
 * wrap that field, so they never return null.
 */
package com.gallerix.lfg.old.networkutil.responsebean;

import java.io.Serializable;

public class BDLocationInfo implements Serializable {
    private int cityID;
    private String localCountry;
    private String localFCountry;
    private String localECountry;
    private String country;
    /**
     * Boxed Float, unlike the other numbers, so it stays null when never set and getRadius can
     * return null; unboxing that result into a float then throws NullPointerException.
     */
    private Float radius;
    /**
     * Latitude and Longitude differ from the setter parameters only by case, which is why the
     * setters can assign them without this.
     */
    private double Latitude;
    private double Longitude;
    private double city_lat;
    private double city_lng;
    private String imgurl;
    private String viewID;
    private String cityName;
    private String continent;
    /**
     * Read by both isHasCityGuider and getHasCityGuider, and written by two setHasCityGuider
     * overloads.
     */
    private boolean hasCityGuider;
    private String localImage;
    private String cityFName;
    private String cityEName;

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getCityFName() {
        return cityFName;
    }

    public void setCityFName(String cityFName) {
        this.cityFName = cityFName;
    }

    public String getCityEName() {
        return cityEName;
    }

    public void setCityEName(String cityEName) {
        this.cityEName = cityEName;
    }

    public String getLocalFCountry() {
        return localFCountry;
    }

    public void setLocalFCountry(String localFCountry) {
        this.localFCountry = localFCountry;
    }

    public String getLocalECountry() {
        return localECountry;
    }

    public void setLocalECountry(String localECountry) {
        this.localECountry = localECountry;
    }

    public String getLocalCountry() {
        return localCountry;
    }

    public void setLocalCountry(String localCountry) {
        this.localCountry = localCountry;
    }

    public boolean isHasCityGuider() {
        return hasCityGuider;
    }

    public void setHasCityGuider(boolean hasCityGuider) {
        this.hasCityGuider = hasCityGuider;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The primitive and boxed setLongitude overloads both store into the same double; a double
     * argument selects this one, a Double argument the boxed one.
     */
    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(double city_lat) {
        this.city_lat = city_lat;
    }

    public double getCity_lng() {
        return city_lng;
    }

    public void setCity_lng(double city_lng) {
        this.city_lng = city_lng;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public Boolean getHasCityGuider() {
        return hasCityGuider;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setHasCityGuider(Boolean hasCityGuider) {
        this.hasCityGuider = hasCityGuider;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public Float getRadius() {
        return radius;
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0.0 until a setter runs.
     */
    public Double getLatitude() {
        return Latitude;
    }

    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException instead of
     * clearing the value.
     */
    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Lists every field except localImage, cityFName and cityEName; strings appear in single
     * quotes, while numbers, a null radius and the flag appear bare.
     */
    @Override
    public String toString() {
        return "BDLocationInfo{" +
                "cityID=" + cityID +
                ", localCountry='" + localCountry + '\'' +
                ", localFCountry='" + localFCountry + '\'' +
                ", localECountry='" + localECountry + '\'' +
                ", country='" + country + '\'' +
                ", radius=" + radius +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", city_lat=" + city_lat +
                ", city_lng=" + city_lng +
                ", imgurl='" + imgurl + '\'' +
                ", viewID='" + viewID + '\'' +
                ", cityName='" + cityName + '\'' +
                ", continent='" + continent + '\'' +
                ", hasCityGuider=" + hasCityGuider +
                '}';
    }
}
