package com.nornezo.stshelper.bean;

/**
 * A temporary credential from the STS service; StsExpireTimeMs is Expiration in epoch ms.
 */
public class CredentialsBean {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
    public long StsExpireTimeMs;

    public String getExpiration() {
        return Expiration;
    }
}
