/*
 * Source-only IntDef constants for dialog button layouts: Default 0, then one, two or three
 * buttons as 1 to 3.
 */
package com.calvoza.otatool.picker.dialog;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention only lint checks annotated ints; nothing reaches the class file.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({DialogStyle.Default, DialogStyle.One,DialogStyle.Two,DialogStyle.Three})
public @interface DialogStyle {
    /**
     * 弹框提示是一个按钮
     */
    final int One=1;
    /**
     * 弹框提示是两个按钮
     */
    final int Two=2;
    /**
     * 弹框提示是三个按钮
     */
    final int Three=3;
    /**
     * 需要按钮
     */
    final int Default=0;
}
