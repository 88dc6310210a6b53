/*
 * Shows toasts from any thread through one shared Toast: calls made on the main thread display at
 * once, calls from other threads are posted to the main-thread handler, and the resource-id
 * overloads resolve the string first and then follow the same path.
 */
package com.calvoza.otatool.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    private Context applicationContext;
    private Toast mToast;
    private Handler mUiHandler;

    public ToastHelper(Context mContext, Handler uiHandler) {
        this.applicationContext = mContext;
        // A single Toast is reused, so a new message replaces the text and duration of the one
        // already shown instead of queuing another.
        this.mToast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT);
        this.mUiHandler = uiHandler;
    }

    public void showShortToast(int sourceId) {
        String content = applicationContext.getString(sourceId);
        showShortToast(content);
    }

    public void showShortToast(final String msg) {
        // A null message is dropped without any toast.
        if (msg != null) {
            if (checkIfUIThread()) {
                showToast(msg, Toast.LENGTH_SHORT);
            } else {
                mUiHandler.post(() -> showToast(msg, Toast.LENGTH_SHORT));
            }
        }
    }

    public void showLongToast(int sourceId) {
        String content = applicationContext.getString(sourceId);
        showLongToast(content);
    }

    public void showLongToast(final String msg) {
        if (msg != null) {
            if (checkIfUIThread()) {
                showToast(msg, Toast.LENGTH_LONG);
            } else {
                mUiHandler.post(() -> showToast(msg, Toast.LENGTH_LONG));
            }
        }
    }

    private boolean checkIfUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void showToast(String msg, int duration) {
        mToast.setDuration(duration);
        mToast.setText(msg);
        mToast.show();
    }
}
