/*
 * Version string that STSUtils.init writes to the log.
 */
package com.nornezo.stshelper.bean;

public class Config {
    public static final String STS_VERSION = "1.0.0";
}
