package com.dalvino.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvino.Tool.LoginUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import start.StandInApplication;

/**
 * The forum account's QR sign-in: the login clock from the API host, then the dkey and the QR address
 * from the forum over https (its tunnel ends in TLS at the stand-in network), drawn as the QR code;
 * nobody scans it, so the sign-in stays pending while the screen asks the forum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ForumSignInTest {

    @Test
    public void theForumQrComesFromTheForumOverHttpsAndStaysPending() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StoreScreens.settle(3000, () -> false);
        ImageView qr = find(login.getWindow().getDecorView());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("https://www.forum.example/api/qrscan.php?dkey="));

        StoreScreens.settle(7000, () -> false); // two asks of the forum: not scanned yet
        assertNull(LoginUtil.getInstance().getUserName());
        assertSame(qr, find(login.getWindow().getDecorView()));
        assertTrue(qr.isShown());
    }

    private static ImageView find(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
