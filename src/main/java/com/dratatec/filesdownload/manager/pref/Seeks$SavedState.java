package com.dratatec.filesdownload.manager.pref;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Holds the slider value across a configuration change.
 */
class Seeks$SavedState extends Preference.BaseSavedState
{
	int value;
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Only value is written; no Parcel constructor reads it back here.
		dest.writeInt(value);
	}

	public Seeks$SavedState(Parcelable parcelable)
	{
		super(parcelable);
	}
}
