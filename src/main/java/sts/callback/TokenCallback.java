package sts.callback;

import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the AssumeRole answer ({"Credentials": {...}}) into the STSUtils' credentials and tells
 * its listener; any other answer is a failure with the service's Code and Message.
 */
public class TokenCallback implements Callback {
    private final STSUtils utils;

    public TokenCallback(STSUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        utils.loading = false;
        utils.notifyFailed("-1", String.valueOf(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        utils.loading = false;
        try {
            String body = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(body);
            JSONObject c = json.optJSONObject("Credentials");
            if (!response.isSuccessful() || c == null) {
                utils.notifyFailed(json.optString("Code", String.valueOf(response.code())), json.optString("Message", body));
                return;
            }
            CredentialsBean bean = new CredentialsBean();
            bean.AccessKeyId = c.optString("AccessKeyId");
            bean.AccessKeySecret = c.optString("AccessKeySecret");
            bean.SecurityToken = c.optString("SecurityToken");
            bean.Expiration = c.optString("Expiration");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            bean.StsExpireTimeMs = f.parse(bean.Expiration).getTime();
            utils.credentials = bean;
            utils.notifySuccess(bean);
        } catch (Exception e) {
            utils.notifyFailed("-2", String.valueOf(e));
        }
    }
}
