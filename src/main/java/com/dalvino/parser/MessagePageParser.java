/*
 * Parses a message-page response whose entries sit under the numbered keys "1" to "10" of the
 * top-level object. Each entry becomes a MessageData, and the list is stored in an
 * ALLMessagePageData. Empty or null input is logged and returns null.
 */
package com.dalvino.Parser;

import android.text.TextUtils;

import com.dalsaria.www.http.parser.StringParser;
import com.dalvino.Tool.LogUtil;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.MessageData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePageParser extends StringParser<ALLMessagePageData,String>{
    @Override
    public ALLMessagePageData parse(String response) throws JSONException {
        if(TextUtils.isEmpty(response)){
            LogUtil.i("dangbeihttp",response);
            return null;
        }
        LogUtil.i("dangbeihttp",response);
        JSONObject jsonObject=new JSONObject(response);
        ALLMessagePageData messagePageData=new ALLMessagePageData();
        ArrayList<MessageData> list=new ArrayList<MessageData>();
        // Runs i from 1 to 10 inclusive, skipping missing keys and never reading others. For keys
        // "1", "3" and "12", the list holds two entries, in order 1 then 3.
        for (int i=1;i<11;i++){
            if(!jsonObject.has(""+i)){
                continue;
            }
            JSONObject jsonObject1= (JSONObject) jsonObject.get(""+i);
            if(jsonObject1!=null) {
                MessageData messageData=new MessageData();
                messageData.setTitle(jsonObject1.optString("title"));
                messageData.setLitpic(jsonObject1.optString("litpic"));
                messageData.setLastapp(jsonObject1.optString("lastapp"));
                messageData.setOpenid(jsonObject1.optString("openid"));
                messageData.setOpentype(jsonObject1.optString("opentype"));
                messageData.setDetails(jsonObject1.optString("details"));
                messageData.setPic(jsonObject1.optString("pic"));
                // The JSON key "huiicon" is stored through setHui_pic, so the field name and the
                // key differ.
                messageData.setHui_pic(jsonObject1.optString("huiicon"));
                messageData.setTypeId(jsonObject1.optString("typeid"));
                list.add(messageData);
            }
        }

        messagePageData.setMessageData_List(list);
        return messagePageData;
    }
}
