package com.dalvino.leanbackmodule.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.utils.SharedPrefsUtil;

import com.dalvino.activity.TuisongLongActivity;
import com.dalvino.bean.PushDialogBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The pushed pop-ups at the store's start (超级管理员推送): at most once a day the store asks for
 * them, and the first one with a picture is shown full screen by TuisongLongActivity.
 */
public class ForcePushHelper {
    private static final String KEY_DATE = "last_force_push_date";

    /** true when the pushes were already shown today */
    public static boolean shouldSkipRequest() {
        return today().equals(SharedPrefsUtil.get(KEY_DATE, ""));
    }

    /** Shows the first push that has a picture; false when there is none to show. */
    public static boolean showDialogs(Context context, List<PushDialogBean> list) {
        if (context == null || list == null) {
            return false;
        }
        for (PushDialogBean bean : list) {
            if (bean != null && !TextUtils.isEmpty(bean.getImg())) {
                SharedPrefsUtil.put(KEY_DATE, today());
                Intent intent = new Intent(context, TuisongLongActivity.class);
                intent.putExtra(TuisongLongActivity.EXTRA_TUISONG, bean);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
    }
}
