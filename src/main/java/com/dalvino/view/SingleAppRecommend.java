/*
 * Fetches a single app recommendation from the server and, if it is enabled, not installed and not
 * the one shown last time, pops up a full-screen dialog with its image and download and cancel
 * buttons. ToSingleAppRecommend starts the request. onPostExecute stores the result in static
 * SingleResult and loads the image into static icon. Once the bitmap arrives on the UI thread,
 * showSingleAppRecommend saves the package name and builds the pop-up. The constructor reads those
 * statics, the key handler reads SingleResult when download is chosen, and hide clears all three
 * when the pop-up closes.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.device.InstalledAppLoader;
import base.device.PrefsUtil;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalsaria.www.async.task.HttpTask;
import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.net.result.HttpResult;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.parser.SingleAppRecommendParser;
import com.dalvino.activity.Manager;
import com.dalvino.api.HttpApi;
import com.dalvino.api.URLs;
import com.dalvino.bean.SingleAppRecommedData;

public class SingleAppRecommend extends RelativeLayout {
	/**
	 * Rows are languages picked by AppConfig.errorCount, and columns are the title, download and
	 * cancel labels; the title column is not read here.
	 */
	private String[][] lang = {
		{"应用推荐", "立即下载", "取消"},
		{"應用推薦", "立即下載", "取消"}
	};

	private FButton5 fbLoad;
	private FButton5 fbCancel;

	private String cur;
	protected KeyListener keyHandler;

	/**
	 * These are static so the background request can hand its result and image to the instance
	 * built later on the UI thread; they hold a single recommendation at a time.
	 */
	private static ImageView icon = null;
	private static SingleAppRecommedData SingleResult;
	private static Bitmap bgBitmap = null;

	@SuppressLint("ClickableViewAccessibility")
	public SingleAppRecommend(Context context) {
		super(context);

		// Translucent black that dims the screen behind the 900 by 580 card.
		super.setBackgroundColor(0x99000000);

		// Centres the card horizontally and ends it 296 pixels above the bottom edge; with a width
		// of 1920, x is (1920 - 900) / 2 = 510.
		int x = (AppConfig.WIDTH - 900) / 2;
		int y = AppConfig.HEIGHT - 296 - 580;

		// The card image is added only when both statics are set; otherwise only the buttons are
		// drawn over the dimmed screen.
		if (bgBitmap != null && icon != null) {
			
			icon.setImageBitmap(bgBitmap);
			super.addView(icon, RelativeLayoutHelper.createSizedLayoutParams(x, y,
					900, 580, false));
		}

		fbLoad = new FButton5(context);
		fbLoad.setTag("sa-0");
		fbLoad.setFs(36);
		fbLoad.setCx(0.4924925f);
		fbLoad.setCy(0.61538464f);
		fbLoad.setBack("rec_but_nor.png");
		fbLoad.setFront("rec_but_sel.png");
		fbLoad.setText(lang[AppConfig.errorCount][1]);
		super.addView(fbLoad,
				RelativeLayoutHelper.createSizedLayoutParams(x + 165,
						y + 438, 260,
						120, false));

		fbLoad.focusChanged(true);
		cur = "sa-0";

		fbLoad.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return true;

				((FButton5)findViewWithTag("sa-0")).focusChanged(true);
				((FButton5)findViewWithTag("sa-1")).focusChanged(false);
				cur = "sa-0";
				keyHandler.ok();
				return true;
			}
		});

		fbCancel = new FButton5(context);
		fbCancel.setTag("sa-1");
		fbCancel.setFs(36);
		fbCancel.setCx(0.4924925f);
		fbCancel.setCy(0.61538464f);
		fbCancel.setBack("rec_but_nor.png");
		fbCancel.setFront("rec_but_sel.png");
		fbCancel.setText(lang[AppConfig.errorCount][2]);
		// Cancel sits 50 pixels right of the 260-wide download button, at x + 475.
		super.addView(fbCancel,
				RelativeLayoutHelper.createSizedLayoutParams(
						x + 165 + 260 + 50,
						y + 438, 260,
						120, false));
		fbCancel.focusChanged(false);
		fbCancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return true;

				((FButton5)findViewWithTag("sa-1")).focusChanged(true);
				((FButton5)findViewWithTag("sa-0")).focusChanged(false);
				cur = "sa-1";
				keyHandler.ok();
				return true;
			}
		});

		keyHandler = new KeyListener() {

			@Override
			public void up() {

			}

			@Override
			public void right() {
				if (cur.equals("sa-0")) {
					((FButton5)findViewWithTag("sa-0")).focusChanged(false);
					((FButton5)findViewWithTag("sa-1")).focusChanged(true);
					cur = "sa-1";
				}
			}

			@Override
			public void ok() {
				// hide runs after the detail call because it sets SingleResult to null, and the
				// call reads SingleResult for the app id.
				if (cur.equals("sa-0")) {
					// 跳到相应的详情页
					Manager.SingleAppRecoomendToDetailActivity(URLs.DETAIL_APP + SingleResult.getAppid(), "false", "true");
					MainActivity.onEvent("tuijian_app_ok");
				} else if (cur.equals("sa-1")) {
					MainActivity.onEvent("tuijian_app_no");
				}
				hide();
			}

			@Override
			public void menu() {

			}

			@Override
			public void left() {
				if (cur.equals("sa-1")) {
					((FButton5)findViewWithTag("sa-0")).focusChanged(true);
					((FButton5)findViewWithTag("sa-1")).focusChanged(false);
					cur = "sa-0";
				}
			}

			@Override
			public void down() {

			}

			@Override
			public void back() {
				hide();
			}
		};
	}

	/**
	 * Clears the shared statics before removing the pop-up, so a later request starts empty and a
	 * later constructor cannot reuse this image.
	 */
	public void hide() {
		SingleResult = null;
		icon = null;
		bgBitmap = null;
		MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);

	}

	public static void ToSingleAppRecommend() {
		new RequestSingleAppData(MainActivity.getInstance()).start();
	}

	private static void showSingleAppRecommend() {
		// 只有推荐的应用与上次记录的不同时才弹出
		String packName = PrefsUtil.getFirstString(MainActivity.getInstance(), "single_app_recommend");
		// The name is saved before the pop-up is built, so a later response for the same package
		// is skipped even if this dialog is still open.
		if (packName==null || !(packName.equals(SingleResult.getPackname()))) {
			PrefsUtil.saveFirstString(MainActivity.getInstance(), "single_app_recommend", SingleResult.getPackname());

			try {
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						SingleAppRecommend r = new SingleAppRecommend(MainActivity.getInstance());
						MainActivity.getInstance().getCurScr().addPopView(
								r,
								RelativeLayoutHelper.createSizedLayoutParams(0, 0,
										AppConfig.WIDTH, AppConfig.HEIGHT, false),
								r.keyHandler);
					}
				});
			} catch (Exception e) {

			}

		}

	}

	private static class RequestSingleAppData extends
			HttpTask<SingleAppRecommedData> {

		public RequestSingleAppData(Context ctx) {
			super(ctx);
		}

		@Override
		public HttpResult<SingleAppRecommedData> doInBackground() {
			HttpResult<SingleAppRecommedData> ret = HttpApi.requestSingleAppRecommenData(new SingleAppRecommendParser());
			if (ret.getCode() == 259) {
			}

			return ret;
		}

		@Override
		public void onPostExecute(int errCode, SingleAppRecommedData results) {
			// Responses without an app id are ignored; otherwise the result is kept in
			// SingleResult even when no pop-up follows.
			if (results != null && results.getAppid() != null) {
				SingleResult = results;

				// isopen must be the string 1 and the package must be absent from the device, and
				// the image must then load as a non-null bitmap before anything is displayed.
				if (SingleResult.getIsopen().equals("1") && SingleResult.getPackname() != null) {
					boolean installed = InstalledAppLoader.isPackageInstalled(SingleResult.getPackname());

					if (!installed) {
						icon = new ImageView(MainActivity.getInstance());
						ImageLoader2.getInstance().loadImage(SingleResult.getImgurl(), icon, new BitmapCallback() {

							@Override
							public void bitmapCallBack(Bitmap bm) {

								// Storing the bitmap and showing the pop-up are posted to the UI
								// thread, where the view is created and added.
								MainActivity.getInstance().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (bm != null) {
											bgBitmap = bm;

											showSingleAppRecommend(); // 弹出推荐框

										}
									}
								});

							}

						});

					}
				}
			}

		}

		@Override
		public void netNull() {
			super.netNull();

		}

		@Override
		public void netErr(int errCode, String errMsg) {
			super.netErr(errCode, errMsg);
		}

	}

}
