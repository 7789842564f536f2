package com.dratatec.filesdownload.manager.pref;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Holds the browsed path across a configuration change.
 */
class Paths$SavedState extends Preference.BaseSavedState
{
	String path;
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Writes only path; no Parcel constructor reads it back here.
		dest.writeString(path);
	}

	public Paths$SavedState(Parcelable obj)
	{
		super(obj);
	}
}
