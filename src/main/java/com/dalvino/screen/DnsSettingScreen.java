/*
 * Builds a full-screen DNS settings panel with two pages: an entry page with one button, and a DNS
 * page that lists preset DNS pairs and shows the Wi-Fi connection's current DNS servers. pageMode
 * records which page is built. Each build method clears the layout and rebuilds it through
 * buildTitleBar. Key events arrive through the PopLayout callbacks: onUp moves from the entry page
 * to the DNS page, or applies the focused preset through WifiNetworkHelper.setStaticIp, and the
 * arrow keys move focus between the item tags. A server list fetched asynchronously can overwrite
 * the first three presets. updateSettedState then marks the single item whose primary address
 * matches the active DNS.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.screen.PopLayout;
import base.utils.Logger;
import base.utils.WifiNetworkHelper;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.view.DividerView;
import com.dalvino.view.IconTextButtonView;
import com.dalvino.view.dns.DnsHeaderView;
import com.dalvino.view.dns.DnsItemView;

import okhttp3.Call;

import org.json.JSONObject;

public class DnsSettingScreen extends PopLayout {

	/**
	 * Stands in for a missing address. It is the secondary for the third preset and the
	 * restore-default item, and the fallback when an item, the gateway or the header row has no
	 * address.
	 */
	private final String emptyIp = "0.0.0.0";
	private final String dns114Primary = "114.114.114.114";
	private final String dns114Secondary = "114.114.114.115";
	private final String aliDnsPrimary = "223.5.5.5";
	private final String aliDnsSecondary = "223.5.5.6";
	private final String pureDnsIp = "123.57.38.208";

	/**
	 * One row per AppConfig.language value, indexed by column. Columns 0 and 1 double as title-bar
	 * titles for pageMode 0 and 1, and column 9 is the prefix put before server-supplied titles.
	 */
	private final String[][] labels = {
			{"DNS优选", "修改 DNS", "当前DNS", "DNS1", "DNS2", "设置为114DNS", "设置为阿里DNS", "设置为纯净DNS", "还原默认", "设置为", "返回"},
			{"DNS優選", "修改DNS", "當前DNS", "DNS1", "DNS2", "設定為114DNS", "設定為阿裡DNS", "設定為純淨DNS", "還原默認", "設定為", "返回"}
	};

	// 0: entry page, 1: DNS selection page
	private int pageMode;

	/**
	 * The four selectable rows, tagged dn-0 to dn-3. Navigation and findViewWithTag reach them
	 * through those tags, and updateSettedState keeps at most one of them marked as set.
	 */
	private DnsItemView dnsItem0;
	private DnsItemView dnsItem1;
	private DnsItemView dnsItem2;
	private DnsItemView dnsItem3;

	/**
	 * Header rows that show the DNS pair currently applied. wifiIp1Item's address is the value
	 * matched against the presets.
	 */
	private DnsHeaderView wifiIp1Item;
	private DnsHeaderView wifiIp2Item;

	private TextView wifiNameView;

	private RelativeLayout dialogLayout;
	/**
	 * True while dialogLayout is attached. showTip and hideTip check it so the dialog is never
	 * added or removed twice.
	 */
	private boolean tipShowing;

	/**
	 * When non-null, onQuit opens this activity instead of the main tab, then clears the field.
	 */
	public Class nextActivity;

	public DnsSettingScreen(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		// Screen construction always starts on the entry page; the DNS page is built only from
		// onUp.
		buildIpPage();
	}

	private void buildTitleBar() {
		// Clears the previous page first, so the views that super.initViews adds survive the
		// rebuild.
		removeAllViews();
		super.initViews();

		ImageView bh = new ImageView(getContext());
		bh.setScaleType(ScaleType.FIT_XY);
		Bitmap bb = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_top_back);
		bh.setImageBitmap(bb);
		addView(bh, LayoutUtils.createParamsWithFlag(60, 50, 20, 32, false));

		TextView title = new TextView(getContext());
		// pageMode picks the title column, so the entry page shows column 0 and the DNS page shows
		// column 1.
		title.setText(labels[AppConfig.language][pageMode]);
		float fontSize = ScaleUtils.scaleX(46);
		// The scaled pixel size is divided by scaledDensity because TextView.setTextSize takes sp
		// units by default. This keeps the on-screen pixel size equal to scaleX(46).
		title.setTextSize(fontSize / getResources().getDisplayMetrics().scaledDensity);
		title.setTextColor(0xFFFFFFFF);
		addView(title, LayoutUtils.createParamsWithFlag(90, 30, 600, 55, false));

		DividerView divider = new DividerView(getContext());
		divider.setColor(0x66FFFFFF);
		addView(divider, LayoutUtils.createParamsWithFlag(0, 120, AppConfig.screenWidth, 2, false));
	}

	private void buildIpPage() {
		// Must be set before buildTitleBar, which reads pageMode for the title.
		pageMode = 0;
		buildTitleBar();

		Context context = getContext();

		ImageView bh = new ImageView(getContext());
		bh.setScaleType(ScaleType.FIT_XY);
		Bitmap bb = ImageLoader2.loadBitmapFromResource(R.drawable.dns_ip);
		bh.setImageBitmap(bb);
		addView(bh, LayoutUtils.createParams(0, 0, -2, -2));

		IconTextButtonView dnsOpt = new IconTextButtonView(context);
		dnsOpt.setFs(45);
		dnsOpt.setCx(0.49249250f);
		dnsOpt.setCy(0.615384624f);
		dnsOpt.setType(Typeface.DEFAULT_BOLD);
		dnsOpt.setBackDrawableId(R.drawable.db1_1);
		dnsOpt.setFrontDrawableId(R.drawable.db1_2);
		dnsOpt.setText(labels[AppConfig.language][0]);
		// Anchored from the bottom edge: with a screen height of 1080 the button's y is 1080 - 154
		// - 130 = 796.
		addView(dnsOpt, LayoutUtils.createParams(765, AppConfig.screenHeight - 154 - 130, 326, 146));

		dnsOpt.onSwitchChanged(true);
	}

	protected void buildDnsPage() {
		// Set before any view is built. parseDnsList only applies server data while pageMode is 1.
		pageMode = 1;
		buildTitleBar();

		Context context = getContext();
		DisplayMetrics aInfo = getResources().getDisplayMetrics();

		wifiNameView = new TextView(context);
		wifiNameView.setText(labels[AppConfig.language][2]);
		wifiNameView.setTextColor(0xFFFFFFFF);
		wifiNameView.setTypeface(Typeface.DEFAULT_BOLD);
		wifiNameView.setSingleLine(true);
		wifiNameView.setFocusable(true);
		// A repeat limit of -1 repeats the marquee without end. setFocusable is needed because the
		// marquee scroll only runs while the view is focused or selected.
		wifiNameView.setMarqueeRepeatLimit(-1);
		wifiNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		wifiNameView.setTextSize(ScaleUtils.scaleY(36) / aInfo.scaledDensity);
		addView(wifiNameView, LayoutUtils.createParams(335, 160, 1000, 70));

		wifiIp1Item = new DnsHeaderView(context);
		wifiIp1Item.setName1(labels[AppConfig.language][3]);
		addView(wifiIp1Item, LayoutUtils.createParams(335, 225, 1258, 93));

		wifiIp2Item = new DnsHeaderView(context);
		wifiIp2Item.setName1(labels[AppConfig.language][4]);
		addView(wifiIp2Item, LayoutUtils.createParams(335, 315, 1258, 93));

		TextView title = new TextView(context);
		title.setText(labels[AppConfig.language][1]);
		title.setTextColor(0xFFFFFFFF);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(ScaleUtils.scaleY(36) / aInfo.scaledDensity);
		addView(title, LayoutUtils.createParams(335, 450, 400, 70));

		// The first three items start with built-in address pairs. loadDnsList may later replace
		// their names and addresses with server data.
		dnsItem0 = new DnsItemView(context);
		dnsItem0.setTag("dn-0");
		dnsItem0.setFrontResId(R.drawable.gl_dns_focus);
		dnsItem0.setBackResId(R.drawable.gl_dns_list);
		dnsItem0.setName(labels[AppConfig.language][5]);
		dnsItem0.setIp1(dns114Primary);
		dnsItem0.setIp2(dns114Secondary);
		dnsItem0.setSetted(false);
		addView(dnsItem0, LayoutUtils.createParams(310, 530, 1318, 157));

		dnsItem1 = new DnsItemView(context);
		dnsItem1.setTag("dn-1");
		dnsItem1.setFrontResId(R.drawable.gl_dns_focus);
		dnsItem1.setBackResId(R.drawable.gl_dns_list);
		dnsItem1.setName(labels[AppConfig.language][6]);
		dnsItem1.setIp1(aliDnsPrimary);
		dnsItem1.setIp2(aliDnsSecondary);
		dnsItem1.setSetted(false);
		addView(dnsItem1, LayoutUtils.createParams(310, 651, 1318, 157));

		dnsItem2 = new DnsItemView(context);
		dnsItem2.setTag("dn-2");
		dnsItem2.setFrontResId(R.drawable.gl_dns_focus);
		dnsItem2.setBackResId(R.drawable.gl_dns_list);
		dnsItem2.setName(labels[AppConfig.language][7]);
		dnsItem2.setIp1(pureDnsIp);
		dnsItem2.setIp2(emptyIp);
		dnsItem2.setSetted(false);
		addView(dnsItem2, LayoutUtils.createParams(310, 772, 1318, 157));

		// The restore-default row has no addresses. updateSettedState never reads its getIp1, and
		// onUp gives it a separate gateway-based path.
		dnsItem3 = new DnsItemView(context);
		dnsItem3.setTag("dn-3");
		dnsItem3.setFrontResId(R.drawable.gl_dns_focus);
		dnsItem3.setBackResId(R.drawable.gl_dns_list);
		dnsItem3.setName(labels[AppConfig.language][8]);
		addView(dnsItem3, LayoutUtils.createParams(310, 893, 1318, 157));

		// Initial focus goes to the first preset. The fetch then starts, and the current DNS is
		// read last, so the highlight reflects the live servers even before the server list
		// arrives.
		CurrentActivity.getInstance().setFocus("dn-0");
		loadDnsList();

		if(WifiNetworkHelper.isWifiConnected()){
            String[] dnsServers = WifiNetworkHelper.getDnsServers();
            // Takes the first two entries of the returned array as the primary and secondary
            // servers.
            applyIps(dnsServers[0], dnsServers[1]);
        }
	}

	private void updateSettedState(String ipAddr) {
		if(!TextUtils.isEmpty(ipAddr)){
			if (ipAddr.contains(dnsItem0.getIp1())) {
				dnsItem0.setSetted(true);
				dnsItem1.setSetted(false);
				dnsItem2.setSetted(false);
				dnsItem3.setSetted(false);
				
			} else if (ipAddr.contains(dnsItem1.getIp1())) {
				dnsItem1.setSetted(true);
				dnsItem0.setSetted(false);
				dnsItem2.setSetted(false);
				dnsItem3.setSetted(false);
				
			} else if (ipAddr.contains(dnsItem2.getIp1())) {
				dnsItem2.setSetted(true);
				dnsItem1.setSetted(false);
				dnsItem0.setSetted(false);
				dnsItem3.setSetted(false);
				
			} else {
				dnsItem2.setSetted(false);
				dnsItem1.setSetted(false);
				dnsItem0.setSetted(false);
				dnsItem3.setSetted(true);
			}
		}
		
		// postInvalidate is used because this runs from network and setStaticIp callbacks as well
		// as from the UI thread.
		dnsItem0.postInvalidate();
		dnsItem1.postInvalidate();
		dnsItem2.postInvalidate();
		dnsItem3.postInvalidate();
	}

	/**
	 * Shows the applied pair in the header rows, then re-evaluates the highlight from the primary
	 * address only.
	 */
	private void applyIps(String ipAddr1, String ipAddr2) {
		wifiIp1Item.setIp1(ipAddr1);
		wifiIp2Item.setIp1(ipAddr2);
		wifiIp1Item.postInvalidate();
		wifiIp2Item.postInvalidate();
		
		updateSettedState(ipAddr1);
	}

	private void loadDnsList() {
		// Both onSuccess and onResponse route a non-empty string into parseDnsList; empty results
		// and errors are only logged.
		ServerApi.fetchDnsPhp(new ResultCallback(){
            @Override
            public void onSuccess(Object obj) {
                handleDnsList((String) obj);
            }

			private void handleDnsList(String  result) {
				if (!TextUtils.isEmpty(result)) {
					parseDnsList(result);
				} else {
					Logger.error("dns", "getDnsList onSuccess result is null or empty");
				}
			}

            @Override
            public void onError(Call call, Exception e) {
                Logger.error("dns", "getDnsList Exception " + e.toString());
            }

			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					Logger.error("dns", "getDnsList onResponse is is null or empty");
				} else {
					parseDnsList(response);
				}
			}
		});
	}

	/**
	 * The body is parsed before the page check, so malformed JSON is logged even when the result
	 * is discarded.
	 */
	private void parseDnsList(String result){
		try {
			JSONObject root = new JSONObject(result);
			if(pageMode!=1) return;

			applyDnsJson(root);

		} catch (Exception e) {
			Logger.error("dns", "paraseDnsList Exception " + e.toString());
		}
	}
	
	/**
	 * Keys "1", "2" and "3" map to dnsItem0 to dnsItem2 in order. A missing key or field throws
	 * inside the try, which stops the later items from updating and skips the highlight refresh.
	 */
	private void applyDnsJson(JSONObject dnsJson){
		try {
			if(dnsJson != null){
		        JSONObject json = dnsJson.getJSONObject("1");
		        if (dnsItem0 != null) {
					dnsItem0.setName(labels[AppConfig.language][9] + json.getString("title"));
					dnsItem0.setIp1(json.getString("dns1"));
					dnsItem0.setIp2(json.getString("dns2"));
					dnsItem0.postInvalidate();
				}

		        json = dnsJson.getJSONObject("2");
				if (dnsItem1 != null) {
					dnsItem1.setName(labels[AppConfig.language][9] + json.getString("title"));
					dnsItem1.setIp1(json.getString("dns1"));
					dnsItem1.setIp2(json.getString("dns2"));
					dnsItem1.postInvalidate();
				}
				
				json = dnsJson.getJSONObject("3");
				if (dnsItem2 != null) {
					dnsItem2.setName(labels[AppConfig.language][9] + json.getString("title"));
					dnsItem2.setIp1(json.getString("dns1"));
					dnsItem2.setIp2(json.getString("dns2"));
					dnsItem2.postInvalidate();
				}
			}

			// Presets may have changed addresses, so the highlight is recomputed. A null header
			// address becomes emptyIp, which matches no preset whose primary differs from it and
			// so marks the restore-default item.
			String ipAddr = wifiIp1Item.getIp1();
			updateSettedState(ipAddr == null ? emptyIp : ipAddr);

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onUp() {
		if (tipShowing) {
			onQuit();
		}

		// On the entry page, without Wi-Fi the tip dialog appears instead of the DNS page.
		if (pageMode == 0) {

			if(!WifiNetworkHelper.isWifiConnected()){
				showTip();

			} else {
				buildDnsPage();
			}

		} else if(pageMode == 1){
			// curName is compared against the tags set in buildDnsPage. With no match yet, focus
			// goes to the first preset.
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("dn-0");
				
			} else if (curName.equals("dn-0") || curName.equals("dn-1") || curName.equals("dn-2")) {
				DnsItemView item = findViewWithTag(curName);

				if(WifiNetworkHelper.isWifiConnected()){
					// ip1 and ip2 are effectively final locals, so the anonymous callback can
					// capture them. Missing addresses become emptyIp.
					String ip1 = item.getIp1() == null ? emptyIp : item.getIp1();
					String ip2 = item.getIp2() == null ? emptyIp : item.getIp2();

					WifiNetworkHelper.setStaticIp(ip1, ip2, new WifiNetworkHelper.ResultCallback2() {
						@Override
						public void onResult(boolean result) {
							if(result) {
								// The header and highlight change only after setStaticIp reports
								// success; on failure the screen keeps its old values and shows a
								// toast.
								applyIps(ip1, ip2);
								showTipToast();
								
							} else {
								Toast.makeText(CurrentActivity.getInstance(), "该设备不支持DNS设置", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					showTip();
				}

			} else if (curName.equals("dn-3")) {
				if(WifiNetworkHelper.isWifiConnected()){
					// Restoring the default uses the gateway address as DNS
					String gateway = WifiNetworkHelper.getGatewayAddress();
					if(TextUtils.isEmpty(gateway)) gateway = emptyIp;
					// The callback needs a final copy because gateway may be reassigned on the
					// previous line. An empty gateway therefore applies emptyIp as the primary.
					final String dnsIp = gateway;

					WifiNetworkHelper.setStaticIp(gateway, emptyIp, new WifiNetworkHelper.ResultCallback2() {
						@Override
						public void onResult(boolean result) {
							if(result){
								applyIps(dnsIp, emptyIp);
								showTipToast();
							} else {
								Toast.makeText(CurrentActivity.getInstance(), "该设备不支持DNS设置", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					showTip();
				}
			}
		}
	}
	
	@Override
	public void onDown() {
		// Down moves one step through dn-0, dn-1, dn-2, dn-3 and stops at dn-3. In pageMode 2 it
		// moves from d2-0 to d2-1.
		if(pageMode == 1){
			if(curName == null){
				CurrentActivity.getInstance().setFocus("dn-0");
				
			} else if(curName.equals("dn-0")){
				CurrentActivity.getInstance().setFocus("dn-1");
				
			} else if(curName.equals("dn-1")){
				CurrentActivity.getInstance().setFocus("dn-2");
				
			} else if(curName.equals("dn-2")){
				CurrentActivity.getInstance().setFocus("dn-3");
			}
			
		} else if (pageMode == 2) {
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("d2-0");
				
			} else if (curName.equals("d2-0")) {
				CurrentActivity.getInstance().setFocus("d2-1");
			}
		}
	}

	@Override
	public void onRight() {
		// Right only restores focus when nothing is focused; it never moves between items.
		if(pageMode == 1){
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("dn-0");
			}
			
		} else if (pageMode == 2) {
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("d2-0");
			}
		}
	}
	
	@Override
	public void onLeft() {
		// Left steps backward through the same tag order as onDown and stops at dn-0.
		if(pageMode == 1){
			if(curName == null){
				CurrentActivity.getInstance().setFocus("dn-0");
				
			} else {
				if(curName.equals("dn-1")){
					CurrentActivity.getInstance().setFocus("dn-0");
					
				} else if(curName.equals("dn-2")){
					CurrentActivity.getInstance().setFocus("dn-1");
					
				} else if(curName.equals("dn-3")){
					CurrentActivity.getInstance().setFocus("dn-2");
				}
			}
			
		} else if (pageMode == 2) {
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("d2-0");
				
			} else {
				if (curName.equals("d2-1")) {
					CurrentActivity.getInstance().setFocus("d2-0");
				}
			}
		}
	}

	@Override
	public void onMenu() {
		// Menu only restores focus when none is set.
		if(pageMode == 1){
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("dn-0");
			}
		} else if (pageMode == 2) {
			if (curName == null) {
				CurrentActivity.getInstance().setFocus("d2-0");
			}
		}
	}

	@Override
	public void onQuit() {
		// On the DNS page, quit first closes an open tip. Every other case leaves the screen,
		// either for nextActivity or for the main tab.
		if (pageMode == 1 && tipShowing) {
			hideTip();
			
		} else {
			if(nextActivity != null){
				CurrentActivity activity = CurrentActivity.getInstance();

				Intent intent = new Intent(CurrentActivity.getInstance(), nextActivity);
				CurrentActivity.getInstance().startActivity(intent);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
				activity.finish();
				// Cleared so that a later quit falls back to the main tab.
				nextActivity = null;

			} else {
				CurrentActivity activity = CurrentActivity.getInstance();
				ActivityLauncher.openMainTabDefault(false);
				activity.finish();
			}
		}
	}

	@Override
	public void onHome() {
	}
	
	public void showTip(){
		// The guard matters because adding dialogLayout while it already has a parent would throw
		// an IllegalStateException.
		if(tipShowing) return;
		
		if(dialogLayout == null){
			dialogLayout = new RelativeLayout(CurrentActivity.getInstance());
		}
		// The layout object is reused across shows, so old children are dropped and rebuilt each
		// time.
		dialogLayout.removeAllViews();
		
		dialogLayout.setBackgroundColor(0xDF000000);
		
		ImageView bh = new ImageView(CurrentActivity.getInstance());
		bh.setBackgroundResource(R.drawable.tip_tangchuang_1);
        bh.setScaleType(ScaleType.FIT_XY);
		dialogLayout.addView(bh, LayoutUtils.createParamsWithFlag(572, 310, 776, 460, false));

		IconTextButtonView dnsOpt = new IconTextButtonView(getContext());
		dnsOpt.setFs(45);
		dnsOpt.setCx(0.49249250f);
		dnsOpt.setCy(0.615384624f);
		dnsOpt.setType(Typeface.DEFAULT_BOLD);
		dnsOpt.setBackDrawableId(R.drawable.db1_1);
		dnsOpt.setFrontDrawableId(R.drawable.db1_2);
		dnsOpt.setText(labels[AppConfig.language][10]);
		dialogLayout.addView(dnsOpt, LayoutUtils.createParams(765, AppConfig.screenHeight-154-130, 326, 146));

		dnsOpt.onSwitchChanged(true);
		
		// Added last over the page, with a full-screen size and a translucent black background, so
		// it covers the page views.
		addView(dialogLayout, LayoutUtils.createParamsWithFlag(0, 0, -2, -2, false));
		tipShowing = true;
	}

	public void hideTip(){
		if(!tipShowing) return;
		if(dialogLayout != null){
			// Only the overlay is detached; dialogLayout is kept for the next showTip.
			removeView(dialogLayout);
		}
		tipShowing = false;
	}

	public void updateWifiName(){
		// Posted to the UI thread so it can be called from any thread. It also hides the tip; if
		// buildDnsPage has not run, wifiNameView is null and nothing happens.
		CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (wifiNameView != null) {
                	wifiNameView.setText("当前 WIFI ( " + (WifiNetworkHelper.isWifiConnected() ? WifiNetworkHelper.getSsid() : "未连接") + " )");
					hideTip();
				}
            }
        });
	}

	/**
	 * Builds a custom-view toast on each success; it holds no state and needs no cleanup.
	 */
	private void showTipToast(){
		RelativeLayout layout = new RelativeLayout(CurrentActivity.getInstance());

		ImageView bh = new ImageView(CurrentActivity.getInstance());
		bh.setBackgroundResource(R.drawable.tip_tangchuang_21);
		bh.setScaleType(ScaleType.FIT_XY);
		layout.addView(bh, LayoutUtils.createParamsWithFlag(0, 0, 352, 77, false));

		Toast toast = new Toast(CurrentActivity.getInstance());
		toast.setDuration(Toast.LENGTH_SHORT);
		// Places the toast at the bottom with a horizontal offset of 17 pixels and a vertical
		// offset of scaleY(180) pixels.
		toast.setGravity(Gravity.BOTTOM, 17, ScaleUtils.scaleY(180));
		toast.setView(layout);
		toast.show();
	}
}
