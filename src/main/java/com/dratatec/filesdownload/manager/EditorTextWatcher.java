package com.dratatec.filesdownload.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.HostRegistry;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.io.File;

/**
 * Watches the editor's name field and, after each edit, sets the primary button label, the names
 * button visibility and which panel shows for the typed URL and name.
 */
final class EditorTextWatcher implements TextWatcher
{
    final AEditor editor;
    
    
    
    EditorTextWatcher(AEditor editor)
    {
        this.editor = editor;
    }
    
    public final void afterTextChanged(Editable editable)
    {
        String name = AEditor.getNameText();
        AEditor.refreshButtons();
        // The names button is hidden while the name still equals the name taken from the URL (or
        // the URL is empty) and also equals the extra text (or that is empty); any other name
        // shows it.
        AEditor.buttonNames.setVisibility((AEditor.getUrlText().length() == 0 || name.compareTo(AppUtil.fileNameFromUrl(AEditor.getUrlText())) == 0) && (AEditor.extraText.length() == 0 || name.compareTo(AEditor.extraText) == 0) ? View.GONE : View.VISIBLE);

        // With an item already being edited, or an empty name or URL, there is nothing to look up,
        // so only the button label is reset.
        if(AEditor.currentItem != null || name.length() == 0 || AEditor.getUrlText().length() == 0) {
            Main.setButtonText(AEditor.buttonPrimary, R.string.pause);
            return;
        }

        DownloadItem item = (new DownloadItem()).setSource(AEditor.getUrlText(), name);
        final String targetPath = HostRegistry.getFolder(item);
        // The save path is the host's folder for this item plus "/" plus the typed name, and the
        // existence check below runs against it.
        AEditor.savePath = (new StringBuilder(String.valueOf(targetPath))).append("/").append(name).toString();
        AEditor.categoryFlag = item.categoryFlag;

        // An existing task with the same name takes precedence over a file already on disk.
        AEditor.pendingItem = TaskList2.findByName(name);
        Main.setButtonText(AEditor.buttonPrimary,  AEditor.pendingItem == null ? R.string.view : R.string.resume);

        AEditor.targetFile = new File(AEditor.savePath);
        if(AEditor.pendingItem != null) {
            AEditor.urlField.setMaxLines(1);
            AEditor.nameField.dismissDropDown();
            // The toast is shown only when the panel changes from hidden to visible, so typing
            // more characters does not repeat it.
            if(AEditor.panelMain.getVisibility() == View.GONE) {
                if(TaskList2.findByUrl(AEditor.getUrlText()) != null)
                    AppUtil.showToast(R.string.ok);
                else
                    AppUtil.showToast(R.string._task_is_paused_);
            }
            AEditor.panelMain.setVisibility(View.VISIBLE);
            AEditor.panelExtra.setVisibility(View.GONE);
        }
        else if(AEditor.targetFile.isFile() && (AEditor.targetFile.length() > 0))
        {
            AEditor.urlField.setMaxLines(1);
            AEditor.nameField.dismissDropDown();
            AEditor.panelMain.setVisibility(View.GONE);
            // As above, the toast appears only on the first switch to the extra panel.
            if(AEditor.panelExtra.getVisibility() == View.GONE) {
                AppUtil.showToast(R.string._already_downloaded_);
            }
            AEditor.panelExtra.setVisibility(View.VISIBLE);
        }
        else
        {
            AEditor.urlField.setMaxLines(AppUtil.context.getResources().getInteger(R.integer.two));
            AEditor.panelMain.setVisibility(View.GONE);
            AEditor.panelExtra.setVisibility(View.GONE);
        }
    }
    
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
