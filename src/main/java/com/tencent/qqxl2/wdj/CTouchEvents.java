/*
 * Integer codes for touch down, up and move events.
 */
package com.tencent.qqxl2.wdj;

interface CTouchEvents {

    public static final int TOUCH_DOWN = 0;
    public static final int TOUCH_UP   = 1;
    public static final int TOUCH_MOVE = 2;
}
