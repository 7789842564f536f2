package com.dratatec.filesdownload.manager;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Caches the views of one drawer row of SettingsListAdapter. rowType tells which child group the
 * row was built for; the other fields are slots that each row type fills with its own views.
 */
final class RowHolder {

	/**
	 * Slots that a row type does not fill keep their default null, so check rowType before using
	 * them.
	 */
	public int rowType;

	public TextView titleView;
	public TextView badgeView;
	public ImageView iconView;

	public RelativeLayout layoutE;
	public RelativeLayout layoutF;
	public RelativeLayout layoutG;
	public RelativeLayout layoutH;
	public RelativeLayout layoutI;
	public RelativeLayout layoutJ;

	public TextView textK;
	public TextView textL;
	public TextView textM;
	public TextView textN;
	public TextView textO;
	public TextView textP;
	public TextView textQ;
	public TextView textR;
	public TextView textS;
	public TextView textT;
	public TextView textU;

	public SeekBar seekV;
	public SeekBar seekW;
	public SeekBar seekX;

	/**
	 * The Main argument is not stored.
	 */
	RowHolder(Main main) {
	}
}
