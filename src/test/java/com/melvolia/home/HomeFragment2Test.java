/*
 * Drives the 首页 tab through real sign-ins against ServerStub, reading HomeFragment2's single
 * instance after each sign-in. It checks both what the fragment sends, through the server's
 * lastRequest map keyed by request name, and what it shows. The index test signs in several times
 * in a set order: a courier with no location, a member once a last-known location exists, the same
 * member again, then an unknown user. The other tests cover the banner pager, shop rows, tiles by
 * role, and swipe refresh online, on failure and offline.
 */
package com.melvolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.melvolia.AppTestBase;
import com.melvolia.R;
import com.melvolia.activity.FoodBillActivity;
import com.melvolia.activity.LotteryActivity;
import com.melvolia.activity.MessageActivity;
import com.melvolia.activity.MyCouponActivity;
import com.melvolia.activity.MyShopsActivity;
import com.melvolia.activity.MyVipActivity;
import com.melvolia.activity.OptionalMealActivity;
import com.melvolia.activity.TakeMealsActivity;
import com.melvolia.activity.WebviewActivity1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 首页 tab, through MainActivity and the server stand-in. */
public class HomeFragment2Test extends AppTestBase {

    /**
     * Reads the fragment through getInstance, which is the instance MainActivity shows as its
     * first tab.
     */
    private View homeTab(String user, String role, String cmps) throws InterruptedException {
        signIn(user, role, cmps);
        return HomeFragment2.getInstance().getView();
    }

    /**
     * Returns the class name of the activity the click started; if nothing was started, nextIntent
     * is null and this throws.
     */
    private String opened(View root, int id) {
        click(root, id);
        return nextIntent().getComponent().getClassName();
    }

    @Test
    public void indexFillsTheTabFromTheLastKnownLocation() throws Exception {
        View view = homeTab("u2001", "2", "c02");
        // With no known location the request still carries latitude, as an empty string.
        assertEquals("", server.lastRequest.get("queryRfIndex").get("latitude").getAsString());
        assertEquals("立即开通", text(view, R.id.vip_action_tv));
        assertEquals("加入会员", text(view, R.id.vip_title_tv));
        assertEquals("开通会员享九折", text(view, R.id.vip_detail_tv));
        // With this account's reply, the prompt, lottery, message and coupon views all stay
        // hidden.
        assertEquals(View.GONE, view.findViewById(R.id.prompt_ll).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lottery_prompt_iv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.message_iv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.coupon_num_tv).getVisibility());
        assertEquals(1, HomeFragment2.getInstance().bannerImages.size());

