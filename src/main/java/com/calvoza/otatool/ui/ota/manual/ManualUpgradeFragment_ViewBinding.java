package com.calvoza.otatool.ui.ota.manual;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;

public class ManualUpgradeFragment_ViewBinding implements Unbinder {
  private ManualUpgradeFragment target;

  private View btStopUpgradeView;

  private View btStartUpgradeView;

  /**
   * This binds the three views and sends clicks on the stop and start buttons to onClick.
   * findRequired* throws if the layout lacks one of these ids.
   */
  public ManualUpgradeFragment_ViewBinding(final ManualUpgradeFragment target, View source) {
    this.target = target;

    View view;
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    target.tv_watch_versions = Utils.findRequiredViewAsType(source, R.id.tv_watch_versions, "field 'tv_watch_versions'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_stop_upgrade, "method 'onClick'");
    btStopUpgradeView = view;
    // The debouncing listener suppresses rapid repeat clicks on both buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_upgrade, "method 'onClick'");
    btStartUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManualUpgradeFragment target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_device = null;
    target.tv_watch_versions = null;
    target.tv_mac = null;

    // Clearing the listeners stops the buttons from keeping a reference to the fragment.
    btStopUpgradeView.setOnClickListener(null);
    btStopUpgradeView = null;
    btStartUpgradeView.setOnClickListener(null);
    btStartUpgradeView = null;
  }
}
