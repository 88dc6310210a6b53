/*
 * Starts the app: after the base setup it builds the HTTP client against a base URL that the
 * ota.service system property can override, configures Bugly crash reporting, then installs
 * CrashHandlers as the default handler for uncaught exceptions.
 */
package com.calvoza.otatool.ui.application;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;
import com.calvoza.otatool.Utils.CrashHandlers;
import com.calvoza.otatool.ui.base.view.BaseApplication;

public class ToolApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //init a retrofit for api request; the system property "ota.service" points it at another server
        initRetrofit(System.getProperty("ota.service", "http://service.example/"));
        //for bugly
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = getProcessName();
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the process named after the package uploads reports; before Android P the name
        // stays null, so upload is always allowed there.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        //for capture crash
        CrashHandlers handler = new CrashHandlers();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
