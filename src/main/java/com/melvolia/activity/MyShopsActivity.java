package com.melvolia.activity;

import android.app.Activity;

/** A screen that shows its label only. */
public class MyShopsActivity extends Activity {
}
