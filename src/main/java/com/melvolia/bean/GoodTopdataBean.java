/*
 * Carries one receive date and can cross an Intent as a Parcelable. OptionalMealActivity receives
 * its list this way.
 */
package com.melvolia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A date of the receiveDateList. */
public class GoodTopdataBean implements Parcelable {
    private String receiveDate;

    public String getReceiveDate() {
        return receiveDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read fields in the order they are written here. Any field added
        // later must go into both methods in the same place.
        dest.writeString(receiveDate);
    }

    public static final Creator<GoodTopdataBean> CREATOR = new Creator<GoodTopdataBean>() {
        @Override
        public GoodTopdataBean createFromParcel(Parcel in) {
            // Built with the default constructor and filled directly, since the class has no other
            // way to set receiveDate.
            GoodTopdataBean bean = new GoodTopdataBean();
            bean.receiveDate = in.readString();
            return bean;
        }

        @Override
        public GoodTopdataBean[] newArray(int size) {
            return new GoodTopdataBean[size];
        }
    };
}
