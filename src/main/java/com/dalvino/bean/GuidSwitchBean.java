/*
 * On/off switch keyed by a sign string, with constants for the known sign value and for the two
 * isOpen states.
 */
package com.dalvino.bean;

import java.io.Serializable;

public class GuidSwitchBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public final static String SIGN_TENCENT = "Tencent";
    public final static int IS_OPEN_TRUE = 1;
    public final static int IS_OPEN_FLASE = 0;

    private String sign;
    /**
     * Compare against IS_OPEN_TRUE (1) and IS_OPEN_FLASE (0); an unset value defaults to 0.
     */
    private int isOpen;

    public int getIsOpen() {
        return isOpen;
    }

    public String getSign() {
        return sign;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
