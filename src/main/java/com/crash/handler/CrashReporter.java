package com.crash.handler;

import com.syterix.CrashConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the crash reports that CrashHandler saved to CrashConfig.reportUrl.
 */
public final class CrashReporter {

	/**
	 * Starts a background thread that posts each saved ".report" file in CrashConfig.reportDir,
	 * one request per file. A report is deleted once the server accepts it with a 2xx answer; when
	 * the server cannot be reached or refuses it, the file stays for the next start.
	 */
	public static void send() {
		// The scan and the uploads run off the calling thread, so a slow or unreachable server
		// never blocks start-up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// listFiles gives null when the folder is missing or unreadable, and a null folder
				// gives null too; both end the run quietly.
				File[] reports = CrashConfig.reportDir == null ? null : CrashConfig.reportDir.listFiles();
				if (reports == null) {
					return;
				}
				for (File report : reports) {
					// The checks short-circuit, so only regular ".report" files are posted, and a
					// file is deleted only after post returns true.
					if (report.isFile() && report.getName().endsWith(".report") && post(report)) {
						report.delete();
					}
				}
			}
		}, "CrashReporter").start();
	}

	/**
	 * Posts the file's bytes as the request body and tells whether the answer was 2xx.
	 */
	static boolean post(File report) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(CrashConfig.reportUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=" + CrashConfig.encoding);
			// Fixed-length mode sends a Content-Length header and streams the body instead of
			// buffering it; the bytes written must match the file length.
			connection.setFixedLengthStreamingMode((int) report.length());
			InputStream in = new FileInputStream(report);
			OutputStream out = connection.getOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			// Blocks until the server answers, bounded by the 15 s read timeout.
			int code = connection.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Throwable e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
