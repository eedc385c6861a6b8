/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.evsatro.myview;

public class MyViewPagerAdapter {
}
