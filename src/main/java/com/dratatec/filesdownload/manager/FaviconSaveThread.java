/*
 * Writes a favicon bitmap to the given file as a PNG on a background thread. try-with-resources
 * closes the stream, and any error is ignored.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

final class FaviconSaveThread extends Thread {
	final WebViewChromeClient client;
	private final File file;
	private final Bitmap icon;

	FaviconSaveThread(final WebViewChromeClient client, final File file, final Bitmap icon) {
		super();
		this.client = client;
		this.file = file;
		this.icon = icon;
	}

	@Override
	public final void run() {
		try (FileOutputStream fos = new FileOutputStream(this.file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			this.icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (final Throwable th) {
		}
	}
}
