package com.dalvino.provider.dal.file;

/**
 * 文件所在的位置
 *
 */
public interface FileSource {

}
