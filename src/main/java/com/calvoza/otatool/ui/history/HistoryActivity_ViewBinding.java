/*
 * Connects HistoryActivity's fields and click methods to the views in its layout. The share button
 * and the RecyclerView are stored in fields. The share button calls onClick, and the select-all,
 * clear-selection and delete buttons call onViewClicked, each through a debouncing listener.
 * unbind undoes all of this before the base class clears its own bindings.
 */
package com.calvoza.otatool.ui.history;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoza.otatool.R;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity_ViewBinding;

public class HistoryActivity_ViewBinding extends BaseImmersiveActivity_ViewBinding {
  private HistoryActivity target;

  private View shareView;

  private View allView;

  private View cancelAllView;

  private View deleteView;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // The one-argument form looks views up under the activity window's decor view, which covers
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.bt_share, "field 'bt_share' and method 'onClick'");
    target.bt_share = Utils.castView(view, R.id.bt_share, "field 'bt_share'", Button.class);
    shareView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
    // bt_all, bt_cancel_all and bt_delete have no fields in the activity. Their views are kept
    // here only so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.bt_all, "method 'onViewClicked'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel_all, "method 'onViewClicked'");
    cancelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_delete, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_share = null;
    target.rv_history = null;

    // Detaching the listeners stops the buttons from keeping a reference to the activity through
    // the anonymous listener classes.
    shareView.setOnClickListener(null);
    shareView = null;
    allView.setOnClickListener(null);
    allView = null;
    cancelAllView.setOnClickListener(null);
    cancelAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    super.unbind();
  }
}