        // Both providers get the same fix, so the outcome does not depend on which provider the
        // fragment asks.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.5);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locations).setProviderEnabled(provider, true);
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
        // A second sign-in, now with a location, as the member u1001.
        view = homeTab("u1001", "1", "c01");
        // The coordinates set above reach the request unchanged.
        assertEquals("30.25", server.lastRequest.get("queryRfIndex").get("latitude").getAsString());
        assertEquals("120.5", server.lastRequest.get("queryRfIndex").get("longitude").getAsString());
        assertEquals("立即续费", text(view, R.id.vip_action_tv));
        assertEquals("2027-06-30到期", text(view, R.id.vip_detail_tv));
        assertEquals("乐膳饭卡会员", text(view, R.id.vip_title_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.prompt_ll).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lottery_prompt_iv).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.message_iv).getVisibility());
        assertEquals("3", text(view, R.id.sale_num_tv));
        assertEquals("3", text(view, R.id.coupon_num_tv));
        RecyclerView shops = (RecyclerView) view.findViewById(R.id.shop_list_recycler);
        assertEquals(2, shops.getAdapter().getItemCount());
        assertEquals(2, HomeFragment2.getInstance().bannerImages.size());
        // One indicator dot per banner, so two images give two dots.
        assertEquals(2, ((android.view.ViewGroup) view.findViewById(R.id.index_flow_dots)).getChildCount());

        // Signing in the same user again finds the prompt hidden, because it shows only the first
        // time.
        view = homeTab("u1001", "1", "c01");
        assertEquals(View.GONE, view.findViewById(R.id.prompt_ll).getVisibility());

        // An unknown user gets the server's error text in a message dialog.
        homeTab("u404", "1", "c01");
        assertEquals("用户不存在", failureMessage());

        // A new tab whose first load failed has no food-safety link; its tile still opens.
        ReflectionHelpers.setStaticField(HomeFragment2.class, "mInstance", null);
        view = homeTab("u404", "1", "c01");
        assertEquals("用户不存在", failureMessage());
        assertEquals(WebviewActivity1.class.getName(), opened(view, R.id.safe_ll));
    }

    @Test
    public void bannersTurnMarkTheirDotAndOpenTheirLink() throws Exception {
        homeTab("u1001", "1", "c01");
        HomeFragment2 home = HomeFragment2.getInstance();
        // The 5-second timer may have turned the pager already; turn it to the other page.
        int other = 1 - home.bannerPager.getCurrentItem();
        // Changing the page by hand runs the page listener, which recolours the dots.
        home.bannerPager.setCurrentItem(other);
        assertEquals(0xFFFF6F00, ((GradientDrawable) home.bannerDots.get(other).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFBDBDBD, ((GradientDrawable) home.bannerDots.get(1 - other).getBackground()).getColor().getDefaultColor());
        // Waits for the timer to turn the pager back. await allows about 10 seconds, which covers
        // a 5-second period.
        await(() -> home.bannerPager.getCurrentItem() == 1 - other);
        home.bannerImages.get(1).performClick();
        // Banner 1 has no link, so tapping it starts nothing.
        assertNull(nextIntent());
        home.bannerImages.get(0).performClick();
        Intent link = nextIntent();
        assertEquals(WebviewActivity1.class.getName(), link.getComponent().getClassName());
        // The link is the server URL plus the banner's path, so it follows the stub's port.
        assertEquals(server.url() + "news/1", link.getStringExtra("url"));
    }

    @Test
    public void aShopRowOpensItsReceiveDates() throws Exception {
        View view = homeTab("u1001", "1", "c01");
        RecyclerView shops = (RecyclerView) view.findViewById(R.id.shop_list_recycler);
        // A RecyclerView creates no row views until it is measured and laid out, so it is given
        // 480 px of width before row 1 is picked.
        shops.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        shops.layout(0, 0, 480, shops.getMeasuredHeight());
        // Row 1 is the second shop; its cmpsId c02 must reach both the next screen and its
        // request.
        shops.getChildAt(1).performClick();
        awaitLoaded();
        OptionalMealActivity meals = next();
        assertEquals("c02", meals.getIntent().getStringExtra("cmpsId"));
        assertEquals("2026-12-20", ((ListView) content(meals)).getItemAtPosition(0));
        assertEquals("c02", server.lastRequest.get("queryReceiveDateAxis").get("cmpsId").getAsString());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        View view = homeTab("u1001", "1", "c01");
        // opened clicks, drains the looper and removes the started Intent, so each tile is checked
        // on its own.
        assertEquals(FoodBillActivity.class.getName(), opened(view, R.id.order_ll));
        assertEquals(TakeMealsActivity.class.getName(), opened(view, R.id.take_ll));
        assertEquals(MyVipActivity.class.getName(), opened(view, R.id.vip_ll));
        assertEquals(MessageActivity.class.getName(), opened(view, R.id.set_rl));
        assertEquals(MyCouponActivity.class.getName(), opened(view, R.id.coupon_ll));
        click(view, R.id.sale_ll);
        Intent sale = nextIntent();
        assertEquals(MyShopsActivity.class.getName(), sale.getComponent().getClassName());
        // Only the presence of the coordinates is checked, not their values.
        assertTrue(sale.hasExtra("latitude") && sale.hasExtra("longitude"));
        click(view, R.id.safe_ll);
        // The food-safety link ends with the signed-in cmpsId.
        assertEquals(server.url() + "food-safe/c01", nextIntent().getStringExtra("url"));
        assertEquals(LotteryActivity.class.getName(), opened(view, R.id.lottery_prompt_iv));
        // Reading the prompt opens the lottery link and hides the prompt.
        click(view, R.id.prompt_read_tv);
        assertEquals(server.url() + "lottery", nextIntent().getStringExtra("url"));
        assertEquals(View.GONE, view.findViewById(R.id.prompt_ll).getVisibility());
        // Shown again by hand so that the back icon's hiding is checked separately.
        view.findViewById(R.id.prompt_ll).setVisibility(View.VISIBLE);
        click(view, R.id.prompt_back_iv);
        assertEquals(View.GONE, view.findViewById(R.id.prompt_ll).getVisibility());

        // The courier account: role 2, cmps c02.
        view = homeTab("u2001", "2", "c02");
        click(view, R.id.order_ll);
        // Ordering is refused for this account, with a toast and no screen.
        assertEquals("抱歉，您无法使用此功能", ShadowToast.getTextOfLatestToast());
        click(view, R.id.safe_ll);
        Intent external = nextIntent();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // For this account the food-safety link leaves the app, as an ACTION_VIEW Intent whose
        // data ends in ExternalJump=true.
        assertEquals(server.url() + "food-safe/c02?ExternalJump=true", external.getDataString());
        click(view, R.id.lottery_prompt_iv);
        assertEquals("暂无抽奖活动，敬请期待！", ShadowToast.getTextOfLatestToast());
        // No lottery for this account: a toast appears and nothing starts.
        assertNull(nextIntent());
    }

    @Test
    public void swipeRefreshReloadsOnlineAndStopsOfflineOrOnFailure() throws Exception {
        homeTab("u1001", "1", "c01");
        HomeFragment2 home = HomeFragment2.getInstance();
        // Cleared so that containsKey below proves the refresh itself sent queryRfIndex.
        server.lastRequest.clear();
        // Sets the spinner a real pull would show; the fragment is expected to turn it off.
        home.refreshLayout.setRefreshing(true);
        refresh(home.refreshLayout);
        await(() -> !home.refreshLayout.isRefreshing());
        assertTrue(server.lastRequest.containsKey("queryRfIndex"));

        // With the server stopped the request fails, and the spinner must still be turned off.
        server.stop();
        home.refreshLayout.setRefreshing(true);
        refresh(home.refreshLayout);
        awaitLoaded();
        assertTrue(!home.refreshLayout.isRefreshing());

        ConnectivityManager network = (ConnectivityManager) home.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the spinner is off right after the call, with no looper drain,
        // and the offline toast is shown.
        shadowOf(network).setActiveNetworkInfo(null);
        home.refreshLayout.setRefreshing(true);
        refresh(home.refreshLayout);
        assertTrue(!home.refreshLayout.isRefreshing());
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }
}
