/*
 * Ties MainActivity's fields and clicks to views found in the given source view, then undoes that
 * in unbind. The constructor looks up each id, stores the views in the activity's fields, and
 * keeps each clickable view in a field of its own so unbind can later detach its listener. The
 * instance holds target until unbind, which must run at most once and only after construction.
 */
package com.calvoza.otatool.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity_ViewBinding;

/**
 * Binds MainActivity's version and signal views and routes the three navigation buttons to
 * onClick. The toolbar is bound by the superclass.
 */
public class MainActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  private MainActivity target;

  private View btBleUpdateNameView;

  private View btOtaUpgradeNameView;

  private View btHistoryReportNameView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is used as the root, so the activity's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The superclass binds its views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.tvSignalStrength = Utils.findRequiredViewAsType(source, R.id.tv_signal_strength, "field 'tvSignalStrength'", TextView.class);
    target.sbSignal = Utils.findRequiredViewAsType(source, R.id.sb_signal, "field 'sbSignal'", SeekBar.class);
    // The quoted text names the binding in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.bt_ble_update_name, "method 'onClick'");
    btBleUpdateNameView = view;
    // DebouncingOnClickListener collapses rapid repeat taps into one onClick call, so a double tap
    // cannot open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each button passes its own view unchanged, so onClick must tell the three buttons apart
        // by that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ota_upgrade_name, "method 'onClick'");
    btOtaUpgradeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_history_report_name, "method 'onClick'");
    btHistoryReportNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is set to null below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppVersion = null;
    target.tvSignalStrength = null;
    target.sbSignal = null;

    // Removing the listeners drops their references to the activity held through target.
    btBleUpdateNameView.setOnClickListener(null);
    btBleUpdateNameView = null;
    btOtaUpgradeNameView.setOnClickListener(null);
    btOtaUpgradeNameView = null;
    btHistoryReportNameView.setOnClickListener(null);
    btHistoryReportNameView = null;

    // The superclass is cleared last, after this class's own bindings.
    super.unbind();
  }
}
