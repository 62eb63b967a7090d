package com.dalvino.download.me.database;

import android.content.Context;

import com.dalvino.activity.MarketActivityManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class MessageHistoryStore {

    private DatabaseHelper helper;
    private Dao<MessageHistoryEntity, Integer> dao;

    public MessageHistoryStore(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(MessageHistoryEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static MessageHistoryStore instance;

    public static MessageHistoryStore getInstance() {
        if (instance == null) {
            instance = new MessageHistoryStore(MarketActivityManager.getInstance());
        }
        return instance;
    }


    public boolean save(MessageHistoryEntity message) {
        try {
            dao.createOrUpdate(message);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<MessageHistoryEntity> loadAll(){
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
