/*
 * Base presenter: holds its view weakly, creates its model through the subclass's initModel,
 * forwards request results and log entries to the view only while the view is still reachable, and
 * cancels the model's requests on close.
 */
package com.calvoza.otatool.ui.base.presenter;

import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.manager.SubscriptionManager;
import com.calvoza.otatool.ui.base.contract.BaseContract;
import com.calvoza.otatool.ui.base.model.BaseModel;

import java.lang.ref.WeakReference;

/**
 * presenter 基类，各presenter类需继承该类
 */
public abstract class BasePresenter<V extends BaseContract.IBaseView, M extends BaseModel> implements BaseContract.IBasePresenter {

    private WeakReference<V> mView;
    private M mModel;

    public BasePresenter(V view) {
        this.mView = new WeakReference<>(view);
        // initModel runs inside this constructor, before subclass field initializers, so it cannot
        // rely on the subclass's own fields.
        mModel = initModel();
    }

    protected V getView() {
        return mView.get();
    }

    protected M getModel() {
        return mModel;
    }

    protected abstract M initModel();

    protected boolean isViewExisted() {
        return mView.get() != null;
    }

    protected boolean isModelExisted() {
        return mModel != null;
    }

    public SubscriptionManager getSubscriptionManager() {
        return getModel().getSubscriptionManager();
    }

    @Override
    public void onRequestSuccess() {
        // Once the view has been collected, results are silently dropped.
        if (isViewExisted()) {
            getView().onApiRequestSuccess();
        }
    }

    @Override
    public void onRequestFail(int errno, boolean isToast) {
        if (isViewExisted()) {
            getView().onApiRequestFail(errno, isToast);
        }
    }

    @Override
    public void addLog(LogInfo log) {
        if (isViewExisted()) {
            getView().addLog(log);
        }
    }

    /**
     * 取消model中的所有请求
     */
    public void close() {
        // Only the model's requests are cancelled; the view reference is left as is.
        if (isModelExisted()) {
            getModel().cancelRequest();
        }
    }
}
