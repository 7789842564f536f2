/*
 * Saves each uncaught exception as a report file in CrashConfig.reportDir, named by the current
 * time in milliseconds, and calls CrashReports.onReportSaved. It then forwards the crash to the
 * handler that was the default when this handler was built.
 */
package com.syterix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		try {
			String report = CrashReportFormatter.buildReport(e, true);
			
			CrashConfig.reportDir.mkdirs();
			String reportName = String.valueOf(System.currentTimeMillis()) + ".report";
			File reportFile = new File(CrashConfig.reportDir, reportName);
			BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile), CrashConfig.encoding));
			br.write(report);
			br.flush();
			br.close();
			
			CrashReports.onReportSaved();
		} catch (Throwable t2) {
			t2.printStackTrace();
		}
		
		// Reached whether or not saving threw, since the catch only prints the error.
		this.defaultHandler.uncaughtException(t, e);
	}

}
