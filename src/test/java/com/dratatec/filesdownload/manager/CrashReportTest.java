package com.dratatec.filesdownload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syterix.CrashConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2: an uncaught exception is saved as a report, and the next start sends it. */
public class CrashReportTest extends AppTest {

	@Test
	public void crashIsSavedPassedOnAndSentAtTheNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saved here and put back in finally, as the report URL is a static that other tests also
		// see.
		String placeholder = CrashConfig.reportUrl;
		// The default handler is process-wide, so the one found here is put back in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<Throwable>();
		try (TestServer server = new TestServer()) {
			server.file("/report", "ok".getBytes(StandardCharsets.UTF_8));
			server.error("/refuse", 500);
			// the process starts: AApp puts its handler over the one there was
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
			CrashConfig.reportUrl = server.url("/report");
			start(app);
			crash(new IllegalStateException("first \"crash\""));
			// A pause between the crashes, so the second report is written later. reports() sorts
			// by name, and reports[0] is taken as the first.
			Thread.sleep(5);
			crash(new RuntimeException("Bad notification posted", new IOException("no icon")));
			// Each crash reached the handler set before start, so AApp's handler passed both on.
			assertEquals(2, passedOn.size());
			File[] reports = reports();
			assertEquals(2, reports.length);
			String first = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
			String second = new String(Files.readAllBytes(reports[1].toPath()), StandardCharsets.UTF_8);
			assertTrue(first, first.startsWith("{package_name:\"" + app.getPackageName() + "\""));
			assertTrue(first, first.contains("name:\"java.lang.IllegalStateException\",message:\"first \\\"crash\\\"\""));
			assertTrue(first, first.contains("{method_name:\"crashIsSavedPassedOnAndSentAtTheNextStart\",file_name:\"CrashReportTest.java\""));
			// this message turns the notification icon off before the report is written
			assertTrue(second, second.contains("name:\"icon.java.lang.RuntimeException\""));
			assertTrue(second, second.contains("java.io.IOException\",message:\"no icon\""));
			assertTrue(AppUtil.getPrefs().getBoolean("ICON_NONE", false));

			// the next starts: the server can't be reached, then refuses them: both are kept
			ServerSocket closed = new ServerSocket(0);
			// A port that was free a moment ago and is now closed, so a connection to it is
			// refused.
			closed.close();
			CrashConfig.reportUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/report";
			start(app);
			CrashConfig.reportUrl = server.url("/refuse");
			start(app);
			// Both reports were posted to /refuse and kept after the 500. The unreachable start
			// posted nothing there.
			assertEquals(2, server.requestsFor("/refuse").size());
			assertEquals(2, reports().length);
			// then it accepts them: each is posted as saved, and deleted
			CrashConfig.reportUrl = server.url("/report");
			start(app);
			List<TestServer.Request> sent = server.requestsFor("/report");
			assertEquals(2, sent.size());
			List<String> bodies = new ArrayList<String>();
			for (TestServer.Request request : sent) {
				assertEquals("POST", request.method);
				bodies.add(new String(request.body, StandardCharsets.UTF_8));
			}
			// The order of sending isn't checked. The sorted bodies equal [first, second] only
			// while first sorts before second.
			bodies.sort(null);
			assertEquals(Arrays.asList(first, second), bodies);
			assertEquals(0, reports().length);
		} finally {
			CrashConfig.reportUrl = placeholder;
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** A start of the app, waiting for the sending thread it begins. */
	private static void start(Application app) throws InterruptedException {
		app.onCreate();
		// Only threads named "CrashReporter" are waited for, each up to 20 s. If none is found,
		// start returns without waiting.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("CrashReporter")) {
				thread.join(20000);
			}
		}
	}

	/**
	 * The exception is thrown on a thread of its own, so it goes to the default handler. The join
	 * lets the handler finish before the reports are read.
	 */
	private static void crash(RuntimeException e) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw e;
		});
		thread.start();
		thread.join();
	}

	private static File[] reports() {
		// listFiles gives null if the folder doesn't exist, and the sort then throws. Sorting by
		// path keeps the files in name order.
		File[] files = CrashConfig.reportDir.listFiles();
		Arrays.sort(files);
		return files;
	}
}
