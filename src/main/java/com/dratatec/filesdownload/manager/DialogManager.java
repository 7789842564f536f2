/*
 * showDialog opens the user agent choice over AFine and stores it; dismissDialog closes it and
 * drops the reference.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;

/**
 * Holds the single user agent choice dialog of the AFine screen.
 */
final class DialogManager {

    private static AlertDialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
            }
        }
        // Cleared even when dismiss throws, so a dialog is never dismissed twice.
        dialog = null;
    }

    public static void showDialog() {
        // Nothing is shown when AFine is gone or finishing, and dialog then keeps its old value.
        if (AFine.fineActivity != null && !AFine.fineActivity.isFinishing())
            dialog = Main.showChoiceDialog(AFine.fineActivity, AppUtil.userAgents, new DialogItemClickListener());
    }

}
