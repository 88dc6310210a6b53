package com.calvoza.otatool.picker.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoza.otatool.picker.adapter.ViewHolder;

/**
 * 路径点击监听器
 *
 */

public interface OnPathClickedListener {
  /**
   * 当路径节点被点击后执行
   *
   * @param adapter The Adapter to which clicked ViewHolder attaches
   * @param position The position of the clicked item
   * @param pathFragment The fragment of the clicked item
   */
  void onPathClicked(RecyclerView.Adapter<ViewHolder> adapter, int position, String pathFragment);
}
