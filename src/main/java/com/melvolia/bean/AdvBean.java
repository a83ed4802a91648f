/*
 * Holds a banner's icon, url and memo as strings that can be read but have no setters.
 */
package com.melvolia.bean;

/** A banner of the index reply's bannerList. */
public class AdvBean {
    private String icon;
    private String url;
    private String memo;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getMemo() {
        return memo;
    }
}
