/*
 * Shows an app's impression tags as a title followed by a two-line flow of tag chips separated by
 * thin dividers. The constructor stores the bean, builds the title and the TagFlowLayout, then
 * calls refreshTags. refreshTags rebuilds the chips from bean.tags and hides the whole view when
 * there are none. For each chip, isTagImpressed checks a local database record to decide whether
 * the user's own impression is still ahead of the server count.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.SystemUtil;
import base.utils.TypeConvertUtil;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.db.ImpressionTagDao;
import com.dalvino.base.utils.db.ImpressionTagEntity;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.view.DividerView;
import com.dalvino.widget.TagFlowLayout;

public class ImpressionTagView extends MixBaseLayout {

    private TagFlowLayout tagContainer;
    private MixDetailBean bean;

    public String[][] labels = {
            {"应用印象 : "},
            {"應用印象 : "}
    };

    public ImpressionTagView(Context context, MixDetailBean bean) {
        this(context, null, bean);
    }

    public ImpressionTagView(Context context, AttributeSet attrs, MixDetailBean bean) {
        super(context, attrs);
        this.bean = bean;
        prepare();
        initViews();
    }

    private void prepare() {

    }

    private void initViews() {
        ViewGroup.LayoutParams containerParams = LayoutUtils.createParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(containerParams);
        // Clipping is switched off, so children are not cut to this view's padding or bounds.
        setClipToPadding(false);
        setClipChildren(false);

        TextView titleView = new TextView(getContext());
        titleView.setTextSize(MixDetailStyle.getInstance().padding);
        titleView.setTextColor(0xffffffff);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView, LayoutUtils.createParams(132, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setText(labels[AppConfig.language][0]);

        tagContainer = new TagFlowLayout(getContext());
        tagContainer.setPadding(0, ScaleUtils.scaleY(25), 0, ScaleUtils.scaleY(50));
        tagContainer.setMaxLines(2);
        addView(tagContainer, LayoutUtils.createParams(112, 47, 1740, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshTags();
    }

    public void refreshTags() {
        // Clearing first makes repeated calls rebuild the chips instead of appending to them.
        tagContainer.removeAllViews();
        if (bean == null || SystemUtil.isEmpty(bean.tags)) {
            setVisibility(GONE);
            return;
        }
        // Sorts bean.tags in place, so the caller's list order changes too. The indices below
        // refer to the sorted order.
        MixDetailDataFactory.getInstance().sortTagsByCount(bean.tags);
        int totalNum = bean.tags.size();
        for (int i = 0; i < totalNum; i++) {
            // At most six tags are shown. With 8 tags, indices 0 to 5 produce chips and the loop
            // stops at 6.
            if (i == 6) {
                break;
            }
            MixDetailBean.TagItem tag = SystemUtil.getItemAt(bean.tags, i);
            if (tag == null) {
                continue;
            }
            MixDetailTagView tagView = new MixDetailTagView(getContext());
            tagView.bindBean(bean.tags.get(i), isTagImpressed(bean.tags.get(i)));
            tagView.setTextSizes(ScaleUtils.scaleX(30), ScaleUtils.scaleX(26));
            tagView.setTextColors(0xffffffff, 0xff28e6b8);
            tagView.setCornerR(-1);
            tagView.setFocusable(false);
            tagView.setHasEvaluate(true);
            tagView.setTagNumShow(true);
            tagContainer.addView(tagView, LayoutUtils.createParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 45));
            // A divider follows a chip only when another chip can come after it. With 3 tags the
            // row is chip, divider, chip, divider, chip; with 8 tags it is six chips and five
            // dividers.
            if (i + 1 < totalNum && i + 1 < 6) {
                DividerView dividerView = new DividerView(getContext());
                dividerView.setColor(0x33ffffff);
                RelativeLayout div = new RelativeLayout(getContext());
                div.addView(dividerView, LayoutUtils.createParams(0, 12, 2, 24));
                // The "divide" tag marks these wrappers as dividers rather than chips.
                div.setTag("divide");
                tagContainer.addView(div, LayoutUtils.createParams(0, 0, 2, 45));
            }
        }
    }

    private boolean isTagImpressed(MixDetailBean.TagItem item) {
        // Records are keyed by app id and tag id joined with a hyphen, so bean.appInfo must be
        // set.
        ImpressionTagEntity impressionTagEntity = ImpressionTagDao.getInstance(getContext()).queryById(bean.appInfo.id + "-" + item.id);
        int tagNumFromServer = TypeConvertUtil.parseIntOrDefault(item.count, 0);
        if (impressionTagEntity != null) {
            // A record counts only while its stored count is greater than the server count and
            // isImpression is true. A local 11 against a server 10 returns true. Once the server
            // reports 11, the record fails this check and is deleted, so the chip shows as not
            // impressed.
            if (impressionTagEntity.getTag_num() != null && impressionTagEntity.getTag_num() > tagNumFromServer && impressionTagEntity.getIsImpression() != null && impressionTagEntity.getIsImpression()) {
                return true;
            } else {
                // 本地记录已失效, 删除
                ImpressionTagDao.getInstance(getContext()).deleteById(bean.appInfo.id + "-" + item.id);
                return false;
            }
        }
        return false;
    }
}
