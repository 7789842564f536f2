/*
 * Main screen of a download manager. onCreate reads the saved view state (page, tab type, drawer
 * group, sort order and two filters) from preferences under the ACT_* keys. It then builds the
 * themed action bar, selection bar, navigation drawer and view pager. onPause writes that state
 * back, and onResume either relaunches the activity for a theme change or starts a RefreshTask to
 * reload the list. Most fields are static, so adapters, fragments, dialogs and runnables reach the
 * live views and the selection through Main. The static helpers below handle multi-selection,
 * version-dependent widget styling, dialog building, and view updates that skip work when a tagged
 * value has not changed.
 */
package com.dratatec.filesdownload.manager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.appbrain.h;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.ArrayList;

/**
 * The static activity field is reassigned by every onCreate, so static helpers such as
 * stopAndFinish always act on the most recently created instance.
 */
public class Main extends FragmentActivity implements OnClickListener {

	static SettingsListAdapter menuAdapter;

	/**
	 * Set to null in every onResume; notifyAllAdapters does nothing while it is null, even though
	 * it also notifies menuAdapter and pagerAdapter.
	 */
	static DownloadListAdapter listAdapter;

	private static ActionBar actionBar;
	private static ImageView actionBarIcon;

	static Resources resources;

	/**
	 * Assigned when the first item is selected in toggleSelection; clearSelection finishes it but
	 * only clearActionMode resets the field.
	 */
	static ActionMode actionMode;

	static DrawerLayout drawerLayout;

	private ActionBarDrawerToggle drawerToggle;
	static RelativeLayout drawerPanel;
	ExpandableListView drawerList;

	static Animation menuAnimation;

	static FragmentActivity activity;
	boolean appBrainTried = false;

	private static MenuItem searchItem;

	/**
	 * groupsFiltered is true only when the saved drawer group is 0 or 2; panelHidden is reset to
	 * false each time onCreate finds a selection bar.
	 */
	static boolean panelHidden, groupsFiltered;

	/**
	 * The search action is shown only while this is nonzero.
	 */
	static int itemCount;

	/**
	 * Scratch holders for the tag value read during the latest call of the matching set* helper;
	 * each call overwrites them.
	 */
	static Integer cachedBackground, cachedIcon;
	private static String cachedText;
	static Boolean cachedBold;
	private static Integer cachedColor;

	private int savedTheme;

	private RefreshTask loadTask;

	/**
	 * sortLabels holds five labels in a fixed order; tabItems holds eight rows where index 0 is
	 * the "all" row with type 7 and index i+1 holds type i, which showTab relies on.
	 */
	static ArrayList sortLabels = new ArrayList();
	static ArrayList tabItems = new ArrayList();
	/**
	 * Two fragment slots, cleared in onCreate so a new instance never sees fragments from an
	 * earlier one.
	 */
	static DownloadListFragment fragments[] = new DownloadListFragment[2];

	PagerTabStrip tabStrip;
	ViewPager viewPager;
	static android.support.v4.view.PagerAdapter pagerAdapter;

	static DownloadItem currentItem;
	/**
	 * Shared selection, changed only through toggleSelection and clearSelection and read by the
	 * selection-bar actions.
	 */
	static ArrayList<DownloadItem> selectedItems = new ArrayList();

	public static volatile boolean listIdle;
	public static volatile boolean active;
	public static volatile boolean ready;
	public static volatile boolean dataChanged;

	/**
	 * Persisted in onPause and restored in onCreate with the defaults 0, 7, -1, 4, 0 and 0;
	 * fullMode is also used as the pager page index.
	 */
	public static volatile int fullMode, viewType, categoryIndex, sortOrder,
			filterOne, filterTwo;
	public static volatile DownloadItem cachedItemOne = null;
	public static volatile DownloadItem cachedItemTwo = null;

	RelativeLayout bannerContainer;

	static RelativeLayout selectionBar;

	static String pendingQuery;

	/**
	 * hideTabs is copied from Pref.listFlag in onCreate, and the same flag hides the tab strip.
	 */
	static String titleText, subtitleText;
	static boolean hideTabs;

	AdView adView;

	static void markPanelHidden() {
		panelHidden = true;
	}

	static void clearActionMode() {
		actionMode = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Prefs are applied before setTheme because the theme choice comes from Pref.colorTheme,
		// and the theme must be set before super.onCreate and setContentView for it to take
		// effect.
		if (AppUtil.context == null) {
			AppUtil.context = getApplicationContext();
		}
		Pref.applyPrefs();
		savedTheme = Pref.colorTheme;
		setTheme(savedTheme == 0 ? R.style.AppTheme : R.style.AppTheme_Light);
		resources = getResources();
		// If the layout cannot be inflated, the activity finishes at once and runs no further
		// setup.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
		} catch (Throwable e) {
			finish();
			return;
		}

		activity = this;

		// The user agent is read once per process from a throwaway WebView; if that fails, the
		// first entry of AppUtil.userAgents is used.
		if (AppUtil.userAgent == null) {
			try {
				AppUtil.userAgent = new WebView(activity).getSettings().getUserAgentString();
			} catch (Throwable e) {
				AppUtil.userAgent = AppUtil.userAgents[0];
			}
		}

