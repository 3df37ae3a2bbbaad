/*
 * Parcelable creator that rebuilds HwViewPager.RtlSavedState from a Parcel. The one-argument form
 * passes a null class loader, and newArray makes typed arrays of the given size.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class RtlSavedStateCreator implements Parcelable.ClassLoaderCreator {
    RtlSavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new HwViewPager.RtlSavedState(parcel, null);
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new HwViewPager.RtlSavedState(parcel, classLoader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new HwViewPager.RtlSavedState[size];
    }
}
