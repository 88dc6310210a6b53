/*
 * Ties BatchRenameFragment's device list, MAC and new-name labels and number field to views in the
 * given source view, and routes three buttons to one onClick. The constructor stores the views in
 * the fragment's fields and keeps each button view in a field of its own, so unbind can detach its
 * listener. target stays set until unbind, which may run only once.
 */
package com.calvoza.otatool.ui.rename.batch;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.view.MyEditText;

public class BatchRenameFragment_ViewBinding implements Unbinder {
  private BatchRenameFragment target;

  private View btStartSearchView;

  private View btStartRenameView;

  private View btClearDataView;

  /**
   * This binds the four views and sends clicks on the search, rename and clear buttons to
   * onClick. findRequired* throws if the layout lacks one of these ids.
   */
  public BatchRenameFragment_ViewBinding(final BatchRenameFragment target, View source) {
    this.target = target;

    View view;
    // The binding writes the fragment's fields directly from another class, so those fields cannot
    // be private.
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.tv_new_name = Utils.findRequiredViewAsType(source, R.id.tv_new_name, "field 'tv_new_name'", TextView.class);
    // The view with this id is cast to MyEditText, so the layout must declare that type or the
    // lookup throws.
    target.et_rename_number = Utils.findRequiredViewAsType(source, R.id.et_rename_number, "field 'et_rename_number'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_start_search, "method 'onClick'");
    btStartSearchView = view;
    // The debouncing listener suppresses rapid repeat clicks on the three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on unchanged, so onClick must tell search, rename and clear
        // apart from it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_rename, "method 'onClick'");
    btStartRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
  }

  @Override
  public void unbind() {
    BatchRenameFragment target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's view fields read null, so code running later must not use them.
    target.rv_device = null;
    target.tv_mac = null;
    target.tv_new_name = null;
    target.et_rename_number = null;

    // Clearing the listeners stops the buttons from keeping a reference to the fragment.
    btStartSearchView.setOnClickListener(null);
    btStartSearchView = null;
    btStartRenameView.setOnClickListener(null);
    btStartRenameView = null;
    btClearDataView.setOnClickListener(null);
    btClearDataView = null;
  }
}
