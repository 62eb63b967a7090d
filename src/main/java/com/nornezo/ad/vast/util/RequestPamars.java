/*
 * Holds playback and content parameters for an ad request and turns a subset of them into a
 * query-string fragment. Fields are set through the constructor or setters, and getPamars reads
 * them when the fragment is built.
 */
package com.nornezo.ad.vast.util;

import android.content.Context;

import com.nornezo.ad.statics.AbsStactics;

import java.net.URLEncoder;

public class RequestPamars{
	
	private String ur;
	private String cururl;
	private String prol;
	private String ccid;
	private String brand;
	private String os;
	private String pay;
	private String strrate;
	private String cid;
	private String rslt;
	private int vd;
	private String adSpace;
	
	private String letv_uid;
	
	private String cName;
	private String ccName;
	private String sessionId;
	
	/**
	 * Fills only the fields used by getPamars plus the two name fields; the rest stay null until
	 * their setters are called.
	 */
	public RequestPamars(String prol,String ccid,String cid,String pay,String strrate,int vd,String ccName,String cName) {
	this.prol=prol;
	this.ccid=ccid;
	this.cid=cid;
	this.pay=pay;
	this.strrate=strrate;
	this.vd=vd;
	this.ccName=ccName;
	this.cName=cName;
	}
	
	public String getCcName() {
		return ccName;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}
	
	public RequestPamars(){
		
	}
	
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getProl() {
		return prol;
	}
	public void setProl(String prol) {
		this.prol = prol;
	}
	
	
	public String getLetv_uid() {
		return letv_uid;
	}

	public void setLetv_uid(String letv_uid) {
		this.letv_uid = letv_uid;
	}

	public String getAdSpace() {
		return adSpace;
	}
	public void setAdSpace(String adSpace) {
		this.adSpace = adSpace;
	}
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getCcid() {
		return ccid;
	}
	public void setCcid(String ccid) {
		this.ccid = ccid;
	}
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	
	public String getStrrate() {
		return strrate;
	}
	public void setStrrate(String strrate) {
		this.strrate = strrate;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	
	public String getUr() {
		return ur;
	}
	public void setUr(String ur) {
		this.ur = ur;
	}
	
	
	public String getCururl() {
		return cururl;
	}
	public void setCururl(String cururl) {
		this.cururl = cururl;
	}
	public int getVd() {
		return vd;
	}
	public void setVd(int vd) {
		this.vd = vd;
	}
	
	public String getRslt() {
		return rslt;
	}
	public void setRslt(String rslt) {
		this.rslt = rslt;
	}
	
	/**
	 * Returns a fragment that begins with "&", so it is meant to be appended after existing query
	 * text. Empty or blank string fields and vd ≤ 0 are left out, os is always "Android", and rslt
	 * always comes last from the window size. Only prol and strrate are URL-encoded. Example: prol
	 * "a b", brand "x", vd 0 and everything else unset give "&prol=a+b&brand=x&os=Android&rslt="
	 * followed by the window size.
	 */
	public String getPamars(Context context,String brand,String cururl) {
		return 
		(isEmpty(prol)?"":"&prol="+URLEncoder.encode(prol))+
		(isEmpty(brand)?"":"&brand="+brand)+
		(isEmpty(ccid)?"":"&ccid="+ccid)+
		(isEmpty(cid)?"":"&cid="+cid)+
		(isEmpty(pay)?"":"&pay="+pay)+
		(isEmpty(strrate)?"":"&strrate="+URLEncoder.encode(strrate))+
		"&os="+"Android"+
		(vd<=0?"":"&vd="+vd)+
		"&rslt="+
				AbsStactics.getWindowWH(context);
	}

	/**
	 * A whitespace-only string counts as empty, so " " leaves its parameter out of the fragment.
	 */
	private boolean isEmpty(String str){
		return str==null || str.trim().equals("");
	}
	


}
