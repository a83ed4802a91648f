/*
 * Lets the user ask for a verification code to be sent again from two buttons. Each button is
 * disabled for a 60-second countdown that shows in its own label. The first button starts a
 * CanClickable background task that publishes the seconds left, and each value reaches the label
 * through msgSend and handler; onPostExecute then restores the button. The second button starts a
 * TimeCount timer whose ticks write its label directly on the main thread. Both helpers reach the
 * views through the activity fields, so onCreate must set those fields before any click can
 * arrive.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melvolia.R;

/**
 * Changing the phone number: two resend buttons, each with its countdown. The first counts down in
 * CanClickable through msgSend, the second in TimeCount.
 */
public class ChangeCellPhoneActivity extends Activity implements View.OnClickListener {
    TextView changeCellPhoneTextViewSend;
    TextView changeCellPhoneTextViewSendNew;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Only what 1 is handled, and its obj must be a String.
     */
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
        // Any other click is taken to be the second label, since only these two views carry this
        // listener.
        if (v == changeCellPhoneTextViewSend) {
            // A new task is made for each click, because an AsyncTask can run only once. Its
            // onPreExecute makes the label unclickable for the whole count.
            new CanClickable(this).execute();
        } else {
            // Sixty seconds in one-second ticks, with a new timer for each click.
            new TimeCount(this, 60000, 1000).start();
        }
    }

    /**
     * Hands text to the main thread from any thread by sending it to handler under the given what.
     * Only what 1 changes a label.
     */
    void msgSend(int what, String text) {
        handler.obtainMessage(what, text).sendToTarget();
    }

    /**
     * Sixty-second countdown for the first label. Only doInBackground runs off the main thread;
     * the other callbacks run on it.
     */
    static class CanClickable
        extends AsyncTask<Void, Integer, Void>
    {
        final ChangeCellPhoneActivity activity;

        CanClickable(ChangeCellPhoneActivity activity)
        {
            this.activity = activity;
        }

        // Counts down 60 seconds, publishing the remaining time once per second
        protected Void doInBackground(Void... params)
        {
            int i = 60;
            for (;;)
            {
                // Values 60 down to 1 are published; 0 never is, so the label last reads 1 before the reset
                // text.
                if (i <= 0) {
                    return null;
                }
                // Each value goes to onProgressUpdate, for example 60 at once and then 59 one
                // second later.
                publishProgress(i);
                i -= 1;
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the countdown early; onPostExecute then re-enables the button unless
                    // the task was cancelled.
                    e.printStackTrace();
                    return null;
                }
            }
        }

        protected void onPostExecute(Void result)
        {
            // Reached both after the count hits zero and after an interrupt, so the button always
            // comes back.
            this.activity.changeCellPhoneTextViewSend.setClickable(true);
            this.activity.changeCellPhoneTextViewSend.setText("重发验证码");
            super.onPostExecute(result);
        }

        protected void onPreExecute()
        {
            this.activity.changeCellPhoneTextViewSend.setClickable(false);
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... values)
        {
            // For 42 the label reads 42秒后重发. The text is routed through handler rather than set
            // here directly.
            this.activity.msgSend(1, values[0] + "秒后重发");
            super.onProgressUpdate(values);
        }
    }

    /**
     * Main-thread countdown for the second label, built with the total and the step in
     * milliseconds.
     */
    static class TimeCount
        extends CountDownTimer
    {
        final ChangeCellPhoneActivity activity;

        public TimeCount(ChangeCellPhoneActivity activity, long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        public void onFinish()
        {
            this.activity.changeCellPhoneTextViewSendNew.setText("重发验证码");
            this.activity.changeCellPhoneTextViewSendNew.setClickable(true);
        }

        public void onTick(long millisUntilFinished)
        {
            // Clickability is reset on every tick, so the button stays disabled until onFinish re-enables
            // it.
            this.activity.changeCellPhoneTextViewSendNew.setClickable(false);
            // Integer division truncates, so 59999 ms remaining shows as 59.
            this.activity.changeCellPhoneTextViewSendNew.setText(millisUntilFinished / 1000L + "秒后重发");
        }
    }
}
