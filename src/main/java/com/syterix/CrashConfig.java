/*
 * Holds crash-reporting settings as static fields that the handler and formatter read. init fills
 * in the package details and the report folder, and reportDir stays null until init runs.
 */
package com.syterix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class CrashConfig {
	
	public static String packageVersion = "unknown";
	public static String packageName = "unknown";
	public static String encoding = "UTF-8";
	public static String reportUrl = "http://crash-reports.example/errors/report.ashx";
	public static File reportDir;
	public static long reportLimit;

	public static void init(Context context){
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Version code 12 becomes "12.o"; if the lookup fails, both fields keep "unknown".
			packageVersion = pi.versionCode + ".o";
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		reportDir = new File(context.getFilesDir(), "crash_reports");
		reportLimit = 54L;
	}
	
}
