/*
 * Tracks whether the logged-in user has already claimed today's daily zb reward, and draws an
 * "unclaimed" tag on the tile while they have not. doCheckLeadZb reads the last claim date stored
 * for the user. With no record it asks the server through leadZb in check mode; otherwise it
 * compares that yyyy-MM-dd date with today's. leadZb posts either a check or a claim request, and
 * its callback sets isAlreadyLeadZb, saves today's date after a claim and posts a redraw. onDraw
 * shows the tag only while setLogin(true) has been called and isAlreadyLeadZb is false.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import base.model.ImageRequest;
import base.device.Md5Util;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalvino.Tool.LoginUtil;
import base.utils.NetworkUtils;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.utils.CustomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * <p>
 * <b>功能描述：</b><br>
 * 每天登陆领取zb<br>
 * </p>
 * <p>
 * <b>注意事项：</b><br>
 * 通过判断本地文件的记录时间是否等于系统的实时时间来判断，等于的话，当天不再领取<br>
 * </p>
 */
public class ZbTile extends TextTile {

	/**
	 * Changed only by setLogin and initStaus; onDraw draws nothing extra while it is false.
	 */
	private boolean isLogin;
	/**
	 * True once today's reward is known to be claimed; while it is true, leadZb sends no request
	 * in either mode.
	 */
	private boolean isAlreadyLeadZb;
	/**
	 * Prefix that is hashed together with the uid to form the per-user storage key for the last
	 * claim date; doCheckLeadZb and the claim callback build the key the same way.
	 */
	private final String FILE_NAME_LAST_LEAD_ZB_TIME = "fetchZbdataTime_";
	/**
	 * Sent as the act parameter when only asking the server for the claim status.
	 */
	private final String CHECK_ZB = "get";  // 検証
	/**
	 * Sent as the act parameter when actually claiming the reward.
	 */
	private final String GET_ZB = "zb"; // 領取

	@SuppressLint("SimpleDateFormat")
	public ZbTile(Context context) {
		super(context);
		MainActivity.getInstance().getCurScr()
				.addImage(-1, new ImageRequest("jp_hd_tag_wlq.png", this));
		// Stored dates and today's date must use this same pattern, because doCheckLeadZb compares
		// them as strings and then by their dash-separated fields.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Declared after the constructor but assigned there; getCurrentFormatTime recreates it if it
	 * is null.
	 */
	private SimpleDateFormat dateFormat;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap flag = null;
		if (isLogin) {
			if (!isAlreadyLeadZb) {
				flag = CustomUtil.getBitmapFromAsset(getContext(), "jp_hd_tag_wlq.png", true);
			}
		}
		if (flag != null) {
			// The tag is 72x29 design units, 30 units from the left and centred vertically; for
			// example, a tile 100 px high with a tag 29 px high gives top = (100 - 29) / 2 = 35.
			int width = ScreenAdapter.scaleWidth(72);
			int height = ScreenAdapter.scaleHeight(29);
			dst.left = ScreenAdapter.scaleWidth(30);
			dst.top = (this.getHeight() - height) / 2;
			dst.right = width + dst.left;
			dst.bottom = height + dst.top;
			canvas.drawBitmap(flag, null, dst, null);
		}
	}

	/**
	 * A null uid does nothing. Every decision made here only changes isAlreadyLeadZb and does not
	 * redraw the tile.
	 */
	public void doCheckLeadZb(String uid) {
		if (uid != null) {
			String key = Md5Util.md5(FILE_NAME_LAST_LEAD_ZB_TIME + uid);
			String lastGetZbTime = LoginUtil.getInstance().loadInLocalFile(key);

			if (lastGetZbTime == null) {
				// No local record, so the server is asked in check mode with no listener; the
				// result arrives later in the leadZb callback.
				leadZb(null, ZbMethod.checkZb);
			} else {
				try {
					String curTime = getCurrentFormatTime();
					//比较日期
					if (!curTime.equals(lastGetZbTime)) {
						// The dates differ, so year, month and day are compared as numbers in that
						// order, stopping at the first field where today's value is larger; for
						// example, last 2015-04-16 and today 2015-04-17 have equal year and month,
						// and 17 > 16 sets isBigger, which makes the reward claimable again.
						String[] lastTimeSplit = lastGetZbTime.split("-");
						String[] curTimeSplit = curTime.split("-");
						boolean isBigger = false;

						for (int i = 0; i < 3; i++) {
							int lastTime = Integer.parseInt(lastTimeSplit[i]);//"2015","04", "16"
							int curDay = Integer.parseInt(curTimeSplit[i]);
							if (curDay > lastTime) {
								isBigger = true;
								break;
							}
						}

						//表示当前日期比记录的日期大，可以再次领取
						if (isBigger) {
							this.setAlreadyLeadZb(false);
						} else {
							this.setAlreadyLeadZb(true);
						}
					} else {
						//表示已经领取 ,因为拥有同一天的记录了
						this.setAlreadyLeadZb(true);
					}
				} catch (Exception e) {
				}
			}
		}

	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isAlreadyLeadZb() {
		return isAlreadyLeadZb;
	}

	public void setAlreadyLeadZb(boolean isAlreadyLeadZb) {
		this.isAlreadyLeadZb = isAlreadyLeadZb;
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentFormatTime() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}

		return dateFormat.format(new Date());
	}

