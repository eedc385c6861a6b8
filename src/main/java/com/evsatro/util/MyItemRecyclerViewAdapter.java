/*
 * Declares an empty class with no members.
 */
package com.evsatro.util;

public class MyItemRecyclerViewAdapter {
}
