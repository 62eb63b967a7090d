/*
 * Callbacks from an ad view to its host: load with the ad's Property, start and click with an
 * AdExtension, stop, skip, pause and resume, buffering start and end, user close and internal
 * error.
 */
package com.nornezo.ad;

import com.nornezo.ad.vast.model.AdExtension;

public interface AdViewListener {
    /**
     * 广告加载完成
     *
     * @param property 广告的属性信息
     */
    void AdLoaded(AdView.Property property);

    /**
     * 广告开始
     */
    void AdStarted(AdExtension adExtension);

    /**
     * 广告结束
     */
    void AdStopped();

    /**
     * 广告跳过
     */
    void AdSkipped();

    /**
     * 点击
     */
    void AdClickThru(AdExtension adExtension);

    /**
     * 暂停
     */
    void AdPause();

    /**
     * 继续
     */
    void AdResume();


    /**
     * 缓冲开始
     */
    void AdBufferStart();

    /**
     * 缓冲结束
     */
    void AdBufferEnd();

    /**
     * 点击关闭按钮，跳过广告，继续播放节目流程
     */
    void AdUserClose();

    /**
     * 广告内部错误
     */
    void AdError();
}
