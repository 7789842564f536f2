// Stand-in for the AppBrain SDK's task queue: it runs a queued task at once.
package com.appbrain.a;

public final class at {

	private at() {
	}

	public static void b(Runnable task) {
		task.run();
	}
}
