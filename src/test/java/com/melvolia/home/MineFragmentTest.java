/*
 * Drives the 我的 tab (MineFragment) after real sign-ins. Personal info and which rows show depend
 * on the role. Exit asks for confirmation before clearing UserSession and returning to
 * LoginActivity. Rows open screens or links built from the server URL.
 */
package com.melvolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.melvolia.AppTestBase;
import com.melvolia.R;
import com.melvolia.activity.LoginActivity;
import com.melvolia.activity.MyVipActivity;
import com.melvolia.activity.NewSettingActivity;
import com.melvolia.activity.ServiceWebViewActivity;
import com.melvolia.session.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab, through MainActivity and the server stand-in. */
public class MineFragmentTest extends AppTestBase {

    @Test
    public void personalInfoFillsTheTabByRole() throws Exception {
        View view = signInTo(R.id.tab_mine, "u1001", "1", "c01");
        assertEquals("张明", text(view, R.id.my_name_tv));
        // The phone number is shown masked.
        assertEquals("138*****678", text(view, R.id.phone_tv));
        assertEquals("2027-06-30到期", text(view, R.id.vip_sub_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.mine_vip_icon).getVisibility());
        assertEquals("版本号 1.0", text(view, R.id.version_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.setting_icon).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.vip_ll).getVisibility());
        // Role 1 sees the settings and VIP rows but not the agent row; role 2, below, sees the
        // reverse.
        assertEquals(View.GONE, view.findViewById(R.id.agent_ll).getVisibility());

        view = signInTo(R.id.tab_mine, "u2001", "2", "c02");
        assertEquals("李强", text(view, R.id.my_name_tv));
        // This account shows no phone text.
        assertEquals("", text(view, R.id.phone_tv));
        assertEquals(View.GONE, view.findViewById(R.id.mine_vip_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.setting_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.vip_ll).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.agent_ll).getVisibility());

        // The first tab's failure dialog is dismissed before the mine tab's own one is read.
        signIn("u404", "1", "c01");
        failureMessage();
        tab(R.id.tab_mine);
        assertEquals("用户不存在", failureMessage());
    }

    @Test
    public void exitAsksAndSignsOutOnlyWhenConfirmed() throws Exception {
        View view = signInTo(R.id.tab_mine, "u1001", "1", "c01");
        click(view, R.id.exit_tv);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出当前账户？", shadowOf(ask).getMessage().toString());
        // The negative button changes nothing: the session keeps u1001 and no activity starts.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("u1001", UserSession.getInstance().getUserId());
        assertNull(nextIntent());

        click(view, R.id.exit_tv);
        // The positive button clears the session, starts LoginActivity and finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TOP and SINGLE_TOP, so any extra flag fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, login.getFlags());
        assertNull(UserSession.getInstance().getUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreensAndTheServersLinks() throws Exception {
        View view = signInTo(R.id.tab_mine, "u1001", "1", "c01");
        click(view, R.id.setting_icon);
        assertEquals(NewSettingActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(view, R.id.vip_ll);
        assertEquals(MyVipActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(view, R.id.help_ll);
        // ServiceWebViewActivity is started for real, so the URL its WebView loaded can be read.
        ServiceWebViewActivity help = next();
        assertEquals(server.url() + "help/qa", shadowOf((WebView) content(help)).getLastLoadedUrl());
        click(view, R.id.hotphone_ll);
        // The hotline row is checked only through the url extra of its Intent.
        assertEquals(server.url() + "help/hotline", nextIntent().getStringExtra("url"));
    }
}
