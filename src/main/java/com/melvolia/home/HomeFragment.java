/*
 * Shows the home dashboard: each resume posts a signed index query and fills sales totals, order
 * count, customer count, company name and an optional lottery popup from the reply. Most tiles
 * open other screens directly, but the goods and QR meal tiles first send a signed request whose
 * reply decides the next screen. Every request is a name/value array turned into JSON by
 * buildJson, with a chkValue made from selected values plus Constants.signKey. Replies come back
 * through onExchange, and each of the three handlers dismisses the loading dialog and shows
 * respMsg in a dialog when transStat is not "S".
 */
package com.melvolia.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvolia.R;
import com.melvolia.activity.ActivityBuyCard;
import com.melvolia.activity.AddBankCardActivity;
import com.melvolia.activity.BarCodePayActivity;
import com.melvolia.activity.CaptureActivity;
import com.melvolia.activity.LotteryActivity;
import com.melvolia.activity.ManagerSalesdataActivity;
import com.melvolia.activity.MessageActivity;
import com.melvolia.activity.MyVipActivity;
import com.melvolia.activity.OptionalMealActivity;
import com.melvolia.activity.RealNameActivity;
import com.melvolia.activity.SearchBillActivity;
import com.melvolia.activity.SetTradePassWordActivity;
import com.melvolia.activity.SureOrderNumActivity;
import com.melvolia.activity.TakeMealsActivity;
import com.melvolia.bean.AdvInfo;
import com.melvolia.bean.GoodTopdataBean;
import com.melvolia.bean.ShopBean;
import com.melvolia.bean.SureGoodsBean;
import com.melvolia.net.http.core.Constants;
import com.melvolia.session.UserSession;
import com.melvolia.utils.DeviceInfo;
import com.melvolia.utils.PrefsStore;
import com.melvolia.view.ExchangeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Home tab. It wires the dashboard tiles and loads the index summary on every onResume. onExchange
 * routes the three server replies by the request id each was sent with: 48, 205 or 229.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ExchangeCallback {
    private static HomeFragment instance;
    public static String cacheDir = "imageloader/Cache";
    /**
     * Package-visible so HomeRefreshListener can use it for the network check and for showToast.
     */
    Context context;
    /**
     * Package-visible so HomeRefreshListener can stop the spinner itself when there is no network.
     * On the other paths, onPauseLoading or handleRfIndex stops it.
     */
    SwipeRefreshLayout refreshLayout;
    private LinearLayout lotteryLayout;
    private TextView customNumText;
    private TextView totalAmountText;
    private TextView totalCountText;
    private TextView cmpsNameText;
    private LinearLayout receiveGoodsLayout;
    private String pendingText = "";
    private boolean isBusy = false;
    /**
     * Rows read by onItemClick. A row opens the card purchase screen only when its "count" parses
     * to more than zero, and its "cardSeq" is sent as productSeq.
     */
    private List<Map<String, String>> cardList = new ArrayList<Map<String, String>>();
    private ArrayList<ShopBean> shopList = new ArrayList<ShopBean>();
    /**
     * Set from "activetyUrl" in the index reply and sent as the "url" extra to LotteryActivity.
     * Because the reply value is concatenated with "", a missing key gives the text "null", not an
     * empty string.
     */
    private String activityUrl = "";
    /**
     * Starts false and is set to true by loadIndexData after its showLoading call. It is never set
     * back, so the first index load passes false to showLoading and every later load passes true.
     */
    private Boolean requestRunning = false;
    /**
     * Reloaded from the store on each onResume before the index request goes out. handleRfIndex
     * shows the lottery popup only while it is true.
     */
    private Boolean firstTimeFlag = true;
    private Boolean pendingRefresh = false;
    private Boolean hasLoaded = false;
    private String repastNotice;
    /**
     * Null until the first successful index reply. onClick tests it with "1".equals, so both null
     * and the text "null" count as no lottery and show the toast instead.
     */
    private String activityFlag;
    private PrefsStore userStore;
    private int pageIndex = 0;
    private List<AdvInfo> advList = new ArrayList<>();
    private String queryType = "02";
    private double balanceAmount = 0;
    private double discountAmount = 0;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, so fields
     * such as requestRunning, activityFlag and activityUrl keep their values each time the tab is
     * shown again.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is taken from getActivity() here and again in onCreate and onActivityCreated, so
        // it is set before initViews builds the PrefsStore with it.
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_home_three, container,
                false);
        initViews(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

    }

    @Override
    protected void onPauseLoading() {
        // Besides the loading dialog, this also stops the pull-to-refresh spinner, so a refresh
        // that is still running when the fragment pauses does not stay animated.
        super.onPauseLoading();
        dismissLoading();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Cancelling dialog 11111 goes to bank-card setup. Cancelling 13 or 14 goes to real-name or
     * trade-password setup. Only 666 starts it for a result, with request code 666.
     */
    @Override
    public void dialogCancel(int code) {
        switch (code) {
            case 11111:

                Intent i = new Intent(context, AddBankCardActivity.class);
                i.putExtra("isFromPayMoney", true);
                startActivity(i);

                break;
            case 13:
                // 跳转到实名认证界面
                Intent real = new Intent(context, RealNameActivity.class);
                startActivity(real);
                break;
            case 14:
                // 跳转到交易密码界面
                Intent intent1 = new Intent(context,
                        SetTradePassWordActivity.class);
                startActivity(intent1);
                break;
            case 666:
                // 跳转到交易密码界面
                Intent intent = new Intent(context, SetTradePassWordActivity.class);
                startActivityForResult(intent ,666);
                break;
        }
    }

    @Override
    public void dialogOK(int code) {
        // Runs the base handling first. Codes 11111 and 666 both then open the barcode pay screen.
        // For those same codes, dialogCancel sends the user to card or password setup instead.
        super.dialogOK(code);
        if (code == 11111) {
            startActivity(new Intent(context, BarCodePayActivity.class));
        } else if (666 == code) {
            startActivity(new Intent(context, BarCodePayActivity.class));
        }
    }

    /**
     * The "login_user_id" store holds the isFirstTime flag. onResume reads it and handleRfIndex
     * clears it.
     */
    private void initViews(View root) {
        userStore = new PrefsStore(context, "login_user_id");
        receiveGoodsLayout = (LinearLayout) root.findViewById(R.id.goods_ll);
        receiveGoodsLayout.setOnClickListener(this);
        root.findViewById(R.id.buy_mealcard_ll).setOnClickListener(this);
        root.findViewById(R.id.mealcard_bill_ll).setOnClickListener(this);
        root.findViewById(R.id.card_sale_ll).setOnClickListener(this);
        root.findViewById(R.id.qr_meal_ll).setOnClickListener(this);
        root.findViewById(R.id.btn_popup_close ).setOnClickListener(this);
        root.findViewById(R.id.btn_popup_banner ).setOnClickListener(this);
        lotteryLayout = (LinearLayout) root.findViewById(R.id.mLlayPop);
        lotteryLayout.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) root
                .findViewById(R.id.refresh_home_four);
        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
        // 设置进度条先的颜色
        refreshLayout.setColorSchemeResources(R.color.main_bg);

        customNumText = (TextView) root.findViewById(R.id.total_num);
        totalCountText = (TextView) root.findViewById(R.id.num_tv);
        totalAmountText = (TextView) root.findViewById(R.id.total_sale);
        cmpsNameText = (TextView) root.findViewById(R.id.my_cmpy_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default true means the popup can show on a first run, before anything has been
        // stored. Reading the flag before loadIndexData makes sure handleRfIndex sees the value
        // for this resume.
        firstTimeFlag = userStore.getBoolean("isFirstTime", true);
        // Resume always shows the progress dialog. Pull-to-refresh calls this with false and
        // relies on the spinner instead.
        loadIndexData(true);
    }

    void loadIndexData(Boolean hasProgress) {

        // 加载中，请稍候
        if (hasProgress) {
            // The second argument is requestRunning as it was before this call: false on the very
            // first load and true afterwards, because the assignment on the next line comes after
            // this call.
            showLoading("加载中，请稍候", requestRunning);
        }
        requestRunning = true;

        String[][] params = new String[7][2];

        params[0][0] = "merId";
        params[0][1] = Constants.merId;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "loginRoleType";
        params[2][1] = UserSession.getInstance().getLoginRoleType() + "";

        params[3][0] = "latitude";
        // Latitude and longitude are sent empty and are not part of the checksum.
        params[3][1] = "";

        params[4][0] = "longitude";
        params[4][1] = "";

        params[5][0] = "bannerWidth";
        params[5][1] = DeviceInfo.getScreenInfo(context).get("screenWidth").toString();

        // The checksum covers merId, userId, loginRoleType and bannerWidth, in that order,
        // followed by signKey. For example, "M1", "U2", "1" and "1080" give "M1U211080" plus the
        // key, which is then digested and uppercased.
        String str = params[0][1] + params[1][1] + params[2][1]
                + params[5][1] + Constants.signKey;

        params[6][0] = "chkValue";
        params[6][1] = digest(str).toUpperCase();

        String messageJson = buildJson(params);
        // Request id 48 makes onExchange hand the reply to handleRfIndex.
        sendRequest("queryRfIndex", Constants.serverUrl,
                messageJson, "post", null, 48, 20 * 1000, context);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Reached only from the goods tile and only for role "2". The reply comes back under id 205
     * and goes to handleGoodReceive.
     */
    private void requestGoodReceiveCheck() {

        // 加载中，请稍候
        showLoading("加载中，请稍候", false);

        String[][] params = new String[4][2];
        params[0][0] = "merId";
        params[0][1] = Constants.merId;

        params[1][0] = "loginRoleType";
        params[1][1] = UserSession.getInstance().getLoginRoleType() + "";

        params[2][0] = "cmpsId";
        params[2][1] = UserSession.getInstance().getCmpsId() + "";

        params[3][0] = "chkValue";
        // Signs merId, loginRoleType and cmpsId in array order, then signKey. A null cmpsId
        // becomes the text "null" in both the parameter and the checksum.
        String str = params[0][1] + params[1][1] + params[2][1] + Constants.signKey;
        params[3][1] = digest(str).toUpperCase();

        String messageJson = buildJson(params);
        sendRequest("checkGoodReceive", Constants.serverUrl,
                messageJson, "post", null, 205, 20 * 1000, context);
    }

    /**
     * Started by the QR meal tile. The reply comes back under id 229 and goes to
     * handleReceiveDateAxis, which opens the meal choice screen.
     */
    private void requestReceiveDateAxis() {

        // 加载中，请稍候
        showLoading("加载中，请稍候", false);

        String[][] params = new String[5][2];
        params[0][0] = "merId";
        params[0][1] = Constants.merId;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "cmpsId";
        params[2][1] = UserSession.getInstance().getCmpsId() + "";

        params[3][0] = "loginRoleType";
        params[3][1] = UserSession.getInstance().getLoginRoleType();

        params[4][0] = "chkValue";
        // The checksum follows the array order merId, userId, cmpsId, loginRoleType and then
        // signKey, and leaves out chkValue itself.
        String str = params[0][1] + params[1][1] + params[2][1] + params[3][1] + Constants.signKey;
        params[4][1] = digest(str).toUpperCase();

        String messageJson = buildJson(params);
        sendRequest("queryReceiveDateAxis", Constants.serverUrl,
                messageJson, "post", null, 229, 20 * 1000, context);
    }

    @Override
    public void onExchange(HashMap<String, String> resultMap, int id) {

        // Any other id is ignored here, so no handler runs and the loading dialog is not dismissed
        // by this method.
        if (id == 48) {
            handleRfIndex(resultMap);
        } else if (id == 205) {
            handleGoodReceive(resultMap);
        } else if (id == 229) {
            handleReceiveDateAxis(resultMap);
        }
    }

    private void handleReceiveDateAxis(HashMap<String, String> resultMap) {
        dismissLoading();
        if (resultMap.containsKey("transStat")
                && "S".equals(resultMap.get("transStat"))) {
            try {
                // A missing key turns into the text "null". That text is not empty, so it reaches
                // new JSONArray, which throws. The outer catch then swallows the error and no
                // screen opens, with no message shown.
                String list = resultMap.get("receiveDateList")
                        + "";
                ArrayList<GoodTopdataBean> goodslist = null;
                if (!TextUtils.isEmpty(list)) {
                    Gson gson = new Gson();
                    // Parsing through JSONArray first means the text must be a JSON array.
                    // Anything else throws before Gson runs, and the catch below ends the handler
                    // silently.
                    JSONArray array = new JSONArray(list);
                    String result = array.toString();
                    goodslist = gson.fromJson(result,
                            new GoodTopdataTypeToken(this).getType());
                    Intent intent = new Intent();
                    intent.setClass(context, OptionalMealActivity.class);
                    // cmpsId goes to OptionalMealActivity as a string, and a null value becomes
                    // "null".
                    intent.putExtra("cmpsId", UserSession.getInstance().getCmpsId() + "");
                    intent.putParcelableArrayListExtra("topdatalist", goodslist);
                    startActivity(intent);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMessageDialog(getActivity(), resultMap.get("respMsg") + "", "提示", 100,
                    "确认");
        }
    }

    private void handleRfIndex(HashMap<String, String> resultMap) {
        dismissLoading();
        // Both the resume load and pull-to-refresh end here, so the spinner is stopped on success
        // and on failure alike.
        refreshLayout.setRefreshing(false);
        if (resultMap.containsKey("transStat")
                && "S".equals(resultMap.get("transStat"))) {
            repastNotice = resultMap.get("repastNotice");
            // The "+ """ turns a missing flag or URL into the text "null". Only an exact "1" flag
            // can show the popup.
            activityFlag = resultMap.get("activetyFlg")
                    + "";
            activityUrl = resultMap.get("activetyUrl")
                    + "";
            // The popup shows only while firstTimeFlag is true. Storing false here hides it from
            // the next onResume on. firstTimeFlag itself is not changed here.
            if (activityFlag.equals("1") && firstTimeFlag) {
                userStore.putBoolean("isFirstTime", false);
                lotteryLayout.setVisibility(View.VISIBLE);
            } else {
                lotteryLayout.setVisibility(View.GONE);
            }
            // Each reply field is shown as received. A missing key shows the text "null" in its
            // view.
            totalAmountText.setText(resultMap.get("totalAmt")
                    + "");
            totalCountText.setText(resultMap.get("totalNum")
                    + "");
            customNumText.setText(resultMap.get("customNum")
                    + "");
            cmpsNameText.setText(resultMap.get("cmpsName")
                    + "");

        } else {
            showMessageDialog(getActivity(), resultMap.get("respMsg") + "", "提示", 100,
                    "确认");
        }

    }

    private void handleGoodReceive(HashMap<String, String> resultMap) {
        dismissLoading();
        if (resultMap.containsKey("transStat")
                && "S".equals(resultMap.get("transStat"))) {

            try {
                // Only "0" leads to the receipt confirmation screen. Any other value, including
                // "null" from a missing key, opens the CaptureActivity scanner.
                String confirm = resultMap.get("confirmReceive")
                        + "";
                // 收货时间
                String receiveTime = resultMap.get("goodReceiveDate")
                        + "";
                // 商品信息，JSON
                String goods = resultMap.get("goodsDueChargeList")
                        + "";
                // Starts empty, and parsing has its own try, so bad or missing goods JSON still
                // lets navigation go ahead with an empty list. For example, "null" makes JSONArray
                // throw, the error is caught, and the list stays empty.
                ArrayList<SureGoodsBean> goodsList = new ArrayList<>();
                if (!TextUtils.isEmpty(goods)) {
                    Gson gson = new Gson();
                    try {
                        JSONArray array = new JSONArray(goods);
                        String result = array.toString();
                        goodsList
                                .addAll(gson.fromJson(result,
                                        new SureGoodsTypeToken(this).getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 应收金额
                String chargeAmt = resultMap.get("dueCharge")
                        + "";
                // The received date and the parsed list go only to the confirmation screen. The
                // scanner path gets no extras.
                if (confirm.equals("0")) {
                    // 去确认收货
                    Intent intent = new Intent(getActivity(),
                            SureOrderNumActivity.class);
                    intent.putExtra("goodReceiveDate", receiveTime);
                    intent.putParcelableArrayListExtra("foodlist", goodsList);
                    startActivity(intent);
                } else {
                    // 去扫描
                    Intent intent = new Intent(getActivity(),
                            CaptureActivity.class);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showMessageDialog(getActivity(), resultMap.get("respMsg") + "", "提示", 100,
                    "确认");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case 2131559100:
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case 2131559109:
                startActivity(new Intent(context, MyVipActivity.class));
                break;
            case R.id.goods_ll:
                // Only login role "2" may check goods receipt. Other roles get a long toast.
                if (UserSession.getInstance().getLoginRoleType().equals("2")) {
                    // 配餐员
                    requestGoodReceiveCheck();

                } else {
                    showToast(context, "抱歉，您不是配餐员，无法使用此功能！", Toast.LENGTH_LONG);
                }
                break;
            case 2131559119: // 取餐
                // Role "2" is refused here, the reverse of the goods tile above.
                if (UserSession.getInstance().getLoginRoleType().equals("2")) {
                    showToast(context, "抱歉，您无法领取餐品", Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, TakeMealsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.card_sale_ll:// 销售数据
                Intent intent1 = new Intent();
                intent1.setClass(context, ManagerSalesdataActivity.class);
                startActivity(intent1);
                break;
            case R.id.buy_mealcard_ll: // 餐卡购买记录
                Intent intentb = new Intent();
                // Both bill tiles open SearchBillActivity. The "type" extra, "1" here and "2"
                // below, is the only difference between them.
                intentb.putExtra("type", "1");
                intentb.setClass(context, SearchBillActivity.class);
                startActivity(intentb);
                break;
            case R.id.mealcard_bill_ll:// 餐卡领餐记录
                Intent intentRe = new Intent();
                intentRe.putExtra("type", "2");
                intentRe.setClass(context, SearchBillActivity.class);
                startActivity(intentRe);
                break;
            case R.id.qr_meal_ll:
                // queryType changes from its initial "02" to "01". The receive-date request does
                // not include it.
                queryType = "01";
                requestReceiveDateAxis();
                break;
            case R.id.mLlayPop://抽奖
            // The popup background and its close button both fall through to the same action: hide
            // the popup and do nothing else.
            case R.id.btn_popup_close:
                lotteryLayout.setVisibility(View.GONE );
                break;
            case R.id.btn_popup_banner://抽奖
                // Hides the popup before opening the lottery page with the URL from the last index
                // reply.
                lotteryLayout.setVisibility(View.GONE );
                Intent mIntent = new Intent();
                mIntent.putExtra("url", activityUrl);
                mIntent.setClass(context, LotteryActivity.class );
                startActivity(mIntent);
                break;
            case 2131559129:
                // Here the lottery page opens from activityFlag alone. Unlike the popup,
                // firstTimeFlag plays no part.
                if ("1".equals(activityFlag)) {
                    Intent lotteryIntent = new Intent();
                    lotteryIntent.putExtra("url", activityUrl);
                    lotteryIntent.setClass(context, LotteryActivity.class);
                    startActivity(lotteryIntent);
                } else {
                    showToast(getActivity(), "暂无抽奖活动，敬请期待！", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The list positions are offset by two: position 2 maps to cardList row 0, position 3 to
        // row 1, and so on.
        int k = pos - 2;
        // The null check comes before Integer.valueOf, so a row without "count" is skipped. A
        // count of "0" also does nothing, and only a positive count opens the purchase screen.
        if (cardList.get(k).get("count") != null && Integer.valueOf(cardList.get(k).get("count")) > 0) {
            Intent i = new Intent();
            i.setClass(getActivity(), ActivityBuyCard.class);
            i.putExtra("productSeq", cardList.get(k).get("cardSeq"));
            startActivity(i);
        }
    }

}
