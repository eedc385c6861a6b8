/*
 * Declares an empty class annotated to suppress the NewApi lint check.
 */
package com.evsatro.myview;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class LoadMoreRecyclerView {
}
