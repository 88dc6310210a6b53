/*
 * Base fragment for the MVP view layer that logs every lifecycle step under the name from
 * getFragmentName and splits view setup into four abstract hooks. onCreateView runs initLayout and
 * ButterKnife binding, then initUI. onActivityCreated later builds the presenter with
 * initPresenter and then calls initData, so initData can use the presenter but getPresenter
 * returns null during initLayout and initUI. Navigation, loading and toast calls all go to the
 * host activity, which must be a BaseActivity, and each does nothing once the activity is missing
 * or finishing.
 */
package com.calvoza.otatool.ui.base.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.ui.base.contract.BaseContract;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseContract.IBaseView {

    /**
     * Set in onActivityCreated from initPresenter and null before that.
     */
    private P mPresenter;

    //设置获取fragment名称抽象方法
    public abstract String getFragmentName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every lifecycle callback logs at verbose level as the name plus the callback, e.g. a
        // name of "Home" gives "Home---onAttach", so subclasses need to return a readable name.
        Logger.v(getFragmentName() + "---onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(getFragmentName() + "---onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.v(getFragmentName() + "---onCreateView");
        //允许外界决定View
        View view = null;
        // With a null container no layout is inflated and nothing is bound, so the method returns
        // null; initUI is called in both cases.
        if (container != null) {
            view = initLayout(inflater, container);
            // Binding happens before initUI so the subclass's annotated view fields are already
            // set when initUI reads them.
            ButterKnife.bind(this, view);
        }
        initUI();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.v(getFragmentName() + "---onActivityCreated");
        //创建Presenter
        mPresenter = initPresenter();
        // initData runs only after the presenter has been assigned, so it can make presenter
        // calls.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.v(getFragmentName() + "----onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(getFragmentName() + "---onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.v(getFragmentName() + "---onHiddenChanged");
    }

    //初始化UI资源文件
    protected abstract View initLayout(LayoutInflater inflater, ViewGroup container);

    //绑定UI控件
    protected abstract void initUI();

    //初始化Presenter类
    protected abstract P initPresenter();

    //初始化数据
    protected abstract void initData();

    //获取V层的成员属性P
    protected P getPresenter() {
        // Returns null if read before onActivityCreated, for example from initLayout or initUI.
        return mPresenter;
    }

    //设置系统对应的Key监听事件，如果需要在子类中监听字类必须在这里增加对监听的设置
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Fragment has no key callback of its own, so this runs only when the host forwards key
        // events to it; false reports the key as not consumed, and a subclass returns true to
        // consume it.
        return false;
    }

    //当Fragment存在与activity中时，拦截back事件不在这里处理，交给主Activity进行处理
    public void onBackPressed() {
        // Back handling is passed on to the activity rather than done here; nothing happens while
        // the fragment is detached or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //退出Fragment
        getActivity().onBackPressed();
    }

    /**
     * The tag given to the activity is the target's simple class name, so a LoginFragment is
     * tagged "LoginFragment" and two instances of one class share a tag.
     */
    public void readyGoAdd(int containerViewId, BaseFragment fromFragment, BaseFragment toFragment) {
        // The cast throws ClassCastException if the host is not a BaseActivity; the null check
        // covers a fragment that is not yet attached or is already detached.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        //增加Fragment
        baseActivity.readyGoAdd(containerViewId, fromFragment, toFragment, toFragment.getClass().getSimpleName());
    }

    public void readyGoReturn(int containerViewId, BaseFragment fromFragment, BaseFragment toFragment) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.readyGoReturn(containerViewId, fromFragment, toFragment, toFragment.getClass().getSimpleName());
    }

    public void readyGoReplace(int containerViewId, BaseFragment toFragment) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.readyGoReplace(containerViewId, toFragment, toFragment.getClass().getSimpleName());
    }

    public void readyGoRemoveAndAdd(int containerViewId, BaseFragment removeFragment, BaseFragment fromFragment, BaseFragment toFragment) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.readyGoRemoveAndAdd(containerViewId, removeFragment, fromFragment, toFragment, toFragment.getClass().getSimpleName());
    }

    //Fragment移除
    public void readyGoRemove(int containerViewId, BaseFragment removeFragment) {
        // Unlike the other navigation helpers no tag is passed; the fragment instance itself
        // identifies what to remove.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        //移除对应的Fragment
        baseActivity.readyGoRemove(containerViewId, removeFragment);
    }

    @Override
    public void showLoading(String msg) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showLoading(msg);
    }
    @Override
    public void showLoading(int resId) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        // The string resource is resolved here with getString, while the toast overloads below
        // pass the raw id on to the activity.
        baseActivity.showLoading(getString(resId));
    }

    @Override
    public void dismissLoading() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.dismissLoading();
    }

    @Override
    public void showShortToast(String msg) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showShortToast(msg);
    }

    @Override
    public void showShortToast(int resId) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showShortToast(resId);
    }

    @Override
    public void showLongToast(String msg) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showLongToast(msg);
    }

    @Override
    public void showLongToast(int resId) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showLongToast(resId);
    }

    @Override
    public void onPause(){
        super.onPause();
        Logger.v(getFragmentName() + "---onPause");
    }

    @Override
    public void onStop(){
        super.onStop();
        Logger.v(getFragmentName() + "---onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(getFragmentName() + "---onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(getFragmentName() + "---onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.v(getFragmentName() + "---onDetach");
    }
}
