/*
 * Builds the file cache for the user id stored under PREFS_GLOBAL_USER_ID, using 0 when none is
 * stored. It passes the MD5 helper's result for that user's file directory to FileCacheImpl.
 * Because AppComponent caches the result, the id is read once per component.
 */
package com.dalvino.provider.bll.b.file;

import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.dal.file.FileCache;
import com.dalvino.provider.dal.file.FileCacheImpl;
import com.dalvino.provider.dal.util.FileMd5Util;

public class FileModule {

    FileCache provideFileCache() {
        long id = AppContext.getInstance().prefs.getPrefs().getLong("PREFS_GLOBAL_USER_ID", 0L);
        return new FileCacheImpl(FileMd5Util.md5(AppContext.getInstance().getFileDir(id)));
    }
}
