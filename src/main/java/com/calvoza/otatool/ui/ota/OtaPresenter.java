/*
 * Runs the single-device OTA screen between its view and OtaModel. It shows a loading state, lets
 * the model fetch or reuse an image, and writes any downloaded body to disk. It then checks the
 * image by having the watch SDK build upgrade packets from it. Only a file that passes this check
 * is handed to the view's startUpgrade. Each ending, whether success, error or a failed request,
 * dismisses the loading indicator.
 */
package com.calvoza.otatool.ui.ota;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolUtils;
import com.braviza.watchsdk.entity.DataEnum;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.FileUtil;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

public class OtaPresenter extends BasePresenter<OtaContract.IOtaView, OtaModel> implements OtaContract.IOtaPresenter {

    OtaPresenter(OtaContract.IOtaView v) {
        super(v);
    }

    @Override
    protected OtaModel initModel() {
        return new OtaModel(this);
    }

    /**
     * Loading is shown before the request. It is hidden later by startUpgrade, error, or a failed
     * save, so each path from the model must reach one of these.
     */
    void getUpgradeFile(String fileUrl) {
        getView().showLoading(R.string.upgrade_file);
        getModel().getUpgradeFile(fileUrl);
    }

    /**
     * Copies the body in 1024-byte chunks. complete becomes true only if the whole stream was read
     * and the output closed without error. Only then is the file checked and the upgrade started.
     * Any other case deletes the partial file and hides the loading state.
     */
    @Override
    public void saveHardwareFile(ResponseBody body, File file) {
        InputStream is = body.byteStream();   //通过流的方式返回文件数据
        DataOutputStream fos = FileUtil.getDataOutputStream(file);
        if (fos != null) {
            boolean complete = false;
            //循环往文件里面写数据
            try {
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                complete = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();   //关闭io流
                } catch (IOException e) {
                    complete = false;
                    e.printStackTrace();
                }
                try {
                    is.close();   //关闭io流
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (complete && checkFile(file.getPath())) {
                    startUpgrade(file.getPath());
                } else {
                    file.delete();
                    getView().dismissLoading();
                }
            }
        } else {
            // No output stream could be opened, so the body is closed here to free its connection.
            body.close();
            getView().dismissLoading();
        }
    }

    @Override
    public void startUpgrade(String fileUrl) {
        getView().dismissLoading();
        getView().startUpgrade(fileUrl);
    }

    @Override
    public void error(int code) {
        getView().dismissLoading();
        getView().showToast(code);
    }

    @Override
    public void onRequestFail(int errorCode, boolean finish) {
        // The base class handles the failure first, then error hides loading and shows the code.
        // The model uses -2 for download failures.
        super.onRequestFail(errorCode, finish);
        error(errorCode);
    }

    @Override
    public boolean checkFile(String fileUrl) {
        Logger.d("升级本地文件地址"+ fileUrl);
        byte[] otaBins = fileToByte(fileUrl);
        boolean isComprTransmission = ProtocolUtils.isFunctionControlSwitch(DeviceManager.getInstance().getFunctionControl(),
                DataEnum.FunctionType.OTA_COMPRESS_CTRL);
        List<byte[]> upgrade = ProtocolAppToDevice.otaUpgrade(otaBins, 0, isComprTransmission);
        if (upgrade != null) {
            return true;
        }
        return false;
    }


    /**
     * Reads the file in 1000-byte chunks into memory. It returns null if the file is missing or a
     * read fails.
     */
    private byte[] fileToByte(String fileUrl) {
        byte[] b = null;
        try (FileInputStream fin = new FileInputStream(fileUrl)) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1000);
            byte[] temp = new byte[1000];
            int size = 0;
            while ((size = fin.read(temp)) != -1) {  //注意：当文件读完之后返回的是-1
                byteOut.write(temp, 0, size);
            }
            byteOut.close();
            b = byteOut.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }



}
