/*
 * Serializable base type that fixes serialVersionUID at 1.
 */
package com.dalsaria.www.okhttp.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
