/*
 * Shows one of two choice dialogs over the ASite screen and keeps it in a private field so the
 * list listeners can close it. which 1 lists the domains of type-0 host entries, and which 2 lists
 * the user agent presets. Nothing is shown when the screen is missing or finishing, or when there
 * are no host entries. Any other value of which does nothing.
 */
package com.dratatec.filesdownload.manager;

import android.app.AlertDialog;

import com.dratatec.filesdownload.manager.storage.HostEntry;
import com.dratatec.filesdownload.manager.storage.HostRegistry;

import java.util.ArrayList;

final class SiteDialogs {

	// Public static methods -----------------------------------------------------------------------

	public static void dismissDialog() {
		if(dialog != null) {
			try {
				dialog.dismiss();
			} catch(Throwable e) {
				// ignore				
			}
		}
		dialog = null;
	}
	
	public static void showDialog(int which) {
		if(ASite.host != null && !ASite.host.isFinishing()) {
			if(which == 1) {
				ArrayList<String> names = new ArrayList<String>();
				for(HostEntry entry : HostRegistry.hostsByType(0)) {
					names.add(entry.domains);
				}
				String[] items = names.toArray(new String[names.size()]);
				if(items.length != 0) {
					dialog = Main.showChoiceDialog(ASite.host, items,
						new DialogItemSelectListener(items));
				}
			} else if(which == 2) {
				dialog = Main.showChoiceDialog(ASite.host,
					AppUtil.userAgents, new PresetSelectListener());
			}
		}
	}
	
	// Private static fields -----------------------------------------------------------------------

	private static AlertDialog dialog;
}
