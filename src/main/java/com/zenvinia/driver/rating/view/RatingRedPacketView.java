/*
 * Builds a horizontal card in code: a fixed-size network image on the left and a vertical column
 * with a bold title above a smaller content line. The setters update each part and skip null or
 * empty input. setTitle turns braces in the text into colored spans and newlines into line breaks
 * through Html.fromHtml. setDefaultTitle adds a formatted amount in braces only when the given
 * string parses to a positive number.
 */
package com.zenvinia.driver.rating.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.DisplayUtils;
import com.didi.sdk.util.TextUtil;

/**
 * 评价红包View
 */
public class RatingRedPacketView extends LinearLayout {

    private Context context;
    private NetImageView imageView;
    private KfTextView titleView;
    private KfTextView contentView;

    public RatingRedPacketView(Context context) {
        super(context);
        init(context);
    }

    public RatingRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here; sizes are given in dp and turned into pixels with dip2px, so the
     * image is 70 by 91 dp at any density.
     */
    private void init(Context context) {
        this.context = context;
        setBackgroundResource(2131232086);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding((int) DisplayUtils.dip2px(this.context, 5), (int) DisplayUtils.dip2px(this.context, 3),
                (int) DisplayUtils.dip2px(this.context, 5), (int) DisplayUtils.dip2px(this.context, 3));
        imageView = new NetImageView(this.context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) DisplayUtils.dip2px(this.context, 70),
                (int) DisplayUtils.dip2px(this.context, 91)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A local image is shown until setImage loads a URL.
        imageView.setImageResource(2131232095);
        LinearLayout content = new LinearLayout(this.context);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);

        content.setPadding((int) DisplayUtils.dip2px(this.context, 1), (int) DisplayUtils.dip2px(this.context, 17),
                (int) DisplayUtils.dip2px(this.context, 15), (int) DisplayUtils.dip2px(this.context, 17));
        titleView = new KfTextView(this.context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(getResources().getColor(2131100575));
        titleView.setIncludeFontPadding(false);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(15);
        // The title starts as the resource default, and the content line starts empty.
        titleView.setText(getResources().getString(2131756412));
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, (int) DisplayUtils.dip2px(this.context, 8), 0, 0);
        contentView = new KfTextView(this.context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setTextColor(getResources().getColor(2131100574));
        contentView.setIncludeFontPadding(false);
        contentView.setTextSize(13);

        content.addView(titleView);
        // contentParams gives the content line an 8 dp gap above it.
        content.addView(contentView, contentParams);

        addView(imageView);
        addView(content);

    }

    public void setImage(String url) {
        // An empty URL is ignored and the current image stays; the local image resource is passed
        // along with the URL.
        if (!TextUtil.isEmpty(url) && imageView != null) {
            imageView.loadImage(url, 2131232095);
            invalidate();
        }
    }

    public void setTitle(String title) {
        // Null is ignored; any other title goes through formatTitle, so braces and newlines in it
        // have meaning.
        if (title != null) {
            titleView.setText(formatTitle(title));
            invalidate();
        }
    }

    public void setDefaultTitle(String title) {
        String defaultTitle = getResources().getString(2131756412);
        if (title != null) {
            // Text that is not a number, or is zero or below, leaves price at 0 and only the plain
            // default title shows; for "5" the result is the default plus " {" plus the formatted
            // string plus "}", and the braces later become a colored span.
            float price = 0;
            try {
                price = Float.parseFloat(title);
            } catch (NumberFormatException e) {
            }
            if (price > 0) {
                defaultTitle += " {" + getResources().getString(2131756411, title) + "}";
            }
        }
        setTitle(defaultTitle);
    }

    public void setContent(String content) {
        if (content != null) {
            contentView.setText(content);
            invalidate();
        }
    }

    private CharSequence formatTitle(String title) {
        String formatString = toHtmlTags(title);
        return Html.fromHtml(formatString);
    }

    /**
     * Example: "a{b}\nc" becomes a<font color='#fd7b30'>b</font><br>c; an empty or null string
     * comes back unchanged.
     */
    private String toHtmlTags(String str) {
        if (!TextUtil.isEmpty(str)) {
            str = str.replace("{", "<font color='#fd7b30'>");
            str = str.replace("}", "</font>");
            return str.replace("\n", "<br>");
        } else {
            return str;
        }
    }
}
