/*
 * Builds the data component. The Builder requires a DataModule, and the component wraps the
 * module's factory in DoubleCheck, so getRepository returns the same DataRepository on every call
 * for one component.
 */
package com.dalvino.base.inject.module;

import com.dalvino.provider.bll.api.DataRepository;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

 public final class DaggerDataComponent implements DataProvider {
  static final boolean assertionsDisabled = true;
  private Provider<DataRepository> repositoryProvider;

   public static final class Builder {
    private DataModule module;

    private Builder() {
    }

     public DataProvider build() {
      // Calling build without setModule throws IllegalStateException naming DataModule.
      if (this.module == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDataComponent(this);
    }

     public Builder setModule(DataModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  private DaggerDataComponent(Builder builder) {
    if (assertionsDisabled || builder != null) {
      initialize(builder);
      return;
    }
    throw new AssertionError();
  }

   public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    // DoubleCheck caches the first repository the factory creates; without it every getRepository
    // call would create a new CacheApi.
    this.repositoryProvider = DoubleCheck.provider(DataModuleFactory.create(builder.module));
  }

   @Override
   public DataRepository getRepository() {
    return this.repositoryProvider.get();
  }
}
