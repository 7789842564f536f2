/*
 * Runs a once-a-second loop for the Back service. On each tick doWork sleeps a second, publishes
 * progress, saves download state on a schedule, counts idle time toward an automatic stop and
 * watches the clipboard for links. Each tick reaches onProgressUpdate on the UI thread, which
 * redraws a floating widget of up to three downloads and rebuilds the ongoing notification. Both
 * sides share state through static fields in Back, Pref and TaskList2, and onProgressUpdate also
 * uses this task's scratch fields. The loop ends when Main.ready turns false, the task is
 * cancelled or the sleep is interrupted, and it calls back.stopSelf only in the first case.
 */
package com.dratatec.filesdownload.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dratatec.filesdownload.manager.storage.DownloadItem;
import com.dratatec.filesdownload.manager.storage.LinkStore;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.Date;

/**
 * publishProgress is called with no values, so onProgressUpdate takes everything it shows from
 * Back, Pref and TaskList2.
 */
public final class NotificationUpdateTask extends AsyncTask {

	// Public constructors -------------------------------------------------------------------------
	
	public NotificationUpdateTask(Back back) {
		this.back = back;
	}
	
	// Overriden protected methods -----------------------------------------------------------------
	
	@Override
	protected final Object doInBackground(Object... params) {
		return doWork();
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		// The widget branch runs only when the floating window is enabled and its view exists. It
		// attaches the view when Back.widgetAttached is false.
		if(Pref.topwFlag && Back.widgetView != null) {
			if(!Back.widgetAttached) {
				Back.initWidget();
				Back.windowManager.addView(Back.widgetView, Back.widgetParams);
			}
			// Styling runs once while widgetReady stays true. Clearing widgetReady, as happens
			// below when a row lacks its bitmap, makes the next tick rebuild the rows and the
			// window layout from Pref.
			if(!Back.widgetReady) {
				Back.widgetReady = true;
				for(index = 0; index < 3; index++) {
					Back.rowTitles[index].setWidth(Pref.topwWidth);
					Back.rowTitles[index].setTextSize(Pref.topwSize);
					Back.rowTitles[index].setTextColor(Pref.topwTcolr);
					// Each row's progress bar is a bitmap one pixel high and topwWidth wide, which
					// FIT_XY stretches to the row's height.
					Back.rowBitmaps[index] = Bitmap.createBitmap(Pref.topwWidth, 1, Bitmap.Config.ARGB_8888);
					Back.rowCanvases[index] = new Canvas(Back.rowBitmaps[index]);
					Back.rowIcons[index].setMaxWidth(Pref.topwWidth);
					Back.rowIcons[index].setMinimumWidth(Pref.topwWidth);
					Back.rowIcons[index].setScaleType(ImageView.ScaleType.FIT_XY);
					Back.fillPaint.setColor(Pref.topwBcolr);
					Back.textPaint.setColor(Pref.topwPcolr);
				}
				// Gravity combines one horizontal and one vertical side. For example, topwHori 1
				// with topwVert 0 gives RIGHT|TOP, and topwAlpha 80 gives an alpha of 0.8.
				Back.widgetParams.gravity = (Pref.topwHori == 0 ? Gravity.LEFT : Gravity.RIGHT) |
					(Pref.topwVert == 0 ? Gravity.TOP : Gravity.BOTTOM);
				Back.widgetParams.alpha = Pref.topwAlpha / 100.0f;
				Back.widgetParams.x = Pref.topwXcoord;
				Back.widgetParams.y = Pref.topwYcoord;
				Back.windowManager.updateViewLayout(Back.widgetView, Back.widgetParams);
			}
			// index counts filled rows, so at most three downloads from getDownloading are shown,
			// in list order.
			index = 0;
			for(DownloadItem current : TaskList2.getDownloading()) {
				// A missing bitmap or canvas resets widgetReady and index. This tick then hides
				// the widget, and the next tick rebuilds the rows.
				if(Back.rowBitmaps[index] == null || Back.rowCanvases[index] == null) {
					Back.widgetReady = false;
					index = 0;
					break;
				}
				// Each row's text is built from scratch.
				builder.setLength(0);
				// Clears the whole bar to the fill color before any progress is drawn over it.
				Back.rowCanvases[index].drawRect(0.0f, 0.0f, Pref.topwWidth -
					1, 1.0f, Back.fillPaint);				
				// Details and the bar are drawn only for phase -1. Other phases show just the name
				// over an empty bar.
				if(current.phase == -1) {
					if(Pref.topwWino1 && current.totalSize != 0) {
						try {
							builder.append(" ");
							builder.append(AppUtil.percentText(current));
							builder.append("%");
						} catch(Throwable e) {
							// ignore
						}
					}
					if(Pref.topwWino3) {
						builder.append(" ");
						builder.append(AppUtil.formatSize(current.segments.downloadedBytes()));
					}
					if(Pref.topwWino4 && current.totalSize != 0) {
						// Joins with "/" when the downloaded size is also shown, so the two read
						// as downloaded/total. Otherwise it starts a new space-separated item.
						builder.append(Pref.topwWino3 ? "/" : " ");
						builder.append(AppUtil.formatSize(current.totalSize));
					}
					if(Pref.topwWino2) {
						builder.append(" ");
						builder.append(AppUtil.formatTime(current.timeLeft));
					}
					if(Pref.topwWino5) {
						builder.append(" ");
						builder.append(AppUtil.formatRate(current.speed));
					}
					if(Pref.topwWino6 && current.totalSize != 0) {
						builder.append(Pref.topwWino5 ? "/" : " ");
						builder.append(AppUtil.formatRate(current.averageSpeed));
					}
					if(current.totalSize != 0) {
						try {
							// The bar width scales with progress. For example, with topwWidth 201,
							// 50 of 200 bytes gives 200*50/200 = 50 pixels.
							Back.rowCanvases[index].drawRect(0.0f, 0.0f, (Pref.topwWidth - 1) *
								current.downloadedBytes / current.totalSize, 1.0f, Back.textPaint);
						} catch(Throwable e) {
							// ignore
						}
					}
				}
				Back.rowIcons[index].setMinimumHeight(Pref.topwHeight);
				Back.rowIcons[index].setMaxHeight(Pref.topwHeight);
				Back.rowIcons[index].setImageBitmap(Back.rowBitmaps[index]);
				Back.rowTitles[index].setHeight(Pref.topwHeight);
				// The name always comes last, after any detail items.
				builder.append(" ");
				builder.append(current.name);
				Back.rowTitles[index].setText(builder);
				if(++index == 3) {
					break;
				}
			}
			// Hides the widget when nothing filled a row, or when Main is active and dataChanged
			// is set. Otherwise the unused rows are blanked to zero height.
			if(index == 0 || Main.active && Main.dataChanged) {
				Back.widgetView.setVisibility(View.GONE);
			} else {
				while(index != 3) {
					Back.rowTitles[index].setText(null);
					Back.rowTitles[index].setHeight(0);
					Back.rowIcons[index].setMaxHeight(0);
					Back.rowIcons[index].setMinimumHeight(0);
					Back.rowIcons[index].setImageBitmap(null);
					index++;
				}
				Back.widgetView.setVisibility(View.VISIBLE);
			}
		} else if(!Back.widgetReady && Back.widgetView != null) {
			Back.widgetReady = true;
			Back.widgetView.setVisibility(View.GONE);
		}
		// The notification part runs only while the service notification is enabled and its
		// builder exists. title starts from Back.notificationTitle and count from the tasks with
		// status 1.
		if(Pref.servFlag && Back.notificationBuilder != null) {
			current = null;
			builder.setLength(0);
			title = Back.notificationTitle.substring(0);
			count = TaskList2.countWithStatus(1);
			// Scheduler mode shows the clock and the schedule's start and stop. It resets the
			// rotation, so the first download comes first when rotation resumes.
			if(Pref.schdFlag) {
				Back.lastCount = 5;
				Back.lastState = 0;
				builder.append(AppUtil.timeFormat.format(new Date()));
				builder.append("  |  ");
				builder.append(Pref.schdStart);
				builder.append("  |  ");
				builder.append(Pref.schdStop);
			} else if(Pref.noteFlag || count == 0) {
				Back.lastCount = 5;
				Back.lastState = 0;
				count = 0;
				activeCount = TaskList2.filterByMode(0).size();
				finishedCount = TaskList2.filterByMode(1).size();
				// With neither active nor completed tasks, the fixed notificationText is shown
				// instead.
				if(activeCount == 0 && finishedCount == 0) {
					builder.append(Back.notificationText);
				}
				if(activeCount != 0) {
					builder.append(AppUtil.getString(R.string.active) + ": " + activeCount);
				}
				if(finishedCount != 0) {
					if(activeCount != 0) {
						builder.append("  |  ");
					}
					builder.append(AppUtil.getString(R.string.completed) + ": " + finishedCount);
				}
			} else {
				// The rotation shows each download for 5 ticks, then moves to the next one and
				// wraps after the last, or after the fifth, as the loop below looks at five only.
				Back.lastCount++;
				if(Back.lastCount > 5) {
					Back.lastCount = 1;
					Back.lastState++;
				}
				// Trace for count 2: ticks 1 to 5 show download 1, the sixth tick moves to
				// download 2, and the eleventh tick passes 2 and wraps back to 1.
				if(Back.lastState > Math.min(count, 5)) {
					Back.lastState = 1;
				}
				index = 0;
				for(DownloadItem item : TaskList2.getDownloading()) {
					index++;
					if(index == Back.lastState) {
						current = item;
						title = item.name;
						// The index prefix is added only when more than one task counts, as in "2.
						// name".
						if(count != 1) {
							title = index + ". " + title;
						}
						// Phase -1 gets a real progress bar and detail items. Phases 10, 11 and 18
						// get an indeterminate bar and a status text.
						if(item.phase == -1) {
							// A cancelled item shows only the canceling text and breaks out before
							// the prefix trim below.
							if(item.cancelled) {
								Back.notificationBuilder.setProgress(0, 0, true);
								builder.append(AppUtil.getString(R.string.canceling));
								break;
							}
							if(item.totalSize == 0) {
								Back.notificationBuilder.setProgress(0, 0, true);
							} else {
								// Progress is passed in units of 1024 bytes so the long sizes fit
								// an int. For example, a total of 3 GiB becomes a max of 3145728.
								Back.notificationBuilder.setProgress((int)(current.totalSize / 1024),
									(int)(current.downloadedBytes / 1024), false);
							}
							if(Pref.noteWino1 && item.totalSize != 0) {
								try {
									builder.append("  |  ");
									builder.append(AppUtil.percentText(item));
									builder.append("%");
								} catch(Throwable e) {
									// ignore
								}
							}
							if(Pref.noteWino3) {
								try {
									builder.append("  |  ");
									builder.append(AppUtil.formatSize(item.segments.downloadedBytes()));
								} catch(Throwable e) {
									// ignore								
								}
							}
							if(Pref.noteWino4 && item.totalSize != 0) {
								try {
									builder.append(Pref.noteWino3 ? "/" : "  |  ");
									builder.append(AppUtil.formatSize(item.totalSize));
								} catch(Throwable e) {
									// ignore
								}
							}
							if(Pref.noteWino2) {
								try {
									builder.append("  |  ");
									builder.append(AppUtil.formatTime(item.timeLeft));
								} catch(Throwable e) {
									// ignore
								}
							}
							if(Pref.noteWino5) {
								try {
									builder.append("  |  ");
									builder.append(AppUtil.formatRate(item.speed));
								} catch(Throwable e) {
									// ignore
								}
							}
							if(Pref.noteWino6 && item.totalSize != 0) {
								try {
									builder.append(Pref.noteWino5 ? "/" : "  |  ");
									builder.append(AppUtil.formatRate(item.averageSpeed));
								} catch(Throwable e) {
									// ignore
								}								
							}
							// Every first detail item starts with the five-character separator "
							// |  ", so deleting five characters removes it. With no items chosen
							// the builder is empty, and delete does nothing.
							builder.delete(0, 5);
						} else if(item.phase == 10) {
							Back.notificationBuilder.setProgress(0, 0, true);
							builder.append(AppUtil.getString(item.cancelled ?
								R.string.canceling : R.string.removing));
						} else if(item.phase == 11) {
							Back.notificationBuilder.setProgress(0, 0, true);
							builder.append(AppUtil.getString(R.string.deleting));
						} else if(item.phase == 18) {
							Back.notificationBuilder.setProgress(0, 0, true);
							// Queued items show their priority as their place in line.
							builder.append(AppUtil.getString(R.string.queued) + " " + item.priority +
								" " + AppUtil.getString(R.string.in_line));
						}
						break;
					} else if(index == 5) {
						break;
					}
				}
			}
			// The number is the status-1 count, or 0 in summary mode.
			Back.notificationBuilder.setContentTitle(title).setContentText(builder).setNumber(count);
			// The bar is cleared whenever the text is not about a single download.
			if(count == 0 || Pref.noteFlag || Pref.schdFlag) {
				Back.notificationBuilder.setProgress(0, 0, false);
			}
			// Posts only while Back.running is set. ensureChannel comes first because Android 8
			// and later drop notifications posted to a channel that does not exist.
			if(Back.running) {
				try {
					AppUtil.ensureChannel();
					AppUtil.notificationManager.notify(AppUtil.notifyId, Back.notificationBuilder.getNotification());
				} catch(Throwable e) {
					// ignore
				}
			}
		}
	}
	
