/*
 * Pairs a Date with a separate int offset named GMT; the two are never combined here, and each can
 * be replaced on its own.
 */
package com.priritix.android.model;

import java.util.Date;

public class DateTime {

    int GMT;
    Date t;

    public DateTime(Date t, int GMT) {
        this.GMT = GMT;
        this.t = t;
    }

    public Date getT() {
        return t;
    }

    public int getGMT() {
        return GMT;
    }

    public void setGMT(int GMT) {
        this.GMT = GMT;
    }

    public void setT(Date t) {
        this.t = t;
    }
}
