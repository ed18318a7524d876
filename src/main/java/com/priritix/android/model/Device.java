/*
 * Holds fourteen string properties of a device and hands them back through getters. No setter
 * exists, so a Device keeps the values it was built with, and each getter returns exactly what was
 * passed in, null included, with no checks or defaults.
 */
package com.priritix.android.model;

public class Device {
    /**
     * Every field is private and assigned only in the constructor, which makes it fixed in
     * practice even though none is declared final.
     */
    private String OSVERSION;
    private String RELEASE;
    private String DEVICE;
    private String FINGERPRINT;
    private String MODEL;
    private String PRODUCT;
    private String BRAND;
    private String DISPLAY;
    private String HARDWARE;
    private String ID;
    private String MANUFACTURER;
    private String SERIAL;
    private String HOST;
    private String ANDROID_ID;

    /**
     * All fourteen parameters are Strings, so arguments given in the wrong order still compile and
     * are silently stored under the wrong names; callers must follow this exact order.
     */
    public Device(String OSVERSION, String RELEASE, String DEVICE, String FINGERPRINT, String MODEL, String PRODUCT, String BRAND, String DISPLAY, String HARDWARE, String ID, String MANUFACTURER, String SERIAL, String HOST, String ANDROID_ID) {
        this.OSVERSION = OSVERSION;
        this.RELEASE = RELEASE;
        this.DEVICE = DEVICE;
        this.FINGERPRINT = FINGERPRINT;
        this.MODEL = MODEL;
        this.PRODUCT = PRODUCT;
        this.BRAND = BRAND;
        this.DISPLAY = DISPLAY;
        this.HARDWARE = HARDWARE;
        this.ID = ID;
        this.MANUFACTURER = MANUFACTURER;
        this.SERIAL = SERIAL;
        this.HOST = HOST;
        this.ANDROID_ID = ANDROID_ID;
    }

    public String getOSVERSION() {
        return OSVERSION;
    }

    public String getRELEASE() {
        return RELEASE;
    }

    public String getDEVICE() {
        return DEVICE;
    }

    public String getFINGERPRINT() { return FINGERPRINT; }

    public String getMODEL() {
        return MODEL;
    }

    public String getPRODUCT() {
        return PRODUCT;
    }

    public String getBRAND() {
        return BRAND;
    }

    public String getDISPLAY() {
        return DISPLAY;
    }

    public String getHARDWARE() {
        return HARDWARE;
    }

    public String getID() {
        return ID;
    }

    public String getMANUFACTURER() { return MANUFACTURER; }

    public String getSERIAL() { return SERIAL; }

    public String getHOST() {
        return HOST;
    }

    public String getANDROID_ID() {
        return ANDROID_ID;
    }

}
