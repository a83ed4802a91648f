/*
 * Drives the home screen: it binds the views, starts a banner carousel advanced by a background
 * timer, and on each resume re-reads the first-time flag, takes the last known location and posts
 * a signed queryRfIndex request. Replies come back through onExchange, which routes them by tag.
 * Tag 48 goes to handleHomeIndex, which fills the member card, badges, prompt and shop list, then
 * rebuilds the banners. Tag 229 opens the meal-selection screen, and tag 205 opens an order or
 * scan screen. The banner lists are shared with the pager adapter, page listener and timer task,
 * and are cleared and rebuilt together on each reply. Clicks open other screens, choosing an
 * external viewer or an in-app page by how the URL ends.
 */
package com.melvolia.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.gson.Gson;
import com.melvolia.R;
import com.melvolia.adapter.ShopListAdapter;
import com.melvolia.activity.ActivityBuyCard;
import com.melvolia.activity.AddBankCardActivity;
import com.melvolia.activity.BarCodePayActivity;
import com.melvolia.activity.CaptureActivity;
import com.melvolia.activity.FoodBillActivity;
import com.melvolia.activity.LotteryActivity;
import com.melvolia.activity.MessageActivity;
import com.melvolia.activity.MyCouponActivity;
import com.melvolia.activity.MyShopsActivity;
import com.melvolia.activity.MyVipActivity;
import com.melvolia.activity.OptionalMealActivity;
import com.melvolia.activity.RealNameActivity;
import com.melvolia.activity.SetTradePassWordActivity;
import com.melvolia.activity.SureOrderNumActivity;
import com.melvolia.activity.TakeMealsActivity;
import com.melvolia.activity.WebviewActivity1;
import com.melvolia.bean.AdvBean;
import com.melvolia.bean.AdvInfo;
import com.melvolia.bean.GoodTopdataBean;
import com.melvolia.bean.ShopBean;
import com.melvolia.bean.SureGoodsBean;
import com.melvolia.tickets.AllTicketsListActivity;
import com.melvolia.net.http.core.Constants;
import com.melvolia.session.UserSession;
import com.melvolia.utils.DeviceInfo;
import com.melvolia.utils.PrefsStore;
import com.melvolia.view.ExchangeCallback;
import com.melvolia.view.decoration.ItemDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @function 首页主界面
 */

