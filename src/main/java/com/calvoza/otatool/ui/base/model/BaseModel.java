/*
 * Base for models: holds its presenter weakly, owns a SubscriptionManager for cancelling requests,
 * and creates the BaseApi Retrofit interface from the application's shared Retrofit.
 */
package com.calvoza.otatool.ui.base.model;

import com.calvoza.otatool.api.BaseApi;
import com.calvoza.otatool.manager.SubscriptionManager;
import com.calvoza.otatool.ui.application.ToolApplication;
import com.calvoza.otatool.ui.base.contract.BaseContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;

public class BaseModel<T extends BaseContract.IBasePresenter> {
    /**
     * Weak so the model does not keep its presenter alive; getPresenter returns null once the
     * presenter is collected.
     */
    private WeakReference<T> mPresenter;
    private SubscriptionManager subscriptionManager;
    protected BaseApi baseApi;

    public BaseModel(T presenter) {
        this.mPresenter = new WeakReference<>(presenter);
        this.subscriptionManager = new SubscriptionManager();
        // The application must have called initRetrofit before any model is built, or this
        // Retrofit is null.
        Retrofit retrofit = ToolApplication.getAppInstance().getRetrofit();
        //在基类中统一创建需要用到的Api接口
        baseApi = retrofit.create(BaseApi.class);
    }

    public T getPresenter() {
        return mPresenter.get();
    }

    public SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    protected boolean isPresenterExisted() {
        return mPresenter.get() != null;
    }

    public void cancelRequest() {
        subscriptionManager.cancelAll();
    }

    public void cancelRequest(Disposable disposable){
        subscriptionManager.cancel(disposable);
    }
}
