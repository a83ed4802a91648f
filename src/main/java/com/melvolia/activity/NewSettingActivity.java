/*
 * Shows the settings layout and opens the phone-number change screen when the change_phone_tv row
 * is tapped.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvolia.R;

/** Settings: one row, 更换手机号, that opens ChangeCellPhoneActivity. */
public class NewSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        findViewById(R.id.change_phone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NewSettingActivity.this is needed here because a plain this would be the
                // anonymous listener, not a Context.
                startActivity(new Intent(NewSettingActivity.this, ChangeCellPhoneActivity.class));
            }
        });
    }
}