public class HomeFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ExchangeCallback {
    /**
     * Instance handed out by getInstance; created on the first call and returned unchanged on
     * every later call.
     */
    private static HomeFragment2 mInstance;
    /**
     * Directory name that initImageLoader passes to StorageUtils.getOwnCacheDirectory for the
     * image disk cache.
     */
    public static String cacheDir = "imageloader/Cache";
    /**
     * Created in bindViews, so onResume depends on onCreateView having run first; holds the
     * isFirstTime flag that handleHomeIndex sets to false.
     */
    private PrefsStore userPrefs;//用户偏好设置
    private Boolean hasPendingFlag = false;
    /**
     * Taken from the foodSafe field of each successful home reply; a safe_ll click opens it.
     */
    private String foodSafeUrl = "";//食安追溯的链接
    private LinearLayout promptLayout;//活动提示框
    /**
     * Taken from activetyFlg; the value "1" shows the lottery icon and lets the lottery click open
     * activityUrl.
     */
    private String activityFlag;//首页活动标记
    /**
     * Taken from activetyUrl; opened by the prompt's read button and the lottery icon.
     */
    private String activityUrl = "";//首页活动链接
    private ImageView messageIcon;//消息图标的提示
    private ImageView lotteryIcon;//抽奖图标的提示
    private TextView saleNumText;//卖卡的条数提示
    private TextView couponNumText;//优惠券数目提示
    private TextView vipTitleText, vipDetailText, vipActionText;//会员的标题、描述、操作提示文字
    /**
     * Set from getActivity in onCreate, onActivityCreated and onCreateView, and used to build
     * views, intents and the image loader.
     */
    Context context;
    private String unusedText = "";
    private boolean unusedFlag = false;
    /**
     * Read by onItemClick, which offsets the clicked position by two before indexing it.
     */
    private List<Map<String, String>> cardList = new ArrayList<>();
    /**
     * Backing list shared with shopAdapter; handleHomeIndex clears and refills this same list so
     * the adapter's reference stays valid.
     */
    ArrayList<ShopBean> shopList = new ArrayList<>();//餐厅列表
    /**
     * loading is set true by every home request and passed to showLoading; firstTime mirrors the
     * stored isFirstTime flag and is re-read on each resume.
     */
    private Boolean loading = false, firstTime = true, visibleFlag = false;
    /**
     * Page views shown by the banner adapter, one per banner or a single placeholder; rebuilt by
     * handleBanners.
     */
    List<ImageView> bannerImages = new ArrayList<>();
    /**
     * Created in initPager; holds one indicator view per banner page, each also added to
     * dotContainer.
     */
    List<View> bannerDots;
    /**
     * Reset to 0 each time handleBanners rebuilds the pages.
     */
    int bannerIndex = 0;
    /**
     * Per-page link data (image URL, click URL, title) copied from AdvBean icon, url and memo; a
     * blank AdvInfo goes with the placeholder page.
     */
    List<AdvInfo> advInfos = new ArrayList<>();
    private String channelCode = "02";
    /**
     * Set in initPager after the global loader is configured; used by handleBanners to fetch
     * banner icons.
     */
    private ImageLoader imageLoader;
    /**
     * Shows the placeholder drawable while loading, for an empty URL and on failure; caches in
     * memory and on disk and decodes as RGB_565.
     */
    private DisplayImageOptions displayOptions;
    ViewPager bannerPager;
    private LinearLayout dotContainer;
    /**
     * Single-thread scheduler created by startBannerTimer and shut down in onDestroyView; null
     * means no timer is running.
     */
    private ScheduledExecutorService bannerScheduler;
    boolean dataLoaded;
    /**
     * A value of 0 is treated as "no fix": requestHomeIndex sends an empty string, and
     * MyShopsActivity receives 0.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Sent as cmpsId by requestReceiveDate and passed to OptionalMealActivity.
     */
    String companyId = "";
    /**
     * Built in bindViews with this fragment passed in both argument positions.
     */
    HomeItemHelper pagerHelper;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Its spinner is stopped by handleHomeIndex on every reply and by onRequestFailed.
     */
    SwipeRefreshLayout refreshLayout;
    private ShopListAdapter shopAdapter;

    /**
     * Returns the same fragment on every call after the first one, which creates it.
     */
    public static HomeFragment2 getInstance() {
        if (mInstance == null)
            mInstance = new HomeFragment2();
        return mInstance;
    }

