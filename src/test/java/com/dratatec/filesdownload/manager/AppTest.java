package com.dratatec.filesdownload.manager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs the app as a new process, and its background work ends with the test: the
 * service's loop and the downloads are stopped and waited for, so that nothing of one test reaches
 * into the next one's process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		Host.freshProcess();
	}

	@After
	public void endLoops() throws Exception {
		// Main's flags are static and outlive the activity, so they are cleared here, before the
		// work is stopped and its threads awaited.
		Main.ready = false;
		Main.active = false;
		AppUtil.stopAll();
		// Nothing of this test may still run when the next test's fresh process begins.
		Host.awaitAppThreads();
	}
}
