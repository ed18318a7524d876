/*
 * Bundles one device, screen and date-time snapshot with a user agent, site ID and session ID into
 * a single record. Every field has a getter and a setter, so a Finding can be built in one call
 * and then amended piece by piece, and nothing here checks for null.
 */
package com.priritix.android.model;

public class Finding {
    Device device;
    Screen screen;
    DateTime datetime;
    String userAgent;
    String siteID;
    String sessionID;

    /**
     * The DateTime argument comes before the Screen one, unlike the field order. The nested
     * objects are kept by reference, so later changes made to them show through this Finding.
     */
    public Finding(Device device, DateTime datetime, Screen screen, String userAgent, String siteID, String sessionID) {
        this.device = device;
        this.screen = screen;
        this.datetime = datetime;
        this.userAgent = userAgent;
        this.siteID = siteID;
        this.sessionID = sessionID;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public DateTime getDatetime() {
        return datetime;
    }

    public void setDatetime(DateTime datetime) {
        this.datetime = datetime;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

}
