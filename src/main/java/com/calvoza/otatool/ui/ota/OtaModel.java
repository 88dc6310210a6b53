/*
 * Fetches the download location of an upgrade image from the server and makes sure a checked copy
 * of that image is on local storage before handing it to the presenter. The watch's current
 * versions and target version go out as a signed JSON request. The reply leads either to reusing a
 * cached file, if the presenter's checkFile accepts it, or to a download written through the
 * presenter's saveHardwareFile. Every outcome returns to the presenter: startUpgrade on success,
 * error or onRequestFail on failure.
 */
package com.calvoza.otatool.ui.ota;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.Utils.FileUtil;
import com.calvoza.otatool.Utils.JsonUtils;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.api.ApiObserver;
import com.calvoza.otatool.entity.UpgradeFile;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtaModel extends BaseModel<OtaContract.IOtaPresenter> implements OtaContract.IOtaModel {

    OtaModel(OtaContract.IOtaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void getUpgradeFile(String fileUrl) {
        String accessKey = "tool";
        // Seconds since the epoch, narrowed to int. The same value goes into the signature and the
        // request, so both must come from this one reading.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // request signature: upper-case MD5 of tool name, key and timestamp
        String sign = Utils.MD5(accessKey + "YOUR_SIGN_KEY" + timestamp).toUpperCase();
        String upgradeVersions = DeviceManager.getInstance().getUpgradeVersions();
        Map<String, Object> map = new HashMap<>();
        map.put("old_version", DeviceManager.getInstance().getWatchVersions());
        map.put("new_version", upgradeVersions);
        String json = JsonUtils.mapToJson(map);
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, json);
        // The network call runs on a new thread, and ApiObserver's callbacks come back on the
        // Android main thread, where the presenter may touch the view.
        baseApi.getUpgradeFile(accessKey, timestamp, sign, body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    protected void saveResult(Object result) {
                        // The cache name is file type, underscore, target version and ".img". For
                        // example, type 1 and version "2.0" give "1_2.0.img". It is joined to
                        // fileUrl with no separator added, so fileUrl must already end with one.
                        String upgradeFileVersions = DeviceManager.getInstance().getFileType() + "_" + upgradeVersions + ".img";
                        File filePath = new File(fileUrl + upgradeFileVersions);
                        if (!filePath.exists()) {
                            FileUtil.createFile(fileUrl, upgradeFileVersions);
                            // The untyped result is turned into UpgradeFile by a round trip
                            // through JSON. Here the chosen URL is only logged; downloadFile picks
                            // it again from the same result.
                            UpgradeFile upgradeFile = JsonUtils.jsonToClass(JsonUtils.classToJson(result), UpgradeFile.class);
                            String upgrade_url;
                            if (DeviceManager.getInstance().getFileType() == 1){
                                upgrade_url = upgradeFile.getUpgrade_firmware();
                            }else {
                                upgrade_url = upgradeFile.getUpgrade_gallery();
                            }
                            OtaModel.this.downloadFile(fileUrl, upgradeFileVersions, result);
                            Logger.d("OTA下载文件地址"+upgrade_url);
                        } else {
                            Logger.d("OTA获取本地文件地址"+filePath.getPath());
                            // A cached file is reused only if the presenter can build upgrade
                            // packets from it. Otherwise it is created again and downloaded over.
                            if (OtaModel.this.getPresenter().checkFile(filePath.getPath())) {
                                OtaModel.this.getPresenter().startUpgrade(filePath.getPath());
                            }else {
                                FileUtil.createFile(fileUrl, upgradeFileVersions);
                                OtaModel.this.downloadFile(fileUrl, upgradeFileVersions, result);
                            }
                        }
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Server error codes go straight to the presenter, which hides the loading
                        // state and shows a toast.
                        OtaModel.this.getPresenter().error(code);
                    }
                });
    }

    /**
     * folderUrl and fileUrl are the folder and the file name, not a URL. Type 1 downloads the
     * firmware image, and any other type downloads the gallery image. Each call builds a fresh
     * timestamp and signature.
     */
    public void downloadFile(String folderUrl, String fileUrl, Object result) {
        File filePath = FileUtil.createFile(folderUrl, fileUrl);
        UpgradeFile upgradeFile = JsonUtils.jsonToClass(JsonUtils.classToJson(result), UpgradeFile.class);
        String upgrade_url;
        if(DeviceManager.getInstance().getFileType()==1){
            upgrade_url = upgradeFile.getUpgrade_firmware();
        }else {
            upgrade_url = upgradeFile.getUpgrade_gallery();
        }
        Logger.d("OTA文件地址"+upgrade_url);
        String accessKey = "tool";
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String sign = Utils.MD5(accessKey + "YOUR_SIGN_KEY" + timestamp).toUpperCase();
        baseApi.downloadFile(accessKey, timestamp, sign, upgrade_url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The presenter streams a successful body into filePath, then checks it and starts
                // the upgrade.
                if (response.isSuccessful() && response.body() != null) {
                    OtaModel.this.getPresenter().saveHardwareFile(response.body(), filePath);
                } else {
                    // An HTTP error or an empty body leaves a stub file behind, so it is deleted
                    // here. That keeps a later request from finding it as a cached image.
                    filePath.delete();
                    OtaModel.this.getPresenter().onRequestFail(-2, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Here the file is not deleted, so a stub may stay behind. getUpgradeFile checks
                // such a file with checkFile before it uses it.
                OtaModel.this.getPresenter().onRequestFail(-2, false);
            }
        });
    }
}
