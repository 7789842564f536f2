/*
 * Startup hook for the app process: it initializes CrashConfig, stores itself as AppUtil.context,
 * installs CrashHandler as the default uncaught-exception handler and calls CrashReporter.send(),
 * all before the framework's own onCreate.
 */
package com.dratatec.filesdownload.manager;

import android.app.Application;
import android.util.Log;

import com.syterix.CrashConfig;
import com.syterix.CrashHandler;
import com.crash.handler.CrashReporter;

public class AApp extends Application {

    @Override
    public void onCreate() {
        Log.i("ErrorAgent", "Registering custom exceptions handler");
        CrashConfig.init(this);
        AppUtil.context = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        CrashReporter.send();
        super.onCreate();
    }

}
