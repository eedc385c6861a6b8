/*
 * Empty FragmentActivity, which unlike most screens here bypasses BaseActivity.
 */
package com.evsatro.runfast;

import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity{



}