		if (!AppUtil.isInitialized(getApplicationContext())) {
			Pref.applyPrefs();
		}

		SharedPreferences prefs = AppUtil.getPrefs();
		// A default sortOrder of 4 keeps the action bar sort icon hidden, and a categoryIndex of
		// -1 means no drawer group is expanded at startup.
		fullMode = prefs.getInt("ACT_FULL", 0);
		viewType = prefs.getInt("ACT_TYPE", 7);
		categoryIndex = prefs.getInt("ACT_CATS", -1);
		sortOrder = prefs.getInt("ACT_SORT", 4);
		filterOne = prefs.getInt("ACT_FONE", 0);
		filterTwo = prefs.getInt("ACT_FTWO", 0);
		// Forces TaskList2.clearFlags on the first resume.
		dataChanged = true;

		fragments[0] = null;
		fragments[1] = null;

		groupsFiltered = (categoryIndex == 0 || categoryIndex == 2);
		searchItem = null;
		pendingQuery = null;

		ViewHolder.activeColor = resources.getColor(R.color.green);
		ViewHolder.textColor = resources.getColor(Pref.colorTheme == 0 ? R.color.text_dark_theme
				: R.color.text_light_theme);
		ViewHolder.emptyView = getLayoutInflater().inflate(
				R.layout.empty_list_view, null);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		ViewHolder.scale = metrics.density;
		// Below API 14 the pixel sizes come from DisplayMetrics, otherwise from Display.getSize;
		// either way barWidth takes the width and maxWidth the height.
		if (Build.VERSION.SDK_INT < 14) {
			ViewHolder.barWidth = metrics.widthPixels;
			ViewHolder.maxWidth = metrics.heightPixels;
		} else {
			Point point = new Point();
			display.getSize(point);
			ViewHolder.barWidth = point.x;
			ViewHolder.maxWidth = point.y;
		}

		sortLabels.clear();
		sortLabels.add(AppUtil.getString(R.string.longtext_order_aa));
		sortLabels.add(AppUtil.getString(R.string.longtext_order_size));
		sortLabels.add(AppUtil.getString(R.string.longtext_order_sort));
		sortLabels.add(AppUtil.getString(R.string.longtext_order_date));
		sortLabels.add(AppUtil.getString(R.string.longtext_order_ftype));

		// The order of these rows is part of showTab's index mapping: type 0 sits at index 1 and
		// type 6 at index 7, so inserting or reordering rows shifts every title and logo.
		tabItems.clear();
		tabItems.add(new ListRow(this, R.drawable.ic_action_download, R.string.longtext_content_all, 7));
		tabItems.add(new ListRow(this, R.drawable.ic_filetypes, R.string.longtext_content_general, 0));
		tabItems.add(new ListRow(this, R.drawable.ic_retry, R.string.longtext_content_queued, 1));
		tabItems.add(new ListRow(this, R.drawable.ic_action_play, R.string.longtext_content_running, 2));
		tabItems.add(new ListRow(this, R.drawable.ic_action_favorite, R.string.longtext_content_finished, 3));
		tabItems.add(new ListRow(this, R.drawable.ic_action_about, R.string.longtext_content_paused, 4));
		tabItems.add(new ListRow(this, R.drawable.ic_action_stop, R.string.longtext_content_failed, 5));
		tabItems.add(new ListRow(this, R.drawable.ic_important, R.string.longtext_content_unsaved, 6));

