/*
 * Moves, then renames, a download's file on a background thread, using paths held by the editor.
 * It first moves the file from itemPath to itemSavePath when they differ, then renames it inside
 * its directory when itemName and itemFileName differ. item.phase reports the work: 15 while
 * copying, 16 once copied, 13 while renaming, 17 after a failed or stopped copy, and -1 at the
 * end. Both steps compare paths and names ignoring case.
 */
package com.dratatec.filesdownload.manager;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class FileMoveThread extends Thread {

	final AEditor editor;
	private final DownloadItem item;
	private final boolean startNow;

	FileMoveThread(AEditor owner, DownloadItem item, boolean startNow) {
		this.editor = owner;
		this.item = item;
		this.startNow = startNow;
	}

	@Override
	public final void run() {
		// A plain rename is tried first; File.renameTo can fail, for example across storage
		// volumes, and then the file is copied by hand.
		if (editor.itemSavePath.compareToIgnoreCase(editor.itemPath) != 0) {
			new File(editor.itemSavePath
					.substring(0, editor.itemSavePath.lastIndexOf("/"))).mkdirs();
			final File sourceFile = new File(editor.itemPath), destFile = new File(
					editor.itemSavePath);

			if (!sourceFile.renameTo(destFile)) {
				item.copySize = sourceFile.length();
				// A missing or empty source (length 0) skips the copy and leaves item.path as it
				// was.
				if (item.copySize != 0) {
					// The do-while runs once; every branch ends in break, so it only serves as a
					// block that can be left early.
					do {
						final long maxSize = AppUtil.fileSizeLimit(destFile.getPath());
						// The copy is refused when the destination's size limit is below the file
						// size, e.g. a 3 GB file against a 2 GB limit.
						if (maxSize < item.copySize) {
							AppUtil.showNotice(AppUtil.getString(R.string.max_size) + " " + item.name, true);
							item.path = editor.itemPath.substring(0);
							break;
						}
						FileInputStream input = null;
						FileOutputStream output;
						try {
							input = new FileInputStream(sourceFile);
							output = new FileOutputStream(destFile);
						} catch (Throwable e1) {
							try {
								input.close();
							} catch (Throwable e) {
							}
							AppUtil.showNotice(AppUtil.getString(R.string.move_fail) + " " + item.name, true);
							item.path = editor.itemPath.substring(0);
							break;
						}
						// Phase 15 marks copying; copiedBytes counts bytes copied for progress.
						item.phase = 15;
						final byte[] buf = new byte[65536];
						item.copiedBytes = 0;
						try {
							// Copies in 64 KiB chunks with a 12 ms sleep after each, which caps
							// speed near 5.4 MB per second (65536 bytes per 12 ms).
							while (true) {
								final int readCount = input.read(buf);
								if (readCount == -1) {
									break;
								}
								output.write(buf, 0, readCount);
								item.copiedBytes += readCount;
								AppUtil.sleep(12L);
								// A phase of 17 set while copying stops the copy through the catch
								// below, and that catch then skips the failure notice.
								if (item.phase == 17) {
									throw new Throwable();
								}
							}
							try {
								input.close();
							} catch (Throwable e) {
							}
							try {
								output.flush();
								output.close();
							} catch (Throwable e) {
							}
							if (item.status == 2) {
								item.path = editor.itemPath.substring(0);
								AppUtil.updateMediaStore(item, false);
								item.path = editor.itemSavePath.substring(0);
								AppUtil.updateMediaStore(item, true);
							}
							item.phase = 16;
							sourceFile.delete();
							break;
						} catch (Throwable e) {
							try {
								input.close();
							} catch (Throwable e1) {
							}
							try {
								output.close();
							} catch (Throwable e1) {
							}
							if (item.phase != 17) {
								AppUtil.showNotice(AppUtil.getString(R.string.move_fail) + " " + item.name, true);
							}
							// After a failure or stop, the partial destination is deleted and
							// item.path points back at the source.
							item.path = editor.itemPath.substring(0);
							item.phase = 17;
							destFile.delete();
							break;
						}
					} while (true);
				}
			} else {
				if (item.status == 2) {
					item.path = editor.itemPath.substring(0);
					AppUtil.updateMediaStore(item, false);
					item.path = editor.itemSavePath.substring(0);
					AppUtil.updateMediaStore(item, true);
				}
				AppUtil.showNotice(AppUtil.getString(R.string.moved) + " " + item.name, true);
			}
		}

		// Both names resolve in item.path's directory: with /sdcard/Download/a.zip, itemName a.zip
		// and itemFileName b.zip, itemPath becomes /sdcard/Download/a.zip and itemSavePath
		// /sdcard/Download/b.zip.
		if (editor.itemFileName.compareToIgnoreCase(editor.itemName) != 0) {
			item.phase = 13;
			final String dir = item.path.substring(0, item.path.lastIndexOf("/"));
			editor.itemPath = dir + "/" + editor.itemName;
			editor.itemSavePath = dir + "/" + editor.itemFileName;
			final File sourceFile = new File(editor.itemPath), destFile = new File(
					editor.itemSavePath);

			// A missing or zero-length file is not renamed; item.path takes the old-name path.
			if (sourceFile.length() == 0) {
				item.path = editor.itemPath.substring(0);
			} else if (sourceFile.renameTo(destFile)) {
				if (item.status == 2) {
					item.path = editor.itemPath.substring(0);
					AppUtil.updateMediaStore(item, false);
					item.path = editor.itemSavePath.substring(0);
					AppUtil.updateMediaStore(item, true);
				} else {
					item.path = editor.itemSavePath.substring(0);
				}
			} else {
				// If the rename fails, the item keeps the old path and its source is reset to its
				// URL with the old name.
				AppUtil.showNotice(AppUtil.getString(R.string.rename_fail) + " " + item.name, true);
				item.path = editor.itemPath.substring(0);
				item.setSource(item.url, editor.itemName);
			}
		}

		item.phase = -1;
		if (startNow && item.status != 2) {
			item.start();
		}
	}
}
