/*
 * Activity that takes in download requests and either queues them without a form or shows an
 * editor for the URL and file name. Requests arrive as start-all or stop-all actions, as a batch
 * list in an extra, as a view or share intent, or as an index "pos" of an existing task in
 * TaskList2. Editor state is held in static fields, so AFine, helper listeners and worker threads
 * can read and change it without a reference to the instance; AFine finishes at once while url or
 * fileName is null. onCreate fills that state and saveTask later applies it to an edited, pending
 * or new DownloadItem. onResume and onPause track the visible instance so that refreshOnUi can
 * post EditorSyncRunnable onto its UI thread.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AEditor extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static, so values outlive the activity; onCreate resets url, fileName, pendingItem and
     * runningItem, and the per-task settings on the new-request path, before each use. savePath,
     * categoryFlag and userAgent start as "" so the substring(0) copies in saveTask have a value.
     */
    public static String url, fileName, savePath = "", categoryFlag = "", userAgent = "";
    public static int connections = 0, threads = 0, speedLimit = 0;
    /**
     * currentItem is the task being edited or just created; pendingItem is an existing task whose
     * name matches the incoming file name; runningItem is cancelled and cleared by prepareClose.
     */
    public static DownloadItem currentItem, pendingItem, runningItem;
    public static long fileSize = 0;
    public static boolean isPage = false, resumed;
    public static int priority = 0, retryCount = 0;
    public static String pageUrl = "", cookies = "";
    static ItemTag
            pageNote = new ItemTag(3),
            editorNote = new ItemTag(4);
    static boolean noteAllowed = true;

    /**
     * itemPosition is the TaskList2 index of the edited task, or -1 for a new request. mode comes
     * from the "ModeE" extra, survives recreation through onSaveInstanceState, and the value 2
     * forces the form to be shown.
     */
    int itemPosition, mode;
    /**
     * On SDK versions below 11 the left and right buttons swap roles, so buttonPrimary (create) is
     * the left button there and the right one elsewhere.
     */
    static Button buttonPrimary, buttonThird;
    private static Button buttonSecondary;
    static EditText urlField;
    static ImageButton buttonClipboard, buttonNames, buttonWeb;
    private static ImageButton buttonSite, buttonSettings, buttonPath;
    static AutoCompleteTextView nameField;
    static TextView sizeText;
    static LinearLayout panelMain, panelExtra;
    static ProgressBar progressBar;
    static Activity activity;
    static File targetFile;
    String itemName, itemFileName, itemPath, itemSavePath;
    private boolean showEditor;
    private static Activity foregroundActivity;
    static String clipboardUrl, extraText;
    /**
     * Intent action and extra keys: the start-all and stop-all actions finish without a form,
     * list-add carries batch text, list-path a target folder and list-open a boolean passed on to
     * AddTasksThread.
     */
    private final String actionStartAll = "com.dv.get.ACTION_START_ALL";
    private final String actionStopAll = "com.dv.get.ACTION_STOP_ALL";
    private final String actionListAdd = "com.dv.get.ACTION_LIST_ADD";
    private final String actionListPath = "com.dv.get.ACTION_LIST_PATH";
    private final String actionListOpen = "com.dv.get.ACTION_LIST_OPEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppUtil must be initialized before its theme id is read, and setTheme must come before
        // super.onCreate for the theme to apply to this window.
        AppUtil.init(getApplicationContext());
        setTheme(AppUtil.getThemeId());

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = this;

        // The user agent is filled once per process from a WebView's default settings; if creating
        // the WebView throws, the first entry of AppUtil.userAgents is used instead.
        if (AppUtil.userAgent == null) {
            try {
                AppUtil.userAgent = new WebView(activity).getSettings().getUserAgentString();
            } catch (Throwable e) {
                AppUtil.userAgent = AppUtil.userAgents[0];
            }
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null) {
            // Start-all hands the work to DelayedServiceStartThread; stop-all only clears
            // Main.ready. Both finish without showing anything.
            if (action.compareTo(actionStartAll) == 0) {
                (new DelayedServiceStartThread(this)).start();
                finish();
                return;
            } else if (action.compareTo(actionStopAll) == 0) {
                Main.ready = false;
                finish();
                return;
            }
        }

        // Each extra is read inside its own try block, so any exception from the intent leaves the
        // value null and the code falls through to the single-request path.
        String data = null;
        try {
            data = intent.getStringExtra(actionListAdd);
        } catch (Throwable e) {
        }

        // Batch add: entries separated by <line>, an optional file name follows <info>
        if (data != null && data.length() > 7) {

            String targetDir = null;
            try {
                targetDir = intent.getStringExtra(actionListPath);
            } catch (Throwable e) {
            }

            ArrayList<DownloadItem> sourceList = new ArrayList<DownloadItem>();
            String[] lines = data.replace("\r", "").replace("\n", "").split("<line>");
            for (String line : lines) {
                String[] parts = line.split("<info>");
                // Entries of 7 characters or fewer, or whose trimmed text fails AppUtil.isUrl, are
                // dropped without notice.
                if (parts[0].length() > 7 && AppUtil.isUrl(parts[0].trim())) {
                    DownloadItem newItem = new DownloadItem();
                    // A supplied name of 7 characters or fewer is ignored and the name is derived
                    // from the URL instead.
                    newItem.setSource(parts[0], (parts.length > 1 && parts[1].length() > 7) ? AppUtil.cleanFileName(parts[1].trim()) : AppUtil.fileNameFromUrl(parts[0].trim()));
                    // The target folder is used only when it is longer than 3 characters; the path
                    // then becomes folder + "/" + the item's name.
                    if (targetDir != null && targetDir.length() > 3) {
                        newItem.path = targetDir + "/" + newItem.name;
                    }
                    sourceList.add(newItem);
                }
            }

            // The activity finishes whether or not any entry was valid; AddTasksThread starts only
            // when at least one item was built.
            boolean openWhenDone = intent.getBooleanExtra(actionListOpen, false);
            if (sourceList.size() > 0) {
                (new AddTasksThread(this, sourceList, openWhenDone)).start();
            }

            finish();
            return;
        }

        // Clears values left from an earlier editor session, since the static fields outlive the
        // previous activity instance.
        itemPosition = -1;
        url = null;
        fileName = null;
        pendingItem = null;
        runningItem = null;

        // The form starts visible when Pref.editFlag is off. Later steps force it on when editing
        // an existing task, when there is no URL, when a name clash has to be resolved, or when
        // the target file already exists.
        showEditor = !Pref.editFlag;

        try {
            itemPosition = intent.getIntExtra("pos", -1);
        } catch (Throwable e) {
        }

        // A restored mode takes priority over the intent's value, so a rotated or recreated editor
        // keeps its mode.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("ModeE");
        } else {
            mode = 0;
            try {
                mode = intent.getIntExtra("ModeE", 0);
            } catch (Throwable e) {
            }
        }

        // Editing path: the task's fields are copied into the static state. A null field makes
        // substring(0) throw, and the catch then turns the request into the new-request path
        // below.
        if (itemPosition != -1 && itemPosition < TaskList2.count()) {
            try {
                showEditor = true;
                currentItem = TaskList2.getTask(itemPosition);
                categoryFlag = currentItem.categoryFlag.substring(0);
                userAgent = currentItem.userAgent.substring(0);
                savePath = currentItem.path.substring(0);
                connections = currentItem.connectionLimit;
                threads = currentItem.threadCount;
                speedLimit = currentItem.speedLimit;
                itemName = currentItem.name.substring(0);
                itemPath = currentItem.path.substring(0);
                url = currentItem.url.substring(0);
                fileName = currentItem.name.substring(0);
            } catch (Throwable e) {
                itemPosition = -1;
            }
        } else {
            itemPosition = -1;
        }

        // New-request path: cookies come from "Cookies" and the referring page from "BackUP", and
        // null becomes "" so later length checks and substring calls work.
        if (itemPosition == -1) {
            try {
                cookies = intent.getStringExtra("Cookies");
            } catch (Throwable e) {
                cookies = "";
            }
            if (cookies == null) cookies = "";
            try {
                pageUrl = intent.getStringExtra("BackUP");
            } catch (Throwable e) {
                pageUrl = "";
            }
            if (pageUrl == null) {
                pageUrl = "";
            } else if (pageUrl.length() != 0) {
                // A non-empty page URL schedules SaveNoteRunnable on the decor view 500 ms later.
                getWindow().getDecorView().postDelayed(new SaveNoteRunnable(this), 500L);
            }
            try {
                // The URL is taken from the intent data and falls back to EXTRA_TEXT. The name is
                // taken from "com.android.extra.filename", then from "song", and otherwise derived
                // from the URL.
                url = intent.getDataString();
                if (url == null) {
                    url = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            } catch (Throwable e) {
            }
            try {
                fileName = intent.getStringExtra("com.android.extra.filename");
            } catch (Throwable e) {
            }
            if (fileName == null) {
                try {
                    fileName = intent.getStringExtra("song");
                } catch (Throwable e) {
                }
            }
            // With no URL the form opens empty so the user can type one.
            if (url == null) {
                url = "";
                fileName = "";
                showEditor = true;
            } else {
                url = AppUtil.decodeUrl(url.trim());
                if (fileName == null) {
                    fileName = AppUtil.fileNameFromUrl(url);
                } else {
                    fileName = AppUtil.cleanFileName(fileName.trim());
                }
                // Name clash with an existing task. With Pref.editFlag on, a timestamp from
                // AppUtil.timeFormat is inserted before the last dot, so "a.zip" becomes "a" +
                // time + ".zip", and pendingItem is cleared so a separate task is created.
                // Otherwise pendingItem is kept for saveTask to reuse, and the form is shown. A
                // name whose only dot is at index 0 gets the timestamp at the end.
                pendingItem = TaskList2.findByName(fileName);
                if (pendingItem != null) {
                    if (Pref.editFlag) {
                        int dotIndex = fileName.lastIndexOf(".");
                        if (dotIndex > 0) {
                            fileName = fileName.substring(0, dotIndex) + AppUtil.timeFormat.format(new Date()) + fileName.substring(dotIndex, fileName.length());
                        } else {
                            fileName += AppUtil.timeFormat.format(new Date());
                        }
                        pendingItem = null;
                    } else {
                        showEditor = true;
                    }
                }
                // The folder comes from HostRegistry for a temporary item built from the URL and
                // name; an existing non-empty file there forces the form.
                targetFile = new File((new File(HostRegistry.getFolder(new DownloadItem().setSource(url, fileName)))), fileName);
                if (targetFile.isFile() && targetFile.length() > 0) {
                    showEditor = true;
                }
                // Vibration and sound play for every request that carries a URL, whether or not
                // the form is shown.
                AppUtil.vibrate(Pref.vibrAdd);
                AppUtil.playSound(Pref.sondAdd);
            }
            // New requests start with cleared per-task settings; the zero and "" values stand for
            // "not set", and AFine replaces them with its defaults.
            currentItem = null;
            categoryFlag = "";
            userAgent = "";
            savePath = "";
            connections = 0;
            threads = 0;
            speedLimit = 0;
        }

        // The else branch is taken only when editFlag is on, the request is new and has a URL,
        // there was no clash or existing file, and mode is not 2. In that case no layout is set:
        // DelayedToastThread is started and the activity finishes.
        if (showEditor || itemPosition != -1 || url.length() == 0 || !Pref.editFlag || mode == 2) {
            if (!showEditor && mode != 2) {
                finish();
                return;
            }
            try {
                // If inflating the layout or finding the text fields throws, the activity finishes
                // rather than running with null views.
                this.setContentView(R.layout.activity_delete);
                nameField = (AutoCompleteTextView) findViewById(R.id.textFileName);
                urlField = (EditText) findViewById(R.id.textInfo);
                sizeText = (TextView) findViewById(R.id.text_size);
            } catch (Throwable e) {
                finish();
                return;
            }
            nameField.setOnKeyListener(new EnterKeyListener());
            urlField.setOnKeyListener(new EnterKeyListener());

            Main.tintEditText(nameField);
            Main.tintEditText(urlField);

            buttonPrimary = (Button) findViewById(((Build.VERSION.SDK_INT < 11) ? R.id.buttonLeft : R.id.buttonRight));
            buttonSecondary = (Button) findViewById(((Build.VERSION.SDK_INT < 11) ? R.id.buttonRight : R.id.buttonLeft));
            buttonThird = (Button) findViewById(R.id.buttonMiddle);

            Main.setButtonText(buttonThird, R.string.text_web);
            Main.setButtonText(buttonPrimary, R.string.text_create);
            Main.setButtonText(buttonSecondary, R.string.text_cancel);

            Main.setButtonClickable(buttonSecondary, true);
            // The create and web buttons start enabled; refreshButtons later ties them to
            // non-empty URL and name fields.
            updateButtons(true);

            buttonPrimary.setOnClickListener(new SaveAndFinishClickListener(this));
            buttonSecondary.setOnClickListener(new FinishClickListener(this));
            buttonThird.setOnClickListener(new OpenWebClickListener(this));

            buttonWeb = (ImageButton) findViewById(R.id.buttonWeb);
            buttonSite = (ImageButton) findViewById(R.id.buttonSite);
            buttonSettings = (ImageButton) findViewById(R.id.buttonSettings);
            buttonPath = (ImageButton) findViewById(R.id.buttonPath);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            // The views with ids buttonStart and buttonStop act as the two choice buttons; onClick
            // opens DialogHelper3 choice lists 1 and 2 for them.
            buttonClipboard = (ImageButton) findViewById(R.id.buttonStart);
            buttonNames = (ImageButton) findViewById(R.id.buttonStop);

            buttonWeb.setOnLongClickListener(this);
            buttonWeb.setOnClickListener(this);
            buttonClipboard.setOnClickListener(this);
            buttonNames.setOnClickListener(this);
            buttonSite.setOnClickListener(this);
            buttonSettings.setOnClickListener(this);
            buttonPath.setOnClickListener(this);

            buttonWeb.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_web_light : R.drawable.ic_web_dark);
            buttonClipboard.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_play_light : R.drawable.ic_play_dark);
            buttonNames.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_play_light : R.drawable.ic_play_dark);
            buttonSite.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_site_light : R.drawable.ic_site_dark);
            buttonSettings.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_site_light : R.drawable.ic_site_dark);
            buttonPath.setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_browse_light : R.drawable.ic_browse_dark);

            panelMain = (LinearLayout) findViewById(R.id.panelMain);
            panelExtra = (LinearLayout) findViewById(R.id.panelExtra);

            Main.setButtonText((Button) findViewById(R.id.buttonRename), R.string.text_rename);
            Main.setButtonText((Button) findViewById(R.id.buttonReload), R.string.text_reload);
            Main.setButtonText((Button) findViewById(R.id.buttonRemove), R.string.text_remove);
            Main.setButtonText((Button) findViewById(R.id.buttonRenameq), R.string.text_rename);
            Main.setButtonText((Button) findViewById(R.id.buttonStartq), R.string.text_start);
            Main.setButtonText((Button) findViewById(R.id.buttonBackq), R.string.text_back);

            // setButtonClickable returns the button it was given, which allows the listener to be
            // attached in the same statement.
            Main.setButtonClickable((Button) findViewById(R.id.buttonRename), true).setOnClickListener(this);
            Main.setButtonClickable((Button) findViewById(R.id.buttonReload), true).setOnClickListener(this);
            Main.setButtonClickable((Button) findViewById(R.id.buttonRemove), true).setOnClickListener(this);
            Main.setButtonClickable((Button) findViewById(R.id.buttonRenameq), true).setOnClickListener(this);
            Main.setButtonClickable((Button) findViewById(R.id.buttonStartq), true).setOnClickListener(this);
            Main.setButtonClickable((Button) findViewById(R.id.buttonBackq), true).setOnClickListener(this);

            // The whole trimmed clipboard text is kept only when it has at least 7 characters and
            // its first line, with CR removed, passes AppUtil.isUrl; otherwise clipboardUrl stays
            // "".
            clipboardUrl = "";
            if (Back.clipboard != null && Back.clipboard.hasText()) {
                CharSequence clipboardText = Back.clipboard.getText();
                if (clipboardText != null && clipboardText.length() >= 7) {
                    String clip = clipboardText.toString().trim();
                    if (AppUtil.isUrl(clip.replace("\r", "").split("\n")[0].trim())) {
                        clipboardUrl = clip;
                    }
                }
            }

            urlField.addTextChangedListener(new UrlTextWatcher(this));
            nameField.addTextChangedListener(new EditorTextWatcher(this));

            // Name suggestions come from the names of existing tasks; older SDK versions use the
            // app's own drop-down row layout.
            nameField.setAdapter(new ArrayAdapter<String>(this, ((Build.VERSION.SDK_INT < 11) ? R.layout.drop_down : android.R.layout.simple_dropdown_item_1line), TaskList2.getNames()));
            nameField.setOnFocusChangeListener(new EditorFocusListener(this));

            // The texts are set after the watchers are attached, so the watchers also see the
            // initial values.
            setUrlText(url);
            setNameText(fileName);
        } else {
            (new DelayedToastThread(this)).start();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The current field text is copied into the static url and fileName on every click, so the
        // branches below and saveTask work with what is on screen.
        url = getUrlText();
        fileName = getNameText();
        String name, targetPath;
        DownloadItem editItem;
        switch (view.getId()) {
            case R.id.buttonWeb:
                // Opens Web with the task's page URL when it has at least 7 characters, otherwise
                // with the typed URL, passes ModeE 2 along, and closes this editor.
                Intent browseIntent = new Intent(AppUtil.context, Web.class);
                if (currentItem != null && currentItem.pageUrl.length() >= 7) {
                    browseIntent.putExtra(Intent.EXTRA_TEXT, currentItem.pageUrl);
                } else {
                    browseIntent.putExtra(Intent.EXTRA_TEXT, url);
                }
                browseIntent.putExtra("ModeE", 2);
                AppUtil.startActivity(browseIntent);
                finish();
                return;
            case R.id.buttonSite:
                AppUtil.startActivity(new Intent(AppUtil.context, ASite.class));
                return;
            case R.id.buttonSettings:
                AppUtil.startActivity(new Intent(AppUtil.context, AFine.class));
                return;
            case R.id.buttonPath:
                // APath is configured through its static fields before it is started.
                APath.standalone = false;
                APath.useSelected = true;
                APath.currentDir = "";
                AppUtil.startActivity(new Intent(AppUtil.context, APath.class));
                return;
            case R.id.buttonStart:
                DialogHelper3.showChoices(1);
                return;
            case R.id.buttonStop:
                DialogHelper3.showChoices(2);
                return;
            case R.id.buttonRename:
            case R.id.buttonRenameq:
                // Rename only changes the name field, inserting a timestamp before the last dot,
                // and hides both choice panels; nothing is saved until saveTask runs.
                name = fileName.substring(0);
                int dotIdx = name.lastIndexOf(".");
                if (dotIdx > 0) {
                    setNameText(name.substring(0, dotIdx) + AppUtil.timeFormat.format(new Date()) + name.substring(dotIdx, name.length()));
                } else {
                    setNameText(name + AppUtil.timeFormat.format(new Date()));
                }
                hidePanel(panelMain);
                hidePanel(panelExtra);
                return;
            case R.id.buttonReload:
                // Reload works only on a pending task whose status is not 1 or 3 and whose phase
                // is -1; otherwise the text_taskrun message is shown. The task takes the
                // timestamped name first, and FileRenameThread receives both the old and the new
                // name.
                if (pendingItem != null && pendingItem.status != 1 && pendingItem.status != 3 && pendingItem.phase == -1) {
                    hidePanel(panelMain);
                    name = fileName.substring(0);
                    int reloadIdx = name.lastIndexOf(".");
                    String timeStamp = (reloadIdx > 0) ? (name.substring(0, reloadIdx) + AppUtil.timeFormat.format(new Date()) + name.substring(reloadIdx, name.length())) : (name + AppUtil.timeFormat.format(new Date()));
                    editItem = pendingItem;
                    String oldName = editItem.name;
                    editItem.setSource(editItem.url, timeStamp);
                    new FileRenameThread(this, editItem, oldName, timeStamp).start();
                    return;
                } else {
                    AppUtil.showMessage(R.string.text_taskrun);
                    return;
                }
            case R.id.buttonRemove:
                // Remove uses the same guard. It disables the buttons, removes the task with
                // deleteKeepingFiles, and after 500 ms lets AutoCompleteRefresher update the
                // suggestions.
                if (pendingItem != null && pendingItem.status != 1 && pendingItem.status != 3 && pendingItem.phase == -1) {
                    updateButtons(false);
                    hidePanel(panelMain);
                    ArrayList<DownloadItem> tasks = new ArrayList<DownloadItem>();
                    tasks.add(pendingItem);
                    TaskList2.deleteKeepingFiles(tasks);
                    nameField.postDelayed(new AutoCompleteRefresher(this), 500L);
                    return;
                } else {
                    AppUtil.showMessage(R.string.text_taskrun);
                    return;
                }
            case R.id.buttonStartq:
                name = fileName.substring(0);
                String newName;
                int dotIndex = name.lastIndexOf(".");
                if (dotIndex > 0) {
                    newName = name.substring(0, dotIndex) + AppUtil.timeFormat.format(new Date()) + name.substring(dotIndex, name.length());
                } else {
                    newName = name + AppUtil.timeFormat.format(new Date());
                }
                // The new path keeps targetFile's folder and changes only the name; for example
                // "/x/y/a.zip" becomes "/x/y/a" + time + ".zip", which RenameFileThread receives.
                targetPath = targetFile.getAbsolutePath();
                String folder = targetPath.substring(0, targetPath.lastIndexOf("/"));
                String newPath = folder + "/" + newName;
                new RenameFileThread(this, newPath).start();
                return;
            case R.id.buttonBackq:
                (new EditorDeleteThread(this)).start();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.buttonWeb:
                if (currentItem != null && currentItem.pageUrl.length() >= 7) {
                    AppUtil.copyText(currentItem.pageUrl, true);
                }
                break;
        }
        return true;
    }

    /**
     * Resets the running task's status to 0, cancels its worker and drops the reference; does
     * nothing when no task is running.
     */
    static void prepareClose() {
        if (runningItem != null) {
            runningItem.status = 0;
            runningItem.worker.cancel();
            runningItem = null;
        }
    }

    /**
     * The web button is also disabled while the edited task has status 2, even when enable is
     * true.
     */
    private static void updateButtons(boolean enable) {
        Main.setButtonClickable(buttonPrimary, enable);
        Main.setButtonClickable(buttonThird, !(currentItem != null && currentItem.status == 2) && enable);
    }

    // Save and web buttons are enabled only when both the URL and the name are filled in
    static void refreshButtons() {
        updateButtons(getUrlText().length() != 0 && getNameText().length() != 0);
    }

    /**
     * Both getters trim, so a field containing only spaces counts as empty in refreshButtons and
     * saveTask.
     */
    static String getUrlText() {
        return urlField.getText().toString().trim();
    }

    static String getNameText() {
        return nameField.getText().toString().trim();
    }

    /**
     * Both setters swallow any exception, for example when the fields have not been created yet,
     * and put the cursor at the end of the new text.
     */
    static void setUrlText(String text) {
        try {
            urlField.setText(text);
            urlField.setSelection(urlField.length());
        } catch (Throwable e) {
        }
    }

    static void setNameText(String text) {
        try {
            nameField.setText(text);
            // Closes the suggestion list that filtering the new text may open.
            nameField.dismissDropDown();
            nameField.setSelection(nameField.length());
        } catch (Throwable e) {
        }
    }

    /**
     * Besides hiding the panel, resets the URL field's maximum line count to the max_lines
     * resource.
     */
    static void hidePanel(LinearLayout panel) {
        panel.setVisibility(View.GONE);
        urlField.setMaxLines(AppUtil.context.getResources().getInteger(R.integer.max_lines));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AEditor.foregroundActivity = this;
        AEditor.resumed = true;
        // The size line is shown only when both the size and the save path are known. Free space
        // is measured on the part of savePath before its last "/"; Long.MAX_VALUE means unknown
        // and drops the "/free" part, so a known free space gives a label like " (10 MB/2 GB)". A
        // file larger than the free space also shows the text_free message.
        if (AEditor.fileSize != 0 && AEditor.savePath.length() != 0) {
            long freeSpace = AppUtil.availableSpace(AEditor.savePath.substring(0, AEditor.savePath.lastIndexOf("/")));
            sizeText.setText(" (" + AppUtil.formatSize(AEditor.fileSize) + ((freeSpace != Long.MAX_VALUE) ? ("/" + AppUtil.formatSize(freeSpace)) : ("")) + ")");
            sizeText.setVisibility(View.VISIBLE);
            if (AEditor.fileSize > freeSpace) {
                AppUtil.showMessage(R.string.text_free);
            }
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard and dismisses any open DialogHelper3 dialog, then clears the
        // foreground reference so refreshOnUi stops posting to this instance.
        if (nameField != null) {
            ((InputMethodManager) AppUtil.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        }
        DialogHelper3.dismissDialog();
        AEditor.foregroundActivity = null;
        AEditor.resumed = false;
        super.onPause();
    }

    /**
     * Can be called from any thread; it does nothing unless an editor instance is between onResume
     * and onPause.
     */
    public static void refreshOnUi() {
        if (AEditor.foregroundActivity != null) {
            AEditor.foregroundActivity.runOnUiThread(new EditorSyncRunnable());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mode so onCreate can restore it ahead of the intent's value.
        outState.putInt("ModeE", mode);
    }

    // Applies the edited values to the edited, existing or new task; returns true when the task was taken
    boolean saveTask(boolean startNow) {
        boolean saved = false;
        // Both url and fileName must be non-empty, otherwise nothing changes and false is
        // returned.
        if (url != null && fileName != null && url.length() != 0 && fileName.length() != 0) {
            // Editing path: the staged values are written into the task. When the name and path
            // match the originals, ignoring case, the task can just start; otherwise
            // FileMoveThread takes over the move and the start. The start is skipped while status
            // is 2.
            if (itemPosition != -1) {
                if (currentItem != null) {
                    currentItem.setSource(url, fileName);
                    currentItem.path = savePath.substring(0);
                    currentItem.categoryFlag = categoryFlag.substring(0);
                    currentItem.userAgent = userAgent.substring(0);
                    currentItem.connectionLimit = connections;
                    currentItem.threadCount = threads;
                    currentItem.speedLimit = speedLimit;
                    if (currentItem.path.length() != 0) {
                        itemFileName = fileName;
                        itemSavePath = savePath.substring(0);
                        // Example: renaming "A.zip" to "a.zip" in the same folder compares equal
                        // here, so no move thread is started.
                        if (itemFileName.compareToIgnoreCase(itemName) == 0 && itemSavePath.compareToIgnoreCase(itemPath) == 0) {
                            if (startNow && currentItem.status != 2) {
                                currentItem.start();
                            }
                        } else {
                            new FileMoveThread(this, currentItem, startNow).start();
                        }
                        saved = true;
                    } else {
                        // A task with an empty path has no file location to move, so it only
                        // starts.
                        if (startNow && currentItem.status != 2) {
                            currentItem.start();
                        }
                        saved = true;
                    }
                }
            } else {
                // A clashing pending task is reused only when its phase is -1 and its status is
                // not 1 or 3. Its cookies are replaced only by a non-empty value with a different
                // hash, and status 4 is reset to 0 before an optional start.
                if (pendingItem != null) {
                    currentItem = pendingItem;
                    if (currentItem.phase == -1 && currentItem.status != 1 && currentItem.status != 3) {
                        currentItem.setSource(url, fileName);
                        if (cookies.length() != 0 && cookies.hashCode() != currentItem.cookies.hashCode()) {
                            currentItem.cookies = cookies.substring(0);
                        }
                        if (currentItem.status == 4) {
                            currentItem.status = 0;
                        }
                        if (startNow && currentItem.status != 2) {
                            currentItem.start();
                        }
                    } else {
                        AppUtil.showMessage(R.string.text_taskrun);
                        return false;
                    }
                } else {
                    // New task built from all staged values, including size, priority, retry
                    // count, page URL and cookies; Main.cachedItemOne keeps a reference to it.
                    currentItem = new DownloadItem(url, fileName);
                    currentItem.categoryFlag = categoryFlag.substring(0);
                    currentItem.userAgent = userAgent.substring(0);
                    currentItem.path = savePath.substring(0);
                    currentItem.connectionLimit = connections;
                    currentItem.threadCount = threads;
                    currentItem.speedLimit = speedLimit;
                    currentItem.totalSize = fileSize;
                    currentItem.priority = priority;
                    currentItem.retryCount = retryCount;
                    currentItem.pageUrl = pageUrl.substring(0);
                    currentItem.cookies = cookies.substring(0);
                    if (startNow) {
                        currentItem.start();
                    }
                    Main.cachedItemOne = currentItem;
                }
                // Reached for both pending and new tasks; on the editing path, a null currentItem
                // leaves the result false.
                saved = true;
            }
        }
        return saved;
    }

}
