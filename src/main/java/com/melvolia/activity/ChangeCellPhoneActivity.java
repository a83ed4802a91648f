package com.melvolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melvolia.R;

/**
 * Changing the phone number: two resend buttons, each with its countdown. The first counts down in
 * ChangeCellPhoneActivity$CanClickable through msgSend, the second in ChangeCellPhoneActivity$TimeCount.
 */
public class ChangeCellPhoneActivity extends Activity implements View.OnClickListener {
    TextView changeCellPhoneTextViewSend;
    TextView changeCellPhoneTextViewSendNew;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                changeCellPhoneTextViewSend.setText((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cell_phone);
        changeCellPhoneTextViewSend = (TextView) findViewById(R.id.change_phone_send_tv);
        changeCellPhoneTextViewSendNew = (TextView) findViewById(R.id.change_phone_send_new_tv);
        changeCellPhoneTextViewSend.setOnClickListener(this);
        changeCellPhoneTextViewSendNew.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == changeCellPhoneTextViewSend) {
            new ChangeCellPhoneActivity$CanClickable(this).execute();
        } else {
            new ChangeCellPhoneActivity$TimeCount(this, 60000, 1000).start();
        }
    }

    void msgSend(int what, String text) {
        handler.obtainMessage(what, text).sendToTarget();
    }
}
