/*
 * Turns "[/name]" tokens in text into inline images read from the app's assets. The asset list
 * emoji.txt is loaded once into a name-to-path map and a public emoji list. getEmojiFile also
 * stores the AssetManager in a static field, so it must run, directly or through the lazy load in
 * getExpressionString, before addFace or any image decode. Each token found is decoded, scaled to
 * a square and attached as an ImageSpan over the token's characters.
 */
package com.sohu.cyan.android.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sina.weibo.sdk.log.Log;
import com.sohu.cyan.android.sdk.entity.ChatEmoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
    /**
     * Maps emoji name to asset path; a later line with the same name overwrites the earlier path.
     */
    private static HashMap<String, String> emojiMap  = new HashMap<String, String>();
    private static AssetManager           am;
    /**
     * Holds every parsed line in file order, duplicates included; getFileText appends, so calling
     * it twice doubles the list.
     */
    public static List<ChatEmoji>         emojis     = new ArrayList<ChatEmoji>();

    public static SpannableString getExpressionString(String text, Context context) {
        // The asset list is read only while the emoji list is empty.
        if (CollectionUtil.isEmpty(emojis)) {
            getFileText(context);
        }
        SpannableString spannableString = new SpannableString(text);
        // Group 1 captures the name between "[/" and "]".
        Pattern patten = Pattern.compile("\\[/([^\\]]+)\\]");
        try {
            dealExpression(context, spannableString, patten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;

    }

    private static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) throws IOException {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group(1);
            // Each call re-scans from the beginning, so matches before start, already handled by
            // an outer call, are skipped.
            if (matcher.start() < start) {
                continue;
            }
            String value = emojiMap.get(key);
            if (StringUtil.isBlank(value) || value == null) {
                continue;
            }
            InputStream in = am.open(value);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, WidgetUtil.dip2px(context, 50), WidgetUtil.dip2px(context, 50), true);

            ImageSpan imageSpan = new ImageSpan(bitmap);
            // The 3 covers the "[/" prefix and the "]" suffix; for "[/smile]" at offset 4, key
            // "smile" gives end 4+5+3 = 12, spanning all eight characters.
            int end = matcher.start() + key.length() + 3;
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {
                // After each placed image the method recurses with a fresh matcher from end and
                // then breaks, so recursion depth grows by one per image.
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public static void getFileText(Context context) {
        List<String> list = getEmojiFile(context);
        ParseData(list);
    }

    private static void ParseData(List<String> list) {
        if (list != null) {
            for (String line : list) {
                ChatEmoji emoji = new ChatEmoji();
                // Each line must read "path,name"; a line with no comma makes index 1 throw.
                String path = line.split(",")[0];
                String name = line.split(",")[1];
                emojiMap.put(name, path);
                emoji.setName(name);
                emoji.setPath(path);
                emojis.add(emoji);
            }
        }

    }

    public static List<String> getEmojiFile(Context context) {
        List<String> list = null;
        try {
            list = new ArrayList<String>();
            am = context.getResources().getAssets();
            // On a read failure the list becomes null and ParseData adds nothing, leaving the map
            // empty.
            InputStream is = am.open("emoji.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                String str = null;
                while (null != (str = br.readLine())) {
                    list.add(str);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public static SpannableString addFace(Context context, String imgName, String content) throws IOException {
        SpannableString spannableString = null;
        // Blank (null or empty) content returns null without touching assets.
        if (StringUtil.isBlank(content)) {
            return spannableString;
        }
        InputStream in = am.open(imgName);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, WidgetUtil.dip2px(context, 30), WidgetUtil.dip2px(context, 30), true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        spannableString = new SpannableString(content);
        // The 30dp image spans the whole content, so all of its characters are drawn as this one
        // picture.
        spannableString.setSpan(imageSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
