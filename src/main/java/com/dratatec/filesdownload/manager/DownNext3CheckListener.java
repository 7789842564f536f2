/*
 * Attached to the fifth checkbox (flag4) of the download-next dialog. Each toggle goes straight
 * into Pref.downNext3 and is committed under DOWN_NEXT3, with no confirm step.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class DownNext3CheckListener implements CompoundButton.OnCheckedChangeListener
{
	final DownNextDialogClickListener dialog;

	DownNext3CheckListener(DownNextDialogClickListener paramDownNextDialogClickListener)
	{
		this.dialog = paramDownNextDialogClickListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		Pref.downNext3 = paramBoolean;
		Pref.prefsEditor.putBoolean("DOWN_NEXT3", paramBoolean).commit();
	}
}