    /**
     * @function 读取购票的领取日期轴
     */
    final void requestReceiveDate() {
        // Shows the loading message before the request is built; handleReceiveDateResult dismisses
        // it when the reply arrives.
        showLoading("加载中，请稍候", false);
        // Five name/value pairs that buildJson turns into the request body; chkValue is filled
        // last because it signs the four values before it.
        String[][] params = new String[5][2];
        params[0][0] = "merId";
        params[0][1] = Constants.merId;
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "cmpsId";
        // Appending "" keeps the value a string; companyId starts out empty.
        params[2][1] = companyId + "";
        params[3][0] = "loginRoleType";
        params[3][1] = UserSession.getInstance().getLoginRoleType();
        params[4][0] = "chkValue";
        // The check value is the digest of merId, userId, cmpsId and loginRoleType, joined in that
        // order with signKey appended, then uppercased. Any change to that order produces a
        // different value.
        params[4][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1]
                + Constants.signKey).toUpperCase();
        String json = buildJson(params);
        // Tag 229 marks the reply, and onExchange routes it to handleReceiveDateResult.
        sendRequest("queryReceiveDateAxis", Constants.serverUrl, json, "post", null, 229, 20000, context);
    }

    /**
     * @function 初始化轮播图
     */
    private void initPager() {
        // The global loader is configured first, because Universal Image Loader requires init
        // before getInstance can be used to display images.
        initImageLoader();
        // The dot list is created here, so handleBanners relies on initPager having run before any
        // home reply arrives.
        bannerDots = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhanweitu_home2).showImageForEmptyUri(R.drawable.zhanweitu_home2).showImageOnFail(R.drawable.zhanweitu_home2).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // The adapter and the page-change listener both receive this fragment, and through it the
        // shared banner lists.
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        // Starts the five-second carousel timer only if none is already running.
        startBannerTimer();
    }

    /**
     * Configures the process-wide ImageLoader: a 12 MB LRU memory cache, an unlimited disk cache
     * in cacheDir, three threads, and LIFO order so the newest requests load first. It runs on
     * each initPager, that is, on each onCreateView. Universal Image Loader ignores a second init
     * while it is already configured, so only the first call's settings take effect.
     */
    private void initImageLoader() {
        // The local variable shadows the static field of the same name, so the static is read
        // through the class name.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, HomeFragment2.cacheDir);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024)
                .diskCacheSize(32 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Runs BannerTimerTask every 5 seconds after an initial 5-second delay, on the scheduler's own
     * thread rather than the UI thread. The null check stops a second call from starting a second
     * timer, and onDestroyView clears the field so the next view can start a new one.
     */
    private void startBannerTimer() {
        if (bannerScheduler == null) {
            bannerScheduler = Executors.newSingleThreadScheduledExecutor();
            bannerScheduler.scheduleAtFixedRate(new BannerTimerTask(this), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Called from onCreateView. It looks up the views, routes their clicks to this fragment's
     * onClick, and sets up the banner pager, pull-to-refresh and the shop list. dotContainer and
     * bannerPager must be found before initPager, which sets the adapter on bannerPager.
     */
    private void bindViews(View view) {
        userPrefs = new PrefsStore(context, "login_user_id");
        view.findViewById(R.id.set_rl).setOnClickListener(this);
        dotContainer= (LinearLayout) view.findViewById(R.id.index_flow_dots);
        bannerPager = (ViewPager) view.findViewById(R.id.main_banner_pager);
        // Created before initPager, so the helper exists by the time the pager is wired up.
        pagerHelper=new HomeItemHelper(this, this);
        initPager();
        view.findViewById(R.id.order_ll).setOnClickListener(this);
        view.findViewById(R.id.prompt_back_iv).setOnClickListener(this);
        view.findViewById(R.id.prompt_read_tv).setOnClickListener(this);
        view.findViewById(R.id.vip_ll).setOnClickListener(this);
        promptLayout = (LinearLayout) view.findViewById(R.id.prompt_ll);
        promptLayout.setOnClickListener(this);
        messageIcon = (ImageView) view.findViewById(R.id.message_iv);
        lotteryIcon = (ImageView) view.findViewById(R.id.lottery_prompt_iv);
        lotteryIcon.setOnClickListener(this);
        view.findViewById(R.id.coupon_ll).setOnClickListener(this);
        view.findViewById(R.id.take_ll).setOnClickListener(this);
        view.findViewById(R.id.sale_ll).setOnClickListener(this);
        view.findViewById(R.id.safe_ll).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is handled by HomeRefreshListener2, which is given this fragment.
        refreshLayout.setOnRefreshListener(new HomeRefreshListener2(this));
        refreshLayout.setColorSchemeResources(R.color.swipe_yellow_bg);
        RecyclerView shopListView = (RecyclerView) view.findViewById(R.id.shop_list_recycler);
        // The adapter shares shopList, and item clicks go to ShopItemClickListener together with
        // the RecyclerView.
        shopAdapter = new ShopListAdapter(getActivity(), shopList, new ShopItemClickListener(this, shopListView));
        shopListView.setLayoutManager(new ShopLayoutManager(this, getActivity(), LinearLayoutManager.VERTICAL, false));
        shopListView.addItemDecoration(new ItemDivider(getActivity(), R.drawable.item_divider_most));
        shopListView.setAdapter(shopAdapter);
        // These text views are filled by handleHomeIndex, so they must be bound before any home
        // reply arrives.
        vipDetailText = (TextView) view.findViewById(R.id.vip_detail_tv);
        vipActionText = (TextView) view.findViewById(R.id.vip_action_tv);
        vipTitleText = (TextView) view.findViewById(R.id.vip_title_tv);
        saleNumText = (TextView) view.findViewById(R.id.sale_num_tv);
        couponNumText = (TextView) view.findViewById(R.id.coupon_num_tv);
    }

    /**
     * @function 请求首页数据
     */
    private void requestHomeIndex(Boolean hasProgress) {
        // loading is read here before it is set true below, so the first request passes false to
        // showLoading and later ones pass true.
        if (hasProgress)
            showLoading("加载中，请稍候", loading);
        loading = true;
        String[][] params = new String[7][2];
        params[0][0] = "merId";
        params[0][1] = Constants.merId;
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "loginRoleType";
        params[2][1] = UserSession.getInstance().getLoginRoleType() + "";
        params[3][0] = "latitude";
        // A coordinate of exactly 0 is sent as an empty string, the same as having no location
        // fix.
        params[3][1] = latitude == 0 ? "" : latitude + "";
        params[4][0] = "longitude";
        params[4][1] = longitude == 0 ? "" : longitude + "";
        params[5][0] = "bannerWidth";
        // The screen width from DeviceInfo is sent as bannerWidth.
        params[5][1] = DeviceInfo.getScreenInfo(context).get("screenWidth").toString();
        params[6][0] = "chkValue";
        // The signature covers the six values in array order, followed by signKey, and the result
        // is uppercased. For example, values A, B, 2, "", "", 1080 give digest("AB21080" +
        // signKey). A latitude or longitude of 0 sends an empty string, so it adds nothing to the
        // digest. Reordering the parameters changes the digest the server checks.
        params[6][1] = digest(params[0][1] + params[1][1] + params[2][1]
                + params[3][1] + params[4][1] + params[5][1] + Constants.signKey).toUpperCase();
        String json = buildJson(params);
        // Tag 48 marks the reply, and onExchange routes it to handleHomeIndex.
        sendRequest("queryRfIndex", Constants.serverUrl, json, "post", null, 48, 20000, context);
    }

    /**
     * Handles tag 229. On transStat "S" it parses receiveDateList and opens OptionalMealActivity
     * with cmpsId and the parsed list; otherwise it shows respMsg in dialog 100.
     */
    private void handleReceiveDateResult(HashMap<String, String> exchange) {
        dismissLoading();
        if (exchange.containsKey("transStat") && "S".equals(exchange.get("transStat"))) {
            try {
                // The "" prefix turns a missing field into the text "null". That text is not
                // empty, so new JSONArray throws, the catch prints the trace and no screen opens.
                String receiveDateList = "" + exchange.get("receiveDateList");
                if (!TextUtils.isEmpty(receiveDateList)) {
                    JSONArray jsonArray = new JSONArray(receiveDateList);
                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List type, so assigning the result to an
                    // ArrayList works at runtime.
                    ArrayList<GoodTopdataBean> topdataList = gson.fromJson(
                            jsonArray.toString(), new GoodTopdataListType(this).getType());
                    Intent intent = new Intent();
                    intent.setClass(context, OptionalMealActivity.class);
                    intent.putExtra("cmpsId", companyId);
                    intent.putParcelableArrayListExtra("topdatalist", topdataList);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMessageDialog(
                    getActivity(),
                    ""
                            + exchange.get("respMsg"), "提示", 100,
                    "确认");
        }
    }

    /**
     * Handles tag 48. Both loading indicators are stopped first, so they end whether or not the
     * reply succeeds. On transStat "S" it updates, in order, the member card, prompt, lottery
     * icon, badges, shop list and banners; otherwise it shows respMsg in dialog 100.
     */
    private void handleHomeIndex(HashMap<String, String> exchange) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        if (exchange.containsKey("transStat") && "S".equals(exchange.get("transStat"))) {
            // A missing field becomes the text "null" through the "" prefix; for example, a reply
            // without foodSafe leaves foodSafeUrl as "null".
            foodSafeUrl = "" + exchange.get("foodSafe");
            activityFlag = "" + exchange.get("activetyFlg");
            activityUrl = "" + exchange.get("activetyUrl");
            String vipStat=""+exchange.get("vipStat");
            //vipStat为1显示（立即开通，加入会员，vipDetail），为2显示（立即续费，vipDueDate+到期，饭卡会员），为3显示（立即查看，vipDueDate+到期，饭卡会员），为4显示（立即续费，vipDetail，饭卡会员）
            if(vipStat.equals("1")){
                vipActionText.setText("立即开通");
                vipTitleText.setText("加入会员");
                vipDetailText.setText(""+exchange.get("vipDetail"));
            }else if(vipStat.equals("2")){
                vipActionText.setText("立即续费");
                // vipDueDate is concatenated without a "" guard, so a missing date shows as "null"
                // followed by the suffix.
                vipDetailText.setText(exchange.get("vipDueDate")+"到期");
                vipTitleText.setText("乐膳饭卡会员");
            }else if(vipStat.equals("3")){
                vipActionText.setText("立即查看");
                vipDetailText.setText(exchange.get("vipDueDate")+"到期");
                vipTitleText.setText("乐膳饭卡会员");
            }else if(vipStat.equals("4")){
                vipActionText.setText("立即续费");
                vipDetailText.setText(""+exchange.get("vipDetail"));
                vipTitleText.setText("乐膳饭卡会员");
            }
            // The prompt shows only when the activity flag is "1" and this is the first time. The
            // stored flag is set to false here, so the next read in onResume hides it.
            if (activityFlag.equals("1") &&firstTime) {
                userPrefs.putBoolean("isFirstTime", false);
                promptLayout.setVisibility(View.VISIBLE);
            } else {
                promptLayout.setVisibility(View.GONE);
            }
            // The lottery icon follows the flag alone, whatever the value of firstTime.
            if(activityFlag.equals("1")){
                lotteryIcon.setVisibility(View.VISIBLE);
            }else {
                lotteryIcon.setVisibility(View.GONE);
            }
            // Integer.valueOf throws NumberFormatException on a missing or non-numeric count, and
            // the catch then skips every badge after the failing one. For example, with
            // unReadMessNum "3" and no saleNum, the message dot shows while the sale and coupon
            // badges keep their previous state.
            try {

                if (Integer.valueOf(exchange.get("unReadMessNum"))>0) {
                    messageIcon.setVisibility(View.VISIBLE);
                } else {
                    messageIcon.setVisibility(View.GONE);

                }
                String saleNum=exchange.get("saleNum");
                if (Integer.valueOf(saleNum)>0) {
                    saleNumText.setText(""+saleNum);
                    saleNumText.setVisibility(View.VISIBLE);
                } else {
                    saleNumText.setVisibility(View.GONE);
                }
                String couponNum=exchange.get("couponNum");
                if (Integer.valueOf(couponNum)>0) {
                    couponNumText.setText(""+couponNum);
                    couponNumText.setVisibility(View.VISIBLE);
                } else {
                    couponNumText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<ShopBean> shopBeansList = new ArrayList<>();
            String cmpsInfoList="" + exchange.get("cmpsInfoList");
            // A missing cmpsInfoList gives the text "null", which passes this check. JSONArray
            // then throws, the exception is caught, and the shop list is cleared and refilled with
            // the still-empty list, so the screen shows no shops.
            if (!TextUtils.isEmpty(cmpsInfoList)) {
                try {
                    JSONArray jsonArray = new JSONArray(cmpsInfoList);
                    shopBeansList = new Gson().fromJson(jsonArray.toString(), new ShopListType(this).getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shopList.clear();
                shopList.addAll(shopBeansList);
                shopAdapter.notifyDataSetChanged();
            }
            // Banners are rebuilt last, after the rest of the page has been updated from the same
            // reply.
            handleBanners(exchange);
        } else {
            showMessageDialog(getActivity(),
                    "" + exchange.get("respMsg"), "提示", 100,
                    "确认");
        }
    }

    /**
     * Rebuilds the carousel from bannerList: one page and one dot per AdvBean, or a single
     * placeholder page with a blank dot when the array is empty. The three lists and dotContainer
     * are cleared before anything is added, so old and new pages never mix. Afterwards bannerIndex
     * returns to 0 and the adapter is told to redraw.
     */
    private void handleBanners(HashMap<String, String> exchange) {
        ArrayList<AdvBean> advBeanList = new ArrayList<>();
        try {
            // A missing bannerList becomes the text "null". new JSONArray throws before the lists
            // are cleared, the outer catch handles it, and the previous banners stay on screen.
            String bannerList="" + exchange.get("bannerList");
            if (!TextUtils.isEmpty(bannerList)) {
                JSONArray jsonArray = new JSONArray(bannerList);
                Gson gson = new Gson();
                advBeanList = gson.fromJson(jsonArray.toString(), new AdvListType(this).getType());
            }
            advInfos.clear();
            bannerImages.clear();
            bannerDots.clear();
            dotContainer.removeAllViews();
            // For an empty array the placeholder is set as a background stretched with FIT_XY, and
            // a blank AdvInfo keeps the page and link lists the same length.
            if (advBeanList.size() == 0) {
                ImageView banner = new ImageView(context);
                banner.setScaleType(ImageView.ScaleType.FIT_XY);
                banner.setBackgroundResource(R.drawable.zhanweitu_home2);
                bannerImages.add(banner);
                ImageView imageDotView = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pointParams.leftMargin = 10;
                pointParams.rightMargin = 10;
                dotContainer.addView(imageDotView, pointParams);
                bannerDots.add(imageDotView);
                AdvInfo advInfo = new AdvInfo();
                advInfos.add(advInfo);
                bannerAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (advBeanList != null && advBeanList.size() > 0) {
                        // Copies icon, url and memo into each AdvInfo as its image URL, click URL
                        // and title.
                        for (int j = 0; j < advBeanList.size(); j++) {
                            AdvBean advBeanIn = advBeanList.get(j);
                            AdvInfo advInfo = new AdvInfo();
                            advInfo.setAdv_url(advBeanIn.getIcon());
                            advInfo.setClick_url(advBeanIn.getUrl());
                            advInfo.setTitle(advBeanIn.getMemo());
                            advInfos.add(advInfo);
                        }
                        // One page view per AdvInfo. displayImage loads the icon asynchronously
                        // and shows the placeholder while loading or if the load fails.
                        for (int i = 0; i < advInfos.size(); i++) {
                            ImageView banner = new ImageView(context);
                            imageLoader.displayImage(advInfos.get(i).getAdv_url(), banner, displayOptions);
                            banner.setScaleType(ImageView.ScaleType.FIT_XY);
                            bannerImages.add(banner);
                            ImageView imageDotView = new ImageView(context);
                            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pointParams.leftMargin = 10;
                            pointParams.rightMargin = 10;
                            dotContainer.addView(imageDotView, pointParams);
                            bannerDots.add(imageDotView);
                        }
                        bannerAdapter.notifyDataSetChanged();
                    } else {
                        ImageView banner = new ImageView(context);
                        banner.setImageResource(R.drawable.zhanweitu_home2);
                        bannerImages.add(banner);
                        ImageView imageDotView = new ImageView(context);
                        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pointParams.leftMargin = 10;
                        pointParams.rightMargin = 10;
                        dotContainer.addView(imageDotView, pointParams);
                        bannerDots.add(imageDotView);
                        AdvInfo advInfo = new AdvInfo();
                        advInfos.add(advInfo);
                        bannerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // If building the pages fails partway through, a placeholder page, dot and
                    // blank AdvInfo are appended after whatever had already been added.
                    ImageView banner = new ImageView(context);
                    banner.setImageResource(R.drawable.zhanweitu_home2);
                    bannerImages.add(banner);
                    ImageView imageDotView = new ImageView(context);
                    LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pointParams.leftMargin = 10;
                    pointParams.rightMargin = 10;
                    dotContainer.addView(imageDotView, pointParams);
                    bannerDots.add(imageDotView);
                    AdvInfo advInfo = new AdvInfo();
                    advInfos.add(advInfo);
                    bannerAdapter.notifyDataSetChanged();
                }
                // A single page hides its only dot. Otherwise dot 0 gets the selected drawable and
                // the rest the normal one, matching bannerIndex 0; with 3 banners, dot 0 is
                // selected and dots 1 and 2 are normal.
                for (int i = 0; i < bannerDots.size(); i++) {
                    if (bannerDots.size() == 1) {
                        bannerDots.get(0).setVisibility(View.GONE);
                    } else {
                        if (i == 0) {
                            bannerDots.get(0).setBackgroundResource(R.drawable.pager_dot_selected);
                        } else {
                            bannerDots.get(i).setBackgroundResource(R.drawable.pager_dot_normal);
                        }
                    }
                }
            }
            bannerIndex = 0;
            bannerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles tag 205. A confirmReceive of "0" opens SureOrderNumActivity with goodReceiveDate and
     * the parsed goodsDueChargeList. Any other value, including "null" from a missing field, opens
     * CaptureActivity. A failed reply shows respMsg in dialog 100.
     */
    private void handleConfirmReceive(HashMap<String, String> exchange) {
        dismissLoading();
        if (exchange.containsKey("transStat") && "S".equals(exchange.get("transStat"))) {
            try {
                String confirmReceive = "" + exchange.get("confirmReceive");
                String goodReceiveDate = "" + exchange.get("goodReceiveDate");
                String goodsDueChargeList = "" + exchange.get("goodsDueChargeList");
                ArrayList<SureGoodsBean> goodFoodList = new ArrayList<>();
                if (!TextUtils.isEmpty(goodsDueChargeList)) {
                    Gson gson = new Gson();
                    try {
                        JSONArray jsonArray = new JSONArray(goodsDueChargeList);
                        // A parse failure is caught here and leaves the list empty, and the order
                        // screen still opens with it.
                        goodFoodList.addAll(gson.fromJson(jsonArray.toString(), new GoodFoodListType(this).getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String dueCharge = "" + exchange.get("dueCharge");
                if (confirmReceive.equals("0")) {
                    Intent intent = new Intent(getActivity(), SureOrderNumActivity.class);
                    intent.putExtra("goodReceiveDate", goodReceiveDate);
                    intent.putParcelableArrayListExtra("foodlist", goodFoodList);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMessageDialog(
                    getActivity(),
                    ""
                            + exchange.get("respMsg"), "提示", 100,
                    "确认");
        }
    }

    /**
     * Stops the loading dialog and the pull-to-refresh spinner, which handleHomeIndex would
     * otherwise stop when a reply arrives.
     */
    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        dismissLoading();
        refreshLayout.setRefreshing(false);
    }

    /**
     * @function 获取位置后请求首页数据
     */
    public void locateUser() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // When neither GPS nor the network provider is enabled, the request goes out with the
        // previous coordinates, which are 0 on the first run.
        if (!providers.contains(LocationManager.GPS_PROVIDER) && !providers.contains(LocationManager.NETWORK_PROVIDER)) {
            requestHomeIndex(true);
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Picks the best enabled provider for a coarse, low-power fix, allowing a provider that
        // may incur cost.
        String provider = locationManager.getBestProvider(criteria, true);
        // getLastKnownLocation returns a cached fix without waiting for a new one; a null result
        // keeps the previous coordinates.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // The home request is sent whether or not a fix was found.
        requestHomeIndex(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before bindViews, which uses it to open preferences and build views.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_home2_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    /** Stops the banner timer with the view; the next view's bindViews starts a new one. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdown cancels further runs of the periodic task; a run that is already in progress
        // may still finish.
        bannerScheduler.shutdown();
        bannerScheduler = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed at each lifecycle step so context follows the current host activity.
        context = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    /**
     * Routes by dialog id: 13 opens real-name verification, 14 opens trade-password setup, 11111
     * opens bank-card binding with isFromPayMoney set, and 666 opens trade-password setup for a
     * result with request code 666. Other ids do nothing.
     */
    @Override
    public void dialogCancel(int id) {
        switch (id) {
            case 13://未实名认证
                startActivity(new Intent(
                        context,
                        RealNameActivity.class));
                break;
            case 14://未设置交易密码
                startActivity(new Intent(
                        context,
                        SetTradePassWordActivity.class));
                break;
            case 11111://绑卡
                Intent intent = new Intent(context, AddBankCardActivity.class);
                intent.putExtra("isFromPayMoney", true);
                startActivity(intent);


                break;
            case 666:
                startActivityForResult(
                        new Intent(
                                context,
                                SetTradePassWordActivity.class), 666);
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogOK(int id) {
        // After the base handling, ids 11111 and 666 both open BarCodePayActivity; other ids get
        // only the base behaviour.
        super.dialogOK(id);
        if (id == 11111) {
            startActivity(new Intent(context,
                    BarCodePayActivity.class));
        }
        if (666 == id) {
            startActivity(new Intent(context,
                    BarCodePayActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is re-read on every resume, so once handleHomeIndex stores false, later replies
        // hide the prompt. Every resume also starts a fresh location lookup and home request.
        firstTime = userPrefs.getBoolean("isFirstTime", true);
        locateUser();
    }

    @Override
    public void onClick(View v) {
        // Links that end with ExternalJump=true open in an external viewer through ACTION_VIEW;
        // other links open in-app, with the URL passed as the "url" extra.
        switch (v.getId()) {
            case R.id.age_tx:
                startActivity(new Intent(context, AllTicketsListActivity.class));
                break;
            case R.id.order_ll://点击饭单
                // Users with login role type "2" get a toast and no screen opens.
                if(UserSession.getInstance().getLoginRoleType().equals("2")){
                    showToast(context,"抱歉，您无法使用此功能",Toast.LENGTH_LONG);
                    break;
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context, FoodBillActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.safe_ll://进入食安追溯
                // Only the trimmed copy is used to test the ending; the in-app page receives the
                // untrimmed foodSafeUrl.
                String urlStr=foodSafeUrl.trim();
                if (urlStr.endsWith("ExternalJump=true")) {
                    Uri uri = Uri.parse(urlStr);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                Intent intent = new Intent();
                intent.putExtra("url", foodSafeUrl);
                intent.setClass(context, WebviewActivity1.class);
                startActivity(intent);
                }
                break;
            case R.id.take_ll:
                // This declaration stays in scope for the later cases in the switch, which assign
                // it before use; moving it into a block would break them.
                Intent intent = new Intent();
                intent.setClass(context, TakeMealsActivity.class);
                startActivity(intent);
                break;
            case R.id.vip_ll:
                startActivity(new Intent(context, MyVipActivity.class));
                break;
            case R.id.prompt_ll:
            // Tapping the prompt or its back icon only hides it.
            case R.id.prompt_back_iv:
                promptLayout.setVisibility(View.GONE);
                break;
            case R.id.prompt_read_tv:
                // The read button hides the prompt before opening activityUrl.
                promptLayout.setVisibility(View.GONE);

                if(activityUrl.endsWith("ExternalJump=true")){
                    Uri uri = Uri.parse(activityUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }else {
                    intent = new Intent();
                    intent.putExtra("url", activityUrl);
                    intent.setClass(context, LotteryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lottery_prompt_iv:
                // The activity link opens only when the flag is "1"; otherwise a toast is shown.
                if (activityFlag.equals("1")){
                    if(activityUrl.endsWith("ExternalJump=true")){
                        Uri uri = Uri.parse(activityUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }else {
                        intent = new Intent();
                        intent.putExtra("url", activityUrl);
                        intent.setClass(context, LotteryActivity.class);
                        startActivity(intent);
                    }
                }else {
                    showToast(getActivity(), "暂无抽奖活动，敬请期待！", Toast.LENGTH_LONG);
                }
                break;
            case R.id.set_rl:
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case R.id.coupon_ll:
                intent = new Intent();
                intent.setClass(context, MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.sale_ll:
                // The current coordinates are passed along, and they are 0 when no fix has been
                // found.
                intent = new Intent(context, MyShopsActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> exchange, int tag) {
        // Dispatches by the tag given to sendRequest: 48 for the home index, 205 for confirm
        // receive and 229 for receive dates. Any other tag is ignored.
        if (tag == 48) {
            handleHomeIndex(exchange);
        } else if (tag == 205) {
            handleConfirmReceive(exchange);
        } else if (tag == 229) {
            handleReceiveDateResult(exchange);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is offset by two, so positions 0 and 1 would give negative indexes. For
        // example, position 3 reads cardList entry 1 and opens ActivityBuyCard with its cardSeq,
        // but only when its count is above 0.
        int index = position - 2;
        if (cardList.get(index).get("count") != null) {
            int count = Integer.valueOf(
                    cardList.get(index).get("count"));
            if (count > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityBuyCard.class);
                intent.putExtra("productSeq", cardList.get(index).get("cardSeq"));
                startActivity(intent);
            }
        }
    }

    public void onLoadMore() {
    }

    public void onRefresh() {
    }
}
