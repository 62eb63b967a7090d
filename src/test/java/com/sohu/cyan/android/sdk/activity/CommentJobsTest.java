package com.sohu.cyan.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.ScoreCommentsResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.ui.cmtpost.BorderLayout;
import com.sohu.cyan.android.sdk.ui.cmttoolbar.TextButton;
import com.sohu.cyan.android.sdk.ui.cmtview.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.comments.CommentServer;

/** The comment jobs, through the SDK's own activities against the comment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
    private String topic;

    @Before
    public void setUp() throws Exception {
        CommentServer.start();
        Config config = new Config();
        config.comment.anonymous_token = CommentServer.GUEST_TOKEN;
        CyanSdk.register("app-test", "key-test", "", config);
        CyanSdk.getInstance(RuntimeEnvironment.getApplication()).logOut();
        CyanPostCommentActivity.anonymous = false;
        topic = "app-" + UUID.randomUUID();
    }

    @Test
    public void openingAnAppsTopicListsItsComments() throws Exception {
        CyanCommentActivity first = open();
        signIn(first, "reader-1", "Alice");
        long topicId = load().topic_id;
        submit(first, topicId, "Works well on my TV");
        submit(first, topicId, "Needs a remote-friendly menu");

        List<String> shown = texts(open());
        assertTrue(shown.contains("全部评论"));
        assertTrue(shown.contains("Works well on my TV"));
        assertTrue(shown.indexOf("Needs a remote-friendly menu") < shown.indexOf("Works well on my TV"));
        assertTrue(shown.contains("Alice"));
    }

    @Test
    public void aPostedCommentAndReplyAreListed() throws Exception {
        CyanCommentActivity list = open();
        signIn(list, "writer-1", "Bob");

        // the bottom input box opens the post screen for a new comment
        find(list, TextButton.class).performClick();
        post(list, "First!");
        assertTrue(row(list, 2).contains("First!"));

        // tapping the comment offers "回复", which opens the post screen for a reply to it
        ListView lv = find(list, ListView.class);
        View row = lv.getAdapter().getView(2, null, lv);
        row.findViewById(ListItem.CONTENT_ID).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(ListItem.REPLY_ID).performClick();
        post(list, "Agreed");

        // listed anew from the server: the reply first, quoting the comment it answers as floor 1
        CyanCommentActivity again = open();
        List<String> reply = row(again, 2);
        assertEquals("Agreed", reply.get(reply.size() - 1));
        assertTrue(reply.subList(0, reply.size() - 1).contains("First!"));
        List<String> first = row(again, 3);
        assertEquals("First!", first.get(first.size() - 1));
        assertFalse(first.contains("Agreed"));
    }

    @Test
    public void aGuestPostsThroughTheQuickPostOfTheLoginMenu() throws Exception {
        CyanCommentActivity list = open();
        find(list, TextButton.class).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        final CyanPostCommentActivity post = Robolectric.buildActivity(CyanPostCommentActivity.class, started).setup().get();
        ((EditText) post.findViewById(CyanPostCommentActivity.EDIT_VIEW)).setText("Hello from a guest");
        // not signed in: the login menu opens and offers the guest's quick post once it knows the guest
        CyanPostCommentActivity.checkBtn.performClick();
        await(() -> find(CyanPostCommentActivity.loginWindow.getContentView(), android.widget.Button.class) != null);
        find(CyanPostCommentActivity.loginWindow.getContentView(), android.widget.Button.class).performClick();
        await(post::isFinishing);

        List<String> shown = row(open(), 2);
        assertEquals("Hello from a guest", shown.get(shown.size() - 1));
        assertTrue(shown.contains("游客"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        CyanCommentActivity list = open();
        signIn(list, "writer-2", "Carol");
        find(list, TextButton.class).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        CyanPostCommentActivity post = Robolectric.buildActivity(CyanPostCommentActivity.class, started).setup().get();
        ((EditText) post.findViewById(CyanPostCommentActivity.EDIT_VIEW)).setText("   ");
        CyanPostCommentActivity.checkBtn.performClick();
        idle(500);

        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(0, load().cmt_sum);
    }

    @Test
    public void aUserSignedInThroughTheAppsContextPostsAtOnce() throws Exception {
        long topicId = load().topic_id;
        // the store holds the SDK through its application context
        CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = "writer-3";
        info.nickname = "Erin";
        final boolean[] done = new boolean[2];
        sdk.setAccountInfo(info, new CallBack() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error(CyanException e) {
                throw new AssertionError(e.error_msg);
            }
        });
        await(() -> done[0]);
        sdk.submitComment(topicId, "Posted right after signing in", 0, null, 42, 0, null, new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp r) {
                done[1] = r.id > 0;
            }

            @Override
            public void onRequestFailed(CyanException e) {
                throw new AssertionError(e.error_msg);
            }
        });
        await(() -> done[1]);
        assertEquals(1, load().cmt_sum);
    }

    @Test
    public void theLatestScoreCommentsListAScoredComment() throws Exception {
        CyanCommentActivity list = open();
        signIn(list, "writer-4", "Dave");
        final Object[] got = new Object[2];
        CyanSdk.getInstance(list).submitComment(load().topic_id, "Five stars", 0, null, 42, 5, null, new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp r) {
                got[0] = r;
            }

            @Override
            public void onRequestFailed(CyanException e) {
                throw new AssertionError(e.error_msg);
            }
        });
        await(() -> got[0] != null);
        CyanSdk.getInstance(list).latestScoreComments(0, topic, null, 10, new CyanRequestListener<ScoreCommentsResp>() {
            @Override
            public void onRequestSucceeded(ScoreCommentsResp r) {
                got[1] = r;
            }

            @Override
            public void onRequestFailed(CyanException e) {
                got[1] = e;
            }
        });
        await(() -> got[1] != null);
        assertEquals("Five stars", ((ScoreCommentsResp) got[1]).comments.get(0).content);
    }

    @Test
    public void aToolbarBorderWithNoBackgroundDrawsItsLine() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        parent.addView(new BorderLayout(a, 0), new FrameLayout.LayoutParams(200, 40));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 40);
        final List<Float> lines = new ArrayList<>();
        parent.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(startY);
                super.drawLine(startX, startY, stopX, stopY, paint);
            }
        });
        assertEquals(1, lines.size());
    }

    @Test
    public void anUpvoteStaysWithItsCommentWhenANewOneIsPosted() throws Exception {
        CyanCommentActivity first = open();
        signIn(first, "voter-1", "Dave");
        submit(first, load().topic_id, "Older comment");
        CyanCommentActivity list = open();
        ListView lv = find(list, ListView.class);
        lv.getAdapter().getView(2, null, lv).findViewById(ListItem.DING).performClick();

        find(list, TextButton.class).performClick();
        post(list, "Newer comment");
        assertEquals("Newer comment", row(list, 2).get(row(list, 2).size() - 1));
        assertSame(CyanSdk.ico20, ding(lv, 2));
        assertSame(CyanSdk.ico21, ding(lv, 3));
    }

    @Test
    public void aRepliesFloorsKeepTheirOrderWhenItsRowIsShownAgain() throws Exception {
        CyanCommentActivity first = open();
        signIn(first, "writer-4", "Finn");
        long topicId = load().topic_id;
        long question = submit(first, topicId, "Question", 0);
        submit(first, topicId, "Thanks", submit(first, topicId, "Answer", question));

        CyanCommentActivity list = open();
        List<String> shown = row(list, 2);
        assertTrue(shown.indexOf("Question") < shown.indexOf("Answer"));
        assertEquals(shown, row(list, 2));
    }

    // ---- helpers

    private static Bitmap ding(ListView lv, int position) {
        ImageView ding = lv.getAdapter().getView(position, null, lv).findViewById(ListItem.DING);
        return ((BitmapDrawable) ding.getDrawable()).getBitmap();
    }

    private CyanCommentActivity open() throws Exception {
        // an app's page opens its topic's comments as the SDK's viewComment does
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CyanSdk.getInstance(host).viewComment(topic, "An app", host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final CyanCommentActivity a = Robolectric.buildActivity(CyanCommentActivity.class, intent).setup().get();
        await(() -> find(a, ListView.class).getAdapter().getCount() > 1);
        return a;
    }

    /** Signs a test user in through the SDK's SSO call; its token lands in the preferences. */
    private void signIn(Activity a, String id, String nickname) throws Exception {
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = id;
        info.nickname = nickname;
        final boolean[] done = new boolean[1];
        CyanSdk.getInstance(a).setAccountInfo(info, new CallBack() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error(CyanException e) {
                throw new AssertionError(e.error_msg);
            }
        });
        await(() -> done[0]);
        CyanSdk.getInstance(a);
    }

    /** Types text on the post screen the list started, sends it and hands the result back to the list. */
    private void post(CyanCommentActivity list, String text) throws Exception {
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        final CyanPostCommentActivity post = Robolectric.buildActivity(CyanPostCommentActivity.class, started).setup().get();
        ((EditText) post.findViewById(CyanPostCommentActivity.EDIT_VIEW)).setText(text);
        CyanPostCommentActivity.checkBtn.performClick();
        await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(post).getResultIntent());
    }

    private static void submit(Activity a, long topicId, String text) throws Exception {
        submit(a, topicId, text, 0);
    }

    private static long submit(Activity a, long topicId, String text, long replyId) throws Exception {
        final long[] id = new long[1];
        CyanSdk.getInstance(a).submitComment(topicId, text, replyId, null, 42, 0, null, new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp r) {
                id[0] = r.id;
            }

            @Override
            public void onRequestFailed(CyanException e) {
                throw new AssertionError(e.error_msg);
            }
        });
        await(() -> id[0] > 0);
        return id[0];
    }

    private TopicLoadResp load() throws Exception {
        final TopicLoadResp[] got = new TopicLoadResp[1];
        CyanSdk.getInstance(RuntimeEnvironment.getApplication()).loadTopic(topic, null, "An app", null, 30, 0, "floor", 0, 0,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp r) {
                        got[0] = r;
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        throw new AssertionError(e.error_msg);
                    }
                });
        await(() -> got[0] != null);
        return got[0];
    }

    /** Every text of the list's rows, row by row, as the adapter builds them. */
    private static List<String> texts(Activity a) {
        ListView lv = find(a, ListView.class);
        ListAdapter adapter = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, lv), out);
        }
        return out;
    }

    private static List<String> row(Activity a, int position) {
        ListView lv = find(a, ListView.class);
        List<String> out = new ArrayList<>();
        collect(lv.getAdapter().getView(position, null, lv), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (done.call()) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // the view or the result is not there yet
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
