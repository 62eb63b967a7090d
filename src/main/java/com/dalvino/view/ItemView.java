package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * One slot of a screen's download line: the package being downloaded and how much of it has
 * arrived. A slot without a package is hidden.
 */
public class ItemView extends TextView {
    private String pn;
    private long now;

    public ItemView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(ScaleUtils.scaleText(24));
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
        now = 0;
        post(this::refresh);
    }

    public long getNow() {
        return now;
    }

    /** Bytes of the package downloaded so far. */
    public void setNow(long now) {
        this.now = now;
        post(this::refresh);
    }

    private void refresh() {
        if (pn == null) {
            setText("");
            setVisibility(INVISIBLE);
        } else {
            setText(pn + "  " + Formatter.formatFileSize(getContext(), now));
            setVisibility(VISIBLE);
        }
    }
}
