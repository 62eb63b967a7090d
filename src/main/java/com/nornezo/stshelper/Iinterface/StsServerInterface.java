package com.nornezo.stshelper.Iinterface;

import com.nornezo.stshelper.bean.CredentialsBean;

/**
 * Result of a temporary-token request.
 */
public interface StsServerInterface {
    void getTokenSuccess(CredentialsBean bean);

    void getTokenFailed(String errorCode, String message);
}
