/*
 * Activity base that keeps the screen on, lays content out under a transparent status bar and
 * manages a shared toolbar with a title, a left icon and a right slot that shows either an icon or
 * text. ButterKnife injects the toolbar views, and clicks on them go through onClickToolbar to
 * whichever BaseImmersiveFragment FragmentUtil reports as visible. API results only dismiss the
 * loading indicator. onDestroy unregisters the activity from the default EventBus if it was
 * registered.
 */
package com.calvoza.otatool.ui.base.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.FragmentUtil;
import com.calvoza.otatool.Utils.Utils;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseImmersiveActivity<P extends BasePresenter> extends BaseActivity<P> {

    @BindView(R.id.tv_toolbar_title)
    protected TextView tv_toolbar_title;
    @BindView(R.id.fl_toolbar_left)
    protected FrameLayout fl_toolbar_left;
    @BindView(R.id.iv_toolbar_left)
    protected ImageView iv_toolbar_left;
    @BindView(R.id.fl_toolbar_right)
    protected FrameLayout fl_toolbar_right;
    @BindView(R.id.iv_toolbar_right)
    protected ImageView iv_toolbar_right;
    @BindView(R.id.tv_toolbar_right)
    protected TextView tv_toolbar_right;
    @BindView(R.id.toolbar_base)
    protected Toolbar toolbar;

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int fragmentId;


    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Uses the bound toolbar views, so view binding must have run before this is called.
     */
    @Override
    protected void initUI() {
        //默认属性
        setToolbarLeftIcon(0);
        setToolbarRightIcon(0);
        // Because this comes after setToolbarRightIcon(0), the right slot ends up as an empty,
        // non-clickable text view with the icon hidden, and the left icon is non-clickable.
        setToolbarRightText("", 0, false);
        initToolbar();
        setStatusBarColor(true);
    }

    public void initToolbar(){
        // Below API 21 this does nothing, so the default status bar and toolbar position stay as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the status bar; the
            // status bar height is then given to Utils.setMargins as the toolbar's top value.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            Utils.setMargins(toolbar, 0, Utils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void initToolbar(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Same as initToolbar() but applies the status-bar top value to the given view instead
            // of the toolbar, for layouts whose top element is something else.
            Utils.setMargins(view, 0, Utils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void setToolbarTitle(String title){
        tv_toolbar_title.setText(title);
    }
    public void setToolbarTitle(int id){
        // 0 is never a valid resource id, so it leaves the current title unchanged.
        if(id == 0){
            return;
        }
        tv_toolbar_title.setText(id);
    }
    public void setToolbarTitleColor(int color){
        // 0 is fully transparent black, so it is treated as "no change" and cannot be used to hide
        // the title.
        if(color == 0){
            return;
        }
        tv_toolbar_title.setTextColor(color);
    }
    public void setToolbarTitleSize(int size){
        // size is a dimension resource id and getDimension already returns pixels, so the unit is
        // PX to avoid scaling twice; e.g. a 16dp dimen on a density-2.0 screen is set as 32 px.
        tv_toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    public void setToolbarLeftIcon(int icon){
        // With 0 both the icon and its frame stop taking clicks, so an empty left slot never
        // reaches onClickToolbarLeft.
        if (icon == 0) {
            iv_toolbar_left.setClickable(false);
            fl_toolbar_left.setClickable(false);
        } else {
            iv_toolbar_left.setClickable(true);
            fl_toolbar_left.setClickable(true);
        }
        iv_toolbar_left.setImageResource(icon);
    }

    public void setToolbarRightIcon(int icon){
        // The right slot holds either an icon or text: this call hides the text view and
        // setToolbarRightText does the reverse, so whichever is called last decides what shows.
        tv_toolbar_right.setVisibility(View.GONE);
        iv_toolbar_right.setVisibility(View.VISIBLE);
        if (icon == 0) {
            iv_toolbar_right.setClickable(false);
            fl_toolbar_right.setClickable(false);
        } else {
            iv_toolbar_right.setClickable(true);
            fl_toolbar_right.setClickable(true);
        }
        iv_toolbar_right.setImageResource(icon);
    }

    public void setToolbarRightText(String text, int color, boolean clickable){
        tv_toolbar_right.setVisibility(View.VISIBLE);
        iv_toolbar_right.setVisibility(View.GONE);
        // Null or empty text blanks the view and disables clicks, ignoring color and clickable;
        // otherwise color is applied as given, so 0 gives transparent text.
        if (TextUtils.isEmpty(text)) {
            tv_toolbar_right.setText("");
            tv_toolbar_right.setClickable(false);
            fl_toolbar_right.setClickable(false);
        } else {
            tv_toolbar_right.setText(text);
            tv_toolbar_right.setTextColor(color);
            tv_toolbar_right.setClickable(clickable);
            fl_toolbar_right.setClickable(clickable);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @OnClick({R.id.fl_toolbar_left, R.id.iv_toolbar_left,
            R.id.fl_toolbar_right, R.id.iv_toolbar_right,
            R.id.tv_toolbar_right})
    public void onClickToolbar(View v){
        // Both the frames and the views inside them are bound, so a tap on a frame or on its child
        // reaches the same handler for that side.
        switch (v.getId()) {
            case R.id.fl_toolbar_left:
            case R.id.iv_toolbar_left:
                onClickToolbarLeft(v);
                break;
            case R.id.iv_toolbar_right:
            case R.id.fl_toolbar_right:
            case R.id.tv_toolbar_right:
                onClickToolbarRight(v);
                break;
            default:
                break;
        }
    }

    protected void onClickToolbarLeft(View v){
        // The cast throws ClassCastException if the visible fragment is of another type; with no
        // visible fragment the click is dropped.
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(BaseImmersiveActivity.this);
        if (fragment != null) {
            fragment.onClickToolbarLeft(v);
        }
    }

    protected void onClickToolbarRight(View v){
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(BaseImmersiveActivity.this);
        if (fragment != null) {
            fragment.onClickToolbarRight(v);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onApiRequestSuccess() {
        // Success and failure both only hide the loading indicator here; code and isShowToast are
        // not used.
        dismissLoading();
    }

    @Override
    public void onApiRequestFail(int code, boolean isShowToast) {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check lets subclasses that never registered with EventBus skip
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
