/*
 * Shows a choice dialog over the editor activity and keeps its handle so a tap listener can close
 * it; mode 1 lists clipboard lines and mode 2 lists candidate file names.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;

final class DialogHelper3
{
    private static AlertDialog dialog;
    
    
    public static void dismissDialog()
    {
        if(dialog != null)
            try {
                dialog.dismiss();
            } catch (Throwable e) {

            }
        dialog = null;
    }
    
	public static void showChoices(int mode) {
		if(AEditor.activity != null && !AEditor.activity.isFinishing()) {
			if(mode == 1) {
				String[] array = AEditor.clipboardUrl.replace("\r", "").split("\n");
				if(array.length == 0)
					return;
				dialog = Main.showChoiceDialog(AEditor.activity, array, new UrlChoiceClickListener(array));
			} else if(mode == 2) {
				String name = AppUtil.fileNameFromUrl(AEditor.getUrlText());
				// With extra text "Report" and URL name "r.pdf", the choices become "Report" then
				// "r.pdf"; empty or equal extra text gives one choice.
				String text = (AEditor.extraText.length() == 0) ? name : AEditor.extraText;
				if(text.compareTo(name) != 0)
					text = (new StringBuilder(String.valueOf(text))).append("\n").append(name).toString();
				String[] array = text.split("\n");
				dialog = Main.showChoiceDialog(AEditor.activity, array, new NameChoiceClickListener(array));
			}
		}
    }
}
