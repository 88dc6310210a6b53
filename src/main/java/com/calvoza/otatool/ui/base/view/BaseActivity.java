/*
 * Base activity that builds the screen in a fixed order (layout check, content view, ButterKnife
 * binding, shared toast helper, initUI, then initData, which creates the presenter) and logs each
 * lifecycle step under getActivityName. It implements the view contract with a single loading
 * dialog and the application's ToastHelper. It offers helpers that switch fragments in one
 * container by hiding, showing, adding, replacing or removing them in a single committed
 * transaction, and it starts other activities with optional extras and an optional finish.
 */
package com.calvoza.otatool.ui.base.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.dialog.BaseDialog;
import com.calvoza.otatool.ui.base.ToastHelper;
import com.calvoza.otatool.ui.base.contract.BaseContract;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseContract.IBaseView {
    private ProgressDialog mProgressDialog;
    private ToastHelper mToastHelper;
    /**
     * Created in initData and null until then; subclasses reach it through getPresenter.
     */
    private P mPresenter;

    protected abstract int getLayoutId();

    protected abstract P initPresenter();

    protected abstract void initUI();

    protected abstract String getActivityName();

    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * Called after initUI, so views are bound before the presenter exists; an override must call
     * super or the presenter stays null.
     */
    protected void initData() {
        mPresenter = initPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle callback logs the activity name plus the step at verbose level.
        Logger.v(getActivityName() + "---onCreate");
        // A layout id of 0 means the subclass gave no layout, so creation stops with an exception.
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        // ButterKnife binds annotated fields next, so the layout must be set first.
        setContentView(getLayoutId());
        // 使用注解绑定View
        ButterKnife.bind(this);
        // The toast helper is the application's single instance, shared by every activity.
        mToastHelper = BaseApplication.getAppInstance().getToastHelper();
        initUI();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.v(getActivityName() + "---onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.v(getActivityName() + "---onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.v(getActivityName() + "---onResume");
    }

    /**
     * Set status bar light mode
     *
     * @param bDrak
     */
    public void setStatusBarColor(boolean bDrak) {
        // bDrak is passed straight to the utility that switches the status bar's light mode.
        Utils.StatusBarLightMode(this, bDrak);
    }

    /********************************************************************
     * The following is the Fragment-related method
     ********************************************************************/

    /**
     * Default load Fragment
     *
     * @param containerViewId
     * @param fragment
     */
    public void loadDefaultFragment(int containerViewId, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments are tagged with their simple class name, so two instances of one class share a
        // tag.
        transaction.add(containerViewId, fragment, fragment.getClass().getSimpleName());
        // commit schedules the transaction; it runs later on the main thread, not at once.
        transaction.commit();
    }

    /**
     * Switch to the next Fragment
     *
     * @param containerViewId The container's View Id caches all fragments.
     * @param fragment        current Fragment
     * @param toFragment      next Fragment
     * @param addToBackStack
     */
    public void readyGoAdd(int containerViewId, BaseFragment fragment, BaseFragment toFragment, String addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A null current fragment skips hiding; toFragment must not be null, since isAdded is
        // called on it.
        if (fragment != null) {
            transaction.hide(fragment);
        }

        // An already added fragment is only shown again rather than added a second time; otherwise
        // it is added to the container.
        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(containerViewId, toFragment, toFragment.getClass().getSimpleName());
        }

        // A null or empty name leaves the transaction off the back stack; any other text lets Back
        // undo it.
        if (!TextUtils.isEmpty(addToBackStack)) {
            transaction.addToBackStack(addToBackStack);
        }

        transaction.commit();
    }

    /**
     * Substitution Fragment
     *
     * @param containerViewId
     * @param toFragment
     * @param addToBackStack
     */
    public void readyGoReplace(int containerViewId, BaseFragment toFragment, String addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Uses toFragment's current tag, which is null for a fragment never added with one, so the
        // new fragment may carry no tag.
        transaction.replace(containerViewId, toFragment, toFragment.getTag());
        if (!TextUtils.isEmpty(addToBackStack)) {
            transaction.addToBackStack(addToBackStack);
        }

        transaction.commit();
    }

    /**
     * Remove the current Fragment and switch to the next Fragment
     *
     * @param removeFragment Fragment to be removed
     * @param fragment       currently displayed Fragment
     * @param toFragment     next Fragment
     * @param addToBackStack
     */
    public void readyGoRemoveAndAdd(int containerViewId, BaseFragment removeFragment, BaseFragment fragment, BaseFragment toFragment, String addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (removeFragment != null) {
            transaction.remove(removeFragment);
        }

        // The displayed fragment is hidden only when it is not the one being removed.
        if (fragment != null && fragment != removeFragment) {
            transaction.hide(fragment);
        }

        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(containerViewId, toFragment, toFragment.getClass().getSimpleName());
        }

        if (!TextUtils.isEmpty(addToBackStack)) {
            transaction.addToBackStack(addToBackStack);
        }

        transaction.commit();
    }

    /**
     * return to the previous Fragment
     *
     * @param fragment       current Fragment to be hidden
     * @param toFragment     Fragment to return to
     * @param addToBackStack
     */
    public void readyGoReturn(int containerViewId, BaseFragment fragment, BaseFragment toFragment, String addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fragment != null) {
            transaction.hide(fragment);
        }

        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(containerViewId, toFragment, toFragment.getClass().getSimpleName());
        }

        if (!TextUtils.isEmpty(addToBackStack)) {
            transaction.addToBackStack(addToBackStack);
        }
        // Sets the fragment being hidden as the target of toFragment, with request code 0, so
        // toFragment can reach it; a null fragment clears the target.
        toFragment.setTargetFragment(fragment, 0);
        transaction.commit();
    }

    /**
     * Jump to the next Activity
     *
     * @param clazz Destination Activity
     */
    public void readyGo(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * Jump to the next Activity, then close the current Activity
     *
     * @param clazz
     */
    public void readyGoThenKill(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        // The current activity finishes right after the start request, so Back does not return to
        // it.
        this.finish();
    }

    /**
     * Jump to the next Activity (carrying data)
     *
     * @param clazz
     * @param bundle Data to carry
     */
    public void readyGo(Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);

    }

    /**
     * Jump to the next Activity, then close the current Activity (with data)
     *
     * @param clazz
     * @param bundle
     */
    public void readyGoThenKill(Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);
        this.finish();
    }

    /**
     * Remove the Fragment
     *
     * @param containerViewId
     * @param removeFragment
     */
    public void readyGoRemove(int containerViewId, BaseFragment removeFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A null fragment still commits an empty transaction.
        if (removeFragment != null) {
            transaction.remove(removeFragment);
        }
        transaction.commit();
    }

    /******************************************************************
     * The following is the Progress Dialog/Toast related methods
     * --Start
     ******************************************************************/

    /**
     * 显示加载进度条
     *
     * @param loadingMessage
     */
    public void showLoading(String loadingMessage) {
        // Any dialog still showing is dismissed first, so at most one loading dialog is tracked.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = BaseDialog.showLoadingDialog(this, loadingMessage);
    }

    /**
     * Same as the string version after resolving resId.
     */
    public void showLoading(int resId) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = BaseDialog.showLoadingDialog(this, getString(resId));
    }

    public void dismissLoading() {
        // The reference is cleared only if the dialog is still showing; a dialog closed some other
        // way keeps its reference until the next showLoading replaces it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showShortToast(String text) {
        // All toast calls go through the shared helper, which also handles calls from background
        // threads.
        mToastHelper.showShortToast(text);
    }

    public void showShortToast(int resId) {
        mToastHelper.showShortToast(resId);
    }

    public void showLongToast(String text) {
        mToastHelper.showLongToast(text);
    }

    public void showLongToast(int resId) {
        mToastHelper.showLongToast(resId);
    }

    /******************************************************************
     * The following is the Progress Dialog/Toast related methods
     * --End
     ******************************************************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture; move and up events pass through
        // untouched.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                Utils.hideKeyboard(this, view, ev);//Call the method to determine whether it is to hide the soft keyboard
                break;
        }
        // The event is always passed on, so the keyboard check never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.v(getActivityName() + "---onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.v(getActivityName() + "---onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(getActivityName() + "---onDestroy");
        // Dismissing here keeps a loading dialog from staying attached to the destroyed activity's
        // window.
        dismissLoading();
    }
}