	/**
	 * checkZb only asks whether today's reward was taken; getZb claims it.
	 */
	public static enum ZbMethod {
		checkZb, getZb
	}

	/**
	 * Reasons passed to LeadZbListener.onLeadError.
	 */
	public static enum ZbLeadErrorType {
		unknown, no_net, leaded, http_err, no_login
	}

	/**
	 * onLeadBegin fires just before the request is posted; onLeadSuccess reports 10, the same
	 * amount sent in the zb parameter.
	 */
	public static interface LeadZbListener {
		public void onLeadSuccess(int zb);

		public void onLeadError(ZbLeadErrorType type);

		public void onLeadBegin();
	}

	/**
	 * The checks run in order: missing uid or dkey, then no network, then already claimed; each
	 * one stops the request. The listener may be null, and every call to it is guarded.
	 */
	public void leadZb(final LeadZbListener listener, final ZbMethod method) {
		final String uid = LoginUtil.getInstance().loadInLocalFile("uid");
		final String dkey = LoginUtil.getInstance().loadInLocalFile("dkey");

		if (uid == null || dkey == null) {
			if (listener != null)
				listener.onLeadError(ZbLeadErrorType.no_login);
			return;
		}

		if (!NetworkUtils.getInstance().isNetworkAvailable(
				MainActivity.getInstance())) {
			if (listener != null)
				listener.onLeadError(ZbLeadErrorType.no_net);
		} else {
			if (isAlreadyLeadZb()) {
				if (listener != null)
					listener.onLeadError(ZbLeadErrorType.leaded);
				return; // 已经领取了
			}

			String act = method == ZbMethod.checkZb ? CHECK_ZB : GET_ZB;

			if (listener != null)
				listener.onLeadBegin();

			String TARGET = "http://api.market.example/api/down/login-2.php?";
			// checkkey is the MD5 of uid, dkey and a fixed suffix, sent alongside them.
			String PARAM = "act=" + act + "&tag=1&zb=10&dkey=" + dkey + "&uid="
					+ uid + "&hid=112&checkkey="
					+ Md5Util.md5(uid + dkey + "CHECKKEY_SALT_PLACEHOLDER");
			// The callback receives the parsed JSONObject, or null when the request failed.
			JSONDownloader.post(TARGET, PARAM, new Complete() {

				@Override
				public void complete(Object result) {
					if (result == null) {
						if (listener != null)
							listener.onLeadError(ZbLeadErrorType.http_err);
						return;
					}
					try {
						JSONObject obj = (JSONObject) result;
						String status = obj.getString("status");

						if (method == ZbMethod.getZb) {// 领取
							// Both "ok" and "error" count as claimed for today: today's date is
							// stored under the key doCheckLeadZb reads, so later checks skip the
							// server. "ok" reports success and "error" reports leaded.
							if (status.equals("ok") || status.equals("error")) { // 领取成功或者失败
								// （当天领取过）
								// 则真正代表领取了一次
								String curTime = getCurrentFormatTime();
								String key = Md5Util
										.md5(FILE_NAME_LAST_LEAD_ZB_TIME + uid);
								LoginUtil.getInstance().saveInLocalFile(key,
										curTime);
								
								setAlreadyLeadZb(true);
								// postInvalidate queues a redraw from whatever thread runs this
								// callback, which hides the tag.
								ZbTile.this.postInvalidate();

								if (listener != null)
									if(status.equals("ok")){
										listener.onLeadSuccess(10);
									}else{
										listener.onLeadError(ZbLeadErrorType.leaded);
									}
							
							} else if (listener != null) {
								listener.onLeadError(ZbLeadErrorType.unknown);
							}
						} else {
							// In check mode "isover" means today's reward is already taken, and
							// any other status marks it as unclaimed; the listener is not told the
							// outcome in this branch.
							if (status.equals("isover")) { // 当天已经领取过
								setAlreadyLeadZb(true);
							} else {
								setAlreadyLeadZb(false);
							}
							ZbTile.this.postInvalidate();
						}

					} catch (Exception e) {
						// Reached when the result is not a JSONObject or has no "status" field.
						if (listener != null)
							listener.onLeadError(ZbLeadErrorType.http_err);
					}
				}
			}, 1, true);
		}
	}

	/**
	 * Clears both flags. It uses invalidate rather than postInvalidate, so it must be called on
	 * the UI thread.
	 */
	public void initStaus() {
		setLogin(false);
		setAlreadyLeadZb(false);
		this.invalidate();
	}

}
