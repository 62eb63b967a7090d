package com.dalvino.httpnewbean;

import java.io.Serializable;

/** The forum's answer to a QR login request: a status code and the QR image address. */
public class LoginZndsQRimageBean implements Serializable {
    public int code;
    public String url;
}
