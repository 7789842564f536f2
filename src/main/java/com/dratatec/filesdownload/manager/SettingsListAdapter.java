/*
 * Backs a five-group expandable settings panel: group 0 lists eight tab rows with task-count
 * badges, and groups 1 to 4 each hold one row for sort order, list filters, load/thread/speed
 * limits with the download folder, and on/off switches. notifyDataSetChanged recounts tasks before
 * the list redraws, and getChildView builds or recycles each row by its group, tagging it with a
 * RowHolder whose rowType marks which layout it holds. The same object is the click, touch and
 * seek-bar listener for every control it wires up. Clicks write to static state in Main and Pref
 * and save switches through a SharedPreferences editor. getChildView also calls onClick with
 * ViewHolder.refreshReady set to false, so switches are redrawn from stored state without being
 * toggled.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.ArrayList;

/**
 * Child rows are created only by getChildView, and their layout depends on groupPosition; group
 * and child data objects are never exposed, because getGroup and getChild return null.
 */
public final class SettingsListAdapter extends BaseExpandableListAdapter implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener, View.OnClickListener {
	
	/**
	 * Passed to every RowHolder this adapter creates.
	 */
	final Main mainActivity;
	/**
	 * Created on first use from Main.activity rather than in the constructor, so the adapter can
	 * exist before the activity's inflater is needed.
	 */
	private LayoutInflater inflater;

	/**
	 * Badge counts indexed by a tab's viewType, 0 to 7; entry 7 is the number of tasks matched by
	 * filter mode 7 in notifyDataSetChanged.
	 */
	private int[] counts = new int[8];
	/**
	 * Shared scratch value reused by getChildView, onClick, onProgressChanged and
	 * onStopTrackingTouch; it holds nothing between calls, and onClick can overwrite it while
	 * getChildView is running.
	 */
	private int i;
	
