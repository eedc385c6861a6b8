/*
 * Empty activity extending the plain framework Activity instead of BaseActivity.
 */
package com.evsatro.runfast;

import android.app.Activity;

public class MarkerActivity extends Activity {
}
