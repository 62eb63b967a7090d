package com.dalsaria.www.okhttp.bean;

/** The value TestParser returns. */
public class User extends BaseBean {
}
