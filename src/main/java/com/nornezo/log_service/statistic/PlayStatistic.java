/*
 * Tracks one playback session from player callbacks and turns it into playbegin, playheart and
 * playend events through the LogStatistic singleton. onPrepareComplete, or the surface being
 * recreated after a destroy, sends playbegin, which stamps a new markId and resets all counters.
 * onProgress accumulates real play time, and while play hearts are enabled it sends a playheart
 * each time that time crosses another multiple of the heart interval. Buffer, seek and prepare
 * callbacks time their spans with begin and end stamps. onStop, onCompletion, onError and surface
 * destruction send playend with the totals and a reason code, then reset again. LogStatistic must
 * be initialized first, because onProgress reads its config.
 */
package com.nornezo.log_service.statistic;

import android.text.TextUtils;

import com.nornezo.log_service.model.Log;
import com.nornezo.log_service.model.PlayInfo;

import sls.client.SlsLog;

public class PlayStatistic {

    public PlayInfo playInfo;
    public String playArgs;

    /**
     * Millisecond timestamp taken at playbegin and repeated as mark_id on that session's heart and
     * end events; clearRealPlayTime leaves it unchanged.
     */
    public long markId;
    /**
     * Estimated time actually played, built from progress steps rather than wall-clock time.
     */
    public long mRealPlayTimeMs;
    public long durationMs;
    public long bufferBeginTime = 0;   //卡顿开始
    public long bufferEndTime = 0;     //卡顿结束
    public long bufferTotalTimeMs = 0; //卡顿总时长毫秒数
    public int bufferCount = 0;    // 卡顿总次数

    public long seekBeginTime = 0; //seek开始,从开始seek到完成为一次seek
    public long seekEndTime = 0;   //seek结束
    public long seekTotalTimeMs = 0;   //seek总时间毫秒数
    public int seekCount = 0;      //seek次数

    public long prepareBeginTime = 0;  //准备开始
    public long prepareEndTime = 0;    //准备结束
    public long prepareTotalTimeMs = 0;    //准备加载总时间

    public int pauseCount = 0;
    public boolean isPlaying = false;
    public boolean isSurfaceDestroyed = false;

    /**
     * -1 means no progress seen since a reset or completed seek, so the next progress update is
     * treated as the first one.
     */
    public long  lastPosition = -1;
    /**
     * Number of heart intervals already reported for the current session.
     */
    public long  mHeartPlayCount = 0;
    /**
     * Time of the last playend upload, used to suppress repeats within 200 ms; never reset.
     */
    public long lastUploadTime = 0;

    public PlayStatistic(PlayInfo info, String args) {
        playInfo = info;
        playArgs = args;
    }

    public void updatePlayInfo(PlayInfo info) {
        playInfo = info;
    }

    public void updatePlayArgs(String args) {
        playArgs = args;
    }

    /**
     * Copies only the non-empty previous-page fields from LogStatistic; since pageview stores the
     * current page there, these describe the page viewed last.
     */
    public final Log addPrePageInfo(Log wLog) {
        if (null == wLog) {
            return wLog;
        }

        String prePageName = LogStatistic.getInstance().getPre_page_name();
        String prePageType = LogStatistic.getInstance().getPre_page_type();
        String prePageId = LogStatistic.getInstance().getPre_page_id();
        String preCatName = LogStatistic.getInstance().getPre_cat_name();

        if (!TextUtils.isEmpty(prePageName)) {
            wLog.PutContent("pre_page_name", prePageName);
        }
        if (!TextUtils.isEmpty(prePageType)) {
            wLog.PutContent("pre_page_type", prePageType);
        }
        if (!TextUtils.isEmpty(prePageId)) {
            wLog.PutContent("pre_page_id", prePageId);
        }
        if (!TextUtils.isEmpty(preCatName)) {
            wLog.PutContent("pre_cat_name", preCatName);
        }

        return wLog;
    }

    /**
     * Resets the per-session statistics, including the surface flag; markId, isPlaying,
     * lastUploadTime, playInfo and playArgs are left as they are.
     */
    public void clearRealPlayTime() {
        isSurfaceDestroyed = false;
        lastPosition= -1;
        mRealPlayTimeMs = 0;
        mHeartPlayCount = 0;

        durationMs = 0;

        pauseCount = 0;

        bufferBeginTime = 0;
        bufferEndTime = 0;
        bufferTotalTimeMs = 0;
        bufferCount = 0;

        seekBeginTime = 0;
        seekEndTime = 0;
        seekTotalTimeMs = 0;
        seekCount = 0;

        prepareBeginTime = 0;
        prepareEndTime = 0;
        prepareTotalTimeMs = 0;
    }

