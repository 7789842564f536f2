/*
 * On an Enter key press, hides the soft keyboard from the view's window and consumes the event.
 * Enter key releases and every other key return false, so they are handled as usual.
 */
package com.dratatec.filesdownload.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class EnterKeyListener implements View.OnKeyListener
{
	@Override
	public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
	{
		// Other keys pass through.
		if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramInt == KeyEvent.KEYCODE_ENTER))
		{
			((InputMethodManager)AppUtil.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(paramView.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
