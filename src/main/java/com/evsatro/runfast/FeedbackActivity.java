/*
 * Empty BaseActivity subclass that declares no fields or methods.
 */
package com.evsatro.runfast;

public class FeedbackActivity extends BaseActivity{
}
