/*
 * Empty screen that inherits everything from BaseActivity and adds nothing.
 */
package com.evsatro.runfast;

public class AllorderDetailActivity extends BaseActivity{
}