	/**
	 * Keeps the activity only to hand it to RowHolder; views are inflated through Main.activity.
	 */
	public SettingsListAdapter(final Main mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	/**
	 * Rebuilds the badge counts before the list redraws, so call this rather than relying on the
	 * base class when tasks change.
	 */
	@Override
	public final void notifyDataSetChanged() {
        // Clears all eight entries first, because the loop below only ever adds to them.
        for (i = 0; i < 8; i++) counts[i] = 0;

        // Every task returned for the current fullMode with filter 7 adds one to counts[7], and
        // one to the entry for its category in the counts array of Main.menuAdapter.
        for (final DownloadItem task: (ArrayList<DownloadItem>) TaskList2.filter(Main.fullMode, 7)) {
        	counts[7]++;
            Main.menuAdapter.counts[task.category]++;
        }

		// Any failure from the base notification is swallowed, so a redraw error never reaches the
		// caller.
		try {
			super.notifyDataSetChanged();
		} catch (Throwable e) {}
	}
	
	/**
	 * Each group has its own branch and row layout; any exception inside a branch falls through to
	 * the shared empty view at the end.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View oldView, ViewGroup parent) {
		// Lazily fetched here as well as in getGroupView, since either may run first.
		if (inflater == null) {
			inflater = Main.activity.getLayoutInflater();
		}
		RowHolder holder;
		View view;
		
		// Group 0 has eight children, one per tab entry in Main.tabItems.
		if (groupPosition == 0) {
			try {
				// Needs at least childPosition + 1 entries in Main.tabItems; otherwise get throws
				// and the row becomes the empty view.
				final ListRow tabItem = (ListRow) Main.tabItems.get(childPosition);

				holder = null;
				// A recycled view is kept only if its tag is a RowHolder of the same rowType; any
				// other view, such as one from another group, is thrown away and a fresh layout is
				// inflated.
				if (oldView != null) holder = (RowHolder)oldView.getTag();
				// The condition reduces to holder != null && holder.rowType == 0.
				view = holder != null && (holder == null || holder.rowType == 0) ? oldView : null;
				
				// Everything set inside this block depends only on the theme and layout, so it
				// runs once per inflated view; per-row values are set after it on every call.
				if (view == null) {
					view = inflater.inflate(R.layout.list_row_menu, null);
					view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.row_selector_black : R.drawable.row_selector_white);
					
					holder = new RowHolder(mainActivity);
					holder.rowType = 0;
					holder.badgeView = (TextView)view.findViewById(R.id.text_one);
					holder.titleView = (TextView)view.findViewById(R.id.title);
					holder.iconView = (ImageView)view.findViewById(R.id.icon);
					view.setTag(holder);
				}
				// tabItem.viewType indexes counts, so it must lie in 0..7. The badge is hidden when
				// the count is zero, so an empty tab shows no "0".
				if (counts[tabItem.viewType] > 0) {
					Main.setTextIfChanged(holder.badgeView, "" + counts[tabItem.viewType]);
					holder.badgeView.setVisibility(View.VISIBLE);
				} else {
					holder.badgeView.setVisibility(View.GONE);
				}
				// With theme 0 the text keeps the plain color and the active tab gets a highlight;
				// with any other theme the active tab is shown by switching to
				// ViewHolder.activeColor instead.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.titleView, ViewHolder.textColor);
					Main.setHighlight(holder.titleView, Main.viewType == tabItem.viewType);
				} else {
					Main.setTextColorIfChanged(holder.titleView, Main.viewType == tabItem.viewType ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.badgeView, ViewHolder.textColor);
					Main.setHighlight(holder.badgeView, Main.viewType == tabItem.viewType);
				} else {
					Main.setTextColorIfChanged(holder.badgeView, Main.viewType == tabItem.viewType ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// The title and icon are refreshed on every call, because a recycled row may have
				// shown a different tab.
				Main.setTextIfChanged(holder.titleView, tabItem.label);
				Main.setIconRes(holder.iconView, tabItem.iconResId);
				
				// Returns only after the badge, colors, title and icon have all been set for this
				// tab.
				return view;
			} catch (Throwable e) {}
			
		} else if (groupPosition == 1) {
			// Group 1 is a single row with six sort choices, which onClick maps to Main.sortOrder
			// 0 to 5.
			try {
				holder = null;
				if (oldView != null) holder = (RowHolder)oldView.getTag();
				// Reused only for a recycled sort row, with rowType 1.
				view = holder != null && (holder == null || holder.rowType == 1) ? oldView : null;
				
				if (view == null) {
					// The sort row layout itself depends on the theme, unlike most other rows,
					// which only change backgrounds and colors.
					view = inflater.inflate(Pref.colorTheme == 0 ? R.layout.list_row_sort : R.layout.list_row_sort_light, null);
					view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.row_selector_black : R.drawable.row_selector_white);
					
					((RelativeLayout)view.findViewById(R.id.sort_one_layout)).setOnClickListener(this);
					((RelativeLayout)view.findViewById(R.id.sort_two_layout)).setOnClickListener(this);
					((RelativeLayout)view.findViewById(R.id.sort_three_layout)).setOnClickListener(this);
					((RelativeLayout)view.findViewById(R.id.sort_four_layout)).setOnClickListener(this);
					((RelativeLayout)view.findViewById(R.id.sort_five_layout)).setOnClickListener(this);
					((RelativeLayout)view.findViewById(R.id.sort_six_layout)).setOnClickListener(this);
					
					// Fields layoutE to layoutJ hold the six sort icons here; other row types
					// reuse the same fields for different views.
					holder = new RowHolder(mainActivity);
					holder.rowType = 1;
					holder.layoutE = (RelativeLayout)view.findViewById(R.id.sort_one);
					holder.layoutF = (RelativeLayout)view.findViewById(R.id.sort_two);
					holder.layoutG = (RelativeLayout)view.findViewById(R.id.sort_three);
					holder.layoutH = (RelativeLayout)view.findViewById(R.id.sort_four);
					holder.layoutI = (RelativeLayout)view.findViewById(R.id.sort_five);
					holder.layoutJ = (RelativeLayout)view.findViewById(R.id.sort_six);
					view.setTag(holder);
				}
				// i holds the theme's marker icon only until the six calls below have used it.
				i = Pref.colorTheme == 0 ? R.drawable.btn_icon_sort_black : R.drawable.btn_icon_sort_light;
				// Only the layout whose index equals Main.sortOrder gets the marker, and the other
				// five get the clear icon; for example, sortOrder 2 marks layoutG alone.
				Main.setRowIcon(holder.layoutE, Main.sortOrder == 0 ? i : R.drawable.btn_icon_sort_clear);
				Main.setRowIcon(holder.layoutF, Main.sortOrder == 1 ? i : R.drawable.btn_icon_sort_clear);
				Main.setRowIcon(holder.layoutG, Main.sortOrder == 2 ? i : R.drawable.btn_icon_sort_clear);
				Main.setRowIcon(holder.layoutH, Main.sortOrder == 3 ? i : R.drawable.btn_icon_sort_clear);
				Main.setRowIcon(holder.layoutI, Main.sortOrder == 4 ? i : R.drawable.btn_icon_sort_clear);
				Main.setRowIcon(holder.layoutJ, Main.sortOrder == 5 ? i : R.drawable.btn_icon_sort_clear);
				
				return view;
			} catch (Throwable e) {}

		} else if (groupPosition == 2) {
			// Group 2 is the filter row: a list switch, state filter entries and their task
			// counts.
			try {
				holder = null;
				if (oldView != null) holder = (RowHolder)oldView.getTag();
				// Reused only for a recycled filter row, with rowType 2.
				view = holder != null && (holder == null || holder.rowType == 2) ? oldView : null;
				
				if (view == null) {
					view = inflater.inflate(R.layout.list_row_filter, null);
					view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.row_selector_black : R.drawable.row_selector_white);
					// i briefly holds the selector drawable for the switch row background.
					i = Pref.colorTheme == 0 ? R.drawable.row_task_selector_black : R.drawable.row_task_selector_light;
					((RelativeLayout)view.findViewById(R.id.switch_row_layout)).setBackgroundResource(i);
					((TextView)view.findViewById(R.id.switch_row_title)).setTextColor(ViewHolder.textColor);
					
					// In this row layoutJ and layoutE to layoutH are the clickable filter entries,
					// and textK to textU are their labels and counts.
					holder = new RowHolder(mainActivity);
					holder.rowType = 2;
					holder.textO = (TextView)view.findViewById(R.id.button_one);
					holder.textO.setOnClickListener(this);
					holder.textP = (TextView)view.findViewById(R.id.filter_one);
					holder.textK = (TextView)view.findViewById(R.id.state_two);
					holder.textL = (TextView)view.findViewById(R.id.state_three);
					holder.textM = (TextView)view.findViewById(R.id.state_four);
					holder.textN = (TextView)view.findViewById(R.id.state_five);
					holder.textU = (TextView)view.findViewById(R.id.filter_two);
					holder.textQ = (TextView)view.findViewById(R.id.state_two_two);
					holder.textR = (TextView)view.findViewById(R.id.state_three_two);
					holder.textS = (TextView)view.findViewById(R.id.state_four_two);
					holder.textT = (TextView)view.findViewById(R.id.state_five_two);
					// The order of these lookups decides which filter value each entry sets in
					// onClick: state_one sets 0, state_one_two sets 1, and the three state layouts
					// set 2, 3 and 4.
					holder.layoutJ = (RelativeLayout)view.findViewById(R.id.state_one);
					holder.layoutE = (RelativeLayout)view.findViewById(R.id.state_one_two);
					holder.layoutF = (RelativeLayout)view.findViewById(R.id.state_two_layout);
					holder.layoutG = (RelativeLayout)view.findViewById(R.id.state_three_layout);
					holder.layoutH = (RelativeLayout)view.findViewById(R.id.state_four_layout);
					holder.layoutJ.setOnClickListener(this);
					holder.layoutE.setOnClickListener(this);
					holder.layoutF.setOnClickListener(this);
					holder.layoutG.setOnClickListener(this);
					holder.layoutH.setOnClickListener(this);
					view.setTag(holder);
				}
				// With listFlag off, layoutE and layoutF are shown only when fullMode is 0, and
				// layoutG and layoutH only when fullMode is 1; with listFlag on, all four are
				// shown.
				holder.layoutE.setVisibility(!Pref.listFlag && Main.fullMode != 0 ? View.GONE : View.VISIBLE);
				holder.layoutF.setVisibility(!Pref.listFlag && Main.fullMode != 0 ? View.GONE : View.VISIBLE);
				holder.layoutG.setVisibility(!Pref.listFlag && Main.fullMode != 1 ? View.GONE : View.VISIBLE);
				holder.layoutH.setVisibility(!Pref.listFlag && Main.fullMode != 1 ? View.GONE : View.VISIBLE);
				
				// Counts tasks in the current view for each state code; the second count adds
				// codes 1 and 3 together.
				int firstCount = TaskList2.countMatching(Main.viewType, 0);
				int secondPart = TaskList2.countMatching(Main.viewType, 1);
				int secondCount = secondPart + TaskList2.countMatching(Main.viewType, 3);
				int thirdCount = TaskList2.countMatching(Main.viewType, 4);
				int fourthCount = TaskList2.countMatching(Main.viewType, 2);
				
				// The total counts all four groups when listFlag is on; otherwise it counts the
				// first two in mode 0 and the last two in other modes. For example, with counts 2,
				// 3, 4 and 1, listFlag off and fullMode 1, the total is 4 + 1 = 5.
				i = Pref.listFlag ? firstCount + secondCount + thirdCount + fourthCount : Main.fullMode == 0 ? firstCount + secondCount : thirdCount + fourthCount;
				holder.textU.setText("" + i);
				holder.textQ.setText("" + firstCount);
				holder.textR.setText("" + secondCount);
				holder.textS.setText("" + thirdCount);
				holder.textT.setText("" + fourthCount);
				// Counts that are zero are hidden rather than shown as "0".
				holder.textU.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
				holder.textQ.setVisibility(firstCount == 0 ? View.GONE : View.VISIBLE);
				holder.textR.setVisibility(secondCount == 0 ? View.GONE : View.VISIBLE);
				holder.textS.setVisibility(thirdCount == 0 ? View.GONE : View.VISIBLE);
				holder.textT.setVisibility(fourthCount == 0 ? View.GONE : View.VISIBLE);
				// 1 when the first filter row applies to the current list
				final int filterAll = (!Pref.listFlag && Main.fullMode != 0) ? 0 : 1;

				// Each label below is highlighted when its filter value is the selected one;
				// entries 0, 3 and 4 also match filterTwo when fullMode is 1, while entries 1 and
				// 2 only match filterOne.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textP, ViewHolder.textColor);
					// The total label textP and its count textU use the same condition, which is
					// entry 0 selected.
					Main.setHighlight(holder.textP, (filterAll != 0 && Main.filterOne == 0) || (Main.fullMode == 1 && Main.filterTwo == 0));
				} else {
					Main.setTextColorIfChanged(holder.textP, ((filterAll != 0 && Main.filterOne == 0) || (Main.fullMode == 1 && Main.filterTwo == 0)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// Entry 1 is highlighted only through filterOne and only when filterAll is 1.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textK, ViewHolder.textColor);
					Main.setHighlight(holder.textK, filterAll != 0 && Main.filterOne == 1);
				} else {
					Main.setTextColorIfChanged(holder.textK, (filterAll != 0 && Main.filterOne == 1) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textL, ViewHolder.textColor);
					Main.setHighlight(holder.textL, filterAll != 0 && Main.filterOne == 2);
				} else {
					Main.setTextColorIfChanged(holder.textL, (filterAll != 0 && Main.filterOne == 2) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// Entry 3 matches either the first filter, when it applies, or filterTwo in mode
				// 1.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textM, ViewHolder.textColor);
					Main.setHighlight(holder.textM, (filterAll != 0 && Main.filterOne == 3) || (Main.fullMode == 1 && Main.filterTwo == 3));
				} else {
					Main.setTextColorIfChanged(holder.textM, ((filterAll != 0 && Main.filterOne == 3) || (Main.fullMode == 1 && Main.filterTwo == 3)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textN, ViewHolder.textColor);
					Main.setHighlight(holder.textN, (filterAll != 0 && Main.filterOne == 4) || (Main.fullMode == 1 && Main.filterTwo == 4));
				} else {
					Main.setTextColorIfChanged(holder.textN, ((filterAll != 0 && Main.filterOne == 4)|| (Main.fullMode == 1 && Main.filterTwo == 4)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// The count labels repeat the same conditions as their titles above, so each title
				// and its count always share one color.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textU, ViewHolder.textColor);
					Main.setHighlight(holder.textU, (filterAll != 0 && Main.filterOne == 0) || (Main.fullMode == 1 && Main.filterTwo == 0));
				} else {
					Main.setTextColorIfChanged(holder.textU, ((filterAll != 0 && Main.filterOne == 0) || (Main.fullMode == 1 && Main.filterTwo == 0)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// textQ, textR, textS and textT follow textK, textL, textM and textN in the same
				// order.
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textQ, ViewHolder.textColor);
					Main.setHighlight(holder.textQ, filterAll != 0 && Main.filterOne == 1);
				} else {
					Main.setTextColorIfChanged(holder.textQ, (filterAll != 0 && Main.filterOne == 1) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textR, ViewHolder.textColor);
					Main.setHighlight(holder.textR, filterAll != 0 && Main.filterOne == 2);
				} else {
					Main.setTextColorIfChanged(holder.textR, (filterAll != 0 && Main.filterOne == 2) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textS, ViewHolder.textColor);
					Main.setHighlight(holder.textS, (filterAll != 0 && Main.filterOne == 3) || (Main.fullMode == 1 && Main.filterTwo == 3));
				} else {
					Main.setTextColorIfChanged(holder.textS, ((filterAll != 0 && Main.filterOne == 3) || (Main.fullMode == 1 && Main.filterTwo == 3)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				if (Pref.colorTheme == 0) {
					Main.setTextColorIfChanged(holder.textT, ViewHolder.textColor);
					Main.setHighlight(holder.textT, (filterAll != 0 && Main.filterOne == 4) || (Main.fullMode == 1 && Main.filterTwo == 4));
				} else {
					Main.setTextColorIfChanged(holder.textT, ((filterAll != 0 && Main.filterOne == 4) || (Main.fullMode == 1 && Main.filterTwo == 4)) ? ViewHolder.activeColor : ViewHolder.textColor);
				}
				// refresh the switch state without toggling it
				ViewHolder.refreshReady = false;
				// With refreshReady false, onClick only redraws the list switch from Pref.listFlag
				// and writes no preferences.
				onClick(holder.textO);
				// Must be set back to true, or later user clicks would only redraw switches
				// instead of toggling them.
				ViewHolder.refreshReady = true;

				return view;
			} catch (Throwable e) {}
			
		} else if (groupPosition == 3) {
			try {
				holder = null;
				if (oldView != null) holder = (RowHolder)oldView.getTag();
				view = holder != null && (holder == null || holder.rowType == 3) ? oldView : null;
				
				if (view == null) {
					// Group 3 holds the load, thread and speed seek bars, the download folder and
					// two switches.
					view = inflater.inflate(R.layout.list_row_speed, null);
					view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.row_selector_black : R.drawable.row_selector_white);
					i = Pref.colorTheme == 0 ? R.drawable.row_task_selector_black : R.drawable.row_task_selector_light;
					((RelativeLayout)view.findViewById(R.id.seek_one_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.seek_two_layout)).setBackgroundResource(i);
					((LinearLayout)view.findViewById(R.id.path_container)).setOnClickListener(this);
					((TextView)view.findViewById(R.id.seek_one_title)).setTextColor(ViewHolder.textColor);
					((TextView)view.findViewById(R.id.seek_two_title)).setTextColor(ViewHolder.textColor);
					((TextView)view.findViewById(R.id.logs_title)).setTextColor(ViewHolder.textColor);
					((TextView)view.findViewById(R.id.path_value)).setTextColor(ViewHolder.textColor);
					
					// These value labels are themed here, but no field keeps them.
					TextView seekOneValue = (TextView)view.findViewById(R.id.seek_one_value);
					TextView seekTwoValue = (TextView)view.findViewById(R.id.seek_value_two);
					TextView seekThreeValue = (TextView)view.findViewById(R.id.seek_value_three);
					seekOneValue.setTextColor(ViewHolder.textColor);
					seekTwoValue.setTextColor(ViewHolder.textColor);
					seekThreeValue.setTextColor(ViewHolder.textColor);
					
					// The key labels are stored as the seek bars' tags below, so onProgressChanged
					// can find the label to update.
					TextView seekOneKeys = (TextView)view.findViewById(R.id.seek_keys_one);
					TextView seekTwoKeys = (TextView)view.findViewById(R.id.seek_keys_two);
					TextView seekThreeKeys = (TextView)view.findViewById(R.id.seek_keys_three);
					seekOneKeys.setTextColor(ViewHolder.textColor);
					seekTwoKeys.setTextColor(ViewHolder.textColor);
					seekThreeKeys.setTextColor(ViewHolder.textColor);
					
					// In this row textK is the algorithm switch, textL the restart switch and
					// textM the folder path.
					holder = new RowHolder(mainActivity);
					holder.rowType = 3;
					holder.seekV = (SeekBar)view.findViewById(R.id.seek_one);
					holder.seekW = (SeekBar)view.findViewById(R.id.seek_two);
					holder.seekX = (SeekBar)view.findViewById(R.id.seek_three);
					holder.textK = (TextView)view.findViewById(R.id.toggleflag_button_seven);
					holder.textL = (TextView)view.findViewById(R.id.restartflag_button);
					holder.textM = (TextView)view.findViewById(R.id.path_value);
					view.setTag(holder);
					
					// onProgressChanged reads each tag back as a TextView, so every seek bar wired
					// to this listener needs one.
					holder.seekV.setTag(seekOneKeys);
					holder.seekW.setTag(seekTwoKeys);
					holder.seekX.setTag(seekThreeKeys);
					// The touch listener keeps the surrounding list from taking over a horizontal
					// drag.
					holder.seekV.setOnTouchListener(this);
					holder.seekW.setOnTouchListener(this);
					holder.seekX.setOnTouchListener(this);
					holder.seekV.setOnSeekBarChangeListener(this);
					holder.seekW.setOnSeekBarChangeListener(this);
					holder.seekX.setOnSeekBarChangeListener(this);
					// The ranges map to stored values by adding an offset: loads 1 to 3, threads 1
					// to 9, and speed values 16 to 961, where 945 is labelled MAX.
					holder.seekV.setMax(2);
					holder.seekW.setMax(8);
					holder.seekX.setMax(945);
					holder.textK.setOnClickListener(this);
					holder.textL.setOnClickListener(this);
				}
				// Progress is the stored value minus the offset used in onStopTrackingTouch; for
				// example, 4 threads gives progress 3.
				holder.seekV.setProgress(Pref.currentLoads() - 1);
				holder.seekW.setProgress(Pref.currentThreads() - 1);
				final int seekThree = Pref.currentSpeed() - 16;
				// move away first so the label is always refreshed
				holder.seekX.setProgress(seekThree == 0 ? 945 : 0);
				// A seek bar only reports a change when its progress differs, so for stored speed
				// 16 the bar first goes to 945 and then back to 0, forcing onProgressChanged to
				// relabel it.
				holder.seekX.setProgress(seekThree);
				holder.textM.setText(Pref.downDirs);
				// Both switches are redrawn from stored state without being toggled, and the flag
				// is restored straight afterwards.
				ViewHolder.refreshReady = false;
				// Runs the algorithm switch's redraw branch, where i becomes 1 and the switch
				// shows on when the current algorithm is 1.
				onClick(holder.textK);
				onClick(holder.textL);
				ViewHolder.refreshReady = true;

				return view;
			} catch (Throwable e) {}
		
		} else if (groupPosition == 4) {
			try {
				holder = null;
				if (oldView != null) holder = (RowHolder)oldView.getTag();
				view = holder != null && (holder == null || holder.rowType == 4) ? oldView : null;
				
				if (view == null) {
					// Group 4 holds eight on/off switches, each handled by its own case in
					// onClick.
					view = inflater.inflate(R.layout.list_row_options, null);
					view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.row_selector_black : R.drawable.row_selector_white);
					i = Pref.colorTheme == 0 ? R.drawable.row_task_selector_black : R.drawable.row_task_selector_light;
					((RelativeLayout)view.findViewById(R.id.switch_eight_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_three_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_four_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_one_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_five_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_two_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_seven_layout)).setBackgroundResource(i);
					((RelativeLayout)view.findViewById(R.id.switch_six_layout)).setBackgroundResource(i);
					
					// Titles are only themed here; none of them is kept in the holder.
					TextView switchEightTitle = (TextView)view.findViewById(R.id.switch_eight_title);
					TextView switchThreeTitle = (TextView)view.findViewById(R.id.switch_three_title);
					TextView switchFourTitle = (TextView)view.findViewById(R.id.switch_four_title);
					TextView switchOneTitle = (TextView)view.findViewById(R.id.switch_one_title);
					TextView switchFiveTitle = (TextView)view.findViewById(R.id.switch_five_title);
					TextView switchTwoTitle = (TextView)view.findViewById(R.id.switch_two_title);
					TextView switchSevenTitle = (TextView)view.findViewById(R.id.switch_seven_title);
					TextView switchSixTitle = (TextView)view.findViewById(R.id.switch_six_title);
					
					switchEightTitle.setTextColor(ViewHolder.textColor);
					switchThreeTitle.setTextColor(ViewHolder.textColor);
					switchFourTitle.setTextColor(ViewHolder.textColor);
					switchOneTitle.setTextColor(ViewHolder.textColor);
					switchFiveTitle.setTextColor(ViewHolder.textColor);
					switchTwoTitle.setTextColor(ViewHolder.textColor);
					switchSevenTitle.setTextColor(ViewHolder.textColor);
					switchSixTitle.setTextColor(ViewHolder.textColor);
					
					// In this row textK to textR are the eight switch buttons, whose meaning
					// differs from the same fields in other row types.
					holder = new RowHolder(mainActivity);
					holder.rowType = 4;
					holder.textL = (TextView)view.findViewById(R.id.wififlag_button);
					holder.textM = (TextView)view.findViewById(R.id.noteflag_button_two);
					holder.textN = (TextView)view.findViewById(R.id.topwflag_button);
					holder.textO = (TextView)view.findViewById(R.id.schdflag_button);
					holder.textK = (TextView)view.findViewById(R.id.catsflag_button);
					holder.textP = (TextView)view.findViewById(R.id.noteflag_button_three);
					holder.textQ = (TextView)view.findViewById(R.id.vibrflag_button_four);
					holder.textR = (TextView)view.findViewById(R.id.sondflag_button_five);
					// Each switch is registered with onClick so a tap toggles and saves its flag.
					view.setTag(holder);
					
					holder.textL.setOnClickListener(this);
					holder.textM.setOnClickListener(this);
					holder.textN.setOnClickListener(this);
					holder.textO.setOnClickListener(this);
					holder.textK.setOnClickListener(this);
					holder.textP.setOnClickListener(this);
					holder.textQ.setOnClickListener(this);
					holder.textR.setOnClickListener(this);
				}
				// Redraws all eight switches from their Pref flags in one pass, with toggling
				// disabled.
				ViewHolder.refreshReady = false;
				onClick(holder.textL);
				onClick(holder.textM);
				onClick(holder.textN);
				onClick(holder.textO);
				onClick(holder.textK);
				onClick(holder.textP);
				onClick(holder.textQ);
				onClick(holder.textR);
				ViewHolder.refreshReady = true;

				return view;
			} catch (Throwable e) {}
		}
		// Reached for any group outside 0 to 4 and after any exception in a branch.
		return ViewHolder.emptyView;
	}
	
	/**
	 * Handles every clickable control in every row, chosen by view id.
	 */
	@Override
	public final void onClick(final View view) {
		// when refreshReady is false the switches are only redrawn, not toggled
		final SharedPreferences.Editor e = ViewHolder.refreshReady ? AppUtil.getEditor() : null;
		
		// The sort and filter cases change Main state, refresh all adapters and call
		// Main.runDelayed(150); the switch cases toggle a flag only when refreshReady is true and
		// always redraw the button.
		switch (view.getId()) {
			// The six sort cases differ only in the value stored in Main.sortOrder.
			case R.id.sort_one_layout:
				Main.sortOrder = 0;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.sort_two_layout:
				Main.sortOrder = 1;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.sort_three_layout:
				Main.sortOrder = 2;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.sort_four_layout:
				Main.sortOrder = 3;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.sort_five_layout:
				Main.sortOrder = 4;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.sort_six_layout:
				Main.sortOrder = 5;
				Main.updateSortIcon();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			
			// In fullMode 1 the filter entries set filterTwo, and in any other mode they set
			// filterOne; the subtitle is updated before the adapters refresh.
			case R.id.state_one:
				if (Main.fullMode == 1) {
					Main.filterTwo = 0;
				} else {
					Main.filterOne = 0;
				}
				Main.updateSubtitle();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.state_one_two:
				if (Main.fullMode == 1) {
					Main.filterTwo = 1;
				} else {
					Main.filterOne = 1;
				}
				Main.updateSubtitle();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.state_two_layout:
				if (Main.fullMode == 1) {
					Main.filterTwo = 2;
				} else {
					Main.filterOne = 2;
				}
				Main.updateSubtitle();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.state_three_layout:
				if (Main.fullMode == 1) {
					Main.filterTwo = 3;
				} else {
					Main.filterOne = 3;
				}
				Main.updateSubtitle();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			case R.id.state_four_layout:
				if (Main.fullMode == 1) {
					Main.filterTwo = 4;
				} else {
					Main.filterOne = 4;
				}
				Main.updateSubtitle();
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
			
			// Turning notifications off also cancels those already shown, through TaskList2.
			case R.id.noteflag_button_two:
				if (ViewHolder.refreshReady) {
					Pref.noteFlag = !Pref.noteFlag;
					e.putBoolean("NOTE_FLAG", Pref.noteFlag);
					if (!Pref.noteFlag) {
						TaskList2.cancelAllNotifications();
					}
				}
				// Theme 0 clears the old highlight before applying the new one; other themes use
				// the alternate highlight instead.
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.noteFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.noteFlag);
				}
				// The on/off label always follows the flag's value after any toggle.
				Main.setStateText((TextView)view, !Pref.noteFlag ? R.string.off : R.string.on);
			break;
			case R.id.noteflag_button_three:
				if (ViewHolder.refreshReady) {
					Pref.noteMess = !Pref.noteMess;
					e.putBoolean("NOTE_MESS", Pref.noteMess);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.noteMess);
				} else {
					Main.setAltHighlight((TextView)view, Pref.noteMess);
				}
				Main.setStateText((TextView)view, !Pref.noteMess ? R.string.off : R.string.on);
			break;
			case R.id.vibrflag_button_four:
				if (ViewHolder.refreshReady) {
					Pref.vibrFlag = !Pref.vibrFlag;
					e.putBoolean("VIBR_FLAG", Pref.vibrFlag);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.vibrFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.vibrFlag);
				}
				Main.setStateText((TextView)view, !Pref.vibrFlag ? R.string.off : R.string.on);
			break;
			case R.id.sondflag_button_five:
				if (ViewHolder.refreshReady) {
					Pref.sondFlag = !Pref.sondFlag;
					e.putBoolean("SOND_FLAG", Pref.sondFlag);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.sondFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.sondFlag);
				}
				Main.setStateText((TextView)view, !Pref.sondFlag ? R.string.off : R.string.on);
			break;
			
			// Unlike the other switches, this one stores its state through Pref.setAlgorithm and
			// not through the editor.
			case R.id.toggleflag_button_seven:
				// Comparing with 0 on a click and with 1 on a redraw makes keyBoolOne mean
				// "algorithm is 1 after this call" in both cases.
				i = ViewHolder.refreshReady ? 0 : 1;
				final boolean keyBoolOne = Pref.currentAlgorithm() == i;
				if (ViewHolder.refreshReady) {
					// For example, with the algorithm at 0, a click gives i = 0 and keyBoolOne
					// true, sets the algorithm to 1 and shows on; a later redraw gives i = 1 and
					// keyBoolOne true again.
					Pref.setAlgorithm(keyBoolOne ? 1 : 0);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, keyBoolOne);
				} else {
					Main.setAltHighlight((TextView)view, keyBoolOne);
				}
				Main.setStateText((TextView)view, keyBoolOne ? R.string.on : R.string.off);
			break;
			case R.id.restartflag_button:
				if (ViewHolder.refreshReady) {
					Pref.downRestart = !Pref.downRestart;
		            e.putBoolean("DOWN_RESTART", Pref.downRestart);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.downRestart);
				} else {
					Main.setAltHighlight((TextView)view, Pref.downRestart);
				}
				Main.setStateText((TextView)view, !Pref.downRestart ? R.string.off : R.string.on);
			break;
			// Back.widgetReady is cleared before the flag flips.
			case R.id.topwflag_button:
				if (ViewHolder.refreshReady) {
					Back.widgetReady = false;
					Pref.topwFlag = !Pref.topwFlag;
					e.putBoolean("TOPW_FLAG", Pref.topwFlag);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.topwFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.topwFlag);
				}
				Main.setStateText((TextView)view, !Pref.topwFlag ? R.string.off : R.string.on);
			break;
			case R.id.wififlag_button:
				if (ViewHolder.refreshReady) {
					Pref.wifiFlag = !Pref.wifiFlag;
					e.putBoolean("WIFI_FLAG", Pref.wifiFlag);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.wifiFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.wifiFlag);
				}
				Main.setStateText((TextView)view, !Pref.wifiFlag ? R.string.off : R.string.on);
			break;
			// Enabling the flag starts the scheduler and disabling it stops it, right after the
			// new value is put in the editor.
			case R.id.schdflag_button:
				if (ViewHolder.refreshReady) {
					Pref.schdFlag = !Pref.schdFlag;
					e.putBoolean("SCHD_FLAG", Pref.schdFlag);
					if (Pref.schdFlag) {
						AppUtil.startScheduler();
					} else {
						AppUtil.stopScheduler();
					}
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.schdFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.schdFlag);
				}
				Main.setStateText((TextView)view, !Pref.schdFlag ? R.string.off : R.string.on);
			break;
			case R.id.catsflag_button:
				if (ViewHolder.refreshReady) {
					Pref.catsFlag = !Pref.catsFlag;
					e.putBoolean("CATS_FLAG", Pref.catsFlag);
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.catsFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.catsFlag);
				}
				Main.setStateText((TextView)view, !Pref.catsFlag ? R.string.off : R.string.on);
			break;
			
			// Changing listFlag changes which filter entries and totals apply, so every adapter is
			// refreshed at once.
			case R.id.button_one:
				if (ViewHolder.refreshReady) {
					Pref.listFlag = !Pref.listFlag;
					e.putBoolean("LIST_FLAG", Pref.listFlag);
					Main.notifyAllAdapters();
				}
				if (Pref.colorTheme == 0) {
					Main.resetHighlight((TextView)view);
					Main.setHighlight((TextView)view, Pref.listFlag);
				} else {
					Main.setAltHighlight((TextView)view, Pref.listFlag);
				}
				Main.setStateText((TextView)view, !Pref.listFlag ? R.string.off : R.string.on);
				break;

			// The folder picker is set up through static fields on APath and opened at the current
			// download folder before its activity starts.
			case R.id.path_container:
				APath.standalone = true;
				APath.useSelected = true;
				APath.currentDir = Pref.downDirs.substring(0);
				AppUtil.startActivity(new Intent(AppUtil.context, APath.class));
			break;
			
			// Any other id just refreshes the adapters.
			default:
				Main.notifyAllAdapters();
				Main.runDelayed(150);
			break;
		}
		// The editor exists only when refreshReady is true, so the commit is guarded by the same
		// flag; it also commits after sort, filter and folder clicks, which put nothing in it.
		if (ViewHolder.refreshReady) e.commit();
	}
	
	/**
	 * Lets a seek bar inside the scrolling list be dragged without the list taking over the
	 * gesture.
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent e) {
		// On press the parent is told not to intercept touch events, and on release that hold is
		// lifted.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			view.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// The event is passed to the seek bar by hand and then reported as consumed, so the bar
		// still moves.
		view.onTouchEvent(e);
		return true;
	}
	
	/**
	 * Updates the key label stored in the seek bar's tag on every progress change, including
	 * changes set in code by getChildView.
	 */
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int value, final boolean fromUser) {
		// Stores the progress in the shared scratch field.
		i = value;
		final TextView textView = (TextView)seekBar.getTag();
		String string = "";
		
		switch (seekBar.getId()) {
			case R.id.seek_one:
				if (Pref.colorTheme == 0) {
					Main.resetHighlight(textView);
					// More than one load, meaning progress above 0, is highlighted.
					Main.setHighlight(textView, i > 0);
				} else {
					Main.setAltHighlight(textView, i > 0);
				}
				// The label shows the stored value, progress plus one.
				string = "" + (i + 1);
			break;
			case R.id.seek_two:
				if (Pref.colorTheme == 0) {
					Main.resetHighlight(textView);
					// Highlighted from progress 5 upward, meaning 6 or more threads.
					Main.setHighlight(textView, i > 4);
				} else {
					Main.setAltHighlight(textView, i > 4);
				}
				string = "" + (i + 1);
			break;
			case R.id.seek_three:
				if (Pref.colorTheme == 0) {
					Main.resetHighlight(textView);
					// The speed value is progress plus 16, and the label is highlighted when
					// AppUtil.bytesPerSecond of that value exceeds 2097151.
					Main.setHighlight(textView, AppUtil.bytesPerSecond(i + 16) > 2097151);
				} else {
					Main.setAltHighlight(textView, AppUtil.bytesPerSecond(i + 16) > 2097151);
				}
				// Only the top position, 945, is labelled MAX; any other position shows the
				// formatted speed of progress plus 16.
				string = i == 945 ? "MAX" : AppUtil.formatSpeed(i + 16);
			break;
			default:
				// Seek bars with other ids leave their label unchanged.
				return;
		}
		textView.setText(string);
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {} 
	
	/**
	 * Settings are saved only when a drag ends, so intermediate positions change labels but not
	 * preferences.
	 */
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Reads the final position from the bar and not from the scratch field, which other
        // methods may have overwritten.
        i = seekBar.getProgress();
        
        switch (seekBar.getId()) {
            case R.id.seek_one:
                // Stores progress plus one, for example progress 2 as 3 loads, then notifies
                // TaskList2 of the change.
                Pref.setLoads(i + 1);
                TaskList2.onPrefChanged();
            break;
            case R.id.seek_two:
            	Pref.setThreads(i + 1);
            break;
            case R.id.seek_three:
            	// Stores progress plus 16, so the MAX position 945 is saved as 961.
            	Pref.setSpeed(i + 16);
            break;
        }
	}
	
	/**
	 * Group header rows show a title and an arrow that reflects whether the group is expanded.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View oldView, ViewGroup parent) {
		if (inflater == null) {
			inflater = Main.activity.getLayoutInflater();
		}
		View view;
		RowHolder holder;
		
		try {
			holder = null;
			if (oldView != null) holder = (RowHolder)oldView.getTag();
			// Unlike child rows, any recycled view that has a RowHolder tag is reused, whatever
			// its rowType.
			view = holder != null ? oldView : null;
			
			if (view == null) {
				// The header is inflated and themed only once per view; the title and arrow are
				// refreshed on every call.
				view = inflater.inflate(R.layout.list_row_group, null);
				view.setBackgroundResource(Pref.colorTheme == 0 ? R.drawable.my_selector_on_black : R.drawable.my_selector_on_white);
				holder = new RowHolder(mainActivity);
				holder.titleView = (TextView)view.findViewById(R.id.group_title);
				holder.iconView = (ImageView)view.findViewById(R.id.group_icon);
				holder.titleView.setTextColor(ViewHolder.textColor);
				view.setTag(holder);
			}
			// Main.sortLabels must hold a String at each of the five group positions; otherwise
			// the header becomes the empty view.
			Main.setTextIfChanged(holder.titleView, (String)Main.sortLabels.get(groupPosition));
			// Shows the up arrow when the group is expanded and the down arrow when it is
			// collapsed, each in the theme's variant.
			Main.setIconRes(holder.iconView, isExpanded ? (Pref.colorTheme == 0 ? R.drawable.btn_icon_sort_up_black : R.drawable.btn_icon_sort_up_light) : (Pref.colorTheme == 0 ? R.drawable.btn_icon_sort_down_black : R.drawable.btn_icon_sort_down_light));

		} catch (Throwable e) {
			// Any failure replaces the header with the shared empty view.
			view = ViewHolder.emptyView;
		}
		return view;
	}
	
	/**
	 * IDs are not promised stable, so the list may not carry state across data changes by ID.
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Only tab rows in group 0 can be selected; the settings rows handle their own clicks.
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return (groupPosition == 0);
	}
	
	/**
	 * The count must match the five branches in getChildView and the labels in Main.sortLabels.
	 */
	@Override
	public final int getGroupCount() {
		return 5;
	}

	/**
	 * Rows are built from static state, so no group object is needed.
	 */
	@Override
	public final Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * The ID equals the group position, from 0 to 4.
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Child IDs are unique because child positions stay below 10; for example, group 0 child 7
	 * gives 7 and group 3 child 0 gives 30.
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return groupPosition*10 + childPosition;
	}

	/**
	 * Group 0 has eight tab rows, matching the eight counts entries; every other group has a
	 * single row.
	 */
	@Override
	public final int getChildrenCount(int groupPosition) {
		return groupPosition == 0 ? 8 : 1;
	}
}
