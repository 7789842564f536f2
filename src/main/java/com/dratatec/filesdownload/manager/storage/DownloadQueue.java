/*
 * Holds the segment tasks of one DownloadItem and decides which of them run, starting a
 * DownloadThread for each task it moves to state 1. startQueue hands tasks held in state 3 to
 * schedule, or else starts a SegmentSplitter. schedule caps running tasks at the host's segment
 * count and shares out the speed limit. onTaskStateChanged reacts to a task reaching state 2 or 4
 * by starting another and setting item.status. Tasks are chained through prev, so a removed
 * segment's end is passed back.
 */
package com.dratatec.filesdownload.manager.storage;

import com.dratatec.filesdownload.manager.Pref;
import com.dratatec.filesdownload.manager.AppUtil;
import com.dratatec.filesdownload.manager.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class DownloadQueue
{
	DownloadItem item;
	/**
	 * Also the lock every method here synchronizes on. Java locks are reentrant, so countState and
	 * removeTask can be called while it is already held.
	 */
	ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	
	/**
	 * Orders the sorted copy that schedule walks when starting held tasks.
	 */
	private Comparator orderComparator = new SegmentComparator(this);

	DownloadQueue(DownloadItem downloadItem)
	{
		item = downloadItem;
	}

	public final void addTask(DownloadTask task)
	{
		synchronized (tasks)
		{
			tasks.add(task);
		}
	}

	public final void clearTasks()
	{
		synchronized (tasks)
		{
			tasks.clear();
		}
	}

	public final int taskCount()
	{
		synchronized (tasks)
		{
			return tasks.size();
		}
	}

	public final long downloadedBytes()
	{
		long result = 0;
		
		synchronized (tasks)
		{
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				// Sums each task's rangeEnd - rangeStart, so ranges 0 to 500 and 1000 to 1300 give
				// 800.
				result += task.rangeEnd - task.rangeStart;
			}
		}

		return result;
	}

	// Fields are separated by "<i>", tasks are terminated by "<t>"
	public final StringBuilder serialize()
	{
		StringBuilder queueSettings = new StringBuilder();

		synchronized (tasks)
		{
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				
				// A task in state 1, kind 0, range 0 to 500 and segmentEnd 999 becomes
				// "1<i>0<i>0<i>500<i>999<t>". An empty list gives an empty builder.
				queueSettings.append(task.state);
				queueSettings.append("<i>");
				queueSettings.append(task.kind);
				queueSettings.append("<i>");
				queueSettings.append(task.rangeStart);
				queueSettings.append("<i>");
				queueSettings.append(task.rangeEnd);
				queueSettings.append("<i>");
				queueSettings.append(task.segmentEnd);
				queueSettings.append("<t>");
			}
		}
		
		return queueSettings;
	}

	/**
	 * Draws each segment as a span scaled by item.totalSize, the total length;
	 * nothing is drawn while it is zero, which also avoids dividing by zero.
	 */
	public final void drawProgress(ViewHolder holder)
	{
		synchronized (tasks)
		{
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				
				if (item.totalSize != 0)
				{
					// Multiplying before dividing keeps small ranges visible: barWidth 200,
					// totalSize 1000 and range 250 to 500 give x from 50 to 100. State 3 uses
					// progressPaint, and every other state uses donePaint.
					holder.barCanvas.drawRect((ViewHolder.barWidth * task.rangeStart) / item.totalSize, 0, (ViewHolder.barWidth * task.rangeEnd) / item.totalSize, 1, task.state == 3 ? holder.progressPaint : holder.donePaint);
				}
			}
		}
	}

	public final void onTaskStateChanged(Connector connector, DownloadTask task)
	{
		if (task.state == 2)
		{
			boolean finished = true;

			synchronized (tasks)
			{
				Iterator iterator = tasks.iterator();

				while (iterator.hasNext())
				{
					DownloadTask _task = (DownloadTask) iterator.next();

					// Only the first task in state 4 or 3 is restarted per call.
					if (_task.state == 4 || _task.state == 3)
					{
						_task.state = 1;
						new DownloadThread(item, connector, _task).start();
						
						finished = false;
						break;
					}
				}

				// Any task still in state 1, including one just restarted, means the item is not
				// finished. Under algorithm 1 the queue is also restarted, and anything that
				// throws is ignored.
				iterator = tasks.iterator();

				while (iterator.hasNext())
				{
					if (((DownloadTask) iterator.next()).state == 1)
					{
						if (Pref.currentAlgorithm() == 1)
						{
							try
							{
								startQueue(connector);
							}
							catch (Throwable ignored)
							{
							}
						}
						
						finished = false;
						break;
					}
				}
			}

			// Status 2 is set when no segment was started and none is running, or when
			// item.visited is set.
			if (finished || item.visited)
			{
				item.status = 2;
			}
		}
		else if (task.state == 4)
		{
			// A failed task fails the item only when no task is left in state 1.
			boolean failure = true;
			
			synchronized (tasks)
			{
				Iterator iterator = tasks.iterator();

				while (iterator.hasNext())
				{
					if (((DownloadTask) iterator.next()).state == 1)
					{
						failure = false;
						break;
					}
				}
			}
			
			if (failure || item.visited)
			{
				item.status = 4;
			}
			else if (Pref.currentAlgorithm() == 1)
			{
				// Under algorithm 1, a task holding no bytes (rangeStart == rangeEnd) hands its
				// segmentEnd to prev and leaves the list.
				if (task.prev != null && task.rangeStart == task.rangeEnd)
				{
					task.prev.segmentEnd = task.segmentEnd;
					
					synchronized (tasks)
					{
						tasks.remove(task);
					}
				}
			}
		}
	}

	public final void startPending(Connector connector)
	{
		synchronized (tasks)
		{
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				
				// Tasks in state 0 or 4 are restarted, each on its own thread.
				if (task.state == 0 || task.state == 4)
				{
					task.state = 1;
					new DownloadThread(item, connector, task).start();
				}
			}
		}
	}

	public final void cancelActive()
	{
		synchronized (tasks)
		{
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				
				// Only the state changes here; this method stops no thread.
				if (task.state == 1)
				{
					task.state = 0;
				}
			}
		}
	}

	public final void appendTask(DownloadTask task)
	{
		synchronized (tasks)
		{
			// The list must not be empty, or get(-1) throws. The last task then ends just before
			// the new one: a rangeStart of 5000 sets its segmentEnd to 4999.
			task.prev = (DownloadTask) tasks.get(tasks.size() - 1);
			task.prev.segmentEnd = task.rangeStart - 1L;
			
			tasks.add(task);
		}
	}

	public final void removeTask(DownloadTask task)
	{
		synchronized (tasks)
		{
			tasks.remove(task);

			if (task.prev != null)
			{
				// A segmentEnd of -1 means open-ended and becomes the last byte, totalSize - 1.
				if (task.segmentEnd == -1)
				{
					task.segmentEnd = item.totalSize - 1L;
				}

				// Removal cascades backwards. For C after B after A, with B not in state 1,
				// removing C gives its end to B, then removes B and gives the end to A. The
				// cascade stops at a prev in state 1 or a task with no prev.
				task.prev.segmentEnd = task.segmentEnd;

				if (task.prev.state != 1)
				{
					removeTask(task.prev);
				}
			}
		}
	}

	private int countState(int state)
	{
		synchronized (tasks)
		{
			int result = 0;
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				if (((DownloadTask) iterator.next()).state == state)
				{
					++result;
				}
			}

			return result;
		}
	}

	public final void schedule(Connector connector)
	{
		synchronized (tasks)
		{
			int pending = 0;
			int active = 0;
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();

				if (task.state == 1)
				{
					++active;
				}
				else if (task.state == 3)
				{
					++pending;
				}
			}

			int maxSegments = HostRegistry.getSegments(item);

			if (active < maxSegments && pending != 0)
			{
				// A sorted copy is walked so the list's own order stays unchanged, and countState
				// recounts running tasks before each start.
				ArrayList queue = (ArrayList) tasks.clone();
				Collections.sort(queue, orderComparator);
				iterator = queue.iterator();
				
				while (iterator.hasNext())
				{
					DownloadTask task = (DownloadTask) iterator.next();

					if (task.state == 3)
					{
						if (countState(1) < maxSegments)
						{
							task.state = 1;
							new DownloadThread(item, connector, task).start();
						}
						else
						{
							break;
						}
					}
				}
			}
			else if (active > maxSegments)
			{
				// Put surplus running segments back on hold, newest first
				for (int j = tasks.size() - 1; j != -1; --j)
				{
					DownloadTask task = (DownloadTask) tasks.get(j);

					if (task.state == 1)
					{
						// With a limit of 2 and 4 running, the last two running tasks are set to
						// state 3.
						if (countState(1) <= maxSegments)
						{
							break;
						}

						task.state = 3;
					}
				}
			}

			active = 0;
			iterator = tasks.iterator();

			while (iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();

				if (task.state == 1)
				{
					++active;
				}
				else
				{
					int state = task.state;
				}
			}

			// The limit is shared out only when a task is running, which also keeps the division
			// by active nonzero.
			if (active != 0)
			{
				int speedSetting = HostRegistry.getSpeedLimit(item);
				int speed = AppUtil.bytesPerSecond(speedSetting);

				Iterator iterator2 = tasks.iterator();

				while (iterator2.hasNext())
				{
					DownloadTask task = (DownloadTask) iterator2.next();

					if (task.state == 1)
					{
						// Each running segment gets an equal share with a floor of 768; for
						// example speed setting 64 and 4 active gives 2048.
						task.limit = speedSetting * 128 / active;

						if (task.limit < 768)
						{
							task.limit = 768;
						}

						// A speed setting of 961 leaves speedLimit at 0.
						task.speedLimit = (speedSetting == 961) ? 0 : (task.limit * 1000 * active) / speed;
					}
				}
			}
		}
	}

	public final void startQueue(Connector connector)
	{
		// Held tasks are scheduled first; otherwise a SegmentSplitter is started on this queue.
		if (countState(3) != 0)
		{
			schedule(connector);
		}
		else
		{
			(new SegmentSplitter(this, connector)).start();
		}
	}
}
