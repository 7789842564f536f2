package com.dratatec.filesdownload.manager;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard on Enter and consumes that key.
 */
public final class EnterKeyListener implements View.OnKeyListener
{
	@Override
	public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
	{
		// Action 0 is ACTION_DOWN and key 66 is KEYCODE_ENTER; other keys pass through.
		if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
		{
			((InputMethodManager)AppUtil.context.getSystemService("input_method")).hideSoftInputFromWindow(paramView.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
