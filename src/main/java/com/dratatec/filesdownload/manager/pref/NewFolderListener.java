package com.dratatec.filesdownload.manager.pref;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dratatec.filesdownload.manager.R;

import java.io.File;

/**
 * Asks for a folder name, makes that folder inside the folder shown by the path dialog and moves
 * the dialog into it.
 */
final class NewFolderListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	final Paths paths;

	private EditText nameField;

	NewFolderListener(Paths paths)
	{
		this.paths = paths;
	}

	@Override
	public final void onClick(View view)
	{
		// A new field is made on each click; OK reads the field of the dialog opened most
		// recently.
		nameField = new EditText(view.getContext());
		nameField.setSingleLine(true);

		new AlertDialog.Builder(view.getContext())
			.setTitle(R.string.dlg_title)
			.setView(nameField)
			.setPositiveButton(R.string.dialog_ok, this)
			.setNegativeButton(R.string.dialog_cancel, null)
			.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String name = nameField.getText().toString().trim();

		// A blank name makes no folder.
		if (name.length() > 0)
		{
			// A name containing "/" makes nested folders, since mkdirs also creates any missing
			// parents.
			File folder = new File(paths.currentPath, name);
			folder.mkdirs();

			// The mkdirs result is not checked, so the dialog moves to this path even when no
			// folder was made.
			paths.currentPath = folder.getAbsolutePath();
			paths.refreshList();
		}
	}
}
