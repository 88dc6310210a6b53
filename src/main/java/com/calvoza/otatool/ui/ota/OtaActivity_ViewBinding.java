/*
 * Connects OtaActivity's three MyEditText fields and its Spinner to their views. It routes
 * bt_manual and bt_batch clicks to onClick through debouncing listeners. unbind nulls those fields
 * and detaches the listeners, then lets the base class clear its own bindings.
 */
package com.calvoza.otatool.ui.ota;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity_ViewBinding;
import com.calvoza.otatool.view.MyEditText;

public class OtaActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  private OtaActivity target;

  private View manualView;

  private View batchView;

  public OtaActivity_ViewBinding(OtaActivity target) {
    // The one-argument form looks views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OtaActivity_ViewBinding(final OtaActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The string names the field in that message.
    target.et_watch_versions = Utils.findRequiredViewAsType(source, R.id.et_watch_versions, "field 'et_watch_versions'", MyEditText.class);
    target.et_upgrade_versions = Utils.findRequiredViewAsType(source, R.id.et_upgrade_versions, "field 'et_upgrade_versions'", MyEditText.class);
    target.et_device_type = Utils.findRequiredViewAsType(source, R.id.et_device_type, "field 'et_device_type'", MyEditText.class);
    target.sp_file_type = Utils.findRequiredViewAsType(source, R.id.sp_file_type, "field 'sp_file_type'", Spinner.class);
    // The manual and batch buttons have no fields in the activity. Their views are kept only so
    // unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.bt_manual, "method 'onClick'");
    manualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_batch, "method 'onClick'");
    batchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtaActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_watch_versions = null;
    target.et_upgrade_versions = null;
    target.et_device_type = null;
    target.sp_file_type = null;

    manualView.setOnClickListener(null);
    manualView = null;
    batchView.setOnClickListener(null);
    batchView = null;

    // The base class clears its own bindings only after this class's fields and listeners are
    // released.
    super.unbind();
  }
}
