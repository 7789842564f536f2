/*
 * Editor for the per-site settings of the host of AEditor's URL: folder, user agent, connection
 * count, threads and speed limit. onCreate loads them from a matching HostEntry, or from Pref
 * defaults, into static fields that the watcher and seek-bar listener classes and SiteDialogs
 * share. onResume pushes those statics into the views. The star button creates, updates or removes
 * the entry depending on whether one exists and has changed, and may rewrite AEditor.savePath to
 * follow the site folder. onPause saves the site list in the background.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.HostStorage;

public class ASite extends Activity implements View.OnClickListener {

	EditText pathField;
	private SeekBar connectionsBar;
	private SeekBar spacingBar;
	private SeekBar speedBar;
	static EditText userAgentField;
	static EditText nameField;
	TextView connectionsLabel;
	TextView spacingLabel;
	TextView speedLabel;
	ImageButton starButton;
	/**
	 * True only while a stored entry has edits not yet saved by the star button; the star then
	 * shows its outline icon.
	 */
	static boolean modified;
	static String defaultPath;
	static String defaultUserAgent;
	/**
	 * Baselines for change detection. onResume compares the current levels with these and then
	 * updates them.
	 */
	static int savedConnections;
	static int savedSpacing;
	static int savedSpeed;
	private static String sourceName;
	private static String sourceKey;
	/**
	 * Current values edited through the views; the star button copies them into the entry.
	 */
	public static int connectionsLevel = 0;
	public static int spacingLevel = 0;
	public static int speedLevel = 0;
	static String savedPath;
	/**
	 * Also read by APath as its starting folder when useSelected is false.
	 */
	public static String sitePath;
	public static String siteName;
	public static String siteUserAgent;
	/**
	 * Static, so the listener classes and SiteDialogs can reach this screen. onDestroy clears it
	 * only if it still points here.
	 */
	static Activity host = null;
	static HostEntry site = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		AppUtil.init(getApplicationContext());
		setTheme(AppUtil.getThemeId());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.progress_item);
		} catch (Throwable e) {
			finish();
			return;
		}
		if (AEditor.fileName == null || AEditor.url == null) {
			finish();
			return;
		}
		host = this;
		// The user agent is read once from a WebView. If that fails, the first built-in user agent
		// is used.
		if (AppUtil.userAgent == null) {
			try {
				AppUtil.userAgent = new WebView(host).getSettings().getUserAgentString();
			} catch (Throwable e) {
				AppUtil.userAgent = AppUtil.userAgents[0];
			}
		}
		final TextView folderLabel = (TextView) findViewById(R.id.textView4);
		folderLabel.setText(new StringBuilder().append(
				AppUtil.getString(R.string.save_folder)).append(":").toString());
		final TextView serverLabel = (TextView) findViewById(R.id.site_server_label);
		serverLabel.setText(new StringBuilder().append(
				AppUtil.getString(R.string.description)).append(":").toString());
		userAgentField = (EditText) findViewById(R.id.editText3);
		pathField = (EditText) findViewById(R.id.editText1);
		connectionsBar = (SeekBar) findViewById(R.id.seekBar1);
		spacingBar = (SeekBar) findViewById(R.id.seekBar2);
		speedBar = (SeekBar) findViewById(R.id.seekBar3);
		connectionsLabel = (TextView) findViewById(R.id.textView5);
		spacingLabel = (TextView) findViewById(R.id.textView6);
		speedLabel = (TextView) findViewById(R.id.textView7);
		nameField = (EditText) findViewById(R.id.site_host_field);
		nameField.setOnKeyListener(new EnterKeyListener());
		userAgentField.setOnKeyListener(new EnterKeyListener());
		pathField.setOnKeyListener(new EnterKeyListener());
		Main.tintEditText(nameField);
		Main.tintEditText(userAgentField);
		Main.tintEditText(pathField);
		// Bars store level minus offset: connections 1 to 3, threads 1 to 9, speed limit 16 to 961.
		connectionsBar.setMax(2);
		spacingBar.setMax(8);
		speedBar.setMax(945);
		final Button button1 = (Button) findViewById(R.id.site_ok_button);
		Main.setButtonText(button1, R.string.ok_text);
		Main.setButtonClickable(button1, true);
		button1.setOnClickListener(new FinishOnClickListener(this));
		starButton = (ImageButton) findViewById(R.id.imageButton5);
		starButton.setOnClickListener(this);
		final ImageButton dropdownButton =
				(ImageButton) findViewById(R.id.imageButton1);
		final ImageButton saveFolder =
				(ImageButton) findViewById(R.id.imageButton2);
		final ImageButton makeFolder =
				(ImageButton) findViewById(R.id.imageButton3);
		saveFolder.setImageResource(Pref.colorTheme == 0
				? R.drawable.ic_folder_light
				: R.drawable.ic_folder_dark);
		dropdownButton.setImageResource(Pref.colorTheme == 0
				? R.drawable.dropdownbtnd
				: R.drawable.dropdownbtn);
		makeFolder.setImageResource(Pref.colorTheme == 0
				? R.drawable.dropdownbtnd
				: R.drawable.dropdownbtn);
		saveFolder.setOnClickListener(this);
		dropdownButton.setOnClickListener(this);
		makeFolder.setOnClickListener(this);
		try {
			sourceName = AEditor.fileName.substring(0);
			sourceKey = AEditor.url.substring(0);
			siteName = AppUtil.hostOf(sourceKey);
			site = HostRegistry.findByDomain(siteName);
			if (site == null) {
				starButton.setImageResource(Pref.colorTheme == 0
						? R.drawable.ic_star_outline_light
						: R.drawable.ic_star_outline_dark);
				defaultUserAgent = AppUtil.getUserAgent();
				defaultPath = Pref.downDirs.substring(0);
				savedConnections = Pref.currentLoads();
				savedSpacing = Pref.currentThreads();
				savedSpeed = Pref.currentSpeed();
			} else {
				// A stored entry may list its domain in a different case than the host, and its
				// own spelling is then shown.
				if (site.domains.compareToIgnoreCase(siteName) != 0) {
					siteName = site.domains.substring(0);
				}
				starButton.setImageResource(Pref.colorTheme == 0
						? R.drawable.img_favorite_dark
						: R.drawable.img_favorite_light);
				defaultUserAgent = site.userAgent.substring(0);
				defaultPath = site.folder.substring(0);
				savedConnections = site.connections;
				savedSpacing = site.segments;
				savedSpeed = site.speedLimit;
				// A stored speed limit of 0 means unset and takes the default.
				if (savedSpeed == 0) {
					savedSpeed = Pref.currentSpeed();
				}
			}
			nameField.setText(siteName);
			siteUserAgent = defaultUserAgent.substring(0);
			sitePath = defaultPath.substring(0);
			connectionsLevel = savedConnections;
			spacingLevel = savedSpacing;
			speedLevel = savedSpeed;
		} catch (Throwable e) {
			finish();
			return;
		}
		// The watchers are added after the name is filled in, so loading that text does not reach
		// them.
		modified = false;
		nameField.addTextChangedListener(new SiteNameWatcher(this));
		userAgentField.addTextChangedListener(new SiteUserAgentWatcher(this));
		pathField.addTextChangedListener(new SitePathWatcher(this));
		connectionsBar.setOnSeekBarChangeListener(new SiteConnectionsSeekListener(this));
		spacingBar.setOnSeekBarChangeListener(new SiteThreadsSeekListener(this));
		speedBar.setOnSeekBarChangeListener(new SiteSpeedSeekListener(this));
	}

	public void onClick(final View params) {
		switch (params.getId()) {
			case R.id.imageButton5:
				// With an empty site name the star does nothing.
				if (siteName.length() == 0) {
					break;
				}
				final boolean isLinked = sourceName.length() != 0
						&& sourceKey.length() != 0;
				// Three paths: no entry creates and saves one, an edited entry takes the current
				// values, and an unedited entry is removed.
				if (site == null) {
					site = new HostEntry();
					site.domains = siteName.substring(0);
					site.folder = sitePath.substring(0);
					site.userAgent = siteUserAgent.substring(0);
					site.connections = connectionsLevel;
					site.segments = spacingLevel;
					site.speedLimit = speedLevel;
					AppUtil.showToast(
							new StringBuilder().append(AppUtil.getString(R.string.site_new_feed))
									.append(" ")
									.append(site.domains)
									.toString());
					HostRegistry.add(site);
					HostStorage.insert(site);
					modified = false;
					starButton.setImageResource(Pref.colorTheme == 0
							? R.drawable.img_favorite_dark
							: R.drawable.img_favorite_light);
					if (isLinked) {
						final HostEntry item =
								HostRegistry.findByDomain(AppUtil.hostOf(sourceKey));
						// The editor's save path follows the site folder only if the new entry is
						// the one the download's host resolves to. For example, folder
						// "/sdcard/Sites" and name "a.zip" give "/sdcard/Sites/a.zip".
						if (site == item) {
							AEditor.savePath = new StringBuilder()
									.append(sitePath)
									.append("/")
									.append(sourceName)
									.toString();
						}
					}
				} else if (modified) {
					// The lookup runs before the fields change, so it matches on the entry's old
					// domain.
					if (isLinked) {
						final HostEntry item =
								HostRegistry.findByDomain(AppUtil.hostOf(sourceKey));
						if (site == item) {
							AEditor.savePath = new StringBuilder()
									.append(sitePath)
									.append("/")
									.append(sourceName)
									.toString();
						}
					}
					site.domains = siteName.substring(0);
					site.folder = sitePath.substring(0);
					site.userAgent = siteUserAgent.substring(0);
					site.connections = connectionsLevel;
					site.segments = spacingLevel;
					site.speedLimit = speedLevel;
					modified = false;
					starButton.setImageResource(Pref.colorTheme == 0
							? R.drawable.img_favorite_dark
							: R.drawable.img_favorite_light);
					AppUtil.showToast(
							new StringBuilder().append(AppUtil.getString(R.string.site_new_rename))
									.append(" ")
									.append(site.domains)
									.toString());
				} else {
					// Worked out before removal, because afterwards the lookup can no longer
					// return this entry.
					boolean isRedirected =
							isLinked ? site == HostRegistry.findByDomain(AppUtil.hostOf(sourceKey))
									: false;
					AppUtil.showToast(
							new StringBuilder().append(AppUtil.getString(R.string.site_new_remove))
									.append(" ")
									.append(site.domains)
									.toString());
					HostRegistry.remove(site);
					HostStorage.deleteHostInBackground(site);
					site = null;
					modified = false;
					starButton.setImageResource(Pref.colorTheme == 0
							? R.drawable.ic_star_outline_light
							: R.drawable.ic_star_outline_dark);
					// The download falls back to the remembered folder, or else to the default
					// folder plus its category subfolder, with the editor's category flag reset to
					// match.
					if (isRedirected) {
						if (Pref.remeFlag) {
							AEditor.savePath = new StringBuilder()
									.append(Pref.remePath.substring(0))
									.append("/")
									.append(sourceName)
									.toString();
						} else {
							final String subFolder = AppUtil.categoryFolder(
									Pref.catsFlag,
									Pref.downDirs,
									AppUtil.categoryIndex(sourceName),
									"/");
							AEditor.savePath = new StringBuilder().append(subFolder)
									.append("/")
									.append(sourceName)
									.toString();
							AEditor.categoryFlag = Pref.catsFlag
									? "true"
									: "false";
						}
					}
				}
				break;
			case R.id.imageButton1:
				SiteDialogs.showDialog(1);
				break;
			case R.id.imageButton3:
				SiteDialogs.showDialog(2);
				break;
			case R.id.imageButton2:
				// Opens the folder picker in site mode: useSelected false makes it start from
				// sitePath, and clearing currentDir drops any folder left from an earlier visit.
				APath.standalone = false;
				APath.useSelected = false;
				APath.currentDir = "";
				final Intent i = new Intent(AppUtil.context, APath.class);
				AppUtil.startActivity(i);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		savedPath = sitePath.substring(0);
		pathField.setText(sitePath);
		userAgentField.setText(siteUserAgent);
		// This method sets the label and checks for a change only when a bar ends at 0, e.g.
		// connectionsLevel 1 gives progress 0. Other positions are not handled here.
		connectionsBar.setProgress(connectionsLevel - 1);
		if (connectionsBar.getProgress() == 0) {
			connectionsLabel.setText(": " + connectionsLevel);
			if (connectionsLevel != savedConnections) {
				markChanged();
			}
			savedConnections = connectionsLevel;
		}
		spacingBar.setProgress(spacingLevel - 1);
		if (spacingBar.getProgress() == 0) {
			spacingLabel.setText(": " + spacingLevel);
			if (spacingLevel != savedSpacing) {
				markChanged();
			}
			savedSpacing = spacingLevel;
		}
		// Speed level 16 is progress 0, and the top level 961 is shown as "MAX" instead of a
		// formatted rate.
		speedBar.setProgress(speedLevel - 16);
		if (speedBar.getProgress() == 0) {
			speedLabel.setText(new StringBuilder().append(": ")
					.append(
							speedLevel == 961
									? "MAX"
									: AppUtil.formatSpeed(speedLevel))
					.toString());
			if (speedLevel != savedSpeed) {
				markChanged();
			}
			savedSpeed = speedLevel;
		}
	}

	/**
	 * Only an existing entry can become modified. The star switches to its outline icon to show
	 * that saving is needed.
	 */
	final void markChanged() {
		if (site != null && !modified) {
			modified = true;
			starButton.setImageResource(Pref.colorTheme == 0
					? R.drawable.ic_star_outline_light
					: R.drawable.ic_star_outline_dark);
		}
	}

	@Override
	protected void onPause() {
		SiteDialogs.dismissDialog();
		// Site changes are written in the background each time the screen pauses.
		HostStorage.updateInBackground();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields let go of this screen and its views, unless a newer one holds them.
		if (host == this) {
			host = null;
			userAgentField = null;
			nameField = null;
		}
		super.onDestroy();
	}

}
