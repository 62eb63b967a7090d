/*
 * Callbacks that QrLoginPresenter makes on its view: show the QR image, report the QR result,
 * success or poll failure, and close.
 */
package com.dalvino.ui.login.wechat;

import android.graphics.Bitmap;

import com.dalvino.provider.dal.db.model.User;

public interface WechatContract {

    interface View2 extends com.wangjiegulu.a.a.d.a {
        //微信二维码
        void showQrCode(Bitmap bitmap);

        //登录成功
        void showLoginSuccess(User user);

        //二维码回调返回结果
        void onQrCodeResult();

        //轮询登录状态出错
        void onPollFailed();

        /**
         * Closes only if currently shown; the presenter calls it whenever polling stops.
         */
        void dismissIfShowing();
    }
}
