package com.dalvino.ui.main.luckdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.ReturnedCustomBean;
import com.dalvino.view.cache.ReturnedCustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import base.main.MainActivity;
import okhttp3.Call;
import start.StandInApplication;

/**
 * The luck-draw tip where its caller shows it: when the returned-customer dialog (with the apps the
 * stand-in offers a returning user) closes, the store asks for the luck-draw records and shows the tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class LuckDrawTipTest {

    @Test
    public void closingTheReturnedCustomerDialogShowsTheLuckDrawTip() throws Exception {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle(6000);
        AtomicReference<ReturnedCustomBean> offer = new AtomicReference<>();
        ServerApi.fetchReturnedCustomer("test", new ResultCallback<ReturnedCustomBean>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(ReturnedCustomBean data) {
                offer.set(data);
            }
        });
        settle(1500);
        assertEquals(1, offer.get().getIsUp());
        assertEquals(3, offer.get().getList().size());

        ReturnedCustomDialog returned = ReturnedCustomDialog.create(CurrentActivity.getInstance(), offer.get().getType() == 1)
                .setData(offer.get().getList(), offer.get().getBg(), offer.get().getTitle());
        returned.show();
        settle(500);
        returned.dismiss();
        settle(1500);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LuckDrawTipDialog);
        assertTrue(tip.isShowing());
        assertTrue(((TextView) tip.findViewById(R.id.dialog_luck_draw_timer_tv)).getText().toString().endsWith("s"));
    }

    private static void settle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }
}
