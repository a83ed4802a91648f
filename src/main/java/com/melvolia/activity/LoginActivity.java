/*
 * Takes three trimmed text fields, stores them in the UserSession singleton and opens the tab
 * screen each time the button is tapped.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvolia.R;
import com.melvolia.session.UserSession;

/**
 * Stand-in for the real sign-in, which is not part of this project: it takes the user id, login
 * role type and company id as typed, checks nothing, keeps them in UserSession and opens the tabs.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Arguments go in the order user id, role, company id. An empty field passes as an empty
        // string.
        UserSession.getInstance().login(text(R.id.user_id_et), text(R.id.role_et), text(R.id.cmps_id_et));
        startActivity(new Intent(this, MainActivity.class));
    }

    private String text(int id) {
        // Trimming drops surrounding spaces, so "  7 " is stored as "7".
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
