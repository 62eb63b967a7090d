package com.dalvino.ui.login.event;

import com.dalvino.provider.dal.db.model.User;

/**
 * Posted on the store's event bus when the signed-in user changes (a sign-in, a payment that
 * changed the points); the pages showing the user redraw from it.
 */
public class UserChangeEvent {

    private final User user;

    public UserChangeEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
