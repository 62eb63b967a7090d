/*
 * Response holding a score string and a list of CommentExt entries.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.CommentExt;

import java.util.List;

public class ScoreResp extends CyanBaseResp{
    public String score;
    public List<CommentExt> commentExts;
}
