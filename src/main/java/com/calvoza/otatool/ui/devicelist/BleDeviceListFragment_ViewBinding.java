/*
 * Wires the device-list fragment to its layout. The constructor looks up the required views by id,
 * stores them in the fragment's fields, and routes clicks on the all, cancel-all and refresh
 * buttons to onViewClicked; unbind reverses all of this. The fragment's view fields hold views
 * only between these two calls.
 */
package com.calvoza.otatool.ui.devicelist;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;

public class BleDeviceListFragment_ViewBinding implements Unbinder {
  private BleDeviceListFragment target;

  private View btAllClickView;

  private View btCancelAllClickView;

  private View btRefreshClickView;

  /**
   * Each lookup throws at once if the id is missing from the layout or has the wrong view type,
   * and the message names the field or method.
   */
  public BleDeviceListFragment_ViewBinding(final BleDeviceListFragment target, View source) {
    this.target = target;


    target.rvBleDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_ble_device_list, "field 'rvBleDeviceList'", RecyclerView.class);
    target.srlBleDeviceList = Utils.findRequiredViewAsType(source, R.id.srl_ble_device_list, "field 'srlBleDeviceList'", SwipeRefreshLayout.class);
    target.pbScanning = Utils.findRequiredViewAsType(source, R.id.pb_scanning, "field 'pbScanning'", ProgressBar.class);
    target.tvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'tvScanState'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.bt_all, "field 'bt_All' and method 'onViewClicked'");
    target.bt_All = Utils.castView(view, R.id.bt_all, "field 'bt_All'", Button.class);
    btAllClickView = view;
    // The debouncing listener drops a click that follows right after another one, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cancel-all and refresh bind only a click handler, not a field. Their views are kept so that
    // unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.bt_cancel_all, "method 'onViewClicked'");
    btCancelAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_refresh, "method 'onViewClicked'");
    btRefreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BleDeviceListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBleDeviceList = null;
    target.srlBleDeviceList = null;
    target.pbScanning = null;
    target.tvScanState = null;
    target.bt_All = null;

    // Listeners are removed so that these views stop referring to the fragment.
    btAllClickView.setOnClickListener(null);
    btAllClickView = null;
    btCancelAllClickView.setOnClickListener(null);
    btCancelAllClickView = null;
    btRefreshClickView.setOnClickListener(null);
    btRefreshClickView = null;
  }
}
