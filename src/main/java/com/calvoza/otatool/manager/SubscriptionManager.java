package com.calvoza.otatool.manager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 统一管理 RxJava Disposable
 */

public class SubscriptionManager {

    private CompositeDisposable mCompositeDisposable;

    public SubscriptionManager() {
        mCompositeDisposable = new CompositeDisposable();
    }

    public void add(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * remove takes the disposable out and disposes it, so the subscription stops.
     */
    public void cancel(Disposable disposable) {
        mCompositeDisposable.remove(disposable);
    }

    public void cancelAll() {
        // clear disposes everything, and the manager stays usable for new adds.
        mCompositeDisposable.clear();
    }
}
