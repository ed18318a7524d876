/*
 * Stores a screen's pixel size and density values. Fields that a constructor does not receive keep
 * Java's defaults of 0 or 0.0f, and each field can be changed later through its setter.
 */
package com.priritix.android.model;

public class Screen {
    private int realWidth;
    private int realHeight;
    private int densityDpi;
    private float xdpi;
    private float ydpi;

    public Screen() {
    }

    /**
     * Sets only the pixel size, so densityDpi, xdpi and ydpi stay zero, and readers cannot tell an
     * unknown density from a real zero.
     */
    public Screen(int realWidth, int realHeight) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
    }

    public Screen(int realWidth, int realHeight, int densityDpi, float xdpi, float ydpi) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        this.densityDpi = densityDpi;
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }

    public float getXdpi() {
        return xdpi;
    }

    public float getYdpi() {
        return ydpi;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    /**
     * The parameter is named density, but its value is stored in densityDpi.
     */
    public void setDensityDpi(int density) {
        this.densityDpi = density;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
    }

    public void setYdpi(float ydpi) {
        this.ydpi = ydpi;
    }
}
