/*
 * Live-stream variant of the play statistic: progress callbacks ignore the stream position and
 * instead add the wall-clock time between consecutive callbacks to real play time, then apply the
 * same playheart check.
 */
package com.nornezo.log_service.statistic;

import com.nornezo.log_service.model.PlayInfo;

public class LivePlayStatistic extends PlayStatistic {

    /**
     * -1 means no callback since the last reset, so the first callback after playbegin or playend
     * only records the time.
     */
    public long lastProgressTimeMs = -1;

    public LivePlayStatistic(PlayInfo info, String args) {
        super(info, args);
    }

    @Override
    public void clearRealPlayTime() {
        super.clearRealPlayTime();
        lastProgressTimeMs = -1;
    }

    @Override
    public void onProgress(int currPos, int duration, int bufferPercent) {
        // 直播按两次进度回调之间的系统时间累计实际播放时长
        long now = System.currentTimeMillis();
        // A clock that has not advanced or moved backwards adds nothing.
        if (lastProgressTimeMs > 0 && now > lastProgressTimeMs) {
            mRealPlayTimeMs += (now - lastProgressTimeMs);
        }

        if (LogStatistic.getInstance().getConfig().isPlayHeartEnable) {
            long heart = mRealPlayTimeMs / (LogStatistic.getInstance().getConfig().getPlay_heart_time());
            if (heart > mHeartPlayCount) {
                mHeartPlayCount = heart;
                wasu_heart();
            }
        }

        // Unlike the base class, durationMs is never updated here.
        lastProgressTimeMs = now;
    }
}
