/*
 * Handles a tap in the folder list. The new-folder entry opens folder dialog 2. Any other entry
 * becomes the displayed path, is resolved to a folder, is created if absent and is listed.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class PathItemClickListener implements AdapterView.OnItemClickListener {

	// Constructors --------------------------------------------------------------------------------

	PathItemClickListener(APath path, String[] items) {
		this.path = path;
		this.items = items;
	}
	
	// Public methods ------------------------------------------------------------------------------
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		DialogHolder.dismissDialog();
		// The match against the localized new_folder text ignores case.
		if(items[pos].compareToIgnoreCase(AppUtil.getString(R.string.new_folder)) == 0) {
			path.showFolderDialog(2);
		} else {
			path.displayPath = path.resolvePath(items[pos]);
			// The flag passed to resolveFolder is true only when catsFlag is exactly four
			// characters long.
			APath.currentDir = AppUtil.resolveFolder(path.catsFlag.length() != 0
				&& path.catsFlag.length() == 4, path.displayPath);
			// mkdirs also creates any missing parents and returns false when the folder already
			// exists. The list is refreshed either way.
			new File(APath.currentDir).mkdirs();
			path.refreshList();
		}
	}

	// Fields --------------------------------------------------------------------------------------
	
    private final String[] items;
    final APath path;
}
