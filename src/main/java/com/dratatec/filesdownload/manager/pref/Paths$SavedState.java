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
		// Writes only path; the Parcel constructor reads it back.
		dest.writeString(path);
	}

	public Paths$SavedState(Parcelable obj)
	{
		super(obj);
	}

	public Paths$SavedState(Parcel source)
	{
		super(source);
		path = source.readString();
	}

	public static final Parcelable.Creator<Paths$SavedState> CREATOR = new Parcelable.Creator<Paths$SavedState>()
	{
		public Paths$SavedState createFromParcel(Parcel in)
		{
			return new Paths$SavedState(in);
		}

		public Paths$SavedState[] newArray(int size)
		{
			return new Paths$SavedState[size];
		}
	};
}
