/*
 * Shows the personal tab: each resume posts a signed personal-info query, id 207, and fills the
 * name, masked phone, VIP due date and help and hotline URLs from the reply. Role "2" hides the
 * settings icon and VIP row and shows the agent row, and other roles see the opposite. Clicks open
 * settings, VIP or a web view with the stored URLs. Logout goes through a confirm dialog with code
 * 5, whose OK clears the session, opens login and finishes the host activity.
 */
package com.melvolia.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolia.R;
import com.melvolia.activity.LoginActivity;
import com.melvolia.activity.MyVipActivity;
import com.melvolia.activity.NewSettingActivity;
import com.melvolia.activity.ServiceWebViewActivity;
import com.melvolia.net.http.core.Constants;
import com.melvolia.session.UserSession;
import com.melvolia.utils.PrefsStore;

import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private Context context;
	private static MineFragment instance;
	private TextView nameText;
	private LinearLayout agentLayout;
	private PrefsStore userStore;
	private boolean showInfo = true;
	private TextView phoneText;
	/**
	 * Static, so it outlives instances. It becomes true once a load starts, is reset only on
	 * logout, and is passed to showLoading on each onResume.
	 */
	public static Boolean loadingFlag = false;
	private ImageView settingIcon;
	private TextView vipDueText;
	private LinearLayout vipLayout;
	/**
	 * Empty until the first successful reply, then set from "qaUrl". A missing key stores null,
	 * which onClick's "+ """ sends as the text "null". hotLineUrl below works the same way.
	 */
	private String qaUrl = "";
	private String hotLineUrl = "";
	private ImageView vipIcon;
	@SuppressLint("HandlerLeak")
	private Handler handler = new MineHandler(this);

	public static MineFragment getInstance() {
		if (instance == null) {
			instance = new MineFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		// The "isShowMine" store is read before inflating, so showInfo holds its value, true by
		// default, before the views exist.
		userStore = new PrefsStore(context, "isShowMine");
		showInfo = userStore.getBoolean("isShowInfo", true);
		View root = inflater
				.inflate(R.layout.fragment_mine_two, container, false);
		initViews(root);
		// Found after initViews, so initViews must not use nameText.
		nameText = (TextView) root.findViewById(R.id.my_name_tv);
		return root;
	}

	public void reload() {
	}

	private void initViews(View root) {
		vipDueText = (TextView) root.findViewById(R.id.vip_sub_tv);
		phoneText = (TextView) root.findViewById(R.id.phone_tv);
		root.findViewById(R.id.exit_tv).setOnClickListener(this);
		settingIcon = (ImageView) root.findViewById(R.id.setting_icon);
		settingIcon.setOnClickListener(this);
		root.findViewById(R.id.help_ll).setOnClickListener(this);
		root.findViewById(R.id.hotphone_ll).setOnClickListener(this);
		vipLayout = (LinearLayout) root.findViewById(R.id.vip_ll);

		vipLayout.setOnClickListener(this);
		((TextView) root.findViewById(R.id.version_tv)).setText("版本号 " + getVersionName());
		agentLayout = (LinearLayout) root.findViewById(R.id.agent_ll);
		vipIcon = (ImageView) root.findViewById(R.id.mine_vip_icon);
	}

	private void loadPersonalInfo(Boolean flag) {

		// 加载中，请稍候
		showLoading("加载中，请稍候", flag);
		// Set after showLoading, so the first load of a session passes false and later loads pass
		// true.
		loadingFlag = true;
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = Constants.merId;

		params[1][0] = "userId";
		// The "+ """ makes a null userId the text "null" in both the parameter and the checksum.
		params[1][1] = UserSession.getInstance().getUserId() + "";

		params[2][0] = "loginRoleType";
		params[2][1] = UserSession.getInstance().getLoginRoleType() + "";

		params[3][0] = "chkValue";
		String str = params[0][1] + params[1][1] + params[2][1] + Constants.signKey;
		params[3][1] = digest(str).toUpperCase();

		String messageJson = buildJson(params);
		sendRequest("queryPersonalInfo", Constants.serverUrl,
				messageJson, "post", null, 207, 20 * 1000, context);
	}

	@Override
	protected void onPauseLoading() {
		super.onPauseLoading();
		dismissLoading();
	}

	@Override
	public void dialogCancel(int code) {
		super.dialogCancel(code);
	}

	@Override
	public void dialogOK(int code) {
		super.dialogOK(code);
		if (code == 5) {
			UserSession.getInstance().logout();
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// Reset so the first load after the next login passes false to showLoading again.
			loadingFlag = false;
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The load is sent before the role-based visibility is applied. The reply fills the views
		// later through onExchange.
		loadPersonalInfo(loadingFlag);
		// 配餐员
		if (UserSession.getInstance().getLoginRoleType().equals("2")) {
			settingIcon.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
			agentLayout.setVisibility(View.VISIBLE);
		} else {
			settingIcon.setVisibility(View.VISIBLE);
			vipLayout.setVisibility(View.VISIBLE);
			agentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case only sets the target and extras on this one Intent. The shared startActivity
		// at the end launches it.
		Intent i = new Intent();
		switch (v.getId()) {
			case R.id.setting_icon:
				i.setClass(context, NewSettingActivity.class);
				break;
			case R.id.exit_tv:
				showConfirmDialog(context, "确认退出当前账户？",
						"提示", 5, "确定", "取消", false);
				// Returns before startActivity(i), because logout happens only after confirmation in
				// dialogOK.
				return;
			case R.id.vip_ll:
				i.setClass(context, MyVipActivity.class);
				break;
			case R.id.help_ll:
				i.putExtra("url", qaUrl + "");
				i.setClass(context, ServiceWebViewActivity.class);
				break;
			case R.id.hotphone_ll:
				i.putExtra("url", hotLineUrl + "");
				i.setClass(context, ServiceWebViewActivity.class);
				break;
		}
		startActivity(i);
	}

	@Override
	public void onExchange(HashMap<String, String> resultMap, int id) {
		dismissLoading();
		if (id == 207) {
			dismissLoading();
			if (resultMap.containsKey("transStat")
					&& "S".equals(resultMap.get("transStat"))) {
				String mobile = resultMap.get("userTel");
				qaUrl = resultMap.get("qaUrl");
				hotLineUrl = resultMap.get("hotLineUrl");
				nameText.setText(resultMap.get("userName") + "");
				String vipDue =  resultMap.get("vipDueDate");
				// An empty or missing due date hides the VIP icon but leaves vipDueText showing
				// whatever it had before.
				if (!TextUtils.isEmpty(vipDue )) {
					vipDueText.setText(vipDue  + "到期");
					vipIcon.setVisibility( View.VISIBLE );
				} else {
					vipIcon.setVisibility( View.GONE );
				}
				// Only an 11-character number is masked, keeping characters 0 to 2 and 8 to 10, so
				// "12345678901" becomes "123*****901". Any other length leaves phoneText
				// unchanged.
				if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
					phoneText.setText(mobile.substring(0, 3) + "*****"
							+ mobile.substring(8, 11));
				}
			} else {
				showMessageDialog(getActivity(), resultMap.get("respMsg")
						+ "", "提示", 100, "确认");
			}
		}
	}
}
