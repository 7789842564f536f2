package com.dratatec.filesdownload.manager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs the app as a new process, and its background loops end with the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		Host.freshProcess();
	}

	@After
	public void endLoops() {
		Main.ready = false;
	}
}
