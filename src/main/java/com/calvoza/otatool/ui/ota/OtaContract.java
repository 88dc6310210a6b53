/*
 * Declares the view, presenter and model roles of the OTA upgrade screen. The view shows an error
 * by code or starts an upgrade from a file path.
 */
package com.calvoza.otatool.ui.ota;

import com.calvoza.otatool.ui.base.contract.BaseContract;

import java.io.File;

import okhttp3.ResponseBody;

public interface OtaContract {
    interface IOtaView extends BaseContract.IBaseView {
        /**
         * OtaActivity looks errorCode up in the ErrorCode array and shows the paired ErrorName
         * entry.
         */
        void showToast(int errorCode);
        void startUpgrade(String filePath);
    }
    interface IOtaPresenter extends BaseContract.IBasePresenter{
        boolean checkFile(String filePath);
        void saveHardwareFile(ResponseBody responseBody,File file);
        void error(int errorCode);
        void startUpgrade(String filePath);
    }
    interface IOtaModel{
        void getUpgradeFile(String filePath);
    }
}
