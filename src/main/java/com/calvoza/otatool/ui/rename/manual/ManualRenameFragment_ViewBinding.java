/*
 * Connects the manual rename fragment's fields to its layout. The constructor finds the three
 * required views and routes clicks on the start button to onClick through a debouncing listener.
 * unbind clears those references and the click listener.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;

public class ManualRenameFragment_ViewBinding implements Unbinder {
  private ManualRenameFragment target;

  private View btStartRenameView;

  public ManualRenameFragment_ViewBinding(final ManualRenameFragment target, View source) {
    this.target = target;

    View view;
    target.tv_new_name = Utils.findRequiredViewAsType(source, R.id.tv_new_name, "field 'tv_new_name'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_start_rename, "method 'onClick'");
    btStartRenameView = view;
    // The debouncing listener passes rapid repeated taps through only once to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManualRenameFragment target = this.target;
    // A second unbind fails at once, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_new_name = null;
    target.tv_mac = null;
    target.rv_device = null;

    // The listener is removed so the button no longer holds a reference to the fragment.
    btStartRenameView.setOnClickListener(null);
    btStartRenameView = null;
  }
}
