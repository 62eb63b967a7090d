/*
 * Builds a device-information screen and fills it from a local cache and two server requests.
 * initViews lays out the fixed chrome, the device info view and a hidden score-text panel, then
 * loads data. The static deviceInfoMap is filled first from the cached "dev_info" JSON and again
 * when the per-model request returns, and the device info view is redrawn after each fill. A
 * second request supplies score bands; once the inner view reports a score, the matching band's
 * icon and text appear in the panel. Quitting opens targetActivity if one was set, and five quick
 * Home presses or clicks on the info view toast a version and channel string.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.screen.PopLayout;
import base.utils.Logger;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DeviceInfoConfiguration;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XTextView;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.DeviceInfoView;
import com.dalvino.view.DividerView;
import com.dalvino.view.IconTextButtonView;
import com.dalvino.view.RendererInfoView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.WalleChannelReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DeviceInfoScreen extends PopLayout implements View.OnClickListener {
	/**
	 * When set, onQuit opens this activity instead of only finishing; onQuit clears it after use.
	 */
	public Class targetActivity;
	private View deviceInfoView;// 设备信息页面自定义view
	private XRelativeLayout deviceInfoLayout; // 设备评分文案布局
	private XImageView deviceInfoIcon;// 图标
	private XTextView deviceInfoDesc;// 文案
	// 设备信息参数
	public static HashMap<String, String> deviceInfoMap = new HashMap<>();
	/**
	 * Uptime stamps of the last five debug taps, oldest first; starts all zero.
	 */
	private long[] clickTimestamps = new long[5];

	public DeviceInfoScreen(Context context) {
		super(context);
		super.setNoSKin(false);
	}

	@Override
	public void initViews() {
		buildLayout();
		loadDeviceInfo();
	}

	/**
	 * The renderer view is added before super.initViews() and the rest, so it is the lowest child
	 * and draws beneath everything added later.
	 */
	public void buildLayout() {
		CurrentActivity activity = CurrentActivity.getInstance();
		RendererInfoView rendererView = new RendererInfoView(activity);
		rendererView.setBackgroundColor(-16777216);
		super.addView(rendererView, LayoutUtils.createParams(0, 0, 100, 100, false));
		super.initViews();
		BackgroundImageView backView = new BackgroundImageView(activity);
		backView.setImage(R.drawable.liebiao_top_back, -1);
		int x = 60;
		int y = 50;
		int w = 20;
		int h = 32;
		super.addView(backView, LayoutUtils.createParams(x, y, w, h, false));
		x = 90;
		y = 30;
		w = 600;
		h = 55;
		TextView titleView = new TextView(activity);
		String[][] ts = {{"设备信息", "确定"}, {"設備信息", "確定"}};
		// AppConfig.language picks the row of ts, so it must be 0 or 1; the same row gives the
		// button text below.
		titleView.setText(ts[AppConfig.language][0]);
		// Divides the scaled pixel size by density, because setTextSize(float) takes scaled units
		// rather than pixels.
		titleView.setTextSize(ScaleUtils.scaleSize(46) / ScaleUtils.getDensity());
		titleView.setTextColor(-1);
		super.addView(titleView, LayoutUtils.createParams(x, y, w, h, false));
		x = 1552;
		y = 20;
		w = 324;
		h = 37;
		BackgroundImageView logoView = new BackgroundImageView(activity);
		logoView.setImage(R.drawable.logo_dalsaria, -1);
		addView(logoView, LayoutUtils.createParams(x, y, w, h, false));
		w = AppConfig.screenWidth;
		int h1 = 2;
		DividerView dividerView = new DividerView(activity);
		dividerView.setColor(0x66FFFFFF);
		super.addView(dividerView, LayoutUtils.createParams(0, 120, w, h1, false));

		//底部确定按钮
		IconTextButtonView b1 = new IconTextButtonView(activity);
		String s1 = ts[AppConfig.language][1];
		// This tag is what getDefaultFocus returns, so the confirm button gets focus first.
		b1.setTag("di-0");
		b1.setFs(45);
		b1.setCx(0.4924925f);
		b1.setCy(0.61538464f);
		b1.setType(Typeface.DEFAULT_BOLD);
		b1.setBack(R.drawable.db1_1);
		b1.setFront(R.drawable.db1_2);
		b1.setText(s1);
		w = 326;
		h = 146;
		// Centers the button horizontally; for a 1920-wide screen (1920 - 326) / 2 = 797.
		x = (AppConfig.screenWidth - w) / 2;
		y = 880;
		super.addView(b1, LayoutUtils.createParams(x, y, w, h, false));
		//设备信息页面
		deviceInfoView = DeviceInfoView.getDeviceInfo();
		x = 350;
		y = 106;
		w = 1250;
		h = 900;
		super.addView(deviceInfoView, LayoutUtils.createParams(x, y, w, h, false));

		//获取性能评分文案view
		getDeviceInfoConfiguration();
	}

	/**
	 * 创建设备评分文案布局（默认隐藏）
	 */
	public void getDeviceInfoConfiguration() {
		// Inflating with this as parent but attachToRoot false resolves the XML layout params
		// without attaching; the view is added explicitly below with its own position.
		deviceInfoLayout = (XRelativeLayout) LayoutInflater.from(CurrentActivity.getInstance()).inflate(R.layout.layout_device_info, this, false);
		deviceInfoIcon = deviceInfoLayout.findViewById(R.id.device_info_icon);
		deviceInfoDesc = deviceInfoLayout.findViewById(R.id.device_info_desc);
		deviceInfoLayout.setVisibility(GONE);
		int x = 0;
		int y = 266;
		super.addView(deviceInfoLayout, LayoutUtils.createParams(x, y, -2, -1, false));
	}

	/**
	 * The first applyDeviceInfo(null) shows any cached data at once, before either request
	 * returns.
	 */
	private void loadDeviceInfo() {
		applyDeviceInfo(null);
		String model = Build.MODEL;
		// The model is lowercased and URL-encoded before it is sent; if encoding throws, the
		// lowercased raw model is sent.
		model = model.toLowerCase();
		try {
			model = URLEncoder.encode(model, "utf-8");
		} catch (UnsupportedEncodingException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// The per-model reply may arrive through onSuccess (cast to String) or onResponse, and
		// both feed applyDeviceInfo; errors are only logged and the cached data stays shown.
		ServerApi.fetchDeviceIst(model, new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				String devInfo = (String) o;
				this.applyDevInfo(devInfo);
			}
			public void applyDevInfo(String devInfo) {
				applyDeviceInfo(devInfo);
			}
			@Override
			public void onError(Call call, Exception ex) {
				Logger.error("http", "getDevInfo onError Exception " + ex.toString());
			}
			@Override
			public void onResponse(String devInfo) {
				applyDeviceInfo(devInfo);
			}
		});
		ServerApi.fetchDeviceInfo("devinfo", new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				DeviceInfoConfiguration deviceInfoConfiguration = (DeviceInfoConfiguration) o;
				applyConfig(deviceInfoConfiguration);
			}

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String s) {

			}

			public void applyConfig(DeviceInfoConfiguration deviceInfoConfiguration) {
				// A null configuration or one with no bands leaves the score panel hidden.
				if (deviceInfoConfiguration != null && !ListUtils.isEmpty(deviceInfoConfiguration.getData())) {
					List<DeviceInfoConfiguration.DataBean> deviceInfoConfigurations = deviceInfoConfiguration.getData();
					setConfigurationState(deviceInfoConfigurations);
				}
			}
		});
	}

	/**
	 * 设置评分文案
	 */
	private void setConfigurationState(List<DeviceInfoConfiguration.DataBean> dataList) {
		// Binds the bands to the inner DeviceInfoView (found by id 1) so that the panel is filled
		// only when that view reports a score.
		if (ListUtils.isEmpty(dataList) || null == deviceInfoView) {
			return;
		}
		final DeviceInfoView infoView = deviceInfoView.findViewById(1);
		if (null != infoView) {
			infoView.setConfigurationListener(new DeviceInfoView.ScoreListener() {
				@Override
				public void onScoreReady(int score) {
					int index = 0;
					// Picks the first band with start <= score < end, or start <= score with end 0
					// as an open top band. With bands [0,60), [60,80), [80,0) a score of 85 fails
					// the first two and matches the third; a score below every start matches
					// nothing and leaves index 0.
					for (int i = 0; i < dataList.size(); i++) {
						if (score >= Integer.parseInt(dataList.get(i).getScore_start()) && score < Integer.parseInt(dataList.get(i).getScore_end())
								|| score >= Integer.parseInt(dataList.get(i).getScore_start()) && Integer.parseInt(dataList.get(i).getScore_end()) == 0) {
							index = i;
							break;
						}
					}
					DeviceInfoConfiguration.DataBean bean = dataList.get(index);
					deviceInfoLayout.setVisibility(VISIBLE);
					// An empty icon address skips loading, so the icon view keeps whatever it
					// already shows.
					if (!TextUtils.isEmpty(bean.getIco())) {
						ImageLoader.loadImage(bean.getIco(), deviceInfoIcon, R.drawable.device_info_warning);
					}
					deviceInfoDesc.setText(bean.getTxt());
				}
			});
		}
	}

	/**
	 * A null or empty devInfo means read the cache; otherwise the reply is stored under "dev_info"
	 * before parsing, so the next screen can start from it.
	 */
	private void applyDeviceInfo(String devInfo) {
		JSONObject jsonObject = null;
		try {
			//无新数据时读取本地缓存
			if (TextUtils.isEmpty(devInfo)) {
				String content = SharePreferenceSaveHelper.getString(getContext(), "dev_info", "");
				//本地有缓存
				if (!TextUtils.isEmpty(content)) {
					jsonObject = new JSONObject(content);
				}
			} else {
				//保存新数据并解析
				SharePreferenceSaveHelper.putString(getContext(), "dev_info", devInfo);
				jsonObject = new JSONObject(devInfo);
			}
			//JSONObject对象为null不显示
			if (jsonObject == null) {
				return;
			}
			deviceInfoMap.put("devname", jsonObject.optString("devname"));
			deviceInfoMap.put("devbb", jsonObject.optString("devbb"));
			deviceInfoMap.put("devcpu", jsonObject.optString("devcpu"));
			deviceInfoMap.put("devpl", jsonObject.optString("devpl"));
			if (jsonObject.has("core")) {
				deviceInfoMap.put("core", jsonObject.optString("core"));
			}
			deviceInfoMap.put("devnc", jsonObject.optString("devnc"));
			deviceInfoMap.put("devkj", jsonObject.optString("devkj"));
			deviceInfoMap.put("devgpu", jsonObject.optString("devgpu"));
			// "core" and "score" are written only when present, so an earlier value survives a
			// reply that omits them; the other keys become "" when missing.
			if (jsonObject.has("score")) {
				deviceInfoMap.put("score", jsonObject.optString("score"));
			}
			if (null != deviceInfoView) {
				// postInvalidate is used because it may be called from a non-UI thread.
				deviceInfoView.postInvalidate();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onUp() {
		onQuit();
	}

	@Override
	public void onQuit(){
		if(targetActivity!=null){
			CurrentActivity c = CurrentActivity.getInstance();
			Intent i = new Intent(CurrentActivity.getInstance(), targetActivity);
			CurrentActivity.getInstance().startActivity(i);
			c.overridePendingTransition(R.anim.zoomin,R.anim.fade);
			c.finish();
			// Cleared so a second quit only finishes the activity.
			targetActivity = null;
		}else {
			CurrentActivity.getInstance().finish();

		}
	}

	@Override
	public void onHome() {
		countDebugTaps();
	}

	/**
	 * Shifts the window left and appends now, then reports true when the oldest of the last five
	 * taps is within 1000 ms. Taps at 0, 200, 400, 600, 800 ms toast at 800; a sixth at 900
	 * compares against 200 and toasts again.
	 */
	private boolean countDebugTaps() {
		System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
		clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
		if (SystemClock.uptimeMillis() - clickTimestamps[0] <= 1000) {
			//点击5次,显示版本号+渠道号
			String channel = getChannel();
			//【release | 版本号 | 编译号 | 渠道号】
			String str = "release_5.0.1_302_" + channel;
			Logger.showToastOnMainThread(getContext(), str);
			return true;
		}
		return false;
	}

	private String getChannel() {
		String channel = WalleChannelReader.getChannel(getContext());
		if (channel == null) {
			// Stands in for a null channel so the toast text never contains "null".
			return "unknow";
		}

		return channel;
	}

	@Override
	public void onClick(View v) {
		//设备信息页面连点5次
		if (deviceInfoView == v) {
			countDebugTaps();
		}
	}

	@Override
	public String getDefaultFocus() {
		// Matches the tag given to the confirm button in buildLayout.
		return "di-0";
	}
}
