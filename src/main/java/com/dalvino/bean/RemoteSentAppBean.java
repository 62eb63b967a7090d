/*
 * Describes one downloadable app: where to fetch the package, its icon, name, package name,
 * checksum and version, its app id, two click-report addresses and a content length. It only holds
 * values and performs no checks on them.
 */
package com.dalvino.bean;

import java.io.Serializable;

public class RemoteSentAppBean implements Serializable {
	private String url;// 下载地址
	private String appico;// apk图标
	private String title;// apk名字
	private String packname;// 包名
	private String md5v;// md5
	private String banben;// 版本
	private String appid;
	private String reurl;// 广告icon点击接口
	private String reurl2;// 广告点击接口
	/**
	 * A plain int, so an unset length reads as 0, and a length above Integer.MAX_VALUE bytes
	 * (about 2 GB) cannot be held.
	 */
	private int content_length;
	public RemoteSentAppBean() {
	}

	public String getAppico() {
		return this.appico;
	}

	public String getAppid() {
		return this.appid;
	}

	public String getBanben() {
		return this.banben;
	}

	public int getContent_length() {
		return this.content_length;
	}

	public String getMd5v() {
		return this.md5v;
	}

	public String getPackname() {
		return this.packname;
	}

	public String getReurl() {
		return this.reurl;
	}

	public String getReurl2() {
		return this.reurl2;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return this.url;
	}

	public void setAppico(String appico) {
		this.appico = appico;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setBanben(String banben) {
		this.banben = banben;
	}

	public void setContent_length(int content_length) {
		this.content_length = content_length;
	}

	public void setMd5v(String md5v) {
		this.md5v = md5v;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setReurl(String reurl) {
		this.reurl = reurl;
	}

	public void setReurl2(String reurl2) {
		this.reurl2 = reurl2;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Leaves out reurl, reurl2 and content_length, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "RemoteSentAppBean{" +
				"url='" + url + '\'' +
				", appico='" + appico + '\'' +
				", title='" + title + '\'' +
				", packname='" + packname + '\'' +
				", md5v='" + md5v + '\'' +
				", banben='" + banben + '\'' +
				", appid='" + appid + '\'' +
				'}';
	}
}
