/*
 * Drives periodic list refreshes for Main. doInBackground loops every 50 ms and publishes
 * progress. onProgressUpdate then runs on the main thread and picks a light or full refresh. The
 * loop stops when the activity is not ready or not active, or when the task is cancelled or
 * interrupted.
 */
package com.dratatec.filesdownload.manager;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask<Object, Void, Object>
{
	private int subTick = 0;
	private int tick = 0;
	final Main activity;

	@Override
	protected final Object doInBackground(Object[] arrayOfObject)
	{
		return runLoop();
	}

	@Override
	protected final void onProgressUpdate(Void[] agsts)
	{
		super.onProgressUpdate(agsts);
		if (Main.listAdapter != null)
			if (Main.selectedItems.size() == 0)
			{
				// With no selection, the ticks 0 to 3 each do a visible-item refresh, and the
				// fifth update does a periodicRefresh and resets; that is a full pass every 250
				// ms. With a selection, a full pass comes on every third update, every 150 ms.
				if (this.tick == 4)
				{
					Main.listAdapter.periodicRefresh();
					this.tick = 0;
				}
				else
				{
					Main.listAdapter.refreshVisibleItems();
					this.tick = (1 + this.tick);
				}
			}
			else if (this.subTick == 2)
			{
				Main.listAdapter.periodicRefresh();
				this.subTick = 0;
			}
			else
			{
				Main.listAdapter.refreshVisibleItems();
				this.subTick = (1 + this.subTick);
			}
		else
		{
			// With no adapter, the selection is cleared and the adapter of the page at
			// Main.fullMode is adopted; if that page is not created yet, this tick does nothing.
			if (Main.fragments[Main.fullMode] == null)
				return;
			Main.clearSelection();
			Main.listAdapter = Main.fragments[Main.fullMode].adapter;
		}
	}

	RefreshTask(Main paramMain)
	{
		this.activity = paramMain;
	}

	RefreshTask(Main paramMain, byte paramByte)
	{
		this(paramMain);
	}

	// ticks every 50 ms while the activity is active; finishes it once it is no longer ready
	private Void runLoop()
	{
		while ((Main.ready) && (!isCancelled()) && (Main.active))
		{
			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException localInterruptedException)
			{
				break;
			}
			publishProgress(new Void[0]);
		}
		// Only a loss of Main.ready finishes the activity; cancellation, inactivity or
		// interruption just end the loop.
		if (!Main.ready)
			this.activity.finish();
		return null;
	}
}
