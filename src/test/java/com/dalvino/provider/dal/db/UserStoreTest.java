package com.dalvino.provider.dal.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.dal.db.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's user data store: a user saved through the user repository is read back by its id from the User table. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {
    @Test
    public void aSavedUserIsReadBackByItsIdAndASecondSaveReplacesIt() {
        User user = new Gson().fromJson("{\"userid\":42,\"utoken\":\"tok'1\",\"nickname\":\"Ann\","
                + "\"rpoints\":\"120\",\"pollnum\":\"3\",\"isfirst\":\"1\"}", User.class);
        UserRepository users = DalsaRiaStoreApplication.getInstance().dataProvider.userRepository();
        users.saveUser(user);
        user.setNickname("Ann B");
        users.saveUser(user);

        User read = AppContext.getInstance().app.userDao().queryUser(42);
        assertEquals(Long.valueOf(42), read.getUserId());
        assertEquals("tok'1", read.getUtoken());
        assertEquals("Ann B", read.getNickname());
        assertEquals(3, read.getPollnumInt());
        assertNull(read.getImg());
        assertNull(read.getIsfirst());
        assertNull(AppContext.getInstance().app.userDao().queryUser(7));
    }
}
