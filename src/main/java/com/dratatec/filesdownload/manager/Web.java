/*
 * Runs an in-app web browser with a home screen. The home screen is a two-page ViewPager, with a
 * drawer holding an expandable category list and a selection bar or action mode for acting on
 * chosen BookEntry items. Nearly all state is static, so listener and helper classes read and
 * change it through Web, and the newest instance is published in activity. onCreate builds the
 * views, then restores the saved url or handles the launch intent. navigate turns text into a url,
 * loadUrl creates the WebView lazily inside webContainer, and refreshLayout shows the pager when
 * currentUrl is empty and the browser otherwise. onPause stores displayMode and categoryState,
 * which onCreate reads back.
 */
package com.dratatec.filesdownload.manager;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.BookDatabase;
import com.dratatec.filesdownload.manager.storage.BookEntry;
import com.dratatec.filesdownload.manager.storage.TaskList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** The Class Web. */
public class Web extends FragmentActivity implements View.OnClickListener {
    /** The activity. */
    public static FragmentActivity activity;
    /** Whether no list, pager or drawer is moving, so lists may refresh at once. */
    public static volatile boolean isIdle;
    /** The is active. */
    public static volatile boolean isActive;
    /** The display mode. */
    public static volatile int displayMode;
    /** The times stored credentials were sent for this page. */
    public static volatile int authAttempts;
    /** The category state. */
    public static volatile int categoryState;

    /** The pager adapter. */
    static android.support.v4.view.PagerAdapter pagerAdapter;
    /** The drawer layout. */
    static DrawerLayout drawerLayout;
    /** The drawer panel. */
    static RelativeLayout drawerPanel;
    /** The selection bar. */
    static RelativeLayout selectionBar;
    /** The resources. */
    static Resources resources;
    /** The drawer adapter. */
    private static ExpandableMenuAdapter drawerAdapter;

    /** The list adapter. */
    static ItemListAdapter listAdapter;
    /** The action bar. */
    private static ActionBar actionBar;
    /** The slide animation. */
    static Animation slideAnimation;

    /** The skip animation. */
    static boolean skipAnimation;

    /** The pager titles, set by TabsAdapter. */
    static String downloadingTitle;
    /**
     * Paired with downloadingTitle; this class only declares it.
     */
    static String recentTitle;

    /** The nav titles. */
    static ArrayList<String> navTitles = new ArrayList<String>();
    /** The selected items. */
    static ArrayList<BookEntry> selectedItems = new ArrayList<BookEntry>();
    /** The icon cache. */
    static HashMap<String, Bitmap> iconCache = new HashMap<String, Bitmap>();

    /** The action mode. */
    static ActionMode actionMode;

    // WEB
    /** The Constant NORMAL_MODE. */
    final static int NORMAL_MODE = 0;

    /** The Constant ALT_MODE_HOME. */
    final static int ALT_MODE_HOME = 1;

    /** The browser layout. */
    private static RelativeLayout browserLayout;

    /** The home pager. */
    private static ViewPager pager;

    /** The web container. */
    static RelativeLayout webContainer;

    /** The web view. */
    static WebView webView;
    /** The url field. */
    static AutoCompleteTextView urlField;
    /** The load progress of the page on screen, in percent. */
    static int loadProgress;

    /** The url background. */
    static Paint paintPrimary;
    /** The url progress. */
    static Paint paintSecondary;
    /** The canvas. */
    static Canvas canvas;
    /** The bitmap. */
    static Bitmap bitmap;
    /** The load progress bar. */
    static ImageView progressView;
    /** The current url. */
    static String currentUrl;
    /** The media url last handed to the editor, kept for 3 seconds. */
    static String lastMediaUrl;
    /** The back url. */
    static String backUrl;
    /** The pending url. */
    static String pendingUrl;
    /** The pending title. */
    static String pendingTitle;

    /** WEB MODE. */
    static int webMode;
    /** WEB MODE EXIT. */
    static int exitMode;

    // SHARED
    /** The drawer toggle. */
    private ActionBarDrawerToggle drawerToggle;
    /** The theme mode. */
    private int themeMode;
    /** The load task. */
    private ProgressTask loadTask;
    /** The tabs. */
    static ArrayList<BookEntry> tabs = new ArrayList<BookEntry>();
    /** The sections. */
    static TabFragment[] sections = new TabFragment[2];

    /** The category list. */
    ExpandableListView categoryList;

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
	// INITS
	if (AppUtil.context == null) {
	    // The application context is stored once and reused by later instances, because it
	    // outlives any single activity.
	    AppUtil.context = getApplicationContext();
	}
	// Preferences must be applied before setTheme, since the theme is picked from Pref.colorTheme.
	Pref.applyPrefs();
	// Remembers the theme this instance was built with; onResume compares it to detect a theme
	// change.
	themeMode = Pref.colorTheme;
	// Theme 0 is light and any other value is dark; it must be set before super.onCreate and
	// setContentView so the inflated views get the style.
	setTheme((Pref.colorTheme == 0 ? R.style.ThemeLight
		: R.style.ThemeDark));
	// Kept static so static helpers such as updateLogo can build drawables without an activity
	// reference.
	Web.resources = getResources();
	try {
	    super.onCreate(savedInstanceState);
	    // The left layout is used only when Pref.browLeft is set and the browserOrientation
	    // integer resource equals 4; every other case uses the right layout.
	    setContentView((Pref.browLeft && Web.resources
		    .getInteger(R.integer.browserOrientation) == 4) ? R.layout.web_activity_left
		    : R.layout.web_activity_right);
	} catch (final Throwable error) {
	    // A failed create or inflate ends the activity before any static view field is reassigned.
	    finish();
	    return;
	}

	// Published only after the layout inflated; createWebView, refreshLayout and
	// toggleItemSelected use it as their context.
	Web.activity = this;
	// PREFS
	if (AppUtil.userAgent == null) {
	    try {
		// The default user agent is read once from a throwaway WebView and cached in AppUtil. If
		// creating the WebView fails, the first entry of AppUtil.userAgents is used.
		AppUtil.userAgent = new WebView(Web.activity).getSettings()
			.getUserAgentString();

	    } catch (final Throwable error) {
		AppUtil.userAgent = AppUtil.userAgents[0];
	    }
	}

