/*
 * Source-only IntDef constants for eight file-list orderings: by name, last-modified time, size or
 * extension, each ascending or descending. Each key takes an even ascending value followed by its
 * odd descending value, e.g. BY_SIZE_ASC 4 and BY_SIZE_DESC 5.
 */
package com.calvoza.otatool.picker.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件排序模式
 *
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({
    // Lint accepts only these eight values where an int is annotated @FileSort.
    FileSort.BY_NAME_ASC,
    FileSort.BY_NAME_DESC,
    FileSort.BY_TIME_ASC,
    FileSort.BY_TIME_DESC,
    FileSort.BY_SIZE_ASC,
    FileSort.BY_SIZE_DESC,
    FileSort.BY_EXTENSION_ASC,
    FileSort.BY_EXTENSION_DESC
})
public @interface FileSort {
  /**
   * 按文件名升序排序
   */
  int BY_NAME_ASC = 0;
  /**
   * 按文件名降序排序
   */
  int BY_NAME_DESC = 1;

  /**
   * 按最后修改时间升序排序
   */
  int BY_TIME_ASC = 2;
  /**
   * 按最后修改时间降序排序
   */
  int BY_TIME_DESC = 3;

  /**
   * 按文件大小升序排序
   */
  int BY_SIZE_ASC = 4;

  /**
   * 按文件大小降序排序
   */
  int BY_SIZE_DESC = 5;

  /**
   * 按文件扩展名升序排序
   */
  int BY_EXTENSION_ASC = 6;

  /**
   * 按文件扩展名降序排序
   */
  int BY_EXTENSION_DESC = 7;
}
