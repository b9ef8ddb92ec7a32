/*
 * Parcelable creator for InAppProductInfo: rebuilds one from a Parcel through its Parcel
 * constructor and makes typed arrays of the requested size.
 */
package com.alnolia.android.billing;

import android.os.Parcel;
import android.os.Parcelable;

class ProductInfoCreator implements Parcelable.Creator<InAppProductInfo> {
    @Override
    public InAppProductInfo createFromParcel(Parcel source) {
        return new InAppProductInfo(source);
    }

    @Override
    public InAppProductInfo[] newArray(int size) {
        return new InAppProductInfo[size];
    }
}
