package com.melvolia.tickets;

import android.app.Activity;

/** A screen that shows its label only. */
public class AllTicketsListActivity extends Activity {
}
