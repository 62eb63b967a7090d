package com.sohu.cyan.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.comments.CommentServer;

/** The signing and JSON rules the comment SDK rests on. */
@RunWith(RobolectricTestRunner.class)
public class SigningAndJsonTest {

    @Test
    public void hmacSha1IsBase64OfTheMacKeyedByTheEncodedKey() throws Exception {
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
                HmacSha1.hmacSha1("The quick brown fox jumps over the lazy dog", "key"));
        // the key is percent-encoded as OAuth does (space %20, "*" %2A, "~" kept) before it keys the MAC
        assertEquals(mac("a%20b%2A~", "data"), HmacSha1.hmacSha1("data", "a b*~"));
    }

    @Test
    public void accountSignCoversTheSortedEncodedFields() throws Exception {
        CyanSdk.register("app 1", "secret", "", new Config());
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = "u&1";
        info.nickname = "李 雷";
        info.getSign();
        String base = "client_id=app%201&img_url=&isv_user_id=u%261&metadata=&nickname=%E6%9D%8E%20%E9%9B%B7&profile_url=";
        assertEquals(mac("secret", base), info.sign);
    }

    @Test
    public void jsonFillsPublicFieldsByNameAndLeavesTheRest() throws Exception {
        TopicLoadResp r = JsonUtil.parse("{\"topic_id\":7,\"cmt_sum\":2,\"unknown\":1,\"hots\":[],"
                + "\"comments\":[{\"comment_id\":12345678901,\"content\":\"hi\",\"score\":4,\"top\":true,"
                + "\"passport\":{\"nickname\":\"Ann\",\"user_id\":3},"
                + "\"comments\":[{\"comment_id\":5,\"content\":\"quoted\"}]}]}", TopicLoadResp.class);
        assertEquals(7L, r.topic_id);
        assertEquals(0, r.total_page_no);
        assertEquals(0, r.hots.size());
        Comment c = r.comments.get(0);
        assertEquals(12345678901L, c.comment_id);
        assertEquals(4f, c.score, 0f);
        assertEquals(true, c.top);
        assertEquals("Ann", c.passport.nickname);
        assertEquals("quoted", c.comments.get(0).content);
        assertNull(c.comments.get(0).passport);

        TopicsCountResp counts = JsonUtil.parse("{\"result\":{\"a\":{\"id\":1,\"sid\":\"a\",\"sum\":3}}}", TopicsCountResp.class);
        assertEquals(3, counts.result.get("a").sum);
    }

    @Test
    public void jsonTakesADecimalScoreANullTextAndAnEmptyMap() throws Exception {
        TopicLoadResp r = JsonUtil.parse("{\"comments\":[{\"content\":\"ok\",\"score\":3.5,"
                + "\"passport\":{\"nickname\":\"Ann\",\"img_url\":null}}]}", TopicLoadResp.class);
        assertEquals(3.5f, r.comments.get(0).score, 0f);
        assertNull(r.comments.get(0).passport.img_url);
        assertEquals(0, JsonUtil.parse("{\"result\":{}}", TopicsCountResp.class).result.size());
    }

    @Test
    public void aServerErrorCodeReachesTheListenerAsFailure() throws Exception {
        CommentServer.start();
        CyanSdk.register("app-test", "key-test", "", new Config());
        final CyanException[] failed = new CyanException[1];
        CyanSdk.getInstance(RuntimeEnvironment.getApplication()).anonymousSubmitComment(1, "x", 0, null, 42, 0, null,
                "not-a-token", new CyanRequestListener<SubmitResp>() {
                    @Override
                    public void onRequestSucceeded(SubmitResp r) {
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        failed[0] = e;
                    }
                });
        for (int i = 0; i < 200 && failed[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(10001, failed[0].error_code);
        assertEquals("access_token invalid", failed[0].error_msg);
    }

    private static String mac(String key, String data) throws Exception {
        Mac m = Mac.getInstance("HmacSHA1");
        m.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(m.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
