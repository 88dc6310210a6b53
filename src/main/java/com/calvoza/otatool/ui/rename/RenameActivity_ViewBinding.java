/*
 * Connects RenameActivity's fields and click handling to the inflated views. The constructor looks
 * up the two radio buttons and two text fields by id and assigns them to the activity. It then
 * wraps both button clicks in ButterKnife's DebouncingOnClickListener, which forwards to
 * RenameActivity.onClick. unbind reverses this and may run only once.
 */
package com.calvoza.otatool.ui.rename;

import android.view.View;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity_ViewBinding;
import com.calvoza.otatool.view.MyEditText;

public class RenameActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  private RenameActivity target;

  private View btManualView;
  private View btBatchView;

  /**
   * Uses the window's decor view as the root for the lookups.
   */
  public RenameActivity_ViewBinding(RenameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RenameActivity_ViewBinding(final RenameActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws, naming the field or method, when the id is missing from the
    // layout.
    target.rbBle = Utils.findRequiredViewAsType(source, R.id.rb_ble, "field 'rbBle'", RadioButton.class);
    target.rbBt = Utils.findRequiredViewAsType(source, R.id.rb_bt, "field 'rbBt'", RadioButton.class);
    target.et_rename_type = Utils.findRequiredViewAsType(source, R.id.et_rename_type, "field 'et_rename_type'", MyEditText.class);
    target.et_new_ble_name = Utils.findRequiredViewAsType(source, R.id.et_new_name, "field 'et_new_ble_name'", MyEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_manual, "method 'onClick'");
    btManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_batch, "method 'onClick'");
    btBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RenameActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbBle = null;
    target.rbBt = null;
    target.et_rename_type = null;
    target.et_new_ble_name = null;

    // Clearing the listeners drops the buttons' references back to the activity.
    btManualView.setOnClickListener(null);
    btManualView = null;
    btBatchView.setOnClickListener(null);
    btBatchView = null;

    super.unbind();
  }
}
