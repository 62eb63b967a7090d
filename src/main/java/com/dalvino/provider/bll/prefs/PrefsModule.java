/*
 * Builds the app's global preference store under a fixed file name.
 */
package com.dalvino.provider.bll.prefs;

import android.content.Context;
import android.os.Build;

import com.dalvino.provider.dal.prefs.CacheStore;

public class PrefsModule {
  public CacheStore createPrefs() {
    return new CacheStore("dalsaria_market_global_prefs",
      getPrefsMode());
  }

  private static int getPrefsMode() {
    // API 11 and up get multi-process mode; older versions get private mode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      return Context.MODE_MULTI_PROCESS;
    }
    return Context.MODE_PRIVATE;
  }
}