    public long getRealPlayTimeMs() {
        return mRealPlayTimeMs;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public long getDuration() {
        return durationMs;
    }

    public void onPrepareComplete() {
        prepareEndTime = System.currentTimeMillis();
        // A missing onPreparing leaves the begin stamp at 0, so this prepare is not timed, but
        // playbegin is still sent below.
        if (prepareBeginTime != 0 && prepareEndTime - prepareBeginTime > 0) {
            // 合理范围
            long t = prepareEndTime - prepareBeginTime;
            prepareTotalTimeMs += t;
        } else {
            SlsLog.warn("prepare 统计丢失一次");
        }
        SlsLog.debug("prepareEnd (z1-z0)=" + (prepareEndTime - prepareBeginTime) + ",zt=" + prepareTotalTimeMs);
        prepareBeginTime = 0; // 重置
        sendPlaybegin();
    }

    public void onError(int errCode1, String err_msg) {
        // End reasons used here: 3 for error, 1 for completion, 0 for stop and for surface
        // destruction; the error code and message are not included in the event.
        sendPlayEnd(3);
    }

    public void onCompletion() {
        sendPlayEnd(1);
    }

    public void onStop() {
        sendPlayEnd(0);
    }

    public void onSurfaceCreated() {
        // Playback restarts only when a destroy was seen, and it starts a new session with a new
        // markId.
        if (isSurfaceDestroyed) {
            isSurfaceDestroyed = false;
            sendPlaybegin();
            SlsLog.debug("SurfaceCreated reCreated, send play");
        }
    }

    public void onSurfaceDestroyed() {
        if (isPlaying) {
            SlsLog.debug("SurfaceCreated Destroyed, send end");
            sendPlayEnd(0);
        }
        // Set after the playend, whose counter reset clears it.
        isSurfaceDestroyed = true;
    }

    public void onPreparing() {
        prepareBeginTime = System.currentTimeMillis();
        SlsLog.debug("prepareBegin z0=" + prepareBeginTime);
    }

    public void onBufferEnd() {
        // The count rises even when the begin stamp is missing; a gap over one hour or a negative
        // gap adds 0 ms, so a begin at 10000 and an end at 12500 add 2500, but a two-hour stall
        // adds nothing.
        bufferCount++;
        bufferEndTime = System.currentTimeMillis();
        // 超过1小时或为负的卡顿时长按无效处理
        if (bufferBeginTime != 0) {
            long t = bufferEndTime - bufferBeginTime;
            if (t > 1000 * 60 * 60 || t < 0) {
                t = 0;
            }
            bufferTotalTimeMs += t;

        } else {
            SlsLog.warn("buffer 统计丢失一次");
        }

        SlsLog.debug("bufferEnd (b1-b0)=" + (bufferEndTime - bufferBeginTime) + ",bt=" + bufferTotalTimeMs);
        bufferBeginTime = 0; // 重置
    }

    public void onBuffering() {
        bufferBeginTime = System.currentTimeMillis();
        SlsLog.debug("bufferBegin b0=" + bufferBeginTime);
    }

    public void onStart() {
        SlsLog.debug("onStart");
    }

    public void onSeeking() {
        seekBeginTime = System.currentTimeMillis();
        SlsLog.debug("seekBegin s0=" + seekBeginTime);
    }

    public void onProgress(int currPos, int duration, int bufferPercent) {
        if (lastPosition < 0) {
            // 首次更新视频时间进度  有可能不是从头开始播放的
            lastPosition = currPos;
            // First update: a start position of 800 adds 800 ms, while a position of 0 or below,
            // or 1500 and above (such as resuming at 3000), adds a flat 500 ms.
            if (currPos >= 1500 || currPos <= 0) {
                // 丢失进度更新统计
                mRealPlayTimeMs += 500;
            } else {
                mRealPlayTimeMs += currPos;
            }
        } else {
            // 连续累加更新
            if (lastPosition > currPos) {
                // replay或外部设置进度 都有可能
                lastPosition = currPos;
                mRealPlayTimeMs += 1000;
            } else {
                long pos = currPos - lastPosition;
                // For example, going from 10000 to 11000 adds 1000, and going from 10000 to 20000
                // is also capped at 1000.
                if (pos > 5 * 1000) {
                    // 正常来说 进度跳变一般不会超超过 5s  如果有jump的 则统一按1s无误差计算
                    pos = 1000;
                }
                mRealPlayTimeMs += pos;
                lastPosition = currPos;
            }
        }

        // With a 60000 ms heart interval, moving from 119000 to 125000 ms gives 2 against a count
        // of 1, so one playheart is sent; a jump over several intervals still sends only one, but
        // the count catches up.
        if (LogStatistic.getInstance().getConfig().isPlayHeartEnable) {
            long heart = mRealPlayTimeMs / (LogStatistic.getInstance().getConfig().getPlay_heart_time());
            if (heart > mHeartPlayCount) {
                mHeartPlayCount = heart;
                wasu_heart();
            }
        }

        durationMs = duration;
    }

    public void onPause() {
        // Counted but not included in playend and not used for timing.
        pauseCount++;
        SlsLog.debug("onPause");
    }

    public void onResume() {
        SlsLog.debug("onResume");
    }

    public void onSeekComplete() {
        seekCount++;
        seekEndTime = System.currentTimeMillis();
        // An end without a begin stamp, or a clock that has not advanced, counts the seek without
        // adding time.
        if (seekBeginTime != 0 && seekEndTime > seekBeginTime) {
            seekTotalTimeMs += (seekEndTime - seekBeginTime);
        } else {
            SlsLog.warn("seek 统计丢失一次");
        }

        SlsLog.debug("seekEnd (s1-s0)=" + (seekEndTime - seekBeginTime) + ",st=" + seekTotalTimeMs);
        seekBeginTime = 0;  // 重置
        // Resetting the position makes the next update count at most 1500 ms instead of the seek
        // distance.
        lastPosition = -1;
    }

    public void sendPlaybegin() {
        // The markId is set before clearRealPlayTime because the reset leaves it alone, so it
        // survives into this session's events.
        markId = System.currentTimeMillis();
        isPlaying = true;

        clearRealPlayTime();
        Log wLog = LogStatistic.getInstance().getCommonArgs(playArgs);
        // Without playInfo the event has only the common fields and event_name, with no mark_id.
        if (null != playInfo) {
            wLog.PutContent("episode_num", playInfo.episode_num);
            wLog.PutContent("price", playInfo.price);
            wLog.PutContent("mark_price", playInfo.mark_price);
            wLog.PutContent("asset_type", playInfo.asset_type);
            wLog.PutContent("content_type", playInfo.content_type);
            wLog.PutContent("content_id", playInfo.content_id);
            wLog.PutContent("content_name", playInfo.content_name);
            wLog.PutContent("m_item_id", playInfo.m_item_id);
            wLog.PutContent("m_item_name", playInfo.m_item_name);
            wLog.PutContent("mark_id", "" + markId);
            wLog = addPrePageInfo(wLog);
        }
        wLog.PutContent("event_name", "playbegin");
        LogStatistic.getInstance().uploadLog(wLog);
    }

    public void wasu_heart() {
        // Empty args, so the heartbeat carries no args field.
        Log wLog = LogStatistic.getInstance().getCommonArgs("");
        wLog.PutContent("event_name", "playheart");
        wLog.PutContent("mark_id", "" + markId);
        LogStatistic.getInstance().uploadLog(wLog);
    }

    public void sendPlayEnd(int reason) {
        // The flag makes a second end for the same session a no-op, such as a stop after the
        // surface was already destroyed.
        if (!isPlaying) {
            SlsLog.warn("没有播放开始，跳过播放结束发送");
            return;
        }

        isPlaying = false;
        Log wLog = LogStatistic.getInstance().getCommonArgs(playArgs);
        if (null != playInfo) {
            wLog.PutContent("price", playInfo.price);
            wLog.PutContent("mark_price", playInfo.mark_price);
            wLog.PutContent("asset_type", playInfo.asset_type);
            wLog.PutContent("content_type", playInfo.content_type);
            wLog.PutContent("content_id", playInfo.content_id);
            wLog.PutContent("content_name", playInfo.content_name);
            wLog.PutContent("m_item_id", playInfo.m_item_id);
            wLog.PutContent("m_item_name", playInfo.m_item_name);
            wLog.PutContent("mark_id", "" + markId);

            // This is lastPosition, so it is -1 when no progress arrived since the last reset or
            // seek.
            wLog.PutContent("current_position", "" + lastPosition);
            wLog.PutContent("real_play_time", "" + mRealPlayTimeMs);
            wLog.PutContent("duration", "" + durationMs);

            wLog.PutContent("bt", "" + bufferTotalTimeMs);
            wLog.PutContent("b_times", "" + bufferCount);
            wLog.PutContent("s_times", "" + seekCount);
            wLog = addPrePageInfo(wLog);
        }
        wLog.PutContent("event_name", "playend");
        wLog.PutContent("end_reason", "" + reason);
        // An end within 200 ms of the previous uploaded end is not sent, though the counters below
        // are still cleared.
        if (System.currentTimeMillis() - lastUploadTime > 200) {
            // 防止短时间内重复上传playend
            lastUploadTime = System.currentTimeMillis();
            LogStatistic.getInstance().uploadLog(wLog);
        }
        clearRealPlayTime();
    }
}
