/*
 * Declares the callbacks a presenter and a view exchange: the presenter forwards request results
 * and log entries, and the view also offers loading dialogs and toasts by text or resource id.
 */
package com.calvoza.otatool.ui.base.contract;

import com.calvoza.otatool.entity.LogInfo;

public interface BaseContract {
    interface IBasePresenter {
        void onRequestSuccess();

        void onRequestFail(int errno, boolean isToast);

        void addLog(LogInfo log);
    }

    interface IBaseView {

        void showLoading(String loadingMessage);

        void showLoading(int resId);

        void dismissLoading();

        void onApiRequestSuccess();

        void onApiRequestFail(int errno, boolean isToast);

        void showShortToast(String content);

        void showShortToast(int resId);

        void showLongToast(String content);

        void showLongToast(int resId);

        void addLog(LogInfo log);
    }
}