		try {
			// The selection bar exists only in some layouts; whether it was found also decides
			// whether the menu visibility prefs butt1–butt6 or butt11–butt16 apply. Any failure
			// while styling it finishes the activity.
			selectionBar = (RelativeLayout) findViewById(R.id.selection_bar);
			if (selectionBar != null) {
				selectionBar.setBackgroundResource(Pref.colorTheme == 0 ? R.color.background_dark_theme
						: R.color.background_light_theme_secondary);
				selectionBar
						.findViewById(R.id.selectionCopyIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_context_copy_dark
										: R.drawable.ic_copy);
				selectionBar
						.findViewById(R.id.selectionDeleteIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_appbar_delete_dark
										: R.drawable.ic_appbar_delete);
				selectionBar
						.findViewById(R.id.selectionCategoryIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_category_dark
										: R.drawable.ic_category);
				selectionBar
						.findViewById(R.id.selectionPriorityIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_priority_dark
										: R.drawable.ic_priority);
				selectionBar
						.findViewById(R.id.selectionRenameIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_edit_dark
										: R.drawable.ic_edit);
				((TextView) selectionBar.findViewById(R.id.selectionCopyText))
						.setTextColor(ViewHolder.textColor);
				((TextView) selectionBar.findViewById(R.id.selectionDeleteText))
						.setTextColor(ViewHolder.textColor);
				((TextView) selectionBar
						.findViewById(R.id.selectionCategoryText))
						.setTextColor(ViewHolder.textColor);
				((TextView) selectionBar
						.findViewById(R.id.selectionPriorityText))
						.setTextColor(ViewHolder.textColor);
				((TextView) selectionBar
						.findViewById(R.id.selectionRenameText))
						.setTextColor(ViewHolder.textColor);
				selectionBar.findViewById(R.id.selectionCopy)
						.setOnClickListener(this);
				selectionBar.findViewById(R.id.selectionDelete)
						.setOnClickListener(this);
				selectionBar.findViewById(R.id.selectionCategory)
						.setOnClickListener(this);
				selectionBar.findViewById(R.id.selectionPriority)
						.setOnClickListener(this);
				selectionBar.findViewById(R.id.selectionRename)
						.setOnClickListener(this);
				menuAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_scale);
				selectionBar.setAnimation(menuAnimation);
				panelHidden = false;
			}
		} catch (Throwable e) {
			finish();
			return;
		}

		actionBar = getActionBar();
		try {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_launcher);
		} catch (Throwable e) {
		}
		try {
			// A failure in h.a is swallowed so that it cannot stop startup.
			h.a(this);
		} catch (Throwable e) {
		}
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view must be set and actionBarIcon looked up before showTab runs below,
		// because showTab calls updateSortIcon, which dereferences actionBarIcon.
		actionBar.setCustomView(R.layout.custom_action_bar);
		actionBarIcon = ((ImageView) actionBar.getCustomView().findViewById(
				R.id.actionIcon));
		hideTabs = Pref.listFlag;

		tabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);
		tabStrip.setVisibility(Pref.listFlag ? View.GONE : View.VISIBLE);

		// The drawer layout may be missing; in that case drawerToggle stays null and the drawer
		// list gets its own background further down.
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
			drawerToggle = new MainDrawerToggle(this, this, drawerLayout,
					Pref.colorTheme == 0 ? R.drawable.ic_drawer_dark
							: R.drawable.ic_drawer);
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
			} catch (Throwable e) {
			}
			drawerLayout.setDrawerListener(drawerToggle);

			drawerPanel = (RelativeLayout) findViewById(R.id.drawer_panel);
			drawerPanel.setBackgroundResource(Pref.colorTheme == 0 ? R.color.background_dark_theme
					: R.color.background_light_theme);
			RelativeLayout warpView = (RelativeLayout) drawerPanel
					.findViewById(R.id.drawer_warp_view);
			if (warpView != null) {
				warpView.setBackgroundResource(Pref.colorTheme == 0 ? R.color.background_dark_theme_secondary
						: R.color.background_light_theme_secondary);
				warpView.findViewById(R.id.drawerConfigIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_drawer_config_dark
										: R.drawable.ic_drawer_config);
				warpView.findViewById(R.id.drawerPreferencesIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_drawer_prefs_dark
										: R.drawable.ic_drawer_prefs);
				warpView.findViewById(R.id.drawerBackupIcon)
						.setBackgroundResource(
								Pref.colorTheme == 0 ? R.drawable.ic_drawer_backup_dark
										: R.drawable.ic_drawer_backup);
				((TextView) warpView.findViewById(R.id.drawerConfigText))
						.setTextColor(ViewHolder.textColor);
				((TextView) warpView.findViewById(R.id.drawerPreferencesText))
						.setTextColor(ViewHolder.textColor);
				((TextView) warpView.findViewById(R.id.drawerBackupText))
						.setTextColor(ViewHolder.textColor);
				warpView.findViewById(R.id.drawerBackup).setOnClickListener(
						this);
				warpView.findViewById(R.id.drawerPreferences)
						.setOnClickListener(this);
				warpView.findViewById(R.id.drawerConfig).setOnClickListener(
						this);
				warpView.findViewById(R.id.drawerFooter).setVisibility(
						View.GONE);
			}

			// On first launch the LEFT_MENU flag is written as false before the drawer is opened,
			// so the drawer opens automatically only once.
			if (AppUtil.getPrefs().getBoolean("LEFT_MENU", true)) {
				AppUtil.getEditor().putBoolean("LEFT_MENU", false).commit();
				drawerLayout.openDrawer(drawerPanel);
			}
		}

		showTab(viewType);

		menuAdapter = new SettingsListAdapter(this);
		drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(menuAdapter);
		drawerList.setDividerHeight(0);
		if (drawerLayout == null) {
			drawerList
					.setBackgroundResource(Pref.colorTheme == 0 ? R.color.background_dark_theme
							: R.color.background_light_theme);
		}
		drawerList.setOnChildClickListener(new ChildClickListener(this));
		// Restores the drawer group that was expanded when the state was last saved in onPause.
		if (categoryIndex != -1) {
			drawerList.expandGroup(categoryIndex);
		}
		drawerList
				.setOnGroupExpandListener(new GroupExpandListener(this));
		drawerList
				.setOnGroupCollapseListener(new GroupCollapseListener(this));
		drawerList
				.setOnScrollListener(new ListScrollListener(this));

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
		AppUtil.start(this);

		if (Pref.getRateState() == 8) {
			DialogHelper.showDialog(7);
		}

		// A zero MAIN_EVERY means no timestamp has been stored yet. The timestamp is committed
		// first, so the block runs only once even if the analytics call throws. The "New" event is
		// sent only when the package's last update time equals its first install time.
		if (prefs.getLong("MAIN_EVERY", 0l) == 0l) {
			try {
				prefs.edit().putLong("MAIN_EVERY", System.currentTimeMillis())
						.commit();
				PackageInfo packageInfo = AppUtil.context.getPackageManager()
						.getPackageInfo(AppUtil.context.getPackageName(), 0);
				if (packageInfo.lastUpdateTime == packageInfo.firstInstallTime) {
					GoogleAnalytics.getInstance(AppUtil.context).newTracker("UA-00000000-0")
							.send(new HitBuilders.EventBuilder().setCategory("Main")
							.setAction("New").setLabel(packageInfo.versionName).build());
					GoogleAnalytics.getInstance(AppUtil.context).dispatchLocalHits();
				}
			} catch (Throwable e) {
			}
		}

		adView = null;
		bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
		// The handler is this activity's own, so an older instance's onDestroy cannot clear it.
		if (handler == null) {
			handler = new Handler();
		}
		// Ad setup is scheduled 800 ms after start only if more than 40000 ms have passed since
		// BANNER_EVERY. For example, a stored 100000 and a current time of 130000 give 30000, so
		// nothing is scheduled.
		if ((System.currentTimeMillis() - AppUtil.getPrefs().getLong("BANNER_EVERY", 0l)) > 40000) {
			handler.postDelayed(new AdSetupRunnable(this), 800);
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			try {
				adView.destroy();
			} catch (Throwable e) {
			}
		}
		if (handler != null) {
			// Removing all callbacks drops a pending AdSetupRunnable, so it cannot run against a
			// destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		adView = null;
		try {
			super.onDestroy();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			try {
				adView.pause();
			} catch (Throwable e) {
			}
		}

		// Persists the view state that onCreate restores; commit writes synchronously, so the
		// values are stored before the activity can be killed.
		SharedPreferences.Editor editor = AppUtil.getEditor();
		editor.putInt("ACT_FULL", fullMode);
		editor.putInt("ACT_TYPE", viewType);
		editor.putInt("ACT_CATS", categoryIndex);
		editor.putInt("ACT_SORT", sortOrder);
		editor.putInt("ACT_FONE", filterOne);
		editor.putInt("ACT_FTWO", filterTwo);
		editor.commit();

		DialogHelper.dismissDialog();
		if (loadTask != null) {
			// The running refresh is cancelled so it does not keep working after the activity
			// leaves the foreground; onResume starts a fresh one.
			loadTask.cancel(true);
		}
		active = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!AppUtil.isInitialized(getApplicationContext())) {
			Pref.applyPrefs();
		}

		// When the theme preference changed while the activity was away, it restarts itself with
		// the same intent and no transition animations, so the new onCreate applies the new theme.
		// The return skips the rest of the resume.
		if (savedTheme != Pref.colorTheme) {
			savedTheme = Pref.colorTheme;
			Intent intent = getIntent();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
			return;
		}

		listIdle = true;
		active = true;
		listAdapter = null;
		updateSortIcon();
		Main.clearSelection();
		try {
			invalidateOptionsMenu();
		} catch (Throwable e) {
		}

		// dataChanged is set in onCreate, so the first resume after a create always clears the
		// TaskList2 flags.
		if (dataChanged) {
			TaskList2.clearFlags();
		}
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}

		if (viewPager != null) {
			// The pager page is restored from fullMode on every resume, not only after onCreate.
			viewPager.setCurrentItem(Main.fullMode);
			if (bannerContainer != null) {
				bannerContainer.setBackgroundColor(Pref.mainColor);
			}
			if (adView != null) {
				try {
					adView.resume();
				} catch (Throwable e) {
				}
			}
			try {
				loadTask = new RefreshTask(this);
				// Below API 11 execute is used; otherwise the task runs on the thread-pool
				// executor, so it is not queued behind other AsyncTasks on the serial executor. If
				// the task cannot be started, the activity finishes.
				if (Build.VERSION.SDK_INT < 11) {
					loadTask.execute(new Void[0]);
				} else {
					loadTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[] { null, null });
				}
			} catch (Throwable e) {
				loadTask = null;
				finish();
			}
		} else {
			// A missing pager means onCreate did not complete its setup, so the activity closes
			// instead of resuming.
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectionCopy:
			DialogHelper.showDialog(1);
			break;
		case R.id.selectionDelete:
			DialogHelper.showDialog(2);
			break;
		case R.id.selectionCategory:
			// Only the first selected item is edited; if edit() returns false an error toast is
			// shown. The selection is cleared in both cases.
			if (selectedItems.size() != 0
					&& !((DownloadItem) selectedItems.get(0)).edit()) {
				AppUtil.showToast(R.string.longtext_unknown_error);
			}
			Main.clearSelection();
			break;
		case R.id.selectionPriority:
			// The priority button moves the selection up and the rename button moves it down
			// within the list given by fullMode and viewType.
			TaskList2.moveUp(fullMode, viewType, selectedItems, false);
			break;
		case R.id.selectionRename:
			TaskList2.moveDown(fullMode, viewType, selectedItems, false);
			break;
		case R.id.drawerConfig:
			// Exiting is held back while TaskList2 reports active entries; a dialog asks first
			// instead.
			if (TaskList2.countWithStatus(1) != 0) {
				DialogHelper.showDialog(5);
			} else {
				view.postDelayed(new DrawerStopAndFinishRunnable(this), 50);
			}
			break;
		case R.id.drawerPreferences:
			// After the preferences or browser screen is started, the drawer is closed 500 ms
			// later through runDelayed.
			AppUtil.startActivity(new Intent(AppUtil.context, Pref.class));
			runDelayed(500);
			break;
		case R.id.drawerBackup:
			AppUtil.startActivity(new Intent(AppUtil.context, Web.class).putExtra(
					"ModeW", 1));
			runDelayed(500);
			break;
		default:
			break;
		}

		return;
	}

	@Override
	public void onBackPressed() {
		// Back first clears a selection, then closes an open drawer, and only then falls through
		// to the default behavior.
		if (selectedItems.size() != 0) {
			Main.clearSelection();
			Main.notifyAllAdapters();
			return;
		}

		if ((drawerLayout != null)
				&& (drawerLayout.isDrawerOpen(drawerPanel))) {
			drawerLayout.closeDrawer(drawerPanel);
			return;
		}
		try {
			super.onBackPressed();
		} catch (Throwable e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// When a drawer exists, the hardware menu key toggles it and the event is consumed.
		if ((drawerLayout != null)
				&& (keyCode == KeyEvent.KEYCODE_MENU)) {
			if (drawerLayout.isDrawerOpen(drawerPanel)) {
				drawerLayout.closeDrawer(drawerPanel);
			} else {
				drawerLayout.openDrawer(drawerPanel);
			}
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean value = false;
		// A long press on back skips all checks and stops the service and the activity straight
		// away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Main.stopAndFinish();
			value = true;
		} else {
			value = super.onKeyLongPress(keyCode, event);
		}
		return value;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(
					(Pref.colorTheme == 0 ? R.menu.main_dark : R.menu.main), menu);
		} catch (Throwable e) {
			return false;
		}

		SubMenu subMenu;
		// If the inflated menu has no sort item, one is added with its submenu; its entries use
		// ids 1 to 5, which onOptionsItemSelected handles.
		if (menu.findItem(R.id.action_sort) == null) {
			subMenu = menu.addSubMenu(0, R.id.action_sort, 0, R.string.longaction_sort);
			subMenu.setIcon((Pref.colorTheme == 0 ? R.drawable.ic_action_sort_dark
					: R.drawable.ic_action_sort));
			subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			subMenu = menu.findItem(R.id.action_sort).getSubMenu();
		}
		// With listFlag set, all five sort entries appear; on page 0 only ids 1–3 appear; on other
		// pages only ids 3–5 appear.
		if (Pref.listFlag) {
			subMenu.add(0, 1, 0, R.string.longtext_order_name);
			subMenu.add(0, 2, 0, R.string.longtext_sort_size);
			subMenu.add(0, 3, 0, R.string.longtext_order_type);
			subMenu.add(0, 4, 0, R.string.longtext_sort_date);
			subMenu.add(0, 5, 0, R.string.longtext_order_importance);
		} else if (fullMode == 0) {
			subMenu.add(0, 1, 0, R.string.longtext_order_name);
			subMenu.add(0, 2, 0, R.string.longtext_sort_size);
			subMenu.add(0, 3, 0, R.string.longtext_order_type);
		} else {
			subMenu.add(0, 3, 0, R.string.longtext_order_type);
			subMenu.add(0, 4, 0, R.string.longtext_sort_date);
			subMenu.add(0, 5, 0, R.string.longtext_order_importance);
		}

		// Each button's visibility uses the butt1–butt6 prefs when the selection bar exists, and
		// butt11–butt16 otherwise.
		menu.findItem(R.id.action_new).setVisible(
				selectionBar != null ? Pref.butt2 : Pref.butt12);
		menu.findItem(R.id.action_sort).setVisible(
				selectionBar != null ? Pref.butt3 : Pref.butt13);
		menu.findItem(R.id.action_browser).setVisible(
				selectionBar != null ? Pref.butt4 : Pref.butt14);
		menu.findItem(R.id.action_options).setVisible(
				selectionBar != null ? Pref.butt5 : Pref.butt15);
		menu.findItem(R.id.action_refresh).setVisible(
				selectionBar != null ? Pref.butt6 : Pref.butt16);

		searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		// Search is set up only when the list has items, its pref is on and the SearchView exists;
		// otherwise the search item is hidden.
		if ((itemCount != 0)
				&& (selectionBar != null ? Pref.butt1 : Pref.butt11)
				&& (searchView != null)) {
			searchView.setQueryHint(AppUtil.getString(R.string.longtext_search_hint)
					.replace(":", ""));
			searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
			searchItem.setOnActionExpandListener(new ActionExpandListener(this, menu));
		} else {
			searchItem.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerLayout != null) {
			// Pressing home while the drawer is closed expands group 0 first, so the drawer opens
			// with that group showing; the toggle then consumes the home press.
			if ((item.getItemId() == android.R.id.home)
					&& !drawerLayout.isDrawerOpen(drawerPanel)) {
				drawerList.expandGroup(0);
			}
			if (drawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			// Any other item closes an open drawer before it is handled.
			if (drawerLayout.isDrawerOpen(drawerPanel)) {
				drawerLayout.closeDrawer(drawerPanel);
			}
		}

		switch (item.getItemId()) {
		case 1:
			// Sort entry 1 starts the Back service with pos -1 and the current viewType as stat.
			Intent resetIntent = new Intent(AppUtil.context, Back.class);
			resetIntent.putExtra("pos", (int) -1);
			resetIntent.putExtra("stat", viewType);
			AppUtil.context.startService(resetIntent);
			break;
		case 2:
			TaskList2.resetGroup(viewType);
			break;
		case 3:
			DialogHelper.showDialog(3);
			break;
		case 4:
			// Entries 4 and 5 call stopAndDeleteMatching for the current page and tab, with 4 and
			// 2 as the last argument.
			TaskList2.stopAndDeleteMatching(fullMode, viewType, 4);
			break;
		case 5:
			TaskList2.stopAndDeleteMatching(fullMode, viewType, 2);
			break;
		case R.id.action_options:
			AppUtil.startActivity(new Intent(AppUtil.context, Pref.class));
			break;
		case R.id.action_refresh:
			// Like the drawer config button, this shows dialog 5 when countWithStatus(1) is
			// nonzero, and otherwise stops and finishes after 50 ms.
			if (TaskList2.countWithStatus(1) != 0) {
				DialogHelper.showDialog(5);
			} else {
				new View(this).postDelayed(new MenuStopAndFinishRunnable(this), 50);
			}
			break;
		case R.id.action_new:
			AppUtil.startActivity(new Intent(AppUtil.context, AEditor.class)
					.putExtra("pos", (int) -1));
			break;
		case R.id.action_browser:
			AppUtil.startActivity(new Intent(AppUtil.context, Web.class).putExtra(
					"ModeW", 1));
			break;
		default:
			break;
		}

		// Adapters are refreshed after every item, including items the switch does not handle.
		Main.notifyAllAdapters();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState after restore makes the drawer indicator match whether the drawer is open.
		if ((drawerLayout != null) && (drawerToggle != null)) {
			try {
				drawerToggle.syncState();
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ((drawerLayout != null) && (drawerToggle != null)) {
			try {
				drawerToggle.onConfigurationChanged(newConfig);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Synchronized on the Main class, so calls from several threads are serialized; menuAdapter
	 * and pagerAdapter are assumed set whenever listAdapter is.
	 */
	synchronized static void notifyAllAdapters() {
		if (Main.listAdapter != null) {
			Main.listAdapter.notifyDataSetChanged();
			Main.menuAdapter.notifyDataSetChanged();
			Main.pagerAdapter.notifyDataSetChanged();
		}
	}

	static void runDelayed(int delay) {
		// Without a drawer layout nothing is posted, so callers can use this on any layout.
		if (drawerLayout != null) {
			drawerLayout
					.postDelayed(new CloseDrawerRunnable(), delay);
		}
	}

	static void stopAndFinish() {
		// Closes the Web screen, stops the background service through Back.serviceIntent, and
		// finishes the most recently created Main.
		Web.closeActivity();
		activity.stopService(Back.serviceIntent);
		activity.finish();
	}

	static void toggleSelection(DownloadItem item) {
		if (!selectedItems.contains(item)) {
			// Starting the first selection opens the contextual action mode
			if (selectedItems.size() == 0 && activity != null
					&& !activity.isFinishing()) {
				actionMode = activity.startActionMode(new ActionModeCallback());
			}
			selectedItems.add(item);
		} else {
			selectedItems.remove(item);
			// Removing the last selected item calls clearSelection, which finishes the action
			// mode, so no title update follows.
			if (selectedItems.size() == 0) {
				clearSelection();
				return;
			}
		}
		updateSelectionTitle();
	}

	static void updateSelectionTitle() {
		if (actionMode != null) {
			// The title is the selected count, followed by "/" and the filtered list size when
			// listFlag is set; for example 3 selected out of 10 shows "3/10".
			actionMode
					.setTitle(selectedItems.size() +
							(Pref.listFlag ? ("/" + TaskList2.filter(fullMode,
									viewType).size()) : ""));
		}
	}

	static void clearSelection() {
		selectedItems.clear();
		if (selectionBar != null) {
			selectionBar.setVisibility(View.GONE);
		}
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	public static void tintEditText(EditText editText) {
		// Only below API 11 are the text color and a SRC_ATOP background filter applied by theme;
		// on newer versions this does nothing.
		if (Build.VERSION.SDK_INT < 11) {
			try {
				editText
						.setTextColor((Pref.colorTheme == 0) ? -553648128
								: -1);
				editText
						.getBackground()
						.setColorFilter(
								(Pref.colorTheme == 0) ? -16738680
										: -8336444,
								PorterDuff.Mode.SRC_ATOP);
			} catch (Throwable e) {
			}
		}
		return;
	}

	public static void setButtonText(Button button, int stringId) {
		try {
			// The label is upper-cased with the default locale, and bold is forced below API 21.
			button.setText(AppUtil.getString(stringId).toUpperCase());
			if (Build.VERSION.SDK_INT < 21) {
				button.setTypeface(null, Typeface.BOLD);
			}
		} catch (Throwable e) {
		}
		return;
	}

	public static void setButtonEnabled(CheckBox checkBox, boolean enabled) {
		try {
			checkBox.setEnabled(enabled);
			// The text color is adjusted by enabled state and theme only below API 11; on newer
			// versions only the enabled state changes.
			if (Build.VERSION.SDK_INT < 11) {
				checkBox.setTextColor(enabled ? ((Pref.colorTheme == 0) ? -553648128
						: -1)
						: ((Pref.colorTheme == 0) ? -5131855
								: -11908534));
			}
		} catch (Throwable e) {
		}
		return;
	}

	public static Button setButtonClickable(Button button, boolean clickable) {
		try {
			// Returns the same button for chaining. The color depends on the clickable state, the
			// theme, and whether the API level lies in 11 to 19 inclusive.
			button.setClickable(clickable);
			if (clickable) {
				if ((Build.VERSION.SDK_INT >= 11)
						&& (Build.VERSION.SDK_INT <= 19)) {
					button.setTextColor((Pref.colorTheme == 0) ? -553648128
							: -1);
				} else {
					button.setTextColor((Pref.colorTheme == 0) ? -16738680
							: -8336444);
				}
			} else {
				button.setTextColor((Pref.colorTheme == 0) ? -4802890
						: -9934744);
			}
		} catch (Throwable e) {
		}
		return button;
	}

	public static AlertDialog showChoiceDialog(Activity activity, String[] items,
			AdapterView.OnItemClickListener itemClickListener) {
		AlertDialog dialog = null;
		try {
			// Below API 14 a custom list view is placed inside a themed dialog. setContentView
			// runs after show so that it replaces the content the AlertDialog installs when shown.
			// Any failure returns null.
			if (Build.VERSION.SDK_INT < 14) {
				View view = activity.getLayoutInflater().inflate(
						(Build.VERSION.SDK_INT < 11) ? R.layout.popup_menu_light : R.layout.popup_menu,
						null);
				view.setBackgroundResource(AppUtil.getDialogBackground());
				ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.context_item, R.id.textLabel, items);
				ListView listView = (ListView) view.findViewById(R.id.popup_menu_options);
				listView.setAdapter(adapter);
				listView.setDividerHeight(0);
				listView.setOnItemClickListener(itemClickListener);
				adapter.notifyDataSetChanged();
				dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, AppUtil.getDialogTheme())).setCancelable(true).create();
				dialog.show();
				dialog.setContentView(view);
			} else {
				// On newer versions the items go through setItems, with DialogToItemClickListener
				// passing clicks on to the item listener, and the dialog is then sized.
				dialog = new AlertDialog.Builder(activity)
						.setCancelable(true)
						.setItems(items, new DialogToItemClickListener(itemClickListener)
						).show();
				dialog.getListView().setDividerHeight(0);
				sizeDialog(dialog, activity, false);
			}
		} catch (Throwable e) {
			dialog = null;
		}
		return dialog;
	}

	public static AlertDialog showViewDialog(Activity activity, View view) {
		// setContentView after show replaces the standard AlertDialog layout with the given view.
		AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).create();
		dialog.show();
		dialog.setContentView(view);
		return dialog;
	}

	public static void sizeDialog(AlertDialog dialog, Activity activity,
			boolean compact) {
		// On API levels above 19, or when compact is set, the dialog background is replaced and
		// the width is 86% of the decor width instead of 90%. For example, a measured width of
		// 1000 gives 860 or 900.
		boolean modern = (Build.VERSION.SDK_INT > 19) || compact;
		if (modern) {
			dialog.getWindow().setBackgroundDrawableResource(AppUtil.getDialogBackground());
		}
		// Depends on the activity's decor view having been measured; a measured width of zero
		// yields a zero-width window.
		dialog.getWindow().setLayout((int) ((modern ? 0.86f : 0.9f) * activity
				.getWindow().getDecorView().getMeasuredWidth()),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public static void configureDialogWindow(AlertDialog dialog) {
		// Clearing these flags lets the dialog window take focus and connect to the input method,
		// so the keyboard can be shown right away.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	// The view tags remember the last applied value so unchanged views are not updated again
	static void setRowIcon(RelativeLayout layout, int resId) {
		// Uses the layout's untagged slot, unlike the keyed tags of the other helpers, so any
		// other use of that tag on the same layout interferes. A tag of another type throws, and
		// the throw is swallowed.
		try {
			cachedBackground = (Integer) layout.getTag();
			if ((cachedBackground == null)
					|| ((cachedBackground != null) && (cachedBackground.intValue() != resId))) {
				layout.setTag(new Integer(resId));
				layout.setBackgroundResource(resId);
			}
		} catch (Throwable e) {
		}
	}

	static void setIconRes(ImageView view, int resId) {
		try {
			// Keyed by cachedImageTag, the image is set only when no resource id is cached or the
			// cached id differs.
			cachedIcon = (Integer) view.getTag(R.id.cachedImageTag);
			if ((cachedIcon == null)
					|| ((cachedIcon != null) && (cachedIcon.intValue() != resId))) {
				view.setTag(R.id.cachedImageTag, new Integer(resId));
				view.setImageResource(resId);
			}
		} catch (Throwable e) {
		}
	}

	static void setTextIfChanged(TextView view, String content) {
		try {
			// A change is detected by comparing the hash codes of the cached and new strings. A
			// null content throws and is swallowed, leaving the view as it was.
			cachedText = (String) view.getTag(R.id.cachedStringTag);
			if ((cachedText == null)
					|| ((cachedText != null)
							&& (cachedText.hashCode() != content.hashCode()))) {
				view.setText(content);
				view.setTag(R.id.cachedStringTag, content);
			}
		} catch (Throwable e) {
		}
	}

	static void setStateText(TextView view, int stringId) {
		setTextIfChanged(view, AppUtil.getString(stringId));
	}

	static void setHighlight(TextView view, boolean bold) {
		// Unlike the other helpers there is no try block, so a non-Boolean tag under cachedBoldTag
		// throws to the caller.
		cachedBold = (Boolean) view.getTag(R.id.cachedBoldTag);
		if ((cachedBold == null)
				|| ((cachedBold != null) && (cachedBold.booleanValue() != bold))) {
			view.setTag(R.id.cachedBoldTag, new Boolean(bold));
			view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	static void setTextColorIfChanged(TextView view, int color) {
		// The color is applied only when it differs from the color cached under cachedLabelTag.
		cachedColor = (Integer) view.getTag(R.id.cachedLabelTag);
		if ((cachedColor == null)
				|| ((cachedColor != null) && (cachedColor.intValue() != color))) {
			view.setTag(R.id.cachedLabelTag, new Integer(color));
			view.setTextColor(color);
		}
	}

	static void setAltHighlight(TextView view, boolean activeState) {
		// Selects between the two ViewHolder colors set in onCreate, so it must run after onCreate
		// has stored them.
		setTextColorIfChanged(view, activeState ? ViewHolder.activeColor : ViewHolder.textColor);
	}

	static void resetHighlight(TextView view) {
		setTextColorIfChanged(view, ViewHolder.textColor);
	}

	static void showTab(int type) {
		// The subtitle and sort icon are refreshed before viewType changes; neither reads
		// viewType. Type 7 maps to row 0 and any other type t to row t+1, so type 3 uses row 4.
		updateSubtitle();
		updateSortIcon();
		Main.viewType = type;
		try {
			actionBar.setTitle(((ListRow) tabItems.get(type == 7 ? 0 : type + 1)).label);
			actionBar.setLogo(((ListRow) tabItems.get(type == 7 ? 0
					: type + 1)).iconResId);
		} catch (Throwable e) {
		}
	}

	static void updateSubtitle() {
		// filterOne counts on every page when listFlag is set, otherwise only on page 0. filterTwo
		// counts only on page 1 and only for values 3 and 4. For example, fullMode 1 with
		// filterTwo 4 shows the wifi-only subtitle.
		boolean allPages = Pref.listFlag || fullMode == 0;
		if (allPages && Main.filterOne == 1) {
			actionBar.setSubtitle(R.string.longtext_order_online);
		} else if (allPages && Main.filterOne == 2) {
			actionBar.setSubtitle(R.string.longtext_order_offline);
		} else if ((allPages && Main.filterOne == 3)
				|| ((fullMode == 1) && (filterTwo == 3))) {
			actionBar.setSubtitle(R.string.longtext_order_ready);
		} else if ((allPages && Main.filterOne == 4)
				|| ((fullMode == 1) && (filterTwo == 4))) {
			actionBar.setSubtitle(R.string.longtext_order_wifi_only);
		} else {
			actionBar.setSubtitle(null);
		}
	}

	static void updateSortIcon() {
		// Counts the enabled action bar buttons using the same pref set that onCreateOptionsMenu
		// picks.
		int c = 0;
		if (selectionBar != null) {
			if (Pref.butt1) {
				c = c + 1;
			}
			if (Pref.butt2) {
				c = c + 1;
			}
			if (Pref.butt3) {
				c = c + 1;
			}
			if (Pref.butt4) {
				c = c + 1;
			}
			if (Pref.butt5) {
				c = c + 1;
			}
			if (Pref.butt6) {
				c = c + 1;
			}
		} else {
			c = (Pref.butt11 ? 1 : 0) + (Pref.butt12 ? 1 : 0) + (Pref.butt13 ? 1 : 0) + (Pref.butt14 ? 1 : 0)
					+ (Pref.butt15 ? 1 : 0) + (Pref.butt16 ? 1 : 0);
		}
		// The icon is hidden for sortOrder 4 or when more than four buttons are enabled; five
		// enabled buttons give c = 5, which hides it. Any other sortOrder outside 0 to 5 leaves
		// the icon visible with its previous image.
		if ((sortOrder == 4) || (c > 4)) {
			actionBarIcon.setVisibility(View.GONE);
			return;
		}
		try {
			actionBarIcon.setVisibility(View.VISIBLE);
			if (sortOrder == 5) {
				actionBarIcon
						.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_type_dark
								: R.drawable.ic_type);
			} else if (sortOrder == 3) {
				actionBarIcon
						.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_date_dark
								: R.drawable.ic_date);
			} else if (sortOrder == 2) {
				actionBarIcon
						.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_time_dark
								: R.drawable.ic_time);
			} else if (sortOrder == 1) {
				actionBarIcon
						.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_size_dark
								: R.drawable.ic_size);
			} else if (sortOrder == 0) {
				actionBarIcon
						.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_alpha_dark
								: R.drawable.ic_alpha);
			}
		} catch (Throwable e) {
		}
		return;
	}

	/**
	 * Per-instance handler that delays ad setup; it is created in onCreate and set to null in
	 * onDestroy.
	 */
	private Handler handler;
}
