/*
 * Holds a company's id and display name. ShopListAdapter shows the name and ShopItemClickListener
 * takes the id.
 */
package com.melvolia.bean;

/** A company of the index reply's cmpsInfoList. */
public class ShopBean {
    private String cmpsId;
    private String cmpsName;

    public String getCmpsId() {
        return cmpsId;
    }

    public String getCmpsName() {
        return cmpsName;
    }
}
