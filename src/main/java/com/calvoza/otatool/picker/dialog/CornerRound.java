/*
 * Dialog corner-rounding constants: none 0, top two corners 1, all four 2.
 */
package com.calvoza.otatool.picker.dialog;

public @interface CornerRound {
    /**
     * 不需要配置圆角
     */
   final int No=0;
    /**
     * 顶部两角配置成圆角
     */
    final int Top=1;
    /**
     * 四角都需要配置成圆角
     */
    final int All=2;
}
