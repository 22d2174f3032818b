/*
 * Supplies the two Parcelable.Creator hooks for NumberPickerDialogPreference.SavedState: one
 * rebuilds a SavedState from a Parcel, and the other allocates an empty array of them.
 */
package com.alteno.gammapixlibrary;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<NumberPickerDialogPreference.SavedState> {

    @Override
    public NumberPickerDialogPreference.SavedState createFromParcel(Parcel source) {
        return new NumberPickerDialogPreference.SavedState(source);
    }

    /**
     * Every slot in the returned array starts out null.
     */
    @Override
    public NumberPickerDialogPreference.SavedState[] newArray(int size) {
        return new NumberPickerDialogPreference.SavedState[size];
    }
}
