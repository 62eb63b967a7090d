package com.dalvino.Tool;

import android.graphics.Bitmap;

import com.dalvino.helper.LoginUtilAbsHelper;

/**
 * The listener types of the older forum (ZNDS) and WeChat login that LoginUtil answers through;
 * QRImageType comes from LoginUtilAbsHelper.
 */
public abstract class LoginUtilAbs extends LoginUtilAbsHelper {

    /** A signed-in user, or none. */
    public interface IUserInfoListener {
        void onUserInfo(String username, String userId, String headUrl, boolean isLoginByZnds);

        void onNoUserInfo();
    }

    /** A login QR image, or the step that failed to make it. */
    public interface IRQImageLoadListener {
        void onImageLoadFail(int requestCode);

        void onImageLoaded(QRImageType forType, Bitmap bm);
    }

    /** The forum coin (Z 币) balance of a user. */
    public interface IZBListener {
        void onGetZbFail();

        void onGetZB(String zb);
    }
}
