/*
 * Turns an exception and its chain of causes into a JSON-like report string. Each cause becomes an
 * object with a tagged name, an escaped message and its stack frames. The list is wrapped in
 * package, device and time fields. Some messages also change stored preferences.
 */
package com.syterix;

import android.os.Build;

import com.dratatec.filesdownload.manager.AppUtil;

public final class CrashReportFormatter {
	
	/**
	 * forceClosed is cleared when any frame in the chain has a class name containing com.dv.;
	 * otherwise the caller's value is reported.
	 */
	public static String buildReport(Throwable exception, boolean forceClosed) {
		StringBuilder ex = new StringBuilder(300);
		Throwable cause = exception;
		StackTraceElement[] elements;
		int i;
		// Tags of the involved libraries, prepended to the exception name
		String prefix = "";
		do{
			elements = cause.getStackTrace();
			for (i = 0; i < elements.length; i++) {
				String className = elements[i].getClassName();
				
				// Each tag is added once and prepended, so a com.appbrain frame followed by a
				// com.dv. frame gives "dv.apb.".
				if(className.contains("com.dv.")){
					if(!prefix.contains("dv.")){
						prefix = "dv." + prefix;
					}
					forceClosed = false;
				}else if(className.contains("com.appbrain")){
					if(!prefix.contains("apb.")){
						prefix = "apb." + prefix;
					}
				}else if(className.contains("com.google.android.gms")){
					if(!prefix.contains("ads.")){
						prefix = "ads." + prefix;
					}
				}else if(className.contains("android.support")){
					if(!prefix.contains("sup.")){
						prefix = "sup." + prefix;
					}
				}else if(className.contains("com.walkfree")){
					if(!prefix.contains("walk.")){
						prefix = "walk." + prefix;
					}
				}
			}
			String message = cause.getMessage()==null ? "" : cause.getMessage();
			
			// Tags can also come from class names quoted in the message, even when no frame
			// matches.
			if(message.contains("com.dv.")){
				if(!prefix.contains("dv.")){
					prefix = "dv." + prefix;
				}
			}
			if(message.contains("com.appbrain")){
				if(!prefix.contains("apb.")){
					prefix = "apb." + prefix;
				}
			}
			if(message.contains("com.google.android.gms")){
				if(!prefix.contains("ads.")){
					prefix = "ads." + prefix;
				}
			}
			if(message.contains("android.support")){
				if(!prefix.contains("sup.")){
					prefix = "sup." + prefix;
				}
			}
			if(message.contains("com.walkfree")){
				if(!prefix.contains("walk.")){
					prefix = "walk." + prefix;
				}
			}
			// These checks write flags through AppUtil's preference editor and prepend their tag
			// without the duplicate check used above.
			if(message.contains("Bad notification posted")){
				AppUtil.getEditor().putBoolean("ICON_NONE", true).putBoolean("NOTE_FLAG", false).putBoolean("SERV_FLAG", false).putInt(
					"SERV_STOP_2", 11).commit();
				prefix = "icon." + prefix;
			}
			if(message.contains("not allowed to perform SYSTEM_ALERT_WINDOW")){
				AppUtil.getEditor().putBoolean("TOPW_FLAG", false).commit();
				prefix = "sec." + prefix;
			}
			ex.append("{name:\"");
			// prefix is never reset, so a cause's name also carries the tags found in earlier
			// exceptions of the chain.
			ex.append(prefix + cause.getClass().getName());
			ex.append("\",message:\"");
			appendEscaped(message, ex);
			ex.append("\",stacktrace:[");
			// Only the message is escaped; frame fields are appended as they are, and line_number
			// is quoted.
			for (i = 0; i < elements.length; i++) {
				StackTraceElement element = elements[i];
				ex.append("{method_name:\"");
				ex.append(element.getMethodName());
				ex.append("\",file_name:\"");
				ex.append(element.getFileName());
				ex.append("\",class_name:\"");
				ex.append(element.getClassName());
				ex.append("\",line_number:\"");
				ex.append(element.getLineNumber());
				ex.append("\"}");
				if (i != elements.length - 1) {
					ex.append(',');
				}
			}
			ex.append("]}");
			// A comma separates the cause objects, and the loop stops at the first null cause.
			cause = cause.getCause();
			if(cause != null)
				ex.append(',');
		}while(cause!=null);
		
		StringBuilder sb = new StringBuilder(300);
		sb.append("{package_name:\"");
		sb.append(CrashConfig.packageName);
		sb.append("\",package_version:\"");
		sb.append(CrashConfig.packageVersion);
		sb.append("\",model:\"");
		sb.append(Build.MODEL);
		sb.append("\",version:\"");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\",protocol_version:1,");
		sb.append("force_close:");
		sb.append(forceClosed ? "1" : "0");
		sb.append(",date:");
		sb.append(System.currentTimeMillis());
		sb.append(",exceptions:");
		sb.append("[");
		sb.append(ex);
		sb.append("]");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Puts a backslash before quotes and backslashes, and writes backspace, tab, newline and
	 * carriage return as backslash codes. Other characters pass through, and null or empty input
	 * appends nothing.
	 */
	private static void appendEscaped(String sb, StringBuilder to) {
		if (sb == null || sb.length() == 0) {
			return;
		}
		int len = sb.length();
		for (int i = 0; i < len; i++) {
			char ch = sb.charAt(i);
			switch (ch) {
			case '"':
			case '\\':
				to.append('\\');
				to.append(ch);
				break;
			case '\b':
				to.append("\\b");
				break;
			case '\t':
				to.append("\\t");
				break;
			case '\n':
				to.append("\\n");
				break;
			case '\r':
				to.append("\\r");
				break;
			default:
				to.append(ch);
				break;
			}
		}
	}

}
