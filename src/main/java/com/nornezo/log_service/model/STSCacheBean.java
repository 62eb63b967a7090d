/*
 * Pairs a Log with the IP string kept alongside it.
 */
package com.nornezo.log_service.model;

/**
 * sts 本地缓存
 *
 */
public class STSCacheBean {

    public Log log;
    public String ip;


    public STSCacheBean(Log log, String ip) {
        this.log = log;
        this.ip = ip;
    }

}
