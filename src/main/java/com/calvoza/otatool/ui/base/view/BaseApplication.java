/*
 * Application base that sets up shared services at startup: it records itself as a static
 * singleton, creates a main-thread Handler and the ToastHelper that uses it, configures Logger and
 * starts the BLE, device and GreenDao managers. Retrofit is not built here; a subclass must call
 * initRetrofit with a base URL before anything asks getRetrofit for it.
 */
package com.calvoza.otatool.ui.base.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.calvoza.otatool.ble.BleManager;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.manager.GreenDaoManager;
import com.calvoza.otatool.ui.base.ToastHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApplication extends Application {

    private Retrofit mRetrofit;
    private static BaseApplication application;

    private ToastHelper mToastHelper;
    private Handler mUiHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppInstance returns this instance for everything started below and
        // afterwards.
        application = this;
        mUiHandler = new Handler(Looper.getMainLooper());
        mToastHelper = new ToastHelper(this, mUiHandler);
        initLogger("FitBleTool");
        BleManager.getInstance().init(this);
        DeviceManager.getInstance().init(this);
        GreenDaoManager.init(this);
    }

    protected void initLogger(String logTag) {
        // Pretty format with one method line per log entry and no thread info, all under the given
        // tag.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(1)
                .showThreadInfo(false)
                .tag(logTag)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    protected void initRetrofit(String zrService) {
        OkHttpClient.Builder okHttpBuilder;
        // Connecting times out after 5 seconds, reads and writes after 30.
        okHttpBuilder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        //打印retrofit日志
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs headers and full bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpBuilder.addInterceptor(httpLoggingInterceptor);
        // Gson parses response bodies and the RxJava2 adapter lets service methods return RxJava
        // types; Retrofit requires the base URL to end with a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(zrService)
                .addConverterFactory(GsonConverterFactory.create())//解析Gson
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava
                .client(okHttpBuilder.build())
                .build();
    }

    public Retrofit getRetrofit() {
        // Null until initRetrofit has run.
        return mRetrofit;
    }

    public static BaseApplication getAppInstance() {
        return application;
    }

    public ToastHelper getToastHelper() {
        return mToastHelper;
    }

    public void runOnUIThread(Runnable runnable) {
        if (runnable != null) {
            // Always posted, even from the main thread, so the runnable runs on a later loop turn;
            // null is ignored.
            mUiHandler.post(runnable);
        }
    }
}
