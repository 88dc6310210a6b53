/*
 * Fragment base for screens hosted by a BaseImmersiveActivity. A fragment can show or hide the
 * activity's toolbar, set its right-hand text and react to toolbar clicks that the activity
 * forwards to the visible fragment. API result callbacks go on to the host activity.
 */
package com.calvoza.otatool.ui.base.view;

import android.text.TextUtils;
import android.view.View;

import com.calvoza.otatool.ui.base.presenter.BasePresenter;

public abstract class BaseImmersiveFragment<P extends BasePresenter> extends BaseFragment<P>{

    public void setToolbarVisibility(boolean visibility) {
        // The cast throws ClassCastException when the host is not a BaseImmersiveActivity; GONE
        // also frees the toolbar's layout space.
        BaseImmersiveActivity activity = (BaseImmersiveActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(visibility) {
            activity.toolbar.setVisibility(View.VISIBLE);
        } else {
            activity.toolbar.setVisibility(View.GONE);
        }
    }

    //在子类中如果监听TOOLbar菜单点击事件，在这里进行拦截
    public void onClickToolbarLeft(View view) {
        // The default left-button action is the activity's back press, the same as the system back
        // key; subclasses override this to intercept it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //退出Fragment，与系统按键退出共同使用
        getActivity().onBackPressed();
    }

    /**
     * The default right action does nothing; subclasses override it.
     */
    public void onClickToolbarRight(View view) {

    }

    public void setToolbarRightText(String text, int color, boolean clickable){
        BaseImmersiveActivity activity = (BaseImmersiveActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Writes the activity's toolbar views directly with the same rules as
        // BaseImmersiveActivity.setToolbarRightText: text shown, icon hidden, empty text not
        // clickable.
        activity.tv_toolbar_right.setVisibility(View.VISIBLE);
        activity.iv_toolbar_right.setVisibility(View.GONE);
        if (TextUtils.isEmpty(text)) {
            activity.tv_toolbar_right.setText("");
            activity.tv_toolbar_right.setClickable(false);
            activity.fl_toolbar_right.setClickable(false);
        } else {
            activity.tv_toolbar_right.setText(text);
            activity.tv_toolbar_right.setTextColor(color);
            activity.tv_toolbar_right.setClickable(clickable);
            activity.fl_toolbar_right.setClickable(clickable);
        }
    }

    @Override
    public void onApiRequestSuccess() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            dismissLoading();
            return;
        }
        // For a BaseImmersiveActivity host this only dismisses the loading indicator.
        activity.onApiRequestSuccess();
    }

    @Override
    public void onApiRequestFail(int code, boolean isShowToast) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.onApiRequestFail(code, isShowToast);
    }
}
