/*
 * Declares a support-library DialogFragment subclass with no members, with the ValidFragment lint
 * check suppressed.
 */
package com.evsatro.myview;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;

@SuppressLint("ValidFragment")
public class ScannerPopwindow extends DialogFragment {
}
