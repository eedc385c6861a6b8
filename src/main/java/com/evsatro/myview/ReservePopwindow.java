/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.evsatro.myview;

import android.widget.PopupWindow;

public class ReservePopwindow extends PopupWindow {
}
