package com.carlospinan.utils;

import android.app.Activity;

/**
 * Stand-in for the outside helper library's UtilActivity, which no registry serves. BaseActivity
 * uses only android.app.Activity's members through it.
 */
public abstract class UtilActivity extends Activity {
}
