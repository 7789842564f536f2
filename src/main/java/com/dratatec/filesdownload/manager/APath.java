/*
 * Folder picker that lists the subfolders of the shared static currentDir and lets the user move
 * up and down, pick, create or recall folders. In editor mode it reads the file name and URL from
 * AEditor's statics. It then chooses the starting folder from the editor's save path, an existing
 * item, ASite's folder or a stored site entry, and enables the category and remember checkboxes
 * only in the first case. Category mode is carried in catsFlag by its length, where 4 ("true")
 * means on. onResume creates currentDir and calls refreshList, which rebuilds the rows and retests
 * write access.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.BookDatabase;
import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Also serves as the Comparator that refreshList passes to Arrays.sort.
 */
public class APath extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener, Comparator {

	/**
	 * When false, the start folder comes from ASite.sitePath, which is how ASite's folder button
	 * opens this screen.
	 */
	public static boolean useSelected = true;
	/**
	 * Standalone mode skips the AEditor check, hides the checkboxes and the star and dropdown
	 * buttons, and may show the root button.
	 */
	public static boolean standalone = false;
	private CheckBox rememberCheck;
	private CheckBox catsCheck;
	private ListView listView;
	private Button confirmButton;
	private Button cancelButton;
	private Button rootButton;
	/**
	 * Static, so it survives between launches; ASite clears it before opening this screen, and an
	 * empty value is resolved from displayPath in onCreate.
	 */
	public static String currentDir = "";
	private int startIndex;
	private String fileName;
	private String sourcePath;
	private String sourceHost;
	/**
	 * Holds "true", "false" or "". Only length 4 counts as category mode on.
	 */
	String catsFlag;
	String displayPath;
	private Activity host = null;
	private static HostEntry selectedItem = null;

