/*
 * Wraps FileModule as a Factory for FileCache: get() calls provideFileCache every time and turns a
 * null result into a NullPointerException. Reuse comes only from the DoubleCheck wrapper that
 * AppComponent places around it.
 */
package com.dalvino.provider.bll.b.file;

import com.dalvino.provider.dal.file.FileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileFactory implements Factory<FileCache> {
    private final FileModule module;

    public FileFactory(FileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public FileCache get() {
        return provideFileCache();
    }

    public FileCache provideFileCache() {
        return Preconditions.checkNotNull(module.provideFileCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FileCache> createFactory(FileModule module) {
        return new FileFactory(module);
    }
}
