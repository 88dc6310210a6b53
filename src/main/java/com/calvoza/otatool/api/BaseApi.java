/*
 * Retrofit interface for the upgrade server. Three POST endpoints return ResponseContent as
 * Observables, and a streaming GET downloads a file from the URL passed in. Every call carries
 * appId, timeStamp and sign headers. timeStamp is an int, so callers must pass a value that fits
 * in 32 bits.
 */
package com.calvoza.otatool.api;

import com.calvoza.otatool.entity.ResponseContent;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApi {
    /**
     * 升级包信息
     */
    @POST("api/v1/upgrade/package")
    Observable<ResponseContent> getUpgradeFile(@Header("appId") String appId, @Header("timeStamp") int timeStamp,
                                               @Header("sign") String sign, @Body RequestBody body);


    @POST("api/v1/upgrade/info")
    Observable<ResponseContent> getUpgradeState(@Header("appId") String appId, @Header("timeStamp") int timeStamp,
                                                @Header("sign") String sign, @Body RequestBody body);

    @POST("api/v1/upgrade/success")
    Observable<ResponseContent<Object>> upgradeSuccess(@Header("appId") String appId, @Header("timeStamp") int timeStamp,
                                                       @Header("sign") String sign, @Body RequestBody body);

    /**
     * 下载文件
     *
     * @param url
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Header("appId") String appId, @Header("timeStamp") int timeStamp,
                                    @Header("sign") String sign, @Url String url);


}