	/**
	 * Orders File entries by name ignoring case, so "b" and "B" sort together.
	 */
	public int compare(final Object obj1, final Object obj2) {
		final File f1 = (File) obj1;
		final File f2 = (File) obj2;
		return f1.getName().compareToIgnoreCase(f2.getName());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		AppUtil.init(getApplicationContext());
		setTheme(AppUtil.getThemeId());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		host = this;
		try {
			setContentView(R.layout.properties_item);
		} catch (Throwable e) {
			finish();
			return;
		}
		if (!standalone && (AEditor.fileName == null || AEditor.url == null)) {
			finish();
			return;
		}
		rememberCheck = (CheckBox) findViewById(R.id.checkBox2);
		rememberCheck.setOnClickListener(this);
		catsCheck = (CheckBox) findViewById(R.id.checkBox1);
		catsCheck.setOnClickListener(this);
		// Button positions are swapped before Honeycomb, and showFolderDialog does the same for
		// its dialog buttons.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			confirmButton = (Button) findViewById(R.id.folder_button_left);
			cancelButton = (Button) findViewById(R.id.folder_button_right);
		} else {
			confirmButton = (Button) findViewById(R.id.folder_button_right);
			cancelButton = (Button) findViewById(R.id.folder_button_left);
		}
		Main.setButtonText(confirmButton, R.string.browse);
		Main.setButtonText(cancelButton, R.string.save_select);
		Main.setButtonClickable(confirmButton, true);
		Main.setButtonClickable(cancelButton, true);
		confirmButton.setOnClickListener(new PathConfirmClickListener(this));
		cancelButton.setOnClickListener(new PathCancelClickListener(this));
		// Without this branch rootButton stays null, and refreshList then skips it.
		if (standalone && AppUtil.hasSdCard()) {
			rootButton = (Button) findViewById(R.id.button3);
			Main.setButtonText(rootButton, R.string.browse2);
			Main.setButtonClickable(rootButton, true);
			rootButton.setOnClickListener(new PathCreateClickListener(this));
		}
		final ImageButton saveFolder =
				(ImageButton) findViewById(R.id.button5);
		final ImageButton makeFolder =
				(ImageButton) findViewById(R.id.button6);
		saveFolder.setImageResource(Pref.colorTheme == 0
				? R.drawable.ic_star_outline_light
				: R.drawable.ic_star_outline_dark);
		makeFolder.setImageResource(Pref.colorTheme == 0
				? R.drawable.dropdownbtnd
				: R.drawable.dropdownbtn);
		saveFolder.setOnClickListener(this);
		makeFolder.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		if (standalone) {
			rememberCheck.setVisibility(View.GONE);
			catsCheck.setVisibility(View.GONE);
			saveFolder.setVisibility(View.GONE);
			makeFolder.setVisibility(View.GONE);
			catsFlag = "false";
		} else {
			try {
				if (AEditor.currentItem == null) {
					sourcePath = AEditor.url.substring(0);
					fileName = AEditor.fileName.substring(0);
					startIndex = AppUtil.categoryIndex(fileName);
				} else {
					sourcePath = AEditor.currentItem.url.substring(0);
					fileName = AEditor.currentItem.name.substring(0);
					startIndex = AEditor.currentItem.category;
				}
				sourceHost = AppUtil.hostOf(sourcePath);
				selectedItem = HostRegistry.findByDomain(sourceHost);
				// Only a new download with no matching site entry follows the editor's flag and
				// path. Every other case takes a fixed folder and disables both checkboxes.
				if (useSelected
						&& selectedItem == null
						&& AEditor.currentItem == null) {
					catsFlag = AEditor.categoryFlag;
					displayPath = AEditor.savePath;
					// An empty category flag or save path from the editor falls back to the stored
					// preferences.
					if (catsFlag.length() == 0) {
						catsFlag = Pref.catsFlag ? "true" : "false";
					}
					if (displayPath.length() == 0) {
						displayPath = resolvePath(Pref.downDirs);
					}
					// Derived only when empty, so a folder left from an earlier visit is kept.
					if (currentDir.length() == 0) {
						currentDir = AppUtil.resolveFolder(
								catsFlag.length() == 4,
								displayPath);
					}
					// Category choice is locked while the remember-folder option is on, since the
					// remembered path already fixes the folder.
					Main.setButtonEnabled(catsCheck, !Pref.remeFlag);
					Main.setButtonEnabled(rememberCheck, true);
					catsCheck.setChecked(catsFlag.length() == 4);
					rememberCheck.setChecked(Pref.remeFlag);
				} else {
					catsFlag = "";
					if (AEditor.currentItem != null) {
						// An existing item starts in the folder of its stored file path, e.g.
						// "/sdcard/Download/a.zip" gives "/sdcard/Download". An empty path gives
						// the default download folder.
						currentDir = AEditor.currentItem.path.length() == 0
								? Pref.downDirs
								: AEditor.currentItem.path.substring(
										0,
										AEditor.currentItem.path.lastIndexOf(
												"/"));
					} else if (!useSelected) {
						currentDir = ASite.sitePath.length() == 0
								? Pref.downDirs
								: ASite.sitePath.substring(0);
					} else if (selectedItem != null) {
						currentDir = selectedItem.folder.length() == 0
								? Pref.downDirs
								: selectedItem.folder.substring(0);
					}
					Main.setButtonEnabled(catsCheck, false);
					Main.setButtonEnabled(rememberCheck, false);
					catsCheck.setChecked(false);
					rememberCheck.setChecked(false);
				}
			} catch (Throwable e) {
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		final File file = new File(currentDir);
		// Creates the folder first, so both the listing and the write probe in refreshList run
		// against a folder that exists.
		file.mkdirs();
		refreshList();
	}

	@Override
	protected void onPause() {
		// Closes any open folder dialog so it is not left showing over a screen that is pausing.
		DialogHolder.dismissDialog();
		super.onPause();
	}

	public void onClick(final View params) {
		switch (params.getId()) {
			case R.id.button5:
				showFolderDialog(3);
				break;
			case R.id.button6:
				showFolderDialog(1);
				break;
			case R.id.checkBox1:
				// Saves the category choice in memory and in stored preferences, and rebuilds the
				// target folder from the current folder.
				Pref.catsFlag = catsCheck.isChecked();
				catsFlag = Pref.catsFlag ? "true" : "false";
				displayPath = resolvePath(currentDir);
				applyCurrentPath();
				AppUtil.getEditor().putBoolean(
						"CATS_FLAG",
						Pref.catsFlag).commit();
				break;
			case R.id.checkBox2:
				Pref.remeFlag = rememberCheck.isChecked();
				// Remembers the current folder only while checked. Unchecking clears the stored
				// path and falls back to the default download folder.
				Pref.remePath = Pref.remeFlag
						? currentDir.substring(0)
						: "";
				Main.setButtonEnabled(catsCheck, !Pref.remeFlag);
				displayPath =
						resolvePath(Pref.remeFlag
								? Pref.remePath
								: Pref.downDirs);
				applyCurrentPath();
				AppUtil.getEditor().putBoolean(
						"REME_FLAG",
						Pref.remeFlag).commit();
				AppUtil.getEditor().putString(
						"REME_PATH",
						Pref.remePath).commit();
				break;
			default:
				break;
		}
	}

	public void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int arg2, final long arg3) {
		final TextView tv = (TextView) arg1.findViewById(R.id.textView2);
		// The hidden second column holds the absolute path, or the parent path for the ".." row,
		// so a tap navigates there.
		currentDir = tv.getText().toString();
		refreshList();
	}

