package com.dratatec.filesdownload.manager;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratatec.filesdownload.manager.storage.BookEntry;

/**
 *
 * Implementation of WebViewClient
 * 
 *
 */
final class PageWebViewClient extends WebViewClient {
	
	/**
	 * WebView object this client is intended for
	 */
    private final WebView webView;
    /**
     * BookEntry object related to this client
     */
    private final BookEntry page;

    /**
     * Custom constructor
     * 
     * @param webView	webview object that used to show this page
     * @param page		page related to this client
     */
    PageWebViewClient(WebView webView, BookEntry page) {
        super();
        this.webView = webView;
        this.page = page;
    }

    /**
     * Callback method used for loading requested url into web view
     * 
     * @param view		webview that loading url
     * @param url		address to load
     */
    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Simply load the specified url
    	webView.loadUrl(url);
		// Returning true tells WebView the URL is handled here. It is loaded into the stored
		// webView rather than the view passed in.
		return true;
    }

    /**
     * Callback invoked when page is fully loaded
     * 
     * @param view	webview instance that loads the page
     * @param url	location of loaded page
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
    	// Clear selection flag from loaded page
    	Web.selectedItems.remove(page);
        // The entry is removed first, so the refresh and download calls that follow no longer see
        // it as selected.
        Web.refreshListAdapter();
        Web.downloadSelected();
    }
}
