package com.dratatec.filesdownload.manager;

import android.view.View;
import android.webkit.WebHistoryItem;
import android.widget.ExpandableListView;

import com.dratatec.filesdownload.manager.storage.BookEntry;

/**
 *
 * Implementation of OnChildClickListener
 * 	for processing selected tab items
 * 
 *
 */
final class WebTabClickListener implements ExpandableListView.OnChildClickListener {

	final Web owner;

	WebTabClickListener(Web Web) {
		super();
		this.owner = Web;
	}
	
	/**
	 * 
	 * Callback method invoked when child item of expanded group is selected
	 * 
	 * @param parent					container for child views of clicked item
	 * @param v							currently clicked view
	 * @param groupPosition				position in the group of clicked item
	 * @param childPosition				child position in group of clicked view
	 * @param id						item id
	 * @return							flag indicating whether an action has been completed
	 */
	@Override
	public final boolean onChildClick(final ExpandableListView parent, final View v,
			final int groupPosition, final int childPosition, final long id) {
		// Only the tab group handles clicks
		if (groupPosition == 0) {
			// childPosition indexes Web.tabs directly, so the child rows and the tab list must
			// stay in step.
			if (Web.tabs.size() != 0) {
				// Remove last active web view from web container
				Web.webContainer.removeAllViews();
				// Check if there was active web view
				if (Web.webView != null) {
					// Stop activity of previous page
					Web.webView.stopLoading();
					// The old view is stopped and paused before the new one is shown, so a hidden
					// tab stops its loading.
					Web.webView.onPause();
				}
				BookEntry item = Web.tabs.get(childPosition);
				Web.currentUrl = item.title.substring(0);
				// Web.webView may become null here when the tab has no view; the branch below then
				// loads the address instead.
				Web.webView = item.webView;
				// Refresh page's icon
				Web.updateLogo(item);
				// Check if the tab already has a web view
				if (Web.webView != null) {
					// Save page url for first
					Web.backUrl = Web.currentUrl.substring(0);
					// Enable web view for current one
					Web.webContainer.addView(Web.webView);
					// Then obtain focus and resume it
					Web.webView.requestFocus();
					// Resuming comes after the view is attached. It balances the onPause the view
					// got when its tab was hidden.
					Web.webView.onResume();
					Web.refreshLayout();
					// Display on UI the page title
					WebHistoryItem h = Web.webView.copyBackForwardList().getCurrentItem();
					// The current history item is null when nothing has been loaded yet. In that
					// case the bar keeps its previous text and hint.
					if (h != null) {
						// The text is emptied so that the page title shows as a hint rather than
						// as editable text.
						Web.urlField.setText("");
						Web.urlField.setHint(Web.getItemTitle(h));
					}
				}
				// Otherwise load the tab's address if it has one
				else {
					// A tab with no web view and an empty address only gets a layout refresh.
					if (Web.currentUrl.length() != 0) {
						// Try to refresh item's data
						Web.loadUrl(Web.currentUrl);
					} else {
						Web.refreshLayout();
					}
				}
				// Both steps run whichever branch was taken, including a tab with an empty
				// address.
				Web.refreshDrawerList();
				Web.closeDrawerSoon();
			}
		}
		// Returning false reports the click as not consumed, even when the tab was switched.
		return false;
	}
}
