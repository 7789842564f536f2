/*
 * An ExpandableListView that draws its rows and then stretches up to four edge bitmaps along its
 * sides, each side switched on by a styled attribute. The constructor reads the resource ids and
 * switches once, and each draw pass decodes and paints the enabled edges.
 */
package com.dratatec.filesdownload.manager.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.dratatec.filesdownload.manager.R;

public class ListShadow extends ExpandableListView
{
	private int rightRes;
	private int leftRes;
	private int topRes;
	private int bottomRes;

	private boolean showRight;
	private boolean showLeft;
	private boolean showTop;
	private boolean showBottom;

	/**
	 * Set once this list's own drawing has thrown.
	 */
	private boolean drawFailed = false;

	public ListShadow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ListShadow);
		
		// Resource ids sit at the odd indices 1, 3, 5 and 7, and each side's on/off switch sits at
		// the even index just before its id. A missing id reads as -1.
		rightRes = styledAttrs.getResourceId(3, -1);
		leftRes = styledAttrs.getResourceId(1, -1);
		topRes = styledAttrs.getResourceId(5, -1);
		bottomRes = styledAttrs.getResourceId(7, -1);
		
		showRight = styledAttrs.getBoolean(2, false);
		showLeft = styledAttrs.getBoolean(0, false);
		showTop = styledAttrs.getBoolean(4, false);
		showBottom = styledAttrs.getBoolean(6, false);
		
		styledAttrs.recycle();
		
		drawFailed = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// After the first throw the rows are no longer drawn, but the edge bitmaps still are.
		if (!drawFailed)
		{
			try
			{
				super.dispatchDraw(canvas);
			}
			catch (Throwable e)
			{
				drawFailed = true;
			}
		}
		
		if (showRight)
		{
			// Each edge bitmap is decoded again on every draw pass.
			Bitmap right = loadBitmap(rightRes);
			canvas.drawBitmap(right, null, computeRect(2, canvas, right), null);
		}
		
		if (showLeft)
		{
			Bitmap left = loadBitmap(leftRes);
			canvas.drawBitmap(left, null, computeRect(0, canvas, left), null);
		}
		
		if (showTop)
		{
			Bitmap top = loadBitmap(topRes);
			canvas.drawBitmap(top, null, computeRect(1, canvas, top), null);
		}
		
		if (showBottom)
		{
			Bitmap bottom = loadBitmap(bottomRes);
			canvas.drawBitmap(bottom, null, computeRect(3, canvas, bottom), null);
		}
	}

	private Bitmap loadBitmap(int resId)
	{
		return BitmapFactory.decodeResource(getContext().getResources(), resId);
	}
	
	/**
	 * Sides are 0 left, 1 top, 2 right and 3 bottom. The bitmap's width or height sets the strip's
	 * thickness and the canvas sets its length: a 480 by 800 canvas with a right bitmap 10 wide
	 * gives (470, 0, 480, 800). Any other side value returns null.
	 */
	private static Rect computeRect(int side, Canvas canvas, Bitmap bmp)
	{
		Rect result = null;
		
		switch (side)
		{
			case 0:
				result = new Rect(0, 0, bmp.getWidth(), canvas.getHeight());
			break;
			
			case 1:
				result = new Rect(0, 0, canvas.getWidth(), bmp.getHeight());
			break;
			
			case 2:
				result = new Rect(canvas.getWidth() - bmp.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
			break;
			
			case 3:
				result = new Rect(0, canvas.getHeight() - bmp.getHeight(), canvas.getWidth(), canvas.getHeight());
			break;
		}
		
		return result;
	}
}
