package com.dratatec.filesdownload.manager.pref;

import com.dratatec.filesdownload.manager.R;

import android.content.Context;
import android.media.RingtoneManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

/**
 * Notification sound picked with the system sound picker and stored as its URI String; silence is
 * stored as "".
 */
public final class SoundPref extends RingtonePreference
{
	/**
	 * The picker lists notification sounds only, plus a row for the system default and one for
	 * silence, which is stored as "".
	 */
	public SoundPref(Context context)
	{
		super(context);

		setLayoutResource(R.layout.pref_row);
		setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		setShowDefault(true);
		setShowSilent(true);
	}

	public final SoundPref configureText(PreferenceScreen root, int title, String summary, String key, String _default)
	{
		setTitle(title);
		setSummary(summary);
		setKey(key);
		// The default is a sound URI String, or "" for silence.
		setDefaultValue(_default);

		root.addPreference(this);
		return this;
	}
}
