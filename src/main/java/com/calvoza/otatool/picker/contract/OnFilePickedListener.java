package com.calvoza.otatool.picker.contract;

import java.io.File;

/**
 * 文件选择结果监听器
 *
 */
public interface OnFilePickedListener {
  /**
   * 文件选择结果监听器
   */
  void onFilePicked(File selectedFile);
}
