/*
 * A bill row view that inflates its layout, caches its child views, and fills them from either a
 * fee item (bindData) or a deduction (bindBottomData). Both bind paths hide empty texts through
 * setTextOrHide and style the primary title through applyTextColor and createBackground. They also
 * toggle the arrow and checkbox icons and load an optional tag icon with Glide. Callers can place
 * their own views in the content frame and react to checkbox taps. The row keeps no data of its
 * own beyond what is written into its views.
 */
package com.kf.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.util.DensityUtil;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.util.RichText;
import com.kf.universal.pay.onecar.view.onecar.RoundImageView;
import com.kf.universal.pay.sdk.method.model.Deduction;

import java.util.Arrays;

public class UniversalTopAreaView extends RelativeLayout {

    /**
     * Default title view. It is hidden in favor of mSecondaryTv in the channel-119 case, and it is
     * the only view that receives gradient text and the drawn background.
     */
    private TextView mPrimayTvs;
    private TextView mSecondaryTv;
    private TextView mSubTvs;
    private TextView mValueTvs;
    private TextView mTagTvs;
    private ImageView mArrowImg;
    private ImageView mCheckboxImg;
    private LinearLayout mCheckboxLl;
    private FrameLayout mContentFl;
    private RoundImageView mTagRiv;

    public UniversalTopAreaView(Context context) {
        this(context, null);
    }

