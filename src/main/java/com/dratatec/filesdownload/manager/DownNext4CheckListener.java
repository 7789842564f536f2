/*
 * Attached to the third checkbox (flag2) of the download-next dialog. Each toggle goes straight
 * into Pref.downNext4 and is committed under DOWN_NEXT4 right away.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class DownNext4CheckListener implements CompoundButton.OnCheckedChangeListener
{
	final DownNextDialogClickListener dialog;

	DownNext4CheckListener(DownNextDialogClickListener paramDownNextDialogClickListener)
	{
		this.dialog = paramDownNextDialogClickListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		Pref.downNext4 = paramBoolean;
		Pref.prefsEditor.putBoolean("DOWN_NEXT4", paramBoolean).commit();
	}
}
