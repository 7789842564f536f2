/*
 * Caches the views and drawing objects of one download row, so getView can rebind it without
 * looking views up again. Static fields hold values shared by all rows, such as the bar width and
 * the fallback view.
 */
package com.dratatec.filesdownload.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {

	public static int barWidth;
	public static int maxWidth;
	public static boolean refreshReady = true;
	public static float scale;
	public static int textColor = 0;
	public static View emptyView;

	public TextView detailView;
	public TextView titleView;
	public TextView sizeView;
	public TextView statusView;
	public ImageView barImage;
	public ImageView statusIcon;
	public ImageView typeIcon;
	public Bitmap barBitmap;
	public Canvas barCanvas;
	public RelativeLayout leftRow;
	public RelativeLayout rightRow;
	/**
	 * bgPaint fills the whole bar, donePaint draws downloaded progress, and progressPaint draws
	 * scan and copy progress; the adapter sets their colors.
	 */
	public Paint bgPaint;
	public Paint donePaint;
	public Paint progressPaint;
	public static int activeColor = 0;

	public ViewHolder() {
		bgPaint = new Paint();
		donePaint = new Paint();
		progressPaint = new Paint();
	}
}
