/*
 * Runs as a background thread started with the preference screen. It waits 100 ms, then resolves
 * the three sound values through AppUtil.loadSound and stores the results back in Pref's static
 * fields. Only after that does it post the screen changes to the main thread, so the entries show
 * the freshly loaded values.
 */
package com.dratatec.filesdownload.manager;

import android.preference.PreferenceScreen;
import com.dratatec.filesdownload.manager.pref.CheckBoxPref;

/**
 * Loads the sound preferences off the main thread and then sets up their entries on the screen
 * on the main thread.
 */
final class PrefLoaderThread extends Thread
{
	private final PreferenceScreen screen;
	final Pref pref;

	PrefLoaderThread(Pref paramPref, PreferenceScreen paramPreferenceScreen)
	{
		this.pref = paramPref;
		this.screen = paramPreferenceScreen;
	}

	@Override
	public final void run()
	{
		AppUtil.sleep(100L);
		// Each call gets the raw resource, the title, the key and the current value, and its
		// result replaces that value.
		Pref.sondAdd = AppUtil.loadSound(R.raw.sound_added, R.string.pref_sond_add, "SOND_ADD", Pref.sondAdd);
		Pref.sondFull = AppUtil.loadSound(R.raw.sound_finished, R.string.pref_sond_full, "SOND_FUL", Pref.sondFull);
		Pref.sondErr = AppUtil.loadSound(R.raw.sound_error, R.string.pref_sond_err, "SOND_ERR", Pref.sondErr);
		// The entries join the screen on the main thread, which owns it.
		this.pref.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The checkbox is configured first, so the key SOND_FLAG is already on the
					// screen when the three sound entries name it as their dependency.
					new CheckBoxPref(Pref.activity).configure(screen, R.string.pref_sounds, 0, "SOND_FLAG", Pref.sondFlag);
					// An empty sound value shows the pref_not_set text; any other value shows its
					// AppUtil.soundName.
					Pref.createSoundPref(pref).configureText(screen, R.string.pref_sond_add, Pref.sondAdd.length() == 0 ? pref.getString(R.string.pref_not_set) : AppUtil.soundName(Pref.sondAdd), "SOND_ADD", Pref.sondAdd).setDependency("SOND_FLAG");
					Pref.createSoundPref(pref).configureText(screen, R.string.pref_sond_full, Pref.sondFull.length() == 0 ? pref.getString(R.string.pref_not_set) : AppUtil.soundName(Pref.sondFull), "SOND_FUL", Pref.sondFull).setDependency("SOND_FLAG");
					Pref.createSoundPref(pref).configureText(screen, R.string.pref_sond_err, Pref.sondErr.length() == 0 ? pref.getString(R.string.pref_not_set) : AppUtil.soundName(Pref.sondErr), "SOND_ERR", Pref.sondErr).setDependency("SOND_FLAG");
					return;
				}
				catch (Throwable localThrowable)
				{
				}
			}
		});
	}
}
