/*
 * Attached to the fourth checkbox (flag3) of the download-next dialog. Each toggle goes straight
 * into Pref.downNext5 and is committed under DOWN_NEXT5 right away.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class DownNext5CheckListener implements CompoundButton.OnCheckedChangeListener
{
	final DownNextDialogClickListener dialog;

	DownNext5CheckListener(DownNextDialogClickListener paramDownNextDialogClickListener)
	{
		this.dialog = paramDownNextDialogClickListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		Pref.downNext5 = paramBoolean;
		Pref.prefsEditor.putBoolean("DOWN_NEXT5", paramBoolean).commit();
	}
}
