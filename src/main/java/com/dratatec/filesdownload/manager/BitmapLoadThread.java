/*
 * Decodes an image file on a background thread into a BookEntry's icon, then caches the bitmap in
 * Web.iconCache under the given key.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.BitmapFactory;

import com.dratatec.filesdownload.manager.storage.BookEntry;

import java.io.File;

final class BitmapLoadThread extends Thread {
	private final BookEntry item;
	private final File file;
	private final String key;

	BitmapLoadThread(final BookEntry item, final File file, final String key) {
		this.item = item;
		this.file = file;
		this.key = key;
	}

	@Override
	public final void run() {
		try {
			// If decoding or caching throws, selected stays true.
			this.item.selected = true;
			this.item.icon = BitmapFactory.decodeFile(this.file.getAbsolutePath());
			Web.iconCache.put(this.key, this.item.icon);
			this.item.selected = false;
		} catch (final Throwable th) {
		}
	}
}
