/*
 * Horizontal banner built entirely in code: a fixed-size image on the left, and a column with a
 * bold title above a smaller content line. Both constructors call init, which builds the children
 * once; the setters then change the image, title or content. Titles go through a small markup step
 * in which braced text is colored and newlines become line breaks, and Html.fromHtml then renders
 * the result. setDefaultTitle relies on this step to highlight the price.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.R;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.DensityUtil;
import com.didi.sdk.util.StringUtil;

public class RatingRedPacketView extends LinearLayout {

    private NetImageView img_activity;

    private KfTextView tv_rating_title;

    private KfTextView tv_rating_content;

    /**
     * Context kept from construction; it is used for dp conversion and for creating the child
     * views.
     */
    private Context context;

    public RatingRedPacketView(Context context) {
        super(context);
        init(context);
    }

    public RatingRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundResource(R.drawable.kf_rating_red_packet_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding((int) DensityUtil.dip2px(this.context, 5),
                (int) DensityUtil.dip2px(this.context, 3),
                (int) DensityUtil.dip2px(this.context, 5),
                (int) DensityUtil.dip2px(this.context, 3));

        // The image is fixed at 70 by 91 dp and center-cropped, so any loaded picture fills that
        // box.
        LayoutParams lp1 = new LayoutParams((int) DensityUtil.dip2px(this.context, 70),(int) DensityUtil.dip2px(this.context, 91));

        img_activity = new NetImageView(this.context);
        img_activity.setLayoutParams(lp1);
        img_activity.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_activity.setImageResource(R.drawable.kf_card_img_lhb);
        LinearLayout layout = new LinearLayout(this.context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp2);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding((int) DensityUtil.dip2px(this.context, 1),
                (int) DensityUtil.dip2px(this.context, 17),
                (int) DensityUtil.dip2px(this.context, 15),
                (int) DensityUtil.dip2px(this.context, 17));
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_rating_title = new KfTextView(this.context);
        tv_rating_title.setLayoutParams(lp3);
        tv_rating_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_rating_title.setTextColor(getResources().getColor(R.color.rating_title_color));
        tv_rating_title.setIncludeFontPadding(false);
        TextPaint textPaint = tv_rating_title.getPaint();
        textPaint.setFakeBoldText(true);
        tv_rating_title.setTextSize(15);
        // Starts with the plain base title, which shows until setTitle or setDefaultTitle replaces
        // it.
        tv_rating_title.setText(getResources().getString(R.string.kf_rating_money));

        LayoutParams lpTxt = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tv_rating_content = new KfTextView(this.context);
        lpTxt.setMargins(0, (int) DensityUtil.dip2px(this.context, 8), 0, 0);
        tv_rating_content.setGravity(Gravity.CENTER_VERTICAL);
        tv_rating_content.setTextColor(getResources().getColor(R.color.rating_content_color));
        tv_rating_content.setIncludeFontPadding(false);
        tv_rating_content.setTextSize(13);


        // The title keeps its own lp3 params. The content is added with lpTxt, which carries the 8
        // dp gap above it.
        layout.addView(tv_rating_title);

        layout.addView(tv_rating_content, lpTxt);

        addView(img_activity);
        addView(layout);
    }


    /**
     * A null or empty URL is ignored and the current image stays; otherwise the default drawable
     * is passed to loadImage along with the URL.
     */
    public void setImage(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        if (img_activity != null) {
            img_activity.loadImage(url, R.drawable.kf_card_img_lhb);
            invalidate();
        }

    }

    /**
     * 设置标题
     */
    public void setTitle(String txt) {
        // Null is ignored. Any other text goes through formatTitle, so braces and newlines in it
        // are treated as markup.
        if (txt != null) {
            tv_rating_title.setText(formatTitle(txt));
            invalidate();
        }
    }

    /**
     * 设置默认标题
     */
    public void setDefaultTitle(String price) {
        // The price is appended only when it parses to a number above zero. For example, "5" gives
        // base title + " {" + formatted price text + "}", so setTitle colors the price part. "0",
        // "abc" or null leave the base title alone.
        String title = getResources().getString(R.string.kf_rating_money);
        if (price != null) {
            float priceVal = 0;
            try {
                priceVal = Float.parseFloat(price);
            } catch (NumberFormatException e) {
                // do noting
            }
            if (priceVal > 0) {
                title += " {" + getResources().getString(R.string.kf_rating_money_content, price) + "}";
            }
        }
        setTitle(title);
    }

    /**
     * 设置内容
     */
    public void setContent(String txt) {
        // Plain text: unlike the title, no markup conversion is applied.
        if (txt != null) {
            tv_rating_content.setText(txt);
            invalidate();
        }
    }

    private CharSequence formatTitle(String fmt) {
        return Html.fromHtml(convertMarkup(fmt));
    }

    // Text inside braces is highlighted, line breaks become <br>.
    private String convertMarkup(String text) {
        // Null or empty input is returned unchanged.
        if (StringUtil.isEmpty(text)) {
            return text;
        }
        // Any other HTML already in the text is interpreted by Html.fromHtml as well, so
        // characters such as < or & in a title are read as markup.
        return text.replace("{", "<font color='#fd7b30'>")
                .replace("}", "</font>")
                .replace("\n", "<br>");
    }
}
