/*
 * A DialogPreference for picking a folder: the dialog lists the subfolders of the browsed path, a
 * tap moves into one, and OK stores the path as the preference's string. currentPath follows
 * browsing while committedPath keeps the last accepted value, so Cancel can roll back. The row
 * summary and the dialog label are formatted by mode. The browsed path survives instance state
 * save and restore through SavedState. refreshList rebuilds the label, the list and the OK button
 * state after every move.
 */
package com.dratatec.filesdownload.manager.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.R;
import com.dratatec.filesdownload.manager.AppUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Also the Comparator that refreshList passes to Arrays.sort to order folder entries.
 */
public final class Paths extends DialogPreference implements AdapterView.OnItemClickListener, Comparator
{
	private View.OnClickListener selectionListener;

	private LinearLayout buttonBar = null;
	private Button okButton = null;
	
	private ListView fileList = null;
	private TextView pathLabel = null;

	/**
	 * defaultPath is the fallback when reading the persisted string, committedPath is the last
	 * accepted path, and currentPath is the one being browsed and is package-visible.
	 */
	private String defaultPath = "";
	private String committedPath = "";
	String currentPath = "";

	private String suffix = "";
	/**
	 * Mode 0 shows the bare path and 1 appends " + /suffix" only when the path equals
	 * Pref.downDirs. Mode 2 always appends it in the dialog and also calls the selection listener
	 * on OK.
	 */
	private int mode = 0;

	public Paths(Context context)
	{
		super(context, null, 0);

		setPositiveButtonText(context.getString(R.string.dialog_ok));
		setNegativeButtonText(context.getString(R.string.dialog_cancel));
	}

	public final Paths configurePathDefault(PreferenceScreen root, String key, String _default)
	{
		configurePath(root, R.string.pref_folder, key, _default, 0, "");
		return this;
	}

	public final Paths configurePath(PreferenceScreen root, int title, String key, String _default, int mode, String suffix)
	{
		setTitle(title);
		setKey(key);
		setDefaultValue(_default);

		root.addPreference(this);

		this.mode = mode;
		this.suffix = suffix;
		return this;
	}

	public final String formatSummary(String mask)
	{
		// Stores mask as the suffix as a side effect. With a mask of "music" and currentPath equal
		// to Pref.downDirs ignoring case, it returns that path followed by " + /music"; any other
		// path comes back unchanged.
		suffix = mask;
		return currentPath + ((currentPath.compareToIgnoreCase(Pref.downDirs) == 0) ? (" + /" + suffix) : "");
	}

	protected final View onCreateView(ViewGroup parent)
	{
		View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pref_row, parent, false);

		// Re-read from storage each time the row is built, and an empty result falls back to
		// Pref.downDirs. Mode 2 sets no summary here.
		currentPath = getPersistedString(defaultPath);

		if (currentPath.length() == 0)
		{
			currentPath = Pref.downDirs.substring(0);
		}

		if (mode == 0)
		{
			setSummary(currentPath);
		}
		else if (mode == 1)
		{
			setSummary(formatSummary(suffix));
		}

