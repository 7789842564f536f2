/*
 * Attached to the second checkbox of the download-next dialog. Each toggle goes straight into
 * Pref.downNext2 and is committed under DOWN_NEXT2, with no confirm step.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class DownNext2CheckListener implements CompoundButton.OnCheckedChangeListener
{
	final DownNextDialogClickListener dialog;

	DownNext2CheckListener(DownNextDialogClickListener paramDownNextDialogClickListener)
	{
		this.dialog = paramDownNextDialogClickListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		Pref.downNext2 = paramBoolean;
		Pref.prefsEditor.putBoolean("DOWN_NEXT2", paramBoolean).commit();
	}
}
