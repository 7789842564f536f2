/*
 * Cancel handler that closes the current dialog through the delayed post.
 */
package com.dratatec.filesdownload.manager;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	DismissClickListener() {
	}

	@Override
	public final void onClick(View view) {
		DialogHelper.dismissDelayed();
	}
}
