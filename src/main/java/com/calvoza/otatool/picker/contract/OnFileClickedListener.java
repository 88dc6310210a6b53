package com.calvoza.otatool.picker.contract;

import java.io.File;

/**
 * 文件/文件夹选择监听器
 *
 */
public interface OnFileClickedListener {

  /**
   * 文件/文件夹被点击回调
   */
  void onFileClicked(File clickedFile);
}
