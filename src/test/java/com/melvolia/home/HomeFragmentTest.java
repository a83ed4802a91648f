/*
 * Drives the 餐卡 tab (HomeFragment) after real sign-ins. The index reply fills the sales figures
 * and a lottery popup that shows once. Failures show the server's message, swipe refresh reloads
 * without the loading dialog, and goods receipt branches on role and cmpsId. Record tiles open
 * their screens, marked by a type extra.
 */
package com.melvolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.melvolia.AppTestBase;
import com.melvolia.R;
import com.melvolia.activity.CaptureActivity;
import com.melvolia.activity.LotteryActivity;
import com.melvolia.activity.ManagerSalesdataActivity;
import com.melvolia.activity.OptionalMealActivity;
import com.melvolia.activity.SearchBillActivity;
import com.melvolia.activity.SureOrderNumActivity;
import com.melvolia.net.http.core.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 餐卡 tab, through MainActivity and the server stand-in. */
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void indexShowsTheCompanySalesAndTheLotteryPopupOnce() throws Exception {
        signIn("u1001", "1", "c01");
        // 首页 shares the first-time flag and has used it up; this is 餐卡's first time.
        main.getSharedPreferences("login_user_id", Context.MODE_PRIVATE).edit().clear().commit();
        // Tapping the tab builds HomeFragment and starts its index load; awaitLoaded waits for the
        // reply.
        View view = this.<HomeFragment>tab(R.id.tab_card).getView();
        awaitLoaded();
        // The figures come from the stub's reply for c01; total_sale keeps two decimals.
        assertEquals("240.50", text(view, R.id.total_sale));
        assertEquals("6", text(view, R.id.num_tv));
        assertEquals("2", text(view, R.id.total_num));
        assertEquals("东方科技", text(view, R.id.my_cmpy_tv));
        View popup = view.findViewById(R.id.mLlayPop);
        // The popup shows because the cleared preferences no longer hold the first-time flag.
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(view, R.id.mLlayPop);
        assertEquals(View.GONE, popup.getVisibility());
        // Reopened by hand so that each way of closing the popup is checked on its own.
        popup.setVisibility(View.VISIBLE);
        click(view, R.id.btn_popup_close);
        assertEquals(View.GONE, popup.getVisibility());
        // The banner inside the popup opens LotteryActivity with the server's lottery link.
        click(view, R.id.btn_popup_banner);
        Intent lottery = nextIntent();
        assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(server.url() + "lottery", lottery.getStringExtra("url"));

        // Leaving the tab and coming back loads it again; the popup stays hidden now that its
        // first time is used.
        tab(R.id.tab_home);
        view = this.<HomeFragment>tab(R.id.tab_card).getView();
        awaitLoaded();
        assertEquals("东方科技", text(view, R.id.my_cmpy_tv));
        assertEquals(View.GONE, view.findViewById(R.id.mLlayPop).getVisibility());
    }

    @Test
    public void failedIndexShowsTheServersMessage() throws Exception {
        // u404 already fails on the first tab, so that dialog is dismissed before the card tab's
        // own failure is read.
        signIn("u404", "1", "c01");
        failureMessage();
        tab(R.id.tab_card);
        assertEquals("用户不存在", failureMessage());

        String key = Constants.signKey;
        // With a wrong signKey the server answers 验签失败; finally restores the static so later tests
        // sign correctly.
        Constants.signKey = "not-the-key";
        try {
            signIn("u1001", "1", "c01");
            failureMessage();
            tab(R.id.tab_card);
            assertEquals("验签失败", failureMessage());
        } finally {
            Constants.signKey = key;
        }
    }

    @Test
    public void swipeRefreshReloadsWithoutTheDialogAndStopsOffline() throws Exception {
        View view = signInTo(R.id.tab_card, "u1001", "1", "c01");
        HomeFragment home = HomeFragment.getInstance();
        // Keeps the dialog from the first load, so the test can show that refresh does not reopen
        // it.
        Dialog loading = ShadowDialog.getLatestDialog();
        server.lastRequest.clear();
        home.refreshLayout.setRefreshing(true);
        refresh(home.refreshLayout);
        // Checked right after refresh, before any looper drain, so the refresh path did not show
        // the dialog.
        assertFalse(loading.isShowing());
        await(() -> !home.refreshLayout.isRefreshing());
        assertTrue(server.lastRequest.containsKey("queryRfIndex"));

        ConnectivityManager network = (ConnectivityManager) home.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        home.refreshLayout.setRefreshing(true);
        refresh(home.refreshLayout);
        // Offline, the spinner stops synchronously, with no await needed.
        assertFalse(home.refreshLayout.isRefreshing());
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsReceiptIsForTheCourierOnly() throws Exception {
        // Courier with cmps c02: the goods tile loads the order and opens SureOrderNumActivity.
        View view = signInTo(R.id.tab_card, "u2001", "2", "c02");
        click(view, R.id.goods_ll);
        awaitLoaded();
        SureOrderNumActivity confirm = next();
        assertEquals("2026-12-15", confirm.getIntent().getStringExtra("goodReceiveDate"));
        ListView goods = content(confirm);
        // Rows 1 and 2 hold the two goods lines, each formatted as name, x count, then price.
        assertEquals("红烧肉饭 x20  ￥15.00", goods.getItemAtPosition(1));
        assertEquals("青菜面 x10  ￥12.50", goods.getItemAtPosition(2));

        // The same courier with cmps c01 ends on CaptureActivity instead.
        view = signInTo(R.id.tab_card, "u2001", "2", "c01");
        click(view, R.id.goods_ll);
        awaitLoaded();
        assertEquals(CaptureActivity.class.getName(), nextIntent().getComponent().getClassName());

        // A non-courier role gets a toast and no screen.
        view = signInTo(R.id.tab_card, "u1001", "1", "c01");
        click(view, R.id.goods_ll);
        assertEquals("抱歉，您不是配餐员，无法使用此功能！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextIntent());
    }

    @Test
    public void receiveDatesOpenTheMealChoice() throws Exception {
        View view = signInTo(R.id.tab_card, "u1001", "1", "c01");
        click(view, R.id.qr_meal_ll);
        awaitLoaded();
        OptionalMealActivity meals = next();
        assertEquals("c01", meals.getIntent().getStringExtra("cmpsId"));
        ListView dates = content(meals);
        // The list holds three receive dates for c01.
        assertEquals(3, dates.getCount());
        assertEquals("2026-12-16", dates.getItemAtPosition(0));
    }

    @Test
    public void recordTilesOpenTheirScreens() throws Exception {
        View view = signInTo(R.id.tab_card, "u1001", "1", "c01");
        click(view, R.id.card_sale_ll);
        assertEquals(ManagerSalesdataActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(view, R.id.buy_mealcard_ll);
        Intent bill = nextIntent();
        assertEquals(SearchBillActivity.class.getName(), bill.getComponent().getClassName());
        // buy_mealcard_ll and mealcard_bill_ll open the same SearchBillActivity, told apart by
        // type 1 and type 2.
        assertEquals("1", bill.getStringExtra("type"));
        click(view, R.id.mealcard_bill_ll);
        assertEquals("2", nextIntent().getStringExtra("type"));
    }
}
