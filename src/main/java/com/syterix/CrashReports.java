package com.syterix;

import java.io.File;
import java.util.Arrays;

/**
 * Keeps the saved crash reports within CrashConfig.reportLimit files, so reports that can never
 * be sent do not pile up; the next start sends what is left.
 */
public final class CrashReports {

	/**
	 * Called by CrashHandler on the crashing thread, right after a report file was written. Report
	 * names are the time in milliseconds, so sorting by name puts the oldest first, and the oldest
	 * reports over the limit are deleted.
	 */
	public static void onReportSaved() {
		File[] reports = CrashConfig.reportDir.listFiles();
		if (reports == null) {
			return;
		}
		// Sized for every file in the folder; only the first count entries hold report names.
		String[] names = new String[reports.length];
		int count = 0;
		for (File report : reports) {
			if (report.getName().endsWith(".report")) {
				names[count++] = report.getName();
			}
		}
		Arrays.sort(names, 0, count);
		// e.g. 12 reports with a limit of 10 delete the two oldest; with no more reports than the
		// limit, none are deleted.
		for (int i = 0; i < count - CrashConfig.reportLimit; i++) {
			new File(CrashConfig.reportDir, names[i]).delete();
		}
	}

}
