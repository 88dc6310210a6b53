/*
 * Wires OtaUpgradeFragment to its layout. The constructor looks up six views by id and stores them
 * in the fragment's fields. It also gives four buttons debounced listeners that all call the
 * fragment's single onClick. unbind undoes this by clearing the fields and detaching the
 * listeners; it must come after the constructor and may run once. The fragment and the four button
 * views are the state the two methods share.
 */
package com.calvoza.otatool.ui.ota.batch;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.view.MyEditText;

public class OtaUpgradeFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment's fields; it is null once unbind has run.
   */
  private OtaUpgradeFragment target;

  /**
   * The four button views are kept because unbind needs them to detach their listeners, while the
   * other views stay reachable through the fragment's fields.
   */
  private View btStartSearchView;

  private View btClearDataView;

  private View btStartUpgradeView;

  private View btStopUpgradeView;

  /**
   * This binds the six views and sends clicks on the search, clear, start and stop buttons to
   * onClick. findRequired* throws if the layout lacks one of these ids.
   */
  public OtaUpgradeFragment_ViewBinding(final OtaUpgradeFragment target, View source) {
    this.target = target;

    View view;
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    // The view must be a MyEditText, whose setFilter can limit its input; a plain EditText with
    // this id makes the lookup throw.
    target.et_upgrade_number = Utils.findRequiredViewAsType(source, R.id.et_upgrade_number, "field 'et_upgrade_number'", MyEditText.class);
    target.tv_watch_versions = Utils.findRequiredViewAsType(source, R.id.tv_watch_versions, "field 'tv_watch_versions'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.pbScanning = Utils.findRequiredViewAsType(source, R.id.pb_scanning, "field 'pbScanning'", ProgressBar.class);
    target.tvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'tvScanState'", TextView.class);
    // Here the quoted text names the handler method rather than a field, so a missing button
    // reports onClick in the error.
    view = Utils.findRequiredView(source, R.id.bt_start_search, "method 'onClick'");
    btStartSearchView = view;
    // The debouncing listener suppresses rapid repeat clicks on the four buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked button, so the shared onClick receives the view whose id tells the
        // four buttons apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clear_data, "method 'onClick'");
    btClearDataView = view;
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
    view = Utils.findRequiredView(source, R.id.bt_stop_upgrade, "method 'onClick'");
    btStopUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtaUpgradeFragment target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what lets the check above catch a repeated call.
    this.target = null;

    // Nulling the six fields drops the fragment's references to this layout's views.
    target.rv_device = null;
    target.et_upgrade_number = null;
    target.tv_watch_versions = null;
    target.tv_mac = null;
    target.pbScanning = null;
    target.tvScanState = null;

    // Clearing the listeners stops the buttons from keeping a reference to the fragment.
    btStartSearchView.setOnClickListener(null);
    btStartSearchView = null;
    btClearDataView.setOnClickListener(null);
    btClearDataView = null;
    btStartUpgradeView.setOnClickListener(null);
    btStartUpgradeView = null;
    btStopUpgradeView.setOnClickListener(null);
    btStopUpgradeView = null;
  }
}
