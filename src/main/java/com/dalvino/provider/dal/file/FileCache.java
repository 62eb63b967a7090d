/*
 * Declares an empty interface with no methods, implemented by FileCacheImpl.
 */
package com.dalvino.provider.dal.file;

public interface FileCache {

}
