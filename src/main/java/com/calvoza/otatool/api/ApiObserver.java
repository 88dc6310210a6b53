/*
 * Base RxJava observer for API calls that unwraps ResponseContent. A code of 200 passes the data
 * to the subclass's saveResult. Any other code, or a stream error mapped to -1, goes to errorCode.
 */
package com.calvoza.otatool.api;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.entity.ResponseContent;
import com.calvoza.otatool.ui.base.model.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiObserver<T> implements  Observer<ResponseContent<T>>{

    private BaseModel baseModel;


    protected ApiObserver() {
    }

    protected ApiObserver(BaseModel baseModel) {
        this.baseModel = baseModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable goes to the model's subscription manager. When the no-argument
        // constructor was used, it is not stored anywhere.
        if (baseModel != null)
            baseModel.getSubscriptionManager().add(d);
    }

    @Override
    public void onNext(ResponseContent<T> responseContent) {
        if (responseContent.getCode() == 200) {
            saveResult(responseContent.getData());
        } else {
            errorCode(responseContent.getCode());
        }
    }

    protected abstract void saveResult(T data);

    @Override
    public void onError(Throwable e) {
        Logger.d(e.getMessage());
        errorCode(-1);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Subclasses may override this. The default forwards the code, with true, to the model's
     * presenter, and does nothing when no model was given.
     */
    protected void errorCode(int errorCode) {
        if (this.baseModel != null)
            baseModel.getPresenter().onRequestFail(errorCode, true);
    }
}