	/**
	 * Returns a full file path: the category folder under loc followed by "/" and the file name.
	 * applyCurrentPath turns it back into a folder with resolveFolder.
	 */
	String resolvePath(final String loc) {
		final String sub = AppUtil.categoryFolder(catsFlag.length() == 4,
				loc,
				startIndex,
				"/");
		return new StringBuilder().append(sub).append("/").append(fileName)
				.toString();
	}

	void applyCurrentPath() {
		currentDir = AppUtil.resolveFolder(catsFlag.length() == 4, displayPath);
		final File file = new File(currentDir);
		file.mkdirs();
		refreshList();
	}

	final void refreshList() {
		final TextView header = (TextView) findViewById(R.id.folder_path_header);
		// The header shows the category subfolder with a " + /" separator instead of "/".
		header.setText(AppUtil.categoryFolder(
				catsFlag.length() != 0 && catsFlag.length() == 4,
				currentDir,
				startIndex,
				" + /"));

		final List<HashMap<String, String>> retval =
				new Vector<HashMap<String, String>>();
		final HashMap<String, String> item = new HashMap<String, String>();
		// Parent of "/sdcard/Download" is "/sdcard". Both "/sdcard" (slash at 0) and a path with
		// no slash give "/".
		final int pos = currentDir.lastIndexOf("/");
		final String parent = pos > 0
				? currentDir.substring(0, pos)
				: "/";
		item.put("Path", "..");
		item.put("Name", parent);
		retval.add(item);
		final File content = new File(currentDir);
		// listFiles returns null for a missing or unreadable folder, leaving only the ".." row.
		final File[] arr = content.listFiles();
		if (arr != null) {
			Arrays.sort(arr, this);
			for (int i = 0; i < arr.length; i++) {
				final File file = arr[i];
				if (file.isDirectory()) {
					final HashMap<String, String> dir =
							new HashMap<String, String>();
					dir.put("Path", file.getName());
					dir.put("Name", file.getAbsolutePath());
					retval.add(dir);
				}
			}
		}
		if (rootButton != null) {
			rootButton.setVisibility(
					currentDir.compareTo(AppUtil.sdCardPath) == 0 ? View.GONE : View.VISIBLE);
		}
		try {
			// probe whether the folder is writable
			final File test = new File(currentDir, "123456.789");
			new RandomAccessFile(test, "rw").close();
			test.delete();
			// standalone is tested first, so fileName and sourcePath, which stay unset in
			// standalone mode, are not read then.
			Main.setButtonClickable(
					confirmButton,
					standalone
							|| (fileName.length() != 0 || sourcePath.length() != 0)
							|| !useSelected);
		} catch (Throwable e) {
			// A folder that cannot be written disables the confirm button.
			Main.setButtonClickable(confirmButton, false);
		}
		listView.setAdapter(new SimpleAdapter(
				this,
				retval,
				Pref.colorTheme == 0
						? R.layout.current_list2
						: R.layout.current_list1,
				new String[] { "Path", "Name" }, new int[] { R.id.folder_row_name,
						R.id.textView2 }));
	}

