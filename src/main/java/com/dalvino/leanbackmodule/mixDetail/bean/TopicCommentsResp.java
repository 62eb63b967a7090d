package com.dalvino.leanbackmodule.mixDetail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The evaluations of an app (changyan comments of its topic): the topic id, the total number of
 * comments and one page of them. Filled by Gson from the JSON keys of the same names.
 */
public class TopicCommentsResp implements Serializable {
    private String topic_id;
    private int cmt_sum;
    private List<Comment> comments;

    public String getTopic_id() {
        return topic_id;
    }

    public int getCmt_sum() {
        return cmt_sum;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
