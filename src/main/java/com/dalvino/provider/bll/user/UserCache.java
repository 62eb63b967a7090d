/*
 * Lazily loads the current user once and keeps it; the first getUser call reads the stored user id
 * and queries the user DAO.
 */
package com.dalvino.provider.bll.user;

import android.support.annotation.NonNull;

import com.dalsaria.log.Logger;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.dal.db.model.User;

public class UserCache {

  private static final String TAG = "a";

  /**
   * Volatile so the double-checked lock publishes a fully built user to other threads.
   */
  private volatile User cachedUser;

  @NonNull
  public User getUser() {
    if (cachedUser == null) {
      synchronized (this) {
        if (cachedUser == null) {
          try {
            AppContext provider = AppContext.getInstance();
            long userId = provider.core.globalPrefs()
                .getLong("PREFS_GLOBAL_USER_ID", 0l);
            cachedUser = provider.app.userDao()
                .queryUser(userId);
          } catch (Exception e) {
            Logger.e(TAG, e);
          }
          // A failed lookup or a missing row leaves the not-logged-in user cached, and it stays
          // cached.
          if (cachedUser == null) {
            cachedUser = User.USER_NOT_LOGIN;
          }
        }
      }
    }
    return cachedUser;
  }
}
