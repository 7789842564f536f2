/*
 * Activity for per-task download settings: user agent text, thread count and speed limit sliders,
 * plus a button that opens a folder dialog. It reads AEditor's static url, fileName, currentItem,
 * userAgent, threads and speedLimit, and finishes at once if the layout fails or AEditor has no
 * URL or name. Values left empty or zero are replaced by defaults from the matching HostRegistry
 * entry or from the global preferences. Working values sit in static fields, so the seek bar, text
 * and button listeners can read and update them.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;

public class AFine extends Activity {

    /**
     * The working values start from AEditor's staged values; the default* fields hold the
     * fallbacks used whenever a staged value is empty or zero.
     */
    public static String userAgent, defaultAgent;
    public static int threadCount, bandwidthLimit, defaultThreads, defaultBandwidth;
    private SeekBar threadSeekBar, bandwidthSeekBar;
    static EditText agentInput;
    private Button buttonOk, buttonCancel;
    TextView threadLabel, bandwidthLabel;
    static Activity fineActivity;
    private static String url, fileName;
    private static HostEntry item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtil.init(getApplicationContext());
        setTheme(AppUtil.getThemeId());

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            setContentView(R.layout.activity_fine);
        } catch (Throwable e) {
            finish();
            return;
        }

        if (AEditor.fileName == null || AEditor.url == null) {
            finish();
            return;
        }

        fineActivity = this;

        // Same one-time user agent fallback as the editor: the WebView default if possible,
        // otherwise the first entry of AppUtil.userAgents.
        if (AppUtil.userAgent == null) {
            try {
                AppUtil.userAgent = new WebView(fineActivity).getSettings().getUserAgentString();
            } catch (Throwable e) {
                AppUtil.userAgent = AppUtil.userAgents[0];
            }
        }

        TextView labelView = (TextView) findViewById(R.id.text_folder);
        labelView.setText(AppUtil.getString(R.string.text_folder) + ":");
        ((ImageButton) findViewById(R.id.folder_browse)).setImageResource(Pref.colorTheme == 0 ? R.drawable.ic_play_light : R.drawable.ic_play_dark);
        ((ImageButton) findViewById(R.id.folder_browse)).setOnClickListener(new DialogOpenClickListener(this));

        agentInput = (EditText) findViewById(R.id.textFolder);
        Main.tintEditText(agentInput);
        buttonOk = (Button) findViewById(((Build.VERSION.SDK_INT < 11) ? R.id.buttonFineLeft : R.id.buttonFineRight));
        buttonCancel = (Button) findViewById(((Build.VERSION.SDK_INT < 11) ? R.id.buttonFineRight : R.id.buttonFineLeft));

        threadSeekBar = (SeekBar) findViewById(R.id.seekBarThreads);
        bandwidthSeekBar = (SeekBar) findViewById(R.id.seekBarSpeed);
        threadLabel = (TextView) findViewById(R.id.textThreadsValue);
        bandwidthLabel = (TextView) findViewById(R.id.textSpeedValue);

        // Thread progress 0..8 maps to 1..9 threads (progress = threads - 1), and speed progress
        // 0..945 maps to 16..961 (progress = limit - 16). The top value 961 is shown as "MAX".
        threadSeekBar.setMax(8);
        bandwidthSeekBar.setMax(945);

        Main.setButtonText(buttonOk, R.string.text_ok);
        Main.setButtonText(buttonCancel, R.string.text_cancel);
        Main.setButtonClickable(buttonOk, true);
        Main.setButtonClickable(buttonCancel, true);

        buttonOk.setOnClickListener(new CopyAndFinishClickListener(this));
        buttonCancel.setOnClickListener(new CloseClickListener(this));

        try {
            // When a task is being edited, its stored URL and name are used instead of the staged
            // text.
            if (AEditor.currentItem == null) {
                url = AEditor.url.substring(0);
                fileName = AEditor.fileName.substring(0);
            } else {
                url = AEditor.currentItem.url.substring(0);
                fileName = AEditor.currentItem.name.substring(0);
            }

            // OK is enabled only when both the name and the URL are non-empty.
            Main.setButtonClickable(buttonOk, fileName.length() != 0 && url.length() != 0);

            userAgent = AEditor.userAgent.substring(0);
            threadCount = AEditor.threads;
            bandwidthLimit = AEditor.speedLimit;

            // The host's registry entry supplies the defaults; an entry whose speed is 0 falls
            // back to Pref.currentSpeed().
            item = HostRegistry.findByDomain(AppUtil.hostOf(url));
            if (item == null) {
                defaultAgent = AppUtil.getUserAgent();
                defaultThreads = Pref.currentThreads();
                defaultBandwidth = Pref.currentSpeed();
            } else {
                defaultAgent = item.userAgent.substring(0);
                defaultThreads = item.segments;
                defaultBandwidth = item.speedLimit;
                if (defaultBandwidth == 0) defaultBandwidth = Pref.currentSpeed();
            }

            // Empty or zero staged values take the defaults, so a new task shows the effective
            // settings instead of blanks.
            if (userAgent.length() == 0) {
                userAgent = defaultAgent.substring(0);
            }
            if (threadCount == 0) {
                threadCount = defaultThreads;
            }
            if (bandwidthLimit == 0) {
                bandwidthLimit = defaultBandwidth;
            }
        } catch (Throwable e) {
            finish();
            return;
        }

        agentInput.setText(userAgent);
        agentInput.setOnKeyListener(new EnterKeyListener());

        agentInput.addTextChangedListener(new TextChangeWatcher(this));
        threadSeekBar.setOnSeekBarChangeListener(new ThreadSeekBarListener(this));
        bandwidthSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));

        threadSeekBar.setProgress(threadCount - 1);
        // A seek bar reports changes only when its value changes, so when the value lands on
        // progress 0 (1 thread, or speed 16) the label is written directly.
        if (threadSeekBar.getProgress() == 0) {
            threadLabel.setText(": " + threadCount);
        }
        bandwidthSeekBar.setProgress(bandwidthLimit - 16);
        if (bandwidthSeekBar.getProgress() == 0) {
            bandwidthLabel.setText(": " + ((bandwidthLimit == 961) ? "MAX" : AppUtil.formatSpeed(bandwidthLimit)));
        }
    }

    @Override
    protected void onPause() {
        // Closes any dialog opened from this screen before the activity leaves the foreground.
        DialogManager.dismissDialog();
        super.onPause();
    }

}