	// keeps the current folder in the recent list, dropping its old entry or the 33rd one
	static void addRecentFolder() {
		// Skips an empty folder and the default download folder, compared ignoring case.
		if (currentDir.length() != 0 && currentDir.compareToIgnoreCase(Pref.downDirs) != 0) {
			// Entries of type 2 are the recent folders listed by showFolderDialog.
			BookEntry entry = TaskList.findByTypeAndName(2, currentDir);
			if (entry == null) {
				final ArrayList list = TaskList.tasksByType(2);
				// Only when the folder is not already listed and more than 32 entries exist is the
				// entry at index 32 dropped.
				if (list.size() > 32) {
					entry = (BookEntry) list.get(32);
				}
			}
			if (entry != null) {
				TaskList.remove(entry);
				BookDatabase.deleteBookAsync(entry);
			}
			new BookEntry(2, currentDir, "");
		}
	}

	/**
	 * Mode 1 lists the default folder, the SD card when it differs, and the recent folders. Mode 2
	 * asks to clear the recent folders, but only if there are any. Mode 3 asks for a new folder
	 * name. Any other mode builds the view but shows nothing.
	 */
	public final void showFolderDialog(int mode) {
		if (host == null || host.isFinishing()) {
			return;
		}
		final View v =
				host.getLayoutInflater().inflate(R.layout.property_download,
						null);
		final TextView title = (TextView) v.findViewById(R.id.folder_dialog_title);
		final Button btn1 =
				(Button) v.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
						? R.id.folder_dialog_right
						: R.id.folder_dialog_left);
		final Button btn2 =
				(Button) v.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
						? R.id.folder_dialog_left
						: R.id.folder_dialog_right);
		Main.setButtonText(btn1, R.string.save_select);
		Main.setButtonText(btn2, R.string.ok);
		Main.setButtonClickable(btn1, true);
		Main.setButtonClickable(btn2, true);
		btn1.setOnClickListener(new PathBrowseClickListener(this));
		title.setTextColor(AppUtil.context.getResources().getColor(
				Pref.colorTheme == 0
						? R.color.black
						: R.color.white));
		if (mode == 1) {
			final StringBuilder sb = new StringBuilder(Pref.downDirs);
			if (AppUtil.hasSdCard()) {
				if (AppUtil.sdCardPath.compareTo(Pref.downDirs) != 0) {
					sb.append("\n" + AppUtil.sdCardPath);
				}
			}
			final List<BookEntry> retval = TaskList.tasksByType(2);
			for (final BookEntry item : retval) {
				sb.append("\n" + item.title);
			}
			// Past 128 characters a heading line is put first. The same array goes to
			// PathItemClickListener, so its indices match the rows shown.
			if (sb.length() > 128) {
				sb.insert(
						0,
						new StringBuilder().append(AppUtil.getString(R.string.dlg_drv))
								.append("\n").toString());
			}
			final String[] arr = sb.toString().split("\n");
			DialogHolder.dialog =
					Main.showChoiceDialog(
							host,
							arr,
							new PathItemClickListener(this, arr));
		} else if (mode == 2) {
			if (TaskList.tasksByType(2).size() != 0) {
				title.setText(R.string.dlg_active);
				btn2.setOnClickListener(new ClearRecentFoldersClickListener(this));
				try {
					DialogHolder.dialog = Main.showViewDialog(host, v);
					Main.sizeDialog(DialogHolder.dialog, host, true);
				} catch (Throwable e) {
					DialogHolder.dialog = null;
				}
			}
		} else if (mode == 3) {
			final EditText editText =
					(EditText) v.findViewById(R.id.folder_dialog_input);
			Main.tintEditText(editText);
			editText.setOnKeyListener(new EnterKeyListener());
			editText.setVisibility(View.VISIBLE);
			editText.addTextChangedListener(new ButtonEnableWatcher(
					this,
					btn2));
			editText.setText("");
			title.setText(R.string.dlg_title);
			btn2.setOnClickListener(new PathAppendClickListener(this, editText));
			// A failure showing the dialog leaves no dialog recorded for onPause to dismiss.
			try {
				DialogHolder.dialog = Main.showViewDialog(host, v);
				Main.sizeDialog(DialogHolder.dialog, host, true);
				Main.configureDialogWindow(DialogHolder.dialog);
			} catch (Throwable e) {
				DialogHolder.dialog = null;
			}
		}
	}

}
