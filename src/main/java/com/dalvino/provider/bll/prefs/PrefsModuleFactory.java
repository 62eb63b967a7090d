/*
 * Dagger factory that hands out the global CacheStore by asking PrefsModule for it.
 */
package com.dalvino.provider.bll.prefs;

import com.dalvino.provider.dal.prefs.CacheStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrefsModuleFactory implements Factory<CacheStore> {
  private final PrefsModule module;

  public PrefsModuleFactory(PrefsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CacheStore get() {
    return providePrefs();
  }

  public CacheStore providePrefs() {
    // createPrefs runs on every get(), so each call builds a new store; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheStore> create(PrefsModule module) {
    return new PrefsModuleFactory(module);
  }
}
