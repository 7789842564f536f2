package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 *
 * Thread intended for saving bitmap icons on disk as PNG
 * 
 *
 */
final class IconSaver extends Thread {

	/**
	 * The file object loaded icon would be saved into
	 */
	private final File file;
	/**
	 * The icon object to save
	 */
	private final Bitmap icon;
	final PageChromeClient owner;

	/**
	 * Custom constructor
	 * 
	 * @param Chrome	instance of the owner
	 * @param file		file that bitmap should be saved into
	 * @param icon		bitmap object to save
	 */
	IconSaver(final PageChromeClient Chrome, final File file, final Bitmap icon) {
		super();
		this.owner = Chrome;
		this.file = file;
		this.icon = icon;
	}

	/**
	 * 
	 * Callback method that is invoked when thread starts
	 * 
	 */
	@Override
	public final void run() {
		// Encoding and file writing run on this thread, not the caller's. Any error just ends the
		// thread.
		try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (Throwable error) {
		}
	}
}
