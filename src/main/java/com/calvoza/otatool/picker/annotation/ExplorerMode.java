package com.calvoza.otatool.picker.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 选择模式
 *
 */

@Retention(RetentionPolicy.SOURCE)
@IntDef({ExplorerMode.DIRECTORY, ExplorerMode.FILE})
public @interface ExplorerMode {
  /**
   * 选择目录
   */
  int DIRECTORY = 0;
  /**
   * 选择文件
   */
  int FILE = 1;
}
