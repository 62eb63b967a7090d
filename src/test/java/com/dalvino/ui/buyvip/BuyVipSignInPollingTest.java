package com.dalvino.ui.buyvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bus.BusSubject;
import com.dalvino.provider.support.bus.EventBus2;
import com.dalvino.ui.login.event.UserChangeEvent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

/**
 * Waiting for the buyer to sign in by scanning the code: the sign-in is asked for with the token
 * until a signed-in user comes back (then the user is kept, announced and shown) or the asks run
 * out. The sign-in service is not rebuilt: here it answers as a guest until the test signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipSignInPollingTest {

    static class SignIn implements LoginRepository2 {
        final List<String> asked = new CopyOnWriteArrayList<>();
        volatile boolean signedIn;

        @Override
        public Observable<UserResponse> login(String type, String token) {
            asked.add(type + ":" + token);
            String user = signedIn ? "{\"userid\":42,\"nickname\":\"tester\"}" : "{\"userid\":0}";
            return Observable.just(new Gson().fromJson("{\"data\":" + user + "}", UserResponse.class));
        }
    }

    static class View extends BuyVipOrderPollingTest.View {
        @Override public void showUserInfo(User info) { calls.add("user " + info.getNickname()); }
        @Override public void onTimeout() { calls.add("timeout"); }
    }

    final SignIn signIn = new SignIn();
    final View view = new View();
    final BuyVipPresenterImpl presenter = BuyVipPresenterImpl_Factory.create(
            BuyVipPresenterImpl_MembersInjector.create(() -> null, () -> null, () -> signIn), () -> view).get();

    /** Lets the poll thread and the main thread run until there were that many asks. */
    private void waitFor(int asks) throws InterruptedException {
        for (int i = 0; i < 400 && signIn.asked.size() < asks; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aGuestIsAskedForUntilTheAsksRunOut() throws InterruptedException {
        presenter.startPolling(3, 20, "tok");
        waitFor(4);
        assertEquals("[1:tok, 1:tok, 1:tok]", signIn.asked.toString());
        assertEquals("[timeout]", view.calls.toString());
    }

    @Test
    public void theTimeoutReachesTheViewOnTheMainThread() throws InterruptedException {
        List<Thread> threads = new CopyOnWriteArrayList<>();
        View timedView = new View() {
            @Override public void onTimeout() { threads.add(Thread.currentThread()); }
        };
        BuyVipPresenterImpl timed = BuyVipPresenterImpl_Factory.create(
                BuyVipPresenterImpl_MembersInjector.create(() -> null, () -> null, () -> signIn), () -> timedView).get();
        timed.startPolling(1, 20, "tok");
        for (int i = 0; i < 400 && threads.isEmpty(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, threads.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aSignedInUserIsKeptAnnouncedAndShown() throws InterruptedException {
        BusSubject<UserChangeEvent> events = EventBus2.getInstance().observe(UserChangeEvent.class);
        List<String> announced = new CopyOnWriteArrayList<>();
        events.onNext(e -> announced.add(String.valueOf(e.getUser().getUserId()))).subscribe();
        try {
            presenter.startPolling(50, 20, "tok");
            waitFor(1);
            signIn.signedIn = true;
            waitFor(3);
            assertEquals("[user tester]", view.calls.toString());
            assertEquals("[42]", announced.toString());
            int asks = signIn.asked.size();
            waitFor(asks + 3);
            assertEquals("no asks after the sign-in", asks, signIn.asked.size());
            assertTrue(asks >= 2);
        } finally {
            EventBus2.getInstance().unregister(UserChangeEvent.class, events);
        }
    }
}