		return view;
	}

	@Override
	protected final View onCreateDialogView()
	{
		// The base view is built but dropped, and the folder browser layout is returned instead.
		super.onCreateDialogView();
		
		currentPath = getPersistedString(defaultPath);

		if (currentPath.length() == 0)
		{
			currentPath = Pref.downDirs.substring(0);
		}

		View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.path_dialog, null);

		int color = Pref.colorTheme == 0 ? R.color.path_frame_light : R.color.path_frame_dark;
		
		((LinearLayout)view.findViewById(R.id.pathLabelFrame)).setBackgroundResource(color);
		((LinearLayout)view.findViewById(R.id.pathListFrame)).setBackgroundResource(color);

		pathLabel = (TextView)view.findViewById(R.id.pathLabel);

		fileList = (ListView)view.findViewById(R.id.pathList);
		fileList.setOnItemClickListener(this);

		// Without folder creation buttonBar stays null, so refreshList leaves the new-folder bar
		// alone.
		if (AppUtil.canCreateFolders())
		{
			buttonBar = (LinearLayout)view.findViewById(R.id.newFolderBar);
			
			((Button)view.findViewById(R.id.newFolderButton)).setOnClickListener(new NewFolderListener(this));
		}

		return view;
	}
	
	@Override
	protected final void showDialog(Bundle state)
	{
		// If showing the dialog throws, the error is dropped and okButton is not reassigned.
		try
		{
			super.showDialog(state);
			// The positive button is kept so refreshList can enable it only for
			// writable folders.
			okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		}
		catch (Throwable ignored)
		{
		}
	}
	
	@Override
	protected final void onBindDialogView(View view)
	{
		(new File(currentPath)).mkdirs();
		// The folder is created before listing so that listFiles can return its entries.
		refreshList();
		
		super.onBindDialogView(view);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The negative button drops the browsed path and goes back to the last committed one.
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			currentPath = committedPath;
		}
		else
		{
			// Any button other than negative commits the browsed path. In mode 2,
			// setSelectionListener must have been called first, since the listener is invoked
			// without a null check.
			persistString(currentPath);
			committedPath = currentPath;

			if (mode == 2)
			{
				selectionListener.onClick(fileList);
			}
		}
	}

	public final void setSelectionListener(View.OnClickListener listener)
	{
		selectionListener = listener;
	}

	@Override
	public final void setDefaultValue(Object defaultValue)
	{
		// A default that is not a String throws ClassCastException here.
		defaultPath = (String)defaultValue;
	}

	@Override
	protected final Object onGetDefaultValue(TypedArray arr, int index)
	{
		return arr.getString(index);
	}

	@Override
	protected final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		committedPath = restorePersistedValue ? getPersistedString(committedPath) : (String)defaultValue;
		currentPath = committedPath;
	}

	@Override
	protected final Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.path = currentPath.substring(0);

		return state;
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state)
	{
		// Only this class's own SavedState carries a path; any other state goes straight to the
		// base class.
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);

			return;
		}

		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		currentPath = ss.path.substring(0);

		// fileList exists only once the dialog view has been built, so the list is refreshed only
		// while a dialog view is present.
		if (fileList != null)
		{
			(new File(currentPath)).mkdirs();
			refreshList();
		}
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id)
	{
		// The hidden full-path field of the tapped row becomes the new path; for the ".." row that
		// is the parent folder.
		currentPath = ((TextView)v.findViewById(R.id.pathItemFull)).getText().toString();
		refreshList();
	}

	final void refreshList()
	{
		// A null path falls back to the root and an empty one to Pref.downDirs.
		if (currentPath == null)
		{
			currentPath = "/";
		}

		if (currentPath.length() == 0)
		{
			currentPath = Pref.downDirs.substring(0);
		}

		if (mode == 0)
		{
			pathLabel.setText(currentPath);
		}
		else if (mode == 1)
		{
			pathLabel.setText(formatSummary(suffix));
		}
		else if (mode == 2)
		{
			pathLabel.setText(currentPath + " + /" + suffix);
		}

		List data = new Vector();
		HashMap item = new HashMap();
		// The parent is everything before the last slash: "/a/b" gives "/a", while "/a" and "/"
		// both give "/". At the root, the ".." row therefore leads back to the root.
		int split = currentPath.lastIndexOf("/");
		String parent = split > 0 ? currentPath.substring(0, split) : "/";

		item.put("Path", "..");
		item.put("Name", parent);
		data.add(item);

		// listFiles returns null for an unreadable path or a non-folder, which leaves only the
		// ".." row. Plain files are never listed.
		File files[] = (new File(currentPath)).listFiles();

		if (files != null)
		{
			Arrays.sort(files, this);
			
			for (int i = 0; i < files.length; i++)
			{
				File f = files[i];
				
				if (f.isDirectory())
				{
					item = new HashMap();
					item.put("Path", f.getName());
					item.put("Name", f.getAbsolutePath());
					
					data.add(item);
				}
			}
		}

		if (buttonBar != null)
		{
			// The new-folder bar is hidden at AppUtil.sdCardPath.
			buttonBar.setVisibility(currentPath.compareTo(AppUtil.sdCardPath) == 0 ? View.GONE : View.VISIBLE);
		}

		if (okButton != null)
		{
			// The OK button is only enabled when a probe file can be created in the directory
			try
			{
				final File test = new File(currentPath, "123456.789");
				new RandomAccessFile(test, "rw").close();
				test.delete();
				okButton.setEnabled(true);
			}
			catch (Throwable error)
			{
				okButton.setEnabled(false);
			}
		}

		// Theme 1, or an API level below 11, uses the light row layout.
		int res = Pref.colorTheme == 1 || Build.VERSION.SDK_INT < 11 ? R.layout.path_row_light : R.layout.path_row;
		
		// "Path" fills the visible name and "Name" fills the full path that onItemClick reads
		// back.
		fileList.setAdapter(new SimpleAdapter(getContext(), data, res, new String[]
		{
			"Path", "Name"
		}, new int[]
		{
			R.id.pathItemName, R.id.pathItemFull
		}));
	}

	@Override
	public final int compare(Object obj1, Object obj2)
	{
		File f1 = (File)obj1;
		File f2 = (File)obj2;
		
		return f1.getName().compareToIgnoreCase(f2.getName());
	}

	/**
	 * Parcelable holder that carries the browsed path through instance state save and restore.
	 */
	static class SavedState extends Preference.BaseSavedState
	{
		String path;
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			// Writes only path; the Parcel constructor reads it back.
			dest.writeString(path);
		}

		public SavedState(Parcelable obj)
		{
			super(obj);
		}

		public SavedState(Parcel source)
		{
			super(source);
			path = source.readString();
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
