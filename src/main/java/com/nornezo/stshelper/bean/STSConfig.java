/*
 * Settings for STSUtils token requests: endpoint, optional proxy, access key id and secret, role,
 * and HTTPS certificate checking. Getters turn null into an empty string. Every setter except
 * setCheckCertification returns this for chaining.
 */
package com.nornezo.stshelper.bean;

public class STSConfig {

	public String EndPoint;
	/**
	 * Zero means no proxy; STSUtils requires it to be set together with ProxyAddr.
	 */
	public int ProxyPort;
	public String ProxyAddr;
	public String AccessKeyId;
	public String roleArn;
	public String accessKeySecret;
	/**
	 * Defaults to true; when false, STSUtils builds a client that skips certificate and hostname
	 * checks.
	 */
	public boolean isCheckCertification = true;

	public String getAccessKeyId() {
		return AccessKeyId == null ? "" : AccessKeyId;
	}

	public String getAccessKeySecret() {
		return accessKeySecret == null ? "" : accessKeySecret;
	}

	public String getEndPoint() {
		return EndPoint == null ? "" : EndPoint;
	}

	public String getProxyAddr() {
		return ProxyAddr == null ? "" : ProxyAddr;
	}

	public String getRoleArn() {
		return roleArn == null ? "" : roleArn;
	}

	public STSConfig setAccessKeyId(String accessKeyId) {
		AccessKeyId = accessKeyId;
		return this;
	}

	public STSConfig setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
		return this;
	}

	/**
	 * 设置 是否开启HTTPS证书检查，默认为开启，false则是关闭
	 * @param checkCertification
	 */
	public void setCheckCertification(boolean checkCertification) {
		isCheckCertification = checkCertification;
	}

	public STSConfig setEndPoint(String endPoint) {
		EndPoint = endPoint;
		return this;
	}

	public STSConfig setProxyAddr(String proxyAddr) {
		ProxyAddr = proxyAddr;
		return this;
	}

	public STSConfig setProxyPort(int proxyPort) {
		ProxyPort = proxyPort;
		return this;
	}

	public STSConfig setRoleArn(String roleArn) {
		this.roleArn = roleArn;
		return this;
	}
}
