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
		// Only value is written; the Parcel constructor reads it back.
		dest.writeInt(value);
	}

	public Seeks$SavedState(Parcelable parcelable)
	{
		super(parcelable);
	}

	public Seeks$SavedState(Parcel source)
	{
		super(source);
		value = source.readInt();
	}

	public static final Parcelable.Creator<Seeks$SavedState> CREATOR = new Parcelable.Creator<Seeks$SavedState>()
	{
		public Seeks$SavedState createFromParcel(Parcel in)
		{
			return new Seeks$SavedState(in);
		}

		public Seeks$SavedState[] newArray(int size)
		{
			return new Seeks$SavedState[size];
		}
	};
}
