/*
 * Shows an image message: the picture from mPicUrl and the text, which is colored by
 * ColorTextUtil. The text color depends on whether the message has a portal url.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.util.ColorTextUtil;

public class ImageMsgHolder extends MsgHolder {

    private KfTextView contentView;
    private NetImageView imageView;
    private ColorStateList defaultTextColors;

    public ImageMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        contentView = (KfTextView) rootView.findViewById(R.id.content);
        // The layout's text colors are saved so that rows without a portal url get them back after
        // a recycled row was recolored. bindViews runs during the MsgHolder constructor, and these
        // fields have no initializers, so their values survive.
        defaultTextColors = contentView.getTextColors();
        imageView = (NetImageView) rootView.findViewById(R.id.image);
    }

    @Override
    public void bind(HomeMsg data, int position) {
        super.bind(data, position);
        imageView.setVisibility(View.VISIBLE);
        imageView.loadImage(data.mPicUrl);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(data.mText);
        if (!TextUtils.isEmpty(data.mPortalUrl)) {
            // A message with a portal url gets the R.color.color_28B5A1 color.
            contentView.setTextColor(contentView.getContext().getResources().getColor(R.color.color_28B5A1));
        } else {
            contentView.setTextColor(defaultTextColors);
        }
        //高亮颜色处理
        contentView.setText(ColorTextUtil.colorText(data.mText));
    }
}
