/*
 * Declares an empty support-library fragment; it adds no views or logic.
 */
package com.evsatro.fragment;

import android.support.v4.app.Fragment;

public class OpenorderFragment extends Fragment {
}
