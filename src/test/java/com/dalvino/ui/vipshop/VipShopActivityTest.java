package com.dalvino.ui.vipshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.commonview.focus.DefaultRaceFocusView;
import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.goods.GoodsHeaderView;
import com.dalvino.ui.goods.GoodsInfoActivity;
import com.dalvino.ui.buyvip.qrcode.BuyVipQrActivity;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;
import com.dalvino.ui.purchasehistory.dialog.PayQrDialog;
import com.dalvino.view.PageIndicator;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import start.StandInApplication;

/**
 * The VIP shop: its cards with prices from the stand-in, a card's category, a chosen card's pay code,
 * and the order it makes, unpaid, in the purchase history with its own pay code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VipShopActivityTest {

    @Test
    public void theShopListsPricedCardsAndAChosenCardShowsItsPayCodeAndStaysUnpaid() throws Exception {
        Activity shop = Robolectric.buildActivity(VipShopActivity.class).setup().get();
        StoreScreens.settle(1500, () -> false);
        assertTrue(texts(shop).toString(), texts(shop).containsAll(java.util.Arrays.asList("最低价 12 元", "最低价 99 元")));

        Intent cards = key(shop, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(BuyVipActivity.class.getName(), cards.getComponent().getClassName());
        Activity buy = Robolectric.buildActivity(BuyVipActivity.class, cards).setup().get();
        StoreScreens.settle(1500, () -> false);
        assertTrue(texts(buy).toString(), texts(buy).contains("VIP month  12 元"));
        assertTrue(((TextView) buy.findViewById(R.id.buy_vip_rule)).getText().toString().startsWith("A card opens"));

        Intent pay = key(buy, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(BuyVipQrActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith("http://pay.market.example/vip/pay.php?userid=0&"));
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").contains("&cardid=1&"));
        Activity qr = Robolectric.buildActivity(BuyVipQrActivity.class, pay).setup().get();
        StoreScreens.settle(500, () -> false);
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.buy_vip_qr_img)).getDrawable()).getBitmap());

        StoreScreens.settle(10500, () -> false); // the card's page asks for its order: nobody pays, the purchase history lists it unpaid
        Activity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        StoreScreens.settle(1500, () -> false);
        assertEquals("[VIP month  12 元  未支付]", texts(history).toString());
        key(history, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog payCode = ShadowDialog.getLatestDialog();
        assertTrue(payCode instanceof PayQrDialog && payCode.isShowing());
        assertEquals("微信/支付宝扫码支付 12 元", ((TextView) payCode.findViewById(R.id.dialog_pay_qr_dialog_title)).getText().toString());
        assertEquals(View.GONE, payCode.findViewById(R.id.dialog_pay_qr_code_loading).getVisibility()); // nothing covers the code
    }

    /** The goods list shows its goods with prices; a guest buying one is asked to sign in, and the list closes. */
    @Test
    public void aGuestBuyingGoodsIsAskedToSignIn() throws Exception {
        Activity goods = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        StoreScreens.settle(1500, () -> false);
        assertTrue(texts(goods).toString(), texts(goods).containsAll(java.util.Arrays.asList("Film ticket", "￥300", "Game coins", "￥500")));
        ((RecyclerView) goods.findViewById(R.id.shopping_list_goods)).getChildAt(0).performClick();
        StoreScreens.settle(1500, () -> false);
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        assertTrue(goods.isFinishing());
    }

    /** Goods that come without a price are listed with the others. */
    @Test
    public void goodsWithoutAPriceAreListedWithTheOthers() {
        ShoppingListActivity goods = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        StoreScreens.settle(1500, () -> false);
        goods.showBuyResult(new Gson().fromJson("{\"list\":[{\"gid\":\"1\",\"title\":\"Film ticket\",\"price\":\"300\"},"
                + "{\"gid\":\"2\",\"title\":\"Gift box\"}]}", ShoppingListResponse.DataBean.class));
        StoreScreens.settle(500, () -> false);
        assertTrue(texts(goods).toString(), texts(goods).containsAll(java.util.Arrays.asList("Film ticket", "￥300", "Gift box")));
    }

    /** A goods page whose detail comes again (a refresh) keeps one page per picture and one indicator. */
    @Test
    public void aGoodsDetailSetAgainKeepsOnePagePerPicture() {
        Activity page = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("gid", "g1")).setup().get();
        StoreScreens.settle(1500, () -> false);
        GoodsHeaderView header = (GoodsHeaderView) ((ViewGroup) page.findViewById(R.id.activity_goods_info_root)).getChildAt(0);
        header.setDetail(new Gson().fromJson("{\"title\":\"Film ticket\",\"price\":\"300\","
                + "\"gpic\":[\"http://pic.example/shop/g1.png\"]}", GoodsResponse.DataBean.DetailBean.class), null);
        StoreScreens.settle(500, () -> false);
        assertEquals(1, ((ViewPager) page.findViewById(R.id.activity_goods_viewpager)).getAdapter().getCount());
        int indicators = 0;
        for (int i = 0; i < header.getChildCount(); i++) {
            indicators += header.getChildAt(i) instanceof PageIndicator ? 1 : 0;
        }
        assertEquals(1, indicators);
    }

    /** The focus frame of the VIP dialogs, on an activity paused and at once resumed, still follows the focus. */
    @Test
    public void aFocusFrameFollowsTheFocusAfterAQuickPauseAndResume() throws Exception {
        Activity activity = Robolectric.buildActivity(CurrentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        for (View v : new View[]{first, second}) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            root.addView(v, new LinearLayout.LayoutParams(100, 100));
        }
        DefaultRaceFocusView frame = new DefaultRaceFocusView(activity);
        root.addView(frame, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        AtomicReference<View> focused = new AtomicReference<>();
        frame.setOnFocusDrawOnListener((v, hasFocus) -> {
            if (hasFocus) {
                focused.set(v);
            }
        });
        first.requestFocus();
        shadowOf(activity).setCurrentFocus(first); // Robolectric answers getCurrentFocus from here
        frame.onResume(); // what the activity's lifecycle calls
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && focused.get() != first; i++) {
            Thread.sleep(20);
        }
        assertSame(first, focused.get());

        frame.onPause();
        frame.onResume();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        second.requestFocus();
        shadowOf(activity).setCurrentFocus(second);
        for (int i = 0; i < 100 && focused.get() != second; i++) {
            Thread.sleep(20);
        }
        assertSame(second, focused.get());
    }

    private static Intent key(Activity activity, int code) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        StoreScreens.settle(300, () -> false);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
