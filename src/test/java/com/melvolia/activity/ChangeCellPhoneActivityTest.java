/*
 * Reaches the phone-change screen the way a user would: sign in, then the mine tab, then settings.
 * It then checks the screen's two resend countdowns. The first runs on an AsyncTask thread and is
 * cut short by interrupting that thread. The second is driven by main-looper time, so the test
 * advances the fake clock.
 */
package com.melvolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melvolia.AppTestBase;
import com.melvolia.R;
import com.melvolia.home.MineFragment;

import org.junit.Test;

import java.time.Duration;

/** Both resend countdowns, reached from 我的 → 设置 → 更换手机号. */
public class ChangeCellPhoneActivityTest extends AppTestBase {

    private ChangeCellPhoneActivity open() throws InterruptedException {
        signIn("u1001", "1", "c01");
        // click drains the looper, so the settings Intent is queued before next reads it.
        click(this.<MineFragment>tab(R.id.tab_mine).getView(), R.id.setting_icon);
        NewSettingActivity settings = next();
        click(settings.getWindow().getDecorView(), R.id.change_phone_tv);
        return next();
    }

    @Test
    public void firstResendCountsDownInItsTaskUntilInterrupted() throws Exception {
        ChangeCellPhoneActivity activity = open();
        // Read straight from the activity's field, so the test depends on that field being visible
        // from this package.
        TextView send = activity.changeCellPhoneTextViewSend;
        send.performClick();
        // The button stops being clickable as soon as the tap is handled, before any tick.
        assertFalse(send.isClickable());
        await(() -> send.getText().toString().equals("60秒后重发"));
        // Waiting for both 60 and 59 shows the countdown is really ticking, not just set once.
        await(() -> send.getText().toString().equals("59秒后重发"));
        // The task's own comment: an interrupt ends the countdown early.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTask")) {
                thread.interrupt();
            }
        }
        // After the interrupt the label goes back to the resend text and the button becomes
        // clickable again.
        await(() -> send.getText().toString().equals("重发验证码"));
        assertTrue(send.isClickable());
    }

    @Test
    public void secondResendTicksOnTheTimerUntilItEnds() throws Exception {
        ChangeCellPhoneActivity activity = open();
        TextView sendNew = activity.changeCellPhoneTextViewSendNew;
        sendNew.performClick();
        // idleFor advances the fake clock, so one second of ticks runs without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", sendNew.getText().toString());
        assertFalse(sendNew.isClickable());
        // Sixty more seconds, 61 in all, are enough for the label to count down from 59 to the end
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发验证码", sendNew.getText().toString());
        assertTrue(sendNew.isClickable());
    }
}
