/*
 * Supplies tag views to a FlowLayout, one per BroadOrder.TagInfo, each with an icon, text,
 * optional text colour and a gradient or solid background. getCount reports the list size and
 * getView inflates and styles a fresh view for each position. The list is held by reference, not
 * copied.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.view.ViewUtils;
import com.didi.sdk.tools.widgets.FlowLayout;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

import java.util.List;

public class TagAdapter extends FlowLayout.Adapter {
    Context context;
    List<BroadOrder.TagInfo> tags;

    public TagAdapter(Context context,List<BroadOrder.TagInfo> tagInfos){
        this.context = context;
        this.tags = tagInfos;
    }
    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        // A null entry yields a null view. When styling throws, the error is logged and the view
        // built so far is returned, possibly without its colours or padding, or null if inflation
        // itself failed.
        BroadOrder.TagInfo tagInfo = tags.get(position);
        View tagView = null;
        if (tagInfo != null) {
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                tagView = inflater.inflate(R.layout.fr_broadorder_favorable_tag_item, parent, false);
                NetImageView tagImage =  tagView.findViewById(R.id.iv_tag_icon);
                tagImage.setImageUrl(tagInfo.tagIconUrl);
                KfTextView tagText =  tagView.findViewById(R.id.tv_tag_content);
                tagText.setText(tagInfo.tagText);
                // Color.parseColor throws on a string it cannot read, which is why all parsing
                // sits inside the try block.
                if (!SpannableUtilsKt.isBlankText(tagInfo.textColor)){
                    tagText.setTextColor(Color.parseColor(tagInfo.textColor));
                }
                // A gradient needs both the start and the end colour and takes priority; the solid
                // tagBackgroundColor is used only when either gradient colour is blank, and with
                // none set the layout's own background stays.
                if (!SpannableUtilsKt.isBlankText(tagInfo.tagBackgroundColorStart)&&!SpannableUtilsKt.isBlankText(tagInfo.tagBackgroundColorEnd)){
                    int[] colors = new int[]{Color.parseColor(tagInfo.tagBackgroundColorStart),Color.parseColor(tagInfo.tagBackgroundColorEnd)};
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    tagView.setBackground(gradientDrawable);
                }else if (!SpannableUtilsKt.isBlankText(tagInfo.tagBackgroundColor)){
                    tagView.setBackgroundColor(Color.parseColor(tagInfo.tagBackgroundColor));
                }
                // Padding is set last, after any background change, and is only reached if no
                // colour failed to parse.
                ViewUtils.setPadding(tagView, context.getResources().getDimensionPixelSize(R.dimen.card_tag_padding));
            } catch (Exception e) {
                Logger2.getLogger().error("MyTagAdapterorder information handle Exception:" + e.toString());
            }
        }
        return tagView;
    }
}
