/*
 * Plain record of one location fix: time, coordinates, speed, accuracy, heading and whether it has
 * been uploaded. Every field is boxed, so any of them can be null, and each is read and written
 * through a plain getter and setter.
 */
package com.lordavan.lordavan1.data;

import java.util.Date;

/**
 * One captured location fix, kept in the TIMESPACE table until it is uploaded.
 */
public class Timespace {

    /**
     * Null until the row is inserted.
     */
    private Long id;
    private Date date;
    private Double lat;
    private Double lon;
    private Double speed;
    private Double accuracy;
    private Double heading;
    /**
     * Being a Boolean, it can be null as well as true or false; code that tests it must handle
     * null before unboxing, or it throws NullPointerException.
     */
    private Boolean uploaded;

    public Timespace() {
    }

    /**
     * Takes every field in column order, id first; pass a null id for a fix not yet stored, so the
     * insert assigns one.
     */
    public Timespace(Long id, Date date, Double lat, Double lon, Double speed, Double accuracy, Double heading, Boolean uploaded) {
        this.id = id;
        this.date = date;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.accuracy = accuracy;
        this.heading = heading;
        this.uploaded = uploaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }
}