    public UniversalTopAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with this as the attached parent, so the layout's children become descendants
        // of this view and the findViewById lookups below can find them; the lookups must run
        // after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.u_pay_item_bill, this);
        mPrimayTvs = (TextView) findViewById(R.id.tv_item_bill_pay_type);
        mSecondaryTv = (TextView) findViewById(R.id.tv_item_bill_pay_type_sub);
        mSubTvs = (TextView) findViewById(R.id.tv_item_bill_pay_type_tag);
        mValueTvs = (TextView) findViewById(R.id.tv_item_bill_pay_value);
        mTagTvs = (TextView) findViewById(R.id.tv_item_bill_pay_tag);
        mCheckboxLl = (LinearLayout) findViewById(R.id.ll_bill_checkbox);
        mArrowImg = (ImageView) findViewById(R.id.img_bill_right);
        mCheckboxImg = (ImageView) findViewById(R.id.img_bill_checkbox);
        mContentFl = (FrameLayout) findViewById(R.id.item_pay_content);
        mTagRiv = (RoundImageView) findViewById(R.id.rv_item_bill_pay_type_tag);
    }

    /**
     * 移除底部内容区域view
     */
    public void removeContentView(View view) {
        mContentFl.removeView(view);
    }

    /**
     * 添加底部内容区域view
     */
    public void addContentView(View view) {
        // addView throws if the child already has a parent, so a view moved here from another
        // container is detached first.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentFl.addView(view);
    }

    /**
     * 绑定item数据
     *
     * @param isBottomIconVisible 是否显示item右边的icon
     * @param isShowSecondaryTv   是否用mSecondaryTv显示标题
     */
    public void bindData(UniversalViewModel.FeeItem item, boolean isBottomIconVisible, boolean isShowSecondaryTv) {
        int mPayTextStyle = item.textStyle;
        String mPayBackgroundColor = item.textColor;
        // The title goes into mSecondaryTv only when channelId is 119 and isShowSecondaryTv is
        // set; otherwise the secondary view is hidden and mPrimayTvs shows the title.
        if (item.channelId == 119 && isShowSecondaryTv) {
            mPrimayTvs.setVisibility(View.GONE);
            setTextOrHide(mSecondaryTv, item.title);
        } else {
            mSecondaryTv.setVisibility(View.GONE);
            setTextOrHide(mPrimayTvs, item.title);
        }
        setTextOrHide(mSubTvs, item.subTitle);
        setTextOrHide(mValueTvs, item.value);
        setTextOrHide(mTagTvs, item.tag);
        // Only style 3 differs, using the disabled color for the value; styles 2, 4 and any other
        // value get identical colors. The primary title color set in these branches is later
        // replaced by applyTextColor.
        if (mPayTextStyle == 3) {
            mPrimayTvs.setTextColor(parseColor(mPayBackgroundColor, getContext().getResources().getColor(R.color.u_pay_color_main_text)));
            mSubTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
            mValueTvs.setTextColor(getResources().getColor(R.color.u_pay_color_text_disable));
            mTagTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
        } else if (mPayTextStyle == 2) {
            mPrimayTvs.setTextColor(parseColor(mPayBackgroundColor, getContext().getResources().getColor(R.color.u_pay_color_main_text)));
            mSubTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
            mValueTvs.setTextColor(getResources().getColor(R.color.u_pay_color_gray));
            mTagTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
        } else if (mPayTextStyle == 4) {
            mPrimayTvs.setTextColor(parseColor(mPayBackgroundColor, getContext().getResources().getColor(R.color.u_pay_color_main_text)));
            mSubTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
            mValueTvs.setTextColor(getResources().getColor(R.color.u_pay_color_gray));
            mTagTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
        } else {
            mPrimayTvs.setTextColor(parseColor(mPayBackgroundColor, getContext().getResources().getColor(R.color.u_pay_color_main_text)));
            mSubTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
            mValueTvs.setTextColor(getResources().getColor(R.color.u_pay_color_gray));
            mTagTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
        }

        // The background is rebuilt on every fee-item bind from the border and background color
        // strings, so a reused row does not keep an earlier item's look.
        mPrimayTvs.setBackground(createBackground(item.borderColor, item.textBgColors));
        int defaultColor = getContext().getResources().getColor(R.color.u_pay_color_main_text);
        // This must run after the title text is set, because a multi-color gradient's width is
        // computed from the current text length.
        applyTextColor(item.textMultiColor, item.textColor, defaultColor);

        if (isBottomIconVisible) {
            mArrowImg.setVisibility(View.VISIBLE);
            // Style 3 uses the disabled arrow, matching the disabled value color chosen above.
            if (mPayTextStyle == 3) {
                mArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.u_pay_disable_arrow_right));
            } else {
                mArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.u_pay_arrow_right));
            }
        } else {
            mArrowImg.setVisibility(View.GONE);
        }

        // Only the value 1 shows the checkbox; 0 or any other value hides it.
        if (item.showCheckbox == 1) {
            mCheckboxImg.setVisibility(View.VISIBLE);
        } else {
            mCheckboxImg.setVisibility(View.GONE);
        }
        // A null or empty tagIcon hides the tag image; otherwise Glide loads it into mTagRiv
        // asynchronously.
        if (!TextUtils.isEmpty(item.tagIcon)) {
            mTagRiv.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(item.tagIcon).into(mTagRiv);
        } else {
            mTagRiv.setVisibility(View.GONE);
        }
    }

    public void bindBottomData(Deduction deduction, boolean isBottomIconVisible) {
        // displayKey.text is used whenever displayKey exists, even if that text is empty, in which
        // case setTextOrHide hides the title instead of falling back to deductionLabel.
        String lable = deduction.displayKey == null ? deduction.deductionLabel : deduction.displayKey.text;
        String value = deduction.deductionValue;
        setTextOrHide(mPrimayTvs, lable);
        setTextOrHide(mValueTvs, value);
        // Deduction rows have no subtitle or tag, so both are hidden regardless of what an earlier
        // bind showed.
        mSubTvs.setVisibility(GONE);
        mTagTvs.setVisibility(GONE);
        // Deduction titles default to the third-text color rather than main text. This color is
        // used when displayKey is absent or when its colors fail to parse.
        int defaultColor = getContext().getResources().getColor(R.color.u_pay_color_third_text);
        if (deduction.displayKey != null) {
            applyTextColor(deduction.displayKey.textMultiColor, deduction.displayKey.textColor, defaultColor);
            mPrimayTvs.setBackground(createBackground(deduction.displayKey.borderColor, deduction.displayKey.textBgColors));
        } else {
            mPrimayTvs.setTextColor(defaultColor);
        }
        mSubTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));
        mValueTvs.setTextColor(getResources().getColor(R.color.u_pay_color_gray));
        mTagTvs.setTextColor(getResources().getColor(R.color.u_pay_color_sub_text));

        if (isBottomIconVisible) {
            mArrowImg.setVisibility(View.VISIBLE);
            mArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.u_pay_arrow_right));
        } else {
            mArrowImg.setVisibility(View.GONE);
        }
        // Deduction rows never show the checkbox.
        mCheckboxImg.setVisibility(GONE);

        if (!TextUtils.isEmpty(deduction.tagIcon)) {
            mTagRiv.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(deduction.tagIcon).into(mTagRiv);
        } else {
            mTagRiv.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the primary title. Two or more multi-colors produce a horizontal gradient shader,
     * exactly one becomes a plain text color, and a null or empty array falls back to labelColor
     * and then defaultColor. The shader is cleared first because a paint shader overrides the text
     * color, so a row rebound from a gradient to a plain color would otherwise keep the old
     * gradient.
     */
    private void applyTextColor(String[] labelMultiColor, String labelColor, int defaultColor) {
        mPrimayTvs.getPaint().setShader(null);
        if (labelMultiColor != null && labelMultiColor.length > 0) {
            if (labelMultiColor.length > 1) {
                int[] colorIntArray = new int[labelMultiColor.length];
                for (int i = 0; i < labelMultiColor.length; i++) {
                    // Unparsable entries become 0, which is fully transparent, not the default
                    // color.
                    colorIntArray[i] = parseColor(labelMultiColor[i], 0);
                }

                // The gradient spans x from 0 to textSize times character count; for example, 14px
                // text with 5 characters gives 0 to 70px. CLAMP repeats the end colors beyond that
                // span, and null positions spread the colors evenly.
                LinearGradient linearGradient = new LinearGradient(0, 0, mPrimayTvs.getPaint().getTextSize() * mPrimayTvs.getText().length(), 0,
                        colorIntArray, null, Shader.TileMode.CLAMP);
                mPrimayTvs.getPaint().setShader(linearGradient);
            } else {
                mPrimayTvs.setTextColor(parseColor(labelMultiColor[0], defaultColor));
            }
        } else {
            mPrimayTvs.setTextColor(parseColor(labelColor, defaultColor));
        }
    }

    /**
     * Builds a rounded-rect background with a 0.5dp stroke in borderColors (transparent if
     * unparsable) and a 4dp radius on each corner. A null or empty bgColors leaves no fill, one
     * entry gives a solid fill, and two or more give a left-to-right gradient.
     */
    private GradientDrawable createBackground(String borderColors, String[] bgColors) {
        int borderWidth = (int) DensityUtil.dip2px(getContext(), 0.5f);
        int cornerRadii = (int) DensityUtil.dip2px(getContext(), 4f);

        GradientDrawable gd = new GradientDrawable();

        gd.setStroke(borderWidth, parseColor(borderColors, 0));
        float[] cori = new float[8];
        // setCornerRadii takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        Arrays.fill(cori, cornerRadii);
        gd.setCornerRadii(cori);

        if (bgColors != null) {
            int colorSize = bgColors.length;
            int[] colors = new int[colorSize];
            for (int i = 0; i < bgColors.length; i++) {
                colors[i] = parseColor(bgColors[i], 0);
            }
            if (colorSize > 1) {
                gd.setColors(colors);
                gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            } else if (colorSize == 1) {
                gd.setColor(colors[0]);
            }
        }
        return gd;
    }

    /**
     * Color.parseColor throws for malformed strings, and for null through the dereference, so any
     * failure returns defaultColor instead.
     */
    private int parseColor(String strColor, int defaultColor) {
        try {
            return Color.parseColor(strColor);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public void setCheckboxSelected(boolean isSelect) {
        // Only marks the image selected; whether it is visible is decided by showCheckbox in
        // bindData.
        mCheckboxImg.setSelected(isSelect);
    }

    public void setCheckboxOnClickListener(OnClickListener l) {
        // The listener is attached to mCheckboxLl, not to the checkbox image itself.
        mCheckboxLl.setOnClickListener(l);
    }

    /**
     * 设置text有值单显示,无值隐藏
     */
    private void setTextOrHide(TextView textView, String v) {
        if (TextUtils.isEmpty(v)) {
            textView.setVisibility(GONE);
        } else {
            // Non-empty text is wrapped in RichText at size scale 1 before it is displayed.
            textView.setVisibility(VISIBLE);
            RichText h = new RichText(v);
            h.setSizeScale(1f);
            textView.setText(h);
        }
    }
}