	// Private methods -----------------------------------------------------------------------------
	
	private Void doWork() {
		// The tick counters start at zero for each run of the loop, but lastCount at 5, so the
		// rotation shows the first download at once.
		Back.saveRounds = 0;
		// lastCount 5 with lastState 0 makes the first rotation tick show download 1 at once.
		Back.saveTicks = 0;
		Back.lastCount = 5;
		Back.lastState = 0;
		Back.idleTicks = 0;
		// prevClip starts as the clipboard's current text, so a link copied before the loop starts
		// is not taken as new.
		String prevClip = "";
		if(Back.clipboard != null) {
			try {
				if(Back.clipboard.hasText()) {
					CharSequence text = Back.clipboard.getText();
					if(text != null) {
						prevClip = text.toString();
					}
				}
			} catch(Throwable e) {
				// Any clipboard error drops the clipboard, which turns off link capture for the
				// rest of the loop.
				Back.clipboard = null;
			}
		}
		while(Main.ready && !isCancelled()) {
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				// An interrupt ends the loop just as cancellation does.
				break;
			}
			publishProgress();
			Back.saveTicks++;
			// Every 9 ticks the downloading items are saved, and every third save, at tick 27,
			// saves all tasks instead.
			if(Back.saveTicks == 9) {
				Back.saveTicks = 0;
				Back.saveRounds++;
				if(Back.saveRounds == 3) {
					Back.saveRounds = 0;
					LinkStore.updateIfAny(TaskList2.copyTasks());
				} else {
					LinkStore.updateIfAny(TaskList2.getDownloading());
				}
			}
			// The idle count restarts whenever Main is active or any task has status 1. For
			// example, servStop 2 ends the loop after 120 idle ticks, about two minutes.
			if(Pref.servStop != 0 && !Pref.schdFlag) {
				if(Main.active || TaskList2.countWithStatus(1) != 0) {
					Back.idleTicks = 0;
				} else {
					if(++Back.idleTicks >= Pref.servStop * 60) {
						Main.ready = false;
					}
				}
			}
			if(Pref.intrFlag && Back.clipboard != null) {
				try {
					if(Back.clipboard.hasText()) {
						CharSequence clip = Back.clipboard.getText();
						// Clipboard texts shorter than 7 characters are ignored.
						if(clip != null && clip.length() >= 7) {
							String newClip = clip.toString();
							if(newClip.compareToIgnoreCase(prevClip) != 0) {
								// When a link is taken, the clipboard is rewritten to this text
								// with a trailing space, so the next tick sees no change. The
								// case-insensitive compare also skips a copy that differs only in
								// case.
								prevClip = newClip + " ";
								String address = newClip.replace("\r", "");
								int pos = address.indexOf("\n");
								if(pos > 0) {
									address = address.substring(0, pos).trim();
								}
								if(AppUtil.isUrl(address) && AppUtil.textLength(AppUtil.extractUrl(address)) != 0) {
									Back.clipboard.setText(prevClip);
									// The editor opens with the link only when neither Main nor
									// AEditor is in front. Otherwise only the clipboard is
									// changed.
									if(!Main.active && !AEditor.resumed) {
										Intent intent = new Intent(AppUtil.context, AEditor.class);
										intent.putExtra(Intent.EXTRA_TEXT, address);
										AppUtil.startActivity(intent);
									}
								}
							}
						}
					}
				} catch(Throwable e) {
					Back.clipboard = null;
				}
			}
		}
		// Cancellation or an interrupt leaves Main.ready true, so the service is stopped only
		// after an idle stop or some other clearing of the flag.
		if(!Main.ready) {
			back.stopSelf();
		}
		return null;		
	}
	
	// Fields --------------------------------------------------------------------------------------
	
	String title;
	/**
	 * Scratch state for onProgressUpdate. builder is emptied before each widget row and again
	 * before the notification text.
	 */
	StringBuilder builder = new StringBuilder();
    final Back back;
	int count, activeCount, finishedCount;
	DownloadItem current;
	int index;
}
