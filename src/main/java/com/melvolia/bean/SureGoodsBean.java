/*
 * One delivered line with its name, count and price, all strings. It can be passed in Intent
 * extras as a Parcelable list, which is how SureOrderNumActivity receives it.
 */
package com.melvolia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A line of the goodsDueChargeList: what was delivered, how many, at what price. */
public class SureGoodsBean implements Parcelable {
    private String goodsName;
    /**
     * Count and price are kept as strings as received, and they are shown without parsing.
     */
    private String goodsNum;
    private String goodsPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name, count and price must match the read order in CREATOR. If it
        // does not, the fields come back swapped on the receiving side.
        dest.writeString(goodsName);
        dest.writeString(goodsNum);
        dest.writeString(goodsPrice);
    }

    public static final Creator<SureGoodsBean> CREATOR = new Creator<SureGoodsBean>() {
        @Override
        public SureGoodsBean createFromParcel(Parcel in) {
            SureGoodsBean bean = new SureGoodsBean();
            bean.goodsName = in.readString();
            bean.goodsNum = in.readString();
            bean.goodsPrice = in.readString();
            return bean;
        }

        @Override
        public SureGoodsBean[] newArray(int size) {
            return new SureGoodsBean[size];
        }
    };
}