	// A second apply, run only when AppUtil reports it is not initialized for this context.
	if (!AppUtil.isInitialized(getApplicationContext())) {
	    Pref.applyPrefs();
	}
	// Row colors follow the theme: the accent is used for highlighted text, and normal text is
	// dark gray on the light theme and bright gray on the dark one.
	ItemViewHolder.colorHighlight = Web.resources.getColor(R.color.accent);
	ItemViewHolder.colorNormal = Web.resources
		.getColor((Pref.colorTheme == 0 ? R.color.dark_gray
			: R.color.bright_gray));
	// Inflated with a null parent, so the header view carries no parent layout params.
	ItemViewHolder.emptyView = getLayoutInflater().inflate(
		R.layout.drawer_header, null);
	final Display display = getWindowManager().getDefaultDisplay();
	final DisplayMetrics metrics = new DisplayMetrics();
	display.getMetrics(metrics);
	// Screen density used for dp-to-pixel sizes; at density 2.0 the 32 dp logo in updateLogo
	// becomes 64 by 64 pixels.
	ItemViewHolder.scale = metrics.density;
	// The keyboard is hidden, so it does not pop up when the activity
	// opens.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	try {
	    // Favicons are stored in the private "icons" directory; failures are ignored and the
	    // database is closed again in onDestroy.
	    WebIconDatabase.getInstance().open(
		    getDir("icons", MODE_PRIVATE).getPath());
	} catch (final Throwable error) {
	}
	// WEB LAYOUT
	Web.browserLayout = (RelativeLayout) findViewById(R.id.webBrowser);
	Web.webContainer = (RelativeLayout) findViewById(R.id.webContainer);
	// PREFS
	final SharedPreferences preferences = AppUtil.getPrefs();
	// The pager page to show, applied by onResume through setCurrentItem; defaults to page 0.
	Web.displayMode = preferences.getInt("WEB_FULL", 0);
	// The drawer group to expand; -1 leaves every group collapsed.
	Web.categoryState = preferences.getInt("WEB_CATS", 0);
	// MODEL
	Web.sections[0] = null;
	Web.sections[1] = null;

	// navTitles is static, so it is cleared first; otherwise recreating the activity would append
	// the two titles again.
	Web.navTitles.clear();
	Web.navTitles.add(AppUtil.getString(R.string.tasks_history));
	Web.navTitles.add(AppUtil.getString(R.string.taskbar));
	// tabs outlives the activity; it is seeded with a single entry with an empty first field and
	// the search label only when empty.
	if (Web.tabs.size() == 0) {
	    Web.tabs.add((new BookEntry()).setFields("", AppUtil
		    .getString(R.string.spinner_search)));
	}
	// WEB
	Web.loadProgress = Web.NORMAL_MODE;
	// Empty strings mean no page; currentUrl must not be null because onNewIntent and
	// refreshLayout call methods on it.
	Web.backUrl = "";
	Web.currentUrl = "";
	Web.lastMediaUrl = null;
	// Background and progress paints for the load bar, colored from preferences.
	Web.paintPrimary = new Paint();
	Web.paintSecondary = new Paint();
	Web.paintPrimary.setColor(Pref.backColor);
	Web.paintSecondary.setColor(Pref.progColor);
	try {
	    // The bitmap is Pref.topwWidth pixels wide and 1 pixel high. If it cannot be created,
	    // progressView stays null.
	    Web.bitmap = Bitmap.createBitmap(Pref.topwWidth, 1,
		    Bitmap.Config.ARGB_8888);
	    // The canvas draws straight into bitmap, so whatever is painted on it changes the bitmap
	    // shown in the bar.
	    Web.canvas = new Canvas(Web.bitmap);
	    Web.progressView = (ImageView) findViewById(R.id.URLImage);
	    // FIT_XY stretches the one-pixel-high bitmap over the whole height of the image view.
	    Web.progressView.setScaleType(ImageView.ScaleType.FIT_XY);
	} catch (final Throwable error) {
	    // A null progressView means no load bar is drawn for this instance.
	    Web.progressView = null;
	}
	// SECECTION BAR
	try {
	    Web.selectionBar = (RelativeLayout) findViewById(R.id.selectionBar);
	    // The bar is optional in the layout; without it, no selection buttons are wired and the
	    // shrink animation is not loaded here.
	    if (Web.selectionBar != null) {
		Web.selectionBar
			.setBackgroundResource(Pref.colorTheme == 0 ? R.color.gray
				: R.color.bar_dark);
		Web.selectionBar
			.findViewById(R.id.barIconRemove)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.bar_remove_light
					: R.drawable.bar_remove_dark);
		Web.selectionBar
			.findViewById(R.id.barIconStart)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.bar_start_light
					: R.drawable.bar_start_dark);
		Web.selectionBar
			.findViewById(R.id.barIconEdit)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.bar_edit_light
					: R.drawable.bar_edit_dark);
		Web.selectionBar
			.findViewById(R.id.barIconUp)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.bar_up_light
					: R.drawable.bar_up_dark);
		Web.selectionBar
			.findViewById(R.id.barIconDown)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.bar_down_light
					: R.drawable.bar_down_dark);
		((TextView) Web.selectionBar.findViewById(R.id.barTextRemove))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) Web.selectionBar.findViewById(R.id.barTextStart))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) Web.selectionBar.findViewById(R.id.barTextEdit))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) Web.selectionBar.findViewById(R.id.barTextUp))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) Web.selectionBar.findViewById(R.id.barTextDown))
			.setTextColor(ItemViewHolder.colorNormal);
		// All five bar buttons route to onClick, which switches on the view id.
		Web.selectionBar.findViewById(R.id.actionRemove)
			.setOnClickListener(this);
		Web.selectionBar.findViewById(R.id.actionStart)
			.setOnClickListener(this);
		Web.selectionBar.findViewById(R.id.actionEdit)
			.setOnClickListener(this);
		Web.selectionBar.findViewById(R.id.actionUp)
			.setOnClickListener(this);
		Web.selectionBar.findViewById(R.id.actionDown)
			.setOnClickListener(this);
		// The shrink animation is attached to the bar, and skipAnimation stays false until
		// setSkipAnimation is called.
		Web.slideAnimation = AnimationUtils.loadAnimation(Web.activity,
			R.anim.shrink);
		Web.selectionBar.setAnimation(Web.slideAnimation);
		Web.skipAnimation = false;
	    }
	} catch (final Throwable error) {
	    // A failure while theming or wiring the bar ends the activity.
	    finish();
	    return;
	}
	// ACTION BAR
	Web.actionBar = getActionBar();
	// Icon calls are guarded; a failure only leaves the default icon.
	try {
	    Web.actionBar.setHomeButtonEnabled(true);
	    Web.actionBar.setIcon(R.drawable.ic_ldm);
	} catch (final Throwable error) {
	}
	Web.actionBar.setDisplayShowCustomEnabled(true);
	// The url field lives in a custom action bar view and is found inside it.
	Web.actionBar.setCustomView(R.layout.url_edittext_bar);
	Web.urlField = (AutoCompleteTextView) Web.actionBar.getCustomView()
		.findViewById(R.id.urlBar);
	// Host-name suggestions and their click handling are set up only on API 14 and later; older
	// devices get a plain field.
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    updateSearchAdapter();
	    Web.urlField
		    .setOnItemClickListener(new WebItemClickListener(this));
	}
	Main.tintEditText(Web.urlField);
	// Enter handling and focus changes are delegated to listener objects that call back into this
	// activity.
	Web.urlField.setOnKeyListener(new UrlEnterKeyListener(this));
	Web.urlField.setOnFocusChangeListener(new WebFocusListener(this));
	// DRAWER

	Web.drawerLayout = (DrawerLayout) findViewById(R.id.drawerShell);
	// drawerShell is missing in layouts without a drawer; drawerToggle then stays null and the
	// category list gets its own panel background below.
	if (Web.drawerLayout != null) {
	    // Makes sure the drawer starts closed.
	    Web.drawerLayout.closeDrawers();
	    this.drawerToggle = new DrawerToggle(this, this,
		    Web.drawerLayout, (Pref.colorTheme == 0 ? R.drawable.drawer_light
			    : R.drawable.drawer_dark));
	    try {
		Web.actionBar.setDisplayHomeAsUpEnabled(true);
	    } catch (final Throwable error) {
	    }
	    // The toggle listens to the drawer so its indicator follows the slide.
	    Web.drawerLayout.setDrawerListener(this.drawerToggle);
	    Web.drawerPanel = (RelativeLayout) findViewById(R.id.drawer);
	    Web.drawerPanel
		    .setBackgroundResource(Pref.colorTheme == 0 ? R.color.gray
			    : R.color.panel_dark);
	    final RelativeLayout drawerHeader = (RelativeLayout) Web.drawerPanel
		    .findViewById(R.id.drawer_header);
	    // The header is optional; its three icons and texts are themed, and its rows forward
	    // clicks to onClick.
	    if (drawerHeader != null) {
		drawerHeader
			.setBackgroundResource(Pref.colorTheme == 0 ? R.color.black
				: R.color.bar_dark);
		drawerHeader
			.findViewById(R.id.iconList)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.ic_content_rewind_light
					: R.drawable.ic_content_rewind_dark);
		drawerHeader
			.findViewById(R.id.iconBack)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.ic_content_arrow_back_light
					: R.drawable.ic_content_arrow_back_dark);
		drawerHeader
			.findViewById(R.id.iconClose)
			.setBackgroundResource(
				Pref.colorTheme == 0 ? R.drawable.ic_content_remove_light
					: R.drawable.ic_content_remove_dark);
		((TextView) drawerHeader.findViewById(R.id.textList))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) drawerHeader.findViewById(R.id.textBack))
			.setTextColor(ItemViewHolder.colorNormal);
		((TextView) drawerHeader.findViewById(R.id.textClose))
			.setTextColor(ItemViewHolder.colorNormal);
		drawerHeader.findViewById(R.id.bottomRow).setOnClickListener(
			this);
		drawerHeader.findViewById(R.id.navBack).setOnClickListener(
			this);
		drawerHeader.findViewById(R.id.navClose).setOnClickListener(
			this);
		// The top header row is hidden in the browser.
		drawerHeader.findViewById(R.id.topRow).setVisibility(View.GONE);
	    }
	}
	// Resets the action bar logo through updateLogo with a blank entry.
	updateLogo(new BookEntry());
	Web.drawerAdapter = new ExpandableMenuAdapter(this);
	this.categoryList = (ExpandableListView) findViewById(R.id.drawerList);
	// The drawer list shows ExpandableMenuAdapter groups without dividers.
	this.categoryList.setAdapter(Web.drawerAdapter);
	this.categoryList.setDividerHeight(0);
	if (Web.drawerLayout == null) {
	    this.categoryList
		    .setBackgroundResource((Pref.colorTheme == 0 ? R.color.gray
			    : R.color.panel_dark));
	}
	this.categoryList.setOnChildClickListener(new WebTabClickListener(this));
	// Reopens the group saved in onPause; -1 keeps all groups closed.
	if (Web.categoryState != -1) {
	    this.categoryList.expandGroup(Web.categoryState);
	}
	// The expand and collapse listeners keep categoryState in step with the list, so onPause can
	// store it.
	this.categoryList
		.setOnGroupExpandListener(new WebGroupExpandListener(this));
	this.categoryList
		.setOnGroupCollapseListener(new WebGroupCollapseListener(this));
	this.categoryList.setOnScrollListener(new ScrollListener(this));
	// PAGER
	Web.pagerAdapter = new TabsAdapter(this, getSupportFragmentManager());
	Web.pager = (ViewPager) findViewById(R.id.pager);
	Web.pager.setAdapter(Web.pagerAdapter);
	Web.pager.setOnPageChangeListener(new PagerListener(this));
	// EVENTS

	if (savedInstanceState != null) {
	    // Keys match those written in onSaveInstanceState; navigate shows the home pager when the
	    // saved url is empty.
	    Web.currentUrl = savedInstanceState.getString("mUrl");
	    Web.backUrl = savedInstanceState.getString("bUrl");
	    Web.webMode = savedInstanceState.getInt("ModeW");
	    Web.exitMode = savedInstanceState.getInt("ModeE");
	    navigate(Web.currentUrl);
	} else {
	    // A fresh start is handled exactly like a later intent.
	    onNewIntent(getIntent());
	}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(final Intent intent) {
	super.onNewIntent(intent);
	try {
	    // A missing extra defaults to 0 (NORMAL_MODE); the guard covers a malformed intent.
	    Web.webMode = intent.getIntExtra("ModeW", 0);
	} catch (final Throwable error) {
	    Web.webMode = 0;
	}
	try {
	    Web.exitMode = intent.getIntExtra("ModeE", 0);
	} catch (final Throwable error) {
	    Web.exitMode = 0;
	}
	String urlTitle = null;
	try {
	    // The url comes from the intent data, or else from shared text in EXTRA_TEXT.
	    urlTitle = intent.getDataString();
	    if (urlTitle == null) {
		urlTitle = intent
			.getStringExtra(android.content.Intent.EXTRA_TEXT);
	    }
	} catch (final Throwable error) {
	}
	// A copy of the url before the intent replaces it, used for the comparisons below.
	final String oldUrl = Web.currentUrl.substring(0);
	if (urlTitle != null) {
	    // A new url from the intent drops the current WebView, so the page loads in a newly
	    // created one. The same url keeps the page on screen.
	    Web.currentUrl = AppUtil.normalizeUrl(urlTitle.trim());
	    if ((oldUrl.length() == 0) || (oldUrl.compareTo(Web.currentUrl) != 0)) {
		Web.webContainer.removeAllViews();
		Web.webView = null;
	    }
	}
	// Example: with no page shown and no url in the intent, oldUrl is "" and navigate("") runs;
	// when the intent repeats the non-empty url on screen, nothing is reloaded.
	if ((oldUrl.length() != 0) && (oldUrl.compareTo(Web.currentUrl) == 0)) {
	} else {
	    navigate(Web.currentUrl);
	}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
	// A browser restarted after a theme change is already showing: its views and tabs are kept.
	if (Web.activity == this) {
	Web.browserLayout.setVisibility(View.GONE);
	Web.webContainer.removeAllViews();
	Web.webView = null;
	// Tabs are cleared only when this is the newest instance, so a restart does not lose them.
	Web.tabs.clear();
	WebIconDatabase.getInstance().close();
	}
	super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {
	if (Web.webView != null) {
	    // Loading stops and the WebView pauses while the activity is hidden; onResume resumes it.
	    Web.webView.stopLoading();
	    Web.webView.onPause();
	}
	final SharedPreferences.Editor editor = AppUtil.getEditor();
	// Saved so the next onCreate can reopen the same pager page and drawer group.
	editor.putInt("WEB_FULL", Web.displayMode);
	editor.putInt("WEB_CATS", Web.categoryState);
	// commit writes synchronously before the activity pauses.
	editor.commit();
	PromptDialogs.dismiss();
	if (this.loadTask != null) {
	    // The running task is cancelled; onResume starts a new one.
	    this.loadTask.cancel(true);
	}
	Web.isActive = false;
	// Pending book changes are written in the background on every pause.
	BookDatabase.updateBooksAsync();
	super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
	// PREFS
	super.onResume();
	if (!AppUtil.isInitialized(getApplicationContext())) {
	    Pref.applyPrefs();
	}
	// If the theme preference changed while paused, the activity restarts without animation. The
	// theme is applied only in onCreate through setTheme before the layout is inflated. The intent
	// flag is added to the intent returned by getIntent().
	if (this.themeMode != Pref.colorTheme) {
	    this.themeMode = Pref.colorTheme;
	    final Intent intent = getIntent();
	    // Called before finish and again before startActivity so neither the exit nor the enter
	    // transition animates.
	    overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    // The page leaves this activity's views, so the restarted one can show the tabs again.
	    Web.webContainer.removeAllViews();
	    Web.webView = null;
	    finish();
	    overridePendingTransition(0, 0);
	    startActivity(intent);
	    return;
	}
	// A resumed activity counts as idle and active until lists, the pager or the drawer start
	// moving, or onPause runs.
	Web.isIdle = true;
	Web.isActive = true;
	// refreshListAdapter does nothing until another class assigns a list adapter again.
	Web.listAdapter = null;
	// Ends any selection or action mode left from before the pause.
	clearSelection();
	// MAIN
	if ((Web.pager != null)) {
	    // Shows the pager page stored in displayMode.
	    Web.pager.setCurrentItem(Web.displayMode);
	    refreshDrawerList();
	    if (Web.webView != null) {
		Web.webView.requestFocus();
		Web.webView.onResume();
	    }
	    // TASKS
	    try {
		// A new task is made on every resume, because an AsyncTask can run only once.
		this.loadTask = new ProgressTask(this);
		// From Honeycomb on, execute() uses the serial executor, so the thread pool is chosen so
		// this task does not wait behind other tasks.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		    this.loadTask.execute();
		} else {
		    this.loadTask.executeOnExecutor(
			    AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null, null });
		}
	    } catch (final Throwable error) {
		this.loadTask = null;
		finish();
	    }
	} else {
	    // Without a pager, set-up did not finish, so the activity closes.
	    finish();
	    return;
	}
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.
     * Bundle)
     */
    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
	super.onSaveInstanceState(savedInstanceState);
	// The keys must match those read back in onCreate.
	savedInstanceState.putString("mUrl", Web.currentUrl);
	savedInstanceState.putString("bUrl", Web.backUrl);
	savedInstanceState.putInt("ModeW", Web.webMode);
	savedInstanceState.putInt("ModeE", Web.exitMode);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
	switch (v.getId()) {
	// ACTION BAR BUTTONS
	case R.id.actionRemove:
	    // Every selected entry is removed from the task list, and the selection ends.
	    TaskList.removeAll(Web.selectedItems);
	    clearSelection();
	    AppUtil.showToast(R.string.alert_entries_deleted);
	    break;
	case R.id.actionStart:
	    downloadSelected();
	    break;
	case R.id.actionUp:
	    // Moves the selected entries within the list of the page shown.
	    TaskList.moveUp(Web.displayMode, Web.selectedItems, false);
	    break;
	case R.id.actionDown:
	    TaskList.moveDown(Web.displayMode, Web.selectedItems, false);
	    break;
	case R.id.actionEdit:
	    // Only the first selected entry is edited.
	    if (Web.selectedItems.size() != 0) {
		PromptDialogs.showEntry(Web.selectedItems.get(0));
	    }
	    clearSelection();
	    break;
	// DRAWER BUTTONS
	case R.id.bottomRow:
	    // Opens the next screen and closes the drawer half a second later, after the new activity
	    // has started.
	    AppUtil.startActivity(new Intent(AppUtil.context, Main.class));
	    closeDrawerDelayed(500);
	    break;
	case R.id.navBack:
	    AppUtil.startActivity(new Intent(AppUtil.context, Pref.class));
	    closeDrawerDelayed(500);
	    break;
	case R.id.navClose:
	    // Closing is posted 50 ms later so the click finishes first.
	    v.postDelayed(new CloseWebRunnable(this), 50);
	    break;
	}
	// Runs after every click, drawer buttons included.
	refreshListAdapter();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
	// Back first clears a selection, then closes an open drawer, then steps back in page history,
	// and only then leaves the page.
	if (Web.selectedItems.size() != 0) {
	    clearSelection();
	    refreshListAdapter();
	    return;
	}
	if (Web.drawerLayout != null) {
	    if (Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
		Web.drawerLayout.closeDrawer(Web.drawerPanel);
		return;
	    }
	}
	if ((Web.webView != null) && Web.webView.canGoBack()) {
	    goBack();
	} else {
	    if (Web.currentUrl.length() != 0) {
		// Example: a browser opened with ModeW 0 and one or two tabs finishes on back; in
		// ALT_MODE_HOME or with three or more tabs it returns to the home pager.
		if ((Web.webMode == Web.ALT_MODE_HOME)
			|| (Web.tabs.size() >= 3)) {
		    showHome();
		} else {
		    finish();
		}
	    } else {
		// With no page shown, the default back behaviour runs and any failure is ignored.
		try {
		    super.onBackPressed();
		} catch (final Throwable error) {
		}
	    }
	}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	// The menu key toggles the drawer only when the layout has one; otherwise the default key
	// handling runs.
	if ((Web.drawerLayout != null) && (keyCode == KeyEvent.KEYCODE_MENU)) {
	    if (Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
		Web.drawerLayout.closeDrawer(Web.drawerPanel);
	    } else {
		Web.drawerLayout.openDrawer(Web.drawerPanel);
	    }
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
	// A long press on back closes the browser whatever history remains.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	    return true;
	}
	return super.onKeyLongPress(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
	try {
	    // With no page loaded, the search menu is shown instead of the page menu.
	    if (Web.currentUrl.length() == 0) {
		getMenuInflater().inflate(
			(Pref.colorTheme == 0 ? R.menu.menu_web_search_light
				: R.menu.menu_web_search_dark), menu);
	    } else {
		getMenuInflater().inflate(
			(Pref.colorTheme == 0 ? R.menu.menu_web_light
				: R.menu.menu_web_dark), menu);
		// loadProgress 100 (loaded) removes the stop item and keeps go. Any other value removes go
		// and keeps stop.
		menu.removeItem((Web.loadProgress == 100 ? R.id.menu_stop
			: R.id.menu_go));
	    }
	} catch (final Throwable error) {
	    // Returning false shows no menu.
	    return false;
	}
	return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.
     * view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	// HANDLE DRAWER
	if (Web.drawerLayout != null) {
	    if (item.getItemId() == android.R.id.home) {
		// Tapping home while the drawer is closed expands group 0 before the toggle opens the
		// drawer.
		if (!Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
		    this.categoryList.expandGroup(0);
		}
	    }
	    // The toggle consumes the home tap.
	    if (this.drawerToggle.onOptionsItemSelected(item)) {
		return true;
	    }
	    // Any other item closes an open drawer before it runs.
	    if (Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
		Web.drawerLayout.closeDrawer(Web.drawerPanel);
	    }
	}
	// HANDLE MENU BEHAVIOUR
	switch (item.getItemId()) {
	case R.id.menu_save:
	    // Category 0 receives user-saved pages; saveToHistory uses category 1.
	    saveCurrentPage(0);
	    AppUtil.showToast(R.string.save);
	    break;
	case R.id.menu_home:
	    showHome();
	    break;
	case R.id.menu_stop:
	    if (Web.webView != null) {
		Web.webView.stopLoading();
	    }
	    break;
	case R.id.menu_go:
	    // Loads whatever is typed in the url field, going through the same search fallback as
	    // navigate.
	    navigate(Web.urlField.getText().toString().trim());
	    break;
	case R.id.menu_prev:
	    // Uses the same rule as onBackPressed: outside ALT_MODE_HOME and with fewer than three
	    // tabs, the activity finishes.
	    if ((Web.webMode != Web.ALT_MODE_HOME) && (Web.tabs.size() < 3)) {
		finish();
		break;
	    }
	    goBack();
	    break;
	case R.id.menu_next: {
	    WebHistoryItem webItem = null;
	    // Reads the entry one step ahead of the current one; without a web view webItem stays null
	    // and nothing happens.
	    if (Web.webView != null) {
		webItem = Web.webView.copyBackForwardList().getItemAtIndex(
			Web.webView.copyBackForwardList().getCurrentIndex() + 1);
	    }
	    if (webItem != null) {
		try {
		    // currentUrl and the hint are updated before goForward so the bar already shows the
		    // next page.
		    Web.currentUrl = webItem.getUrl();
		    Web.urlField.setText("");
		    Web.urlField.setHint(getHistoryTitle(webItem));
		    Web.webView.goForward();
		    Web.webView.requestFocus();
		} catch (final Throwable error) {
		}
	    }
	    break;
	}
	case R.id.menu_settings: {
	    // Closing is posted 50 ms later through a new view, as the drawer close button does.
	    new View(this).postDelayed(new CloseWebRunnable(this), 50);
	}
	    break;
	case R.id.menu_downloads:
	    AppUtil.startActivity(new Intent(AppUtil.context, Main.class));
	    break;
	case R.id.menu_prefs:
	    AppUtil.startActivity(new Intent(AppUtil.context, Pref.class));
	    break;
	}
	// The superclass sees every item, including those handled above.
	return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.FragmentActivity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
	super.onPostCreate(savedInstanceState);
	if ((Web.drawerLayout != null) && (this.drawerToggle != null)) {
	    try {
		// Syncs the toggle indicator with the drawer state after restoration.
		this.drawerToggle.syncState();
	    } catch (final Throwable error) {
	    }
	}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.
     * Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	if ((Web.drawerLayout != null) && (this.drawerToggle != null)) {
	    try {
		// Lets the toggle update its indicator for the new configuration.
		this.drawerToggle.onConfigurationChanged(newConfig);
	    } catch (final Throwable error) {
	    }
	}
    }

    /**
     * Marks the selection bar animation as skipped.
     */
    static void setSkipAnimation() {
	Web.skipAnimation = true;
    }

    /**
     * Forgets the finished action mode.
     */
    static void clearActionMode() {
	Web.actionMode = null;
    }

    // WEB
    /**
     * Update search adapter.
     */
    static void updateSearchAdapter() {
	// A new adapter is built on each call from TaskList's current host names, so newly saved pages
	// appear as suggestions.
	Web.urlField.setAdapter(new ArrayAdapter<String>(
		Web.activity, R.layout.url_dropdown_view, R.id.urlText,
		TaskList.getHostNames()));
    }

    /**
     * Update logo.
     * 
     * @param book
     *            the to update
     */
    static void updateLogo(final BookEntry book) {
	try {
	    if (book.icon == null) {
		// A null icon shows the default url logo; otherwise the icon is scaled to 32 dp, for
		// example 48 by 48 pixels at density 1.5. Failures keep the previous logo.
		Web.actionBar.setLogo(R.drawable.ic_ldm_url);
	    } else {
		Web.actionBar.setLogo(new BitmapDrawable(Web.resources,
			Bitmap.createScaledBitmap(book.icon,
				(int) (32 * ItemViewHolder.scale),
				(int) (32 * ItemViewHolder.scale), true)));
	    }
	} catch (final Throwable error) {
	}
    }

    /**
     * Shows the icon of an entry, loading it from the memory or file cache.
     * 
     * @param view
     *            the image view
     * @param entry
     *            the entry
     */
    static void loadIcon(final ImageView view, final BookEntry entry) {
	// A recycled bitmap cannot be drawn, so it is dropped and looked up again.
	if ((entry.icon != null) && entry.icon.isRecycled()) {
	    entry.icon = null;
	}
	if ((entry.icon == null) && (entry.title.length() != 0)) {
	    // Icons are cached per host of the entry title, in memory under this key and on disk as a
	    // file of the same name.
	    final String key = AppUtil.hostOf(entry.title);
	    entry.icon = Web.iconCache.get(key);
	    if ((entry.icon != null) && entry.icon.isRecycled()) {
		// A recycled bitmap in the memory cache is replaced by null so it is not handed out again.
		Web.iconCache.put(key, null);
		entry.icon = null;
	    }
	    if (entry.icon == null) {
		final File file = new File(AppUtil.context.getCacheDir(), key);
		// The background load starts only when the file exists and the entry is not selected;
		// meanwhile the default icon is shown.
		if (file.exists() && !entry.selected) {
		    new BitmapLoadThread(entry, file, key).start();
		}
	    }
	}
	try {
	    if (entry.icon == null) {
		view.setImageResource(R.drawable.ic_ldm_url);
	    } else {
		view.setImageBitmap(entry.icon);
	    }
	} catch (final Throwable error) {
	}
    }

    /**
     * 
     * REFRESH FUNCIONS.
     */
    public synchronized static void refreshListAdapter() {
	// Synchronized on the class, so a refresh from another thread does not overlap another
	// refresh.
	if (Web.listAdapter != null) {
	    Web.listAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Refresh drawer list.
     */
    public synchronized static void refreshDrawerList() {
	if (Web.drawerAdapter != null) {
	    Web.drawerAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Close Activity
     */
    public synchronized static void closeActivity() {
	if (Web.activity != null) {
	    // finish is skipped when the activity is already finishing.
	    if (!Web.activity.isFinishing()) {
		Web.activity.finish();
	    }
	}
    }

    /**
     * Close drawer shortly.
     */
    static void closeDrawerSoon() {
	closeDrawerDelayed(100);
    }

    /**
     * Close drawer delayed.
     * 
     * @param millis
     *            the millis
     */
    private static void closeDrawerDelayed(final int millis) {
	if (Web.drawerLayout != null) {
	    // Without a drawer layout the request is ignored.
	    Web.drawerLayout.postDelayed(new WebCloseDrawerRunnable(), millis);
	}
    }

    /**
     * Adds the entry to the selection or removes it from there.
     * 
     * @param entry
     *            the entry
     */
    static void toggleItemSelected(final BookEntry entry) {
	if (!Web.selectedItems.contains(entry)) {
	    // The first selected entry starts the action mode, if the activity is alive.
	    if ((Web.selectedItems.size() == 0) && (Web.activity != null)
		    && !Web.activity.isFinishing()) {
		Web.actionMode = Web.activity
			.startActionMode(new WebActionModeCallback());
	    }
	    Web.selectedItems.add(entry);
	} else {
	    Web.selectedItems.remove(entry);
	    // Removing the last entry ends the selection and returns before the title update.
	    if (Web.selectedItems.size() == 0) {
		clearSelection();
		return;
	    }
	}
	updateSelectionTitle();
    }

    /**
     * 
     * PUBLIC METHODS
     */
    /**
     * Update selection title.
     */
    static void updateSelectionTitle() {
	if (Web.actionMode != null) {
	    // The action mode title is the selected count, for example "3" for three entries.
	    Web.actionMode.setTitle(new StringBuilder().append(
		    Web.selectedItems.size()).toString());
	}
    }

    /**
     * Clear selection.
     */
    static void clearSelection() {
	// actionMode itself is not reset here; clearActionMode does that.
	Web.selectedItems.clear();
	if (Web.selectionBar != null) {
	    Web.selectionBar.setVisibility(View.GONE);
	}
	if (Web.actionMode != null) {
	    Web.actionMode.finish();
	}
    }

    /**
     * Creates the web view.
     * 
     * @return the web view
     */
    static WebView createWebView() {
	// The view uses the static activity as its context and is not added to any layout; loadUrl
	// adds it to webContainer.
	final WebView webView = new WebView(Web.activity);
	WebSettings webSettings;
	webView.requestFocus(View.FOCUS_DOWN);
	// Touch, download, chrome, page and long-click events each go to their own listener object
	// bound to this view.
	webView.setOnTouchListener(new TouchFocusListener());
	webView.setDownloadListener(new DownloadStartListener(webView));
	webView.setWebChromeClient(new WebViewChromeClient(webView));
	webView.setWebViewClient(new WebPageClient(webView));
	webView.setLongClickable(true);
	webView.setOnLongClickListener(new ImageLongClickListener(webView));
	webSettings = webView.getSettings();
	webSettings.setSaveFormData(true);
	webSettings.setUseWideViewPort(true);
	// File access stays on, but from API 16 pages loaded from file urls cannot read other files or
	// other origins.
	webSettings.setAllowFileAccess(true);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    webSettings.setAllowFileAccessFromFileURLs(false);
	    webSettings.setAllowUniversalAccessFromFileURLs(false);
	}
	webSettings.setDatabaseEnabled(true);
	webSettings.setAppCacheEnabled(true);
	webSettings.setDomStorageEnabled(true);
	webSettings.setSupportMultipleWindows(true);
	webSettings.setDefaultTextEncodingName("UTF-8");
	webSettings.setSavePassword(true);
	webSettings.setLightTouchEnabled(true);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
	    webSettings.setPluginState(WebSettings.PluginState.ON);
	}
	try {
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	} catch (final Throwable error) {
	}
	return webView;
    }

    /**
     * Navigate.
     * 
     * @param url
     *            the url
     */
    static void navigate(String url) {
	// An empty url falls back to the url of the current history item; if there is none, the url
	// stays empty and the home pager is shown.
	if (url.length() == 0) {
	    if (Web.webView != null) {
		final WebHistoryItem item = Web.webView.copyBackForwardList()
			.getCurrentItem();
		if (item != null) {
		    url = item.getUrl();
		}
	    }
	}
	// A non-empty url that fails AppUtil.isValidUrl is treated as a search phrase. It is
	// percent-encoded into a Google search query, so "cats dogs" becomes q=cats%20dogs.
	if (url.length() != 0) {
	    if (!AppUtil.isValidUrl(url)) {
		url = "https://www.google.com/search?q=" + Uri.encode(url);
	    }
	}
	if (url.length() != 0) {
	    if (!url.contains("://")) {
		url = "http://" + url;
	    }
	}
	if (url.length() != 0) {
	    loadUrl(url);
	} else {
	    refreshLayout();
	}
    }

    /**
     * Load url.
     * 
     * @param url
     *            the url
     */
    static void loadUrl(final String url) {
	Web.backUrl = (Web.currentUrl.length() != 0 ? Web.currentUrl : url)
		.substring(0);
	Web.currentUrl = url.substring(0);
	// The WebView is created only when needed and added to the container once.
	if (Web.webView == null) {
	    Web.webView = createWebView();
	    Web.webContainer.addView(Web.webView);
	}
	final WebSettings webSettings = Web.webView.getSettings();
	// Settings are applied on every load so preference changes take effect; desktop mode uses the
	// third stored user agent.
	webSettings
		.setUserAgentString((Pref.browDesk ? AppUtil.userAgents[2]
			: AppUtil.getUserAgent()));
	webSettings.setLoadsImagesAutomatically(Pref.browImag);
	try {
	    webSettings.setJavaScriptEnabled(Pref.browJava);
	} catch (final Throwable error) {
	}
	Web.webView.loadUrl(url);
	Web.webView.requestFocus();
	// currentUrl is now non-empty, so refreshLayout shows the browser.
	refreshLayout();
    }

    /**
     * Go back.
     */
    private static void goBack() {
	WebHistoryItem webItem = null;
	if (Web.webView != null) {
	    // Takes the entry one step behind; without one, back leads to the home pager.
	    webItem = Web.webView.copyBackForwardList().getItemAtIndex(
		    Web.webView.copyBackForwardList().getCurrentIndex() - 1);
	}
	if (webItem != null) {
	    try {
		Web.webView.goBack();
		Web.webView.requestFocus();
		Web.urlField.setText("");
		Web.urlField.setHint(getHistoryTitle(webItem));
		// currentUrl follows the history entry so the url bar and saving use the page now shown.
		Web.currentUrl = webItem.getUrl();
	    } catch (final Throwable error) {
	    }
	} else {
	    showHome();
	}
    }

    /**
     * Switches the url bar between editing and showing the page title.
     * 
     * @param isEditing
     *            the is editing
     */
    static void setUrlBarEditing(final boolean isEditing) {
	updateUrlBar(isEditing);
    }

    /**
     * Update url bar.
     * 
     * @param isEditing
     *            the is editing
     */
    private static void updateUrlBar(final boolean isEditing) {
	// When not editing, the keyboard hides and the field shows an empty text with the page title
	// as hint; when editing, it shows the full url selected for replacement.
	if (!isEditing) {
	    final InputMethodManager mgr = (InputMethodManager) AppUtil.context
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    mgr.hideSoftInputFromWindow(Web.urlField.getWindowToken(), 0);
	    WebHistoryItem webItem = null;
	    if (Web.webView != null) {
		webItem = Web.webView.copyBackForwardList().getCurrentItem();
	    }
	    // Before any history exists, the raw url is shown as text.
	    if (webItem == null) {
		Web.urlField.setText(Web.currentUrl);
		Web.urlField.setHint(AppUtil.getString(R.string.browser_hint));
	    } else {
		Web.urlField.setText("");
		Web.urlField.setHint(getHistoryTitle(webItem));
	    }
	} else {
	    final InputMethodManager mgr = (InputMethodManager) AppUtil.context
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    mgr.showSoftInput(Web.urlField, 0);
	    Web.urlField.setText(Web.currentUrl);
	    Web.urlField.setHint(AppUtil.getString(R.string.browser_hint));
	    Web.urlField.selectAll();
	}
    }

    /**
     * Refresh layout.
     */
    static void refreshLayout() {
	if (!Web.activity.isFinishing()) {
	    try {
		// The menu is rebuilt, so stop or go and the search or page menu match the state.
		Web.activity.invalidateOptionsMenu();
	    } catch (final Throwable error) {
	    }
	}
	// An empty url switches to the home pager and drops the current WebView, stopping and pausing
	// it first.
	if (Web.currentUrl.length() == 0) {
	    Web.webMode = Web.ALT_MODE_HOME;
	    Web.pager.setVisibility(View.VISIBLE);
	    Web.browserLayout.setVisibility(View.GONE);
	    Web.webContainer.removeAllViews();
	    if (Web.webView != null) {
		Web.webView.stopLoading();
		Web.webView.onPause();
		Web.webView = null;
		// The drawer and logo are refreshed only when a view was actually dropped.
		refreshDrawerList();
		updateLogo(new BookEntry());
	    }
	    updateUrlBar(false);
	} else {
	    Web.pager.setVisibility(View.GONE);
	    Web.browserLayout.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Show home.
     */
    static void showHome() {
	Web.currentUrl = "";
	// closeTab may switch to a neighbouring tab and set currentUrl again, so refreshLayout then
	// shows that tab instead of the pager.
	closeTab(null);
	refreshLayout();
    }

    /**
     * Gets the history title for callers outside this class.
     * 
     * @param item
     *            the webItem
     * @return the history title
     */
    static String getItemTitle(final WebHistoryItem item) {
	return getHistoryTitle(item);
    }

    /**
     * Gets the history title.
     * 
     * @param item
     *            the webItem
     * @return the history title
     */
    private static String getHistoryTitle(final WebHistoryItem item) {
	// Uses the page title, else the host of the url, else an empty string.
	String historyTitle = item.getTitle();
	if (historyTitle == null) {
	    historyTitle = "";
	}
	if ((historyTitle.length() == 0) && (item.getUrl() != null)) {
	    historyTitle = AppUtil.hostOf(item.getUrl());
	}
	return historyTitle;
    }

    /**
     * Saves the current page into category 1.
     */
    static void saveToHistory() {
	saveCurrentPage(1);
    }

    /**
     * Save current page.
     * 
     * @param category
     *            the category
     */
    static void saveCurrentPage(final int category) {
	if (Web.currentUrl.length() != 0) {
	    // An entry with the same category and url is removed first so the page is not stored
	    // twice.
	    BookEntry entry = TaskList.findByTypeAndName(category,
		    Web.currentUrl);
	    if (entry == null) {
		final ArrayList<BookEntry> array = TaskList
			.tasksByType(category);
		// With no match and more than 193 entries, the entry at index 192 is removed; for example,
		// with 200 entries the 193rd one goes.
		if (array.size() > 192) {
		    entry = array.get(192);
		}
	    }
	    if (entry != null) {
		TaskList.remove(entry);
		BookDatabase.deleteBookAsync(entry);
	    }
	    if (Web.webView != null) {
		final WebHistoryItem item = Web.webView.copyBackForwardList()
			.getCurrentItem();
		if (item != null) {
		    // The new entry is built from the category, url and history title; this method keeps
		    // no reference to it.
		    new BookEntry(category, Web.currentUrl, getHistoryTitle(item));
		}
	    }
	    // Suggestions are rebuilt so the saved host can appear.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		updateSearchAdapter();
	    }
	}
    }

    /**
     * Close tab. Without a target the tab of the current web view is closed
     * and a neighbouring tab is shown.
     * 
     * @param target
     *            the object
     */
    static void closeTab(final BookEntry target) {
	BookEntry dest = target, item;
	if (dest == null) {
	    // Without a target, the tab whose web view is the one on screen is chosen.
	    for (final Iterator<BookEntry> iterator = Web.tabs.iterator(); iterator
		    .hasNext();) {
		item = iterator.next();
		if (item.webView != null) {
		    if (item.webView == Web.webView) {
			dest = item;
			break;
		    }
		}
	    }
	    if (dest != null) {
		// A neighbour is shown only for index 1 up to size-2, which moves to the next tab, or for
		// the last tab at index 2 or more, which moves to the previous one. Example: with three
		// tabs, index 1 moves to 2 and index 2 moves to 1; with two tabs, index 1 switches to
		// nothing.
		final int index = Web.tabs.indexOf(dest);
		final boolean hasNext = (index > 0)
			&& (index <= Web.tabs.size() - 2);
		final boolean hasPrevious = (index >= 2)
			&& (index == Web.tabs.size() - 1);
		if (hasNext || hasPrevious) {
		    // The old view is detached and paused before the neighbour's view is attached.
		    Web.webContainer.removeAllViews();
		    if (Web.webView != null) {
			Web.webView.stopLoading();
			Web.webView.onPause();
		    }
		    final BookEntry shown = Web.tabs.get(index
			    + (hasNext ? 1 : -1));
		    // The neighbour's title field holds its url and becomes currentUrl.
		    Web.currentUrl = shown.title.substring(0);
		    Web.webView = shown.webView;
		    updateLogo(shown);
		    if (Web.webView != null) {
			try {
			    Web.backUrl = Web.currentUrl.substring(0);
			    Web.webContainer.addView(Web.webView);
			    Web.webView.requestFocus();
			    Web.webView.onResume();
			    final WebHistoryItem current = Web.webView
				    .copyBackForwardList().getCurrentItem();
			    if (current != null) {
				Web.urlField.setText("");
				Web.urlField.setHint(getHistoryTitle(current));
			    }
			} catch (final Throwable error) {
			}
		    }
		}
	    }
	}
	// The found or given tab is removed even when no neighbour was shown.
	if (dest != null) {
	    Web.tabs.remove(dest);
	    refreshDrawerList();
	}
    }

    /**
     * Download selected.
     */
    static void downloadSelected() {
	// With nothing selected, the selection is only cleared.
	if (Web.selectedItems.size() <= 0) {
	    clearSelection();
	} else {
	    final BookEntry selected = Web.selectedItems.get(0);
	    // Only the first selected entry is loaded, in a WebView that is never attached to a
	    // layout; its clients receive that entry.
	    final WebView startView = new WebView(Web.activity);
	    startView.setDownloadListener(new NoopDownloadListener());
	    startView.setWebChromeClient(new PageChromeClient(selected));
	    startView.setWebViewClient(new PageWebViewClient(startView, selected));
	    startView.loadUrl(selected.title);
	}
    }

    /**
     * Sets the image if changed.
     * 
     * @param tempView
     *            the image view
     * @param iconId
     *            the icon id
     */
    static void setIconResource(final ImageView tempView, final int iconId) {
	try {
	    // The tag records the last resource set, so a recycled row view is not given the same
	    // image twice.
	    tagIconId = (Integer) tempView.getTag(R.id.set_image);
	    if ((tagIconId == null)
		    || ((tagIconId != null) && (tagIconId.intValue() != iconId))) {
		tempView.setTag(R.id.set_image, new Integer(iconId));
		tempView.setImageResource(iconId);
	    }
	} catch (final Throwable error) {
	}
    }

    /** The tag text. */
    private static String tagText;

    /**
     * Sets the text if changed.
     * 
     * @param tempView
     *            the new text if changed
     * @param str
     *            the str
     */
    static void setTextIfChanged(final TextView tempView, final String str) {
	try {
	    tagText = (String) tempView.getTag(R.id.set_text);
	    // Tag and new text are compared by hashCode, and matching hashes skip the update; a null
	    // str throws here and the view stays as it was.
	    if ((tagText == null) || (tagText.hashCode() != str.hashCode())) {
		tempView.setText(str);
		tempView.setTag(R.id.set_text, str);
	    }
	} catch (final Throwable error) {
	}
    }

    /**
     * Sets the text of a string resource if changed.
     * 
     * @param tempView
     *            the text view
     * @param stringId
     *            the string id
     */
    static void setTextResource(final TextView tempView, final int stringId) {
	// The string is resolved through AppUtil and then set only if changed.
	setTextIfChanged(tempView, AppUtil.getString(stringId));
    }

    /** The tag icon id. */
    static Integer tagIconId;

    /** The tag color. */
    private static Integer tagColor;

    /** The tag bold. */
    static Boolean tagBold;

    /**
     * Sets the bold style if changed.
     * 
     * @param tempView
     *            the text view
     * @param isBold
     *            the is bold
     */
    static void setTextEmphasis(final TextView tempView, final boolean isBold) {
	// The bold state is cached in a tag; setTypeface with a null typeface applies only the style.
	tagBold = (Boolean) tempView.getTag(R.id.set_bold);
	if ((tagBold == null)
		|| ((tagBold != null) && (tagBold.booleanValue() != isBold))) {
	    tempView.setTag(R.id.set_bold, new Boolean(isBold));
	    tempView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
	}
    }

    /**
     * Sets the text color if changed.
     * 
     * @param tempView
     *            the new text color if changed
     * @param colorId
     *            the color id
     */
    static void setTextColorIfChanged(final TextView tempView, final int colorId) {
	// colorId is a color value passed straight to setTextColor, as setTextHighlight does with
	// ItemViewHolder colors.
	tagColor = (Integer) tempView.getTag(R.id.set_color);
	if ((tagColor == null)
		|| ((tagColor != null) && (tagColor.intValue() != colorId))) {
	    tempView.setTag(R.id.set_color, new Integer(colorId));
	    tempView.setTextColor(colorId);
	}
    }

    /**
     * Sets the accent or the normal text color if changed.
     * 
     * @param tempView
     *            the text view
     * @param isHighlighted
     *            the is highlighted
     */
    static void setTextHighlight(final TextView tempView,
	    final boolean isHighlighted) {
	// Highlighted text uses the accent color and other text the themed normal color.
	setTextColorIfChanged(tempView, isHighlighted ? ItemViewHolder.colorHighlight
		: ItemViewHolder.colorNormal);
    }

    /**
     * Sets the normal text color if changed.
     * 
     * @param tempView
     *            the text view
     */
    static void resetTextStyle(final TextView tempView) {
	// Resets the color to the themed normal text color.
	setTextColorIfChanged(tempView, ItemViewHolder.colorNormal);
    }

}
