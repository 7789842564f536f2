/*
 * An ImageView that skips its own drawing once a draw has thrown, until a new bitmap is set.
 */
package com.dratatec.filesdownload.manager.pref;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListImage extends ImageView
{
	/**
	 * Static, so one failure stops drawing in every instance until any instance is given a bitmap.
	 */
	private static boolean drawFailed = false;
	
	public ListImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!drawFailed)
		{
			try
			{
				super.onDraw(canvas);
			}
			catch (Throwable e)
			{
				drawFailed = true;
			}
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		drawFailed = false;
		super.setImageBitmap(bm);
	}
}
