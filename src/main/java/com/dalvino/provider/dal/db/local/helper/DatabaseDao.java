package com.dalvino.provider.dal.db.local.helper;

import com.dalvino.provider.dal.db.model.User;

/** Reads and writes the users kept in the market layer's database. */
public class DatabaseDao {
    private final DatabaseHelper helper;

    public DatabaseDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public User queryUser(long userId) {
        return helper.queryUser(userId);
    }

    public void save(User user) {
        helper.save(user);
    }
}
