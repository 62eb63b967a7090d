/*
 * Stores and reads MessageHistoryEntity rows through an ORMLite Dao taken from the shared
 * DownloadLogDatabaseHelper. A lazily created singleton supplies the instance. Every write goes
 * through save, which uses createOrUpdate so that a row whose id already exists is updated rather
 * than added again, and every read goes through loadAll.
 */
package com.dalvino.download.me.database;

import android.content.Context;

import com.dalvino.activity.CurrentActivity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class MessageHistoryDao {

    private DownloadLogDatabaseHelper helper;
    private Dao<MessageHistoryEntity, Integer> dao;

    /**
     * On SQLException the stack trace is printed and dao is left unset.
     */
    public MessageHistoryDao(Context context) {
        try {
            helper = DownloadLogDatabaseHelper.getInstance(context);
            dao = helper.getDao(MessageHistoryEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static MessageHistoryDao instance;

    /**
     * Built on first call with the context that CurrentActivity returns; the null check and the
     * assignment are not synchronized.
     */
    public static MessageHistoryDao getInstance() {
        if (instance == null) {
            instance = new MessageHistoryDao(CurrentActivity.getInstance());
        }
        return instance;
    }


    /**
     * Returns false instead of throwing when the database call fails; insert and saveOrUpdate give
     * the same result because both delegate here.
     */
    public boolean save(MessageHistoryEntity message) {
        try {
            dao.createOrUpdate(message);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean insert(MessageHistoryEntity message) {
        return save(message);
    }

    public boolean saveOrUpdate(MessageHistoryEntity message) {
        return save(message);
    }

    public List<MessageHistoryEntity> queryAll() {
        return loadAll();
    }

    public List<MessageHistoryEntity> findAll() {
        return loadAll();
    }

    /**
     * Returns null, not an empty list, when the query fails, so callers of queryAll and findAll
     * must check for null.
     */
    public List<MessageHistoryEntity> loadAll(){
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
