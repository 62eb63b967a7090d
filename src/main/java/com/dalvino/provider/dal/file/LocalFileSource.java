/*
 * A FileSource created from a path string passed to its constructor.
 */
package com.dalvino.provider.dal.file;

/**
 * SDcard绝对路径
 *
 */
public class LocalFileSource implements FileSource{
    public LocalFileSource(String path){
    }
}
