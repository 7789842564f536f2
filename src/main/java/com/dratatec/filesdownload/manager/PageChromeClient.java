package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratatec.filesdownload.manager.storage.BookEntry;

import java.io.File;

/**
 *
 * Listener which implements callbacks to Chrome-specific methods of WebView
 * 
 *
 */
final class PageChromeClient extends WebChromeClient {
	
	/**
	 * Page related to this listener
	 */
    private final BookEntry page;

    /**
     * Custom constructor
     * 
     * @param page		page related to this listener
     */
    PageChromeClient(BookEntry page) {
        // The entry is shared with the list rows, which show its location field as the page name.
        super();
        this.page = page;
    }

    /**
     * Callback invoked when page title is ready
     * 
     * @param view		webview from which page is being loaded
     * @param title		title of the page
     */
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // An empty title keeps the earlier value. The title goes into the location field, not the
        // title field.
        if (title.length() != 0) {
        	// Save the page title
        	page.location = title;
        }
        super.onReceivedTitle(view, title);
    }

    /**
     * Callback invoked when page icon is ready
     * 
     * @param view		webview from which page is being loaded
     * @param icon		icon of the page
     */
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        // The entry always gets the new bitmap. The cache key comes from the entry's title field.
        page.icon = icon;
        // Generate the icon file name from the page address
        String iconName = AppUtil.hostOf(page.title);
        // Check if icon was already cached
		Bitmap curbitmap = Web.iconCache.get(iconName);
		// Only the first icon for a given name is cached and written to disk. Later icons for that
		// name reach the entry only.
		if (curbitmap == null) {
	        // Save icon for using in other tabs
			Web.iconCache.put(iconName, icon);
	        // The file sits in the app cache directory. Any existing file is deleted before the
	        // background thread writes the new one.
	        File iconfile = new File(AppUtil.context.getCacheDir(), iconName);
	        if (iconfile.exists()) {
	        	iconfile.delete();
	        }
	        // Build new IconSaver thread instance and start background operation
	        new IconSaver(this, iconfile, icon).start();
		}
        super.onReceivedIcon(view, icon);
    }
}
