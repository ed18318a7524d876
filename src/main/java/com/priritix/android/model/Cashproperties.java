package com.priritix.android.model;

/**
 *  Class for setting the properties needed for connecting to the API
 */
public class Cashproperties {

    String URL;
    String siteID;

    /**
     * The no-argument constructor leaves URL and siteID null until their setters are called.
     */
    public Cashproperties() {
    }

    public Cashproperties(String URL, String siteID) {
        this.URL = URL;
        this.siteID = siteID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }
}
