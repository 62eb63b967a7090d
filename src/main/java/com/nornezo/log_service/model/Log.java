/*
 * Holds one log record as a key/value map, stamped at creation with __time__ in whole seconds.
 * PutContent ignores null or empty keys and stores null values as empty strings. PutTime
 * overwrites the stamp.
 */
package com.nornezo.log_service.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计日志实体类
 */
public class Log
{
    public Map<String, Object> mContent;

    public Log()
    {
        this.mContent = new HashMap<String, Object>();
        // Milliseconds are divided into whole seconds and stored as an int. For example, 12345 ms
        // becomes 12.
        Long timestamp = System.currentTimeMillis() / 1000;
        this.mContent.put("__time__", timestamp.intValue());
    }

    public Map<String, Object> GetContent()
    {
        return mContent;
    }

    public void PutContent(String key, String value)
    {
        if (key == null||key.isEmpty()){
            return;
        }
        if (value==null){
            this.mContent.put(key,"");
            return;
        }
        this.mContent.put(key, value);
    }

    public void PutTime(int timestamp)
    {
        this.mContent.put("__time__", timestamp);
    }
}
