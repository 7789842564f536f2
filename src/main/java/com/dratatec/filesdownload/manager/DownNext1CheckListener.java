/*
 * Attached to the first checkbox of the download-next dialog. Each toggle goes straight into
 * Pref.downNext1 and is committed under DOWN_NEXT1, with no confirm step.
 */
package com.dratatec.filesdownload.manager;

import android.widget.CompoundButton;

final class DownNext1CheckListener implements CompoundButton.OnCheckedChangeListener
{
	final DownNextDialogClickListener dialog;

	DownNext1CheckListener(DownNextDialogClickListener paramDownNextDialogClickListener)
	{
		this.dialog = paramDownNextDialogClickListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		Pref.downNext1 = paramBoolean;
		Pref.prefsEditor.putBoolean("DOWN_NEXT1", paramBoolean).commit();
	}
}
