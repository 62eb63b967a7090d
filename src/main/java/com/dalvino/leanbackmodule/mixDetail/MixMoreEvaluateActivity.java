package com.dalvino.leanbackmodule.mixDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.leanbackmodule.mixDetail.bean.Comment;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * All evaluations of one app (extra appid; MIX_DETAIL_COMMENT_ID is the evaluation the user came
 * from): writer, text and likes of each, loaded from the store.
 */
public class MixMoreEvaluateActivity extends CurrentActivity {
    private static final String PAGE_SIZE = "50";

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setBackgroundColor(0xff0b1a33);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        setContentView(list);
        final long fromComment = getIntent().getLongExtra("MIX_DETAIL_COMMENT_ID", -1);
        ServerApi.fetchChangyanEvaluate(this, getIntent().getStringExtra("appid"), "1", PAGE_SIZE, new ResultCallback<TopicCommentsResp>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(TopicCommentsResp resp) {
                rows.clear();
                int selected = 0;
                if (resp != null && resp.getComments() != null) {
                    for (Comment comment : resp.getComments()) {
                        if (comment.getComment_id() == fromComment) {
                            selected = rows.size();
                        }
                        String name = comment.getPassport() == null ? "" : comment.getPassport().getNickname();
                        rows.add(name + "：" + comment.getContent() + "  (" + comment.getSupport_count() + ")");
                    }
                }
                adapter.notifyDataSetChanged();
                list.setSelection(selected);
            }
        });
        list.setCacheColorHint(Color.TRANSPARENT);
    }
}
