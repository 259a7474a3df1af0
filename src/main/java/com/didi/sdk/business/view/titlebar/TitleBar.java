package com.didi.sdk.business.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.didi.sdk.business.api.BusinessInfoProvider;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;

/**
 * Title bar with left, middle and right containers. The default part views are created once and
 * reused on every call.
 */
public class TitleBar extends RelativeLayout {
    private LinearLayout leftContainer;
    private LinearLayout middleContainer;
    private LinearLayout rightContainer;
    private DefaultTitleLeftView leftTitleView;
    private DefaultTitleMiddleView middleTitleView;
    private DefaultTitleRightView rightTitleView;
    private KfTextView bannerText;

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        leftContainer = (LinearLayout) findViewById(R.id.title_bar_left_container);
        middleContainer = (LinearLayout) findViewById(R.id.title_bar_middle_container);
        rightContainer = (LinearLayout) findViewById(R.id.title_bar_right_container);
        // Created in code and added to a container only when a setter fills it.
        leftTitleView = new DefaultTitleLeftView(context);
        middleTitleView = new DefaultTitleMiddleView(context);
        rightTitleView = new DefaultTitleRightView(context);
        bannerText = findViewById(R.id.banner_text);

        // The banner is shown only when the feature is enabled and the text is non-empty;
        // otherwise it keeps its visibility from the layout.
        if (DriverApplication.getInstance().isTitleBannerEnabled()) {
            String text = BusinessInfoProvider.getInstance().getTitleBannerText();
            if (!TextUtils.isEmpty(text)) {
                bannerText.setText(text);
                bannerText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * get the text of middle part
     *
     * @return the middle text, or an empty string
     */
    public String getTitle() {
        return middleTitleView.getText();
    }

    /**
     * only set the text of middle part and click listener of the left part
     * @param title middle text
     * @param onClickListener click listener of the left part
     */
    public void setTitleWithLeftAction(String title, final OnClickListener onClickListener) {
        setTitleWithActions(title, onClickListener, null, null);
    }

    /**
     * only set the text of middle part and click listener of the left part
     * @param titleResId string resource ID for the middle text
     * @param onClickListener click listener of the left part
     */
    public void setTitleResWithLeftAction(@StringRes int titleResId, final OnClickListener onClickListener){
        setTitleResWithActions(titleResId, onClickListener, 0, null);
    }

    /**
     * Set the text in the center of the window
     * No need to call {@link #setTitleWithLeftAction(String, View.OnClickListener)}
     * or {@link #setTitleWithCustomViews(String, View, View)}
     * Just call this method
     *
     * @param resId middle text strings resource ID.
     */
    public void setTitleName(@StringRes int resId) {
        // resId 0 means no title, which hides the middle container.
        String titleString = null;

        Context context = getContext();
        if (resId != 0) {
            titleString = context.getString(resId);
        }
        setTitleName(titleString);
    }

    /**
     * Set the text in the center of the window
     * No need to call {@link #setTitleWithLeftAction(String, View.OnClickListener)}
     * or {@link #setTitleWithCustomViews(String, View, View)}
     * Just call this method
     *
     * @param titleString middle text strings.
     */
    public void setTitleName(String titleString) {
        setTitleWithCustomViews(titleString, null, null);
    }

    /**
     * set middle text and custom left and right-view
     * @param titleString middle text
     * @param leftView custom left-view, null to ignore.
     * @param rightView custom right-view, null to ignore.
     */
    public void setTitleWithCustomViews(String titleString, View leftView, View rightView) {
        // A null or empty title hides the middle. A null left or right view leaves that container
        // as it is, while setLeftView(null) hides it.
        if (TextUtils.isEmpty(titleString)) {
            middleContainer.setVisibility(GONE);
        } else {
            middleTitleView.setText(titleString);
            fillContainer(middleContainer, middleTitleView);
        }
        if (leftView != null) {
            setLeftView(leftView);
        }
        if (rightView != null){
            setRightView(rightView);
        }
    }

    /**
     * set text and click listener for both left and right part
     * @param middleTitleResId string resource ID for the middle text
     * @param leftListener click listener of the left part
     * @param rightTitleResId string resource ID for the right text
     * @param rightListener click listener of the right part
     */
    public void setTitleResWithActions(@StringRes int middleTitleResId, final OnClickListener leftListener, @StringRes int rightTitleResId, final OnClickListener rightListener){
        Context context = getContext();
        String middleTitle = (middleTitleResId != 0) ? context.getString(middleTitleResId) : null;
        String rightTitle = (rightTitleResId != 0) ? context.getString(rightTitleResId) : null;
        setTitleWithActions(middleTitle, leftListener, rightTitle, rightListener);
    }

    /**
     * set text and click listener for both left and right part
     * @param middleTitle middle title text
     * @param leftListener click listener of the left part
     * @param rightTitle right title text
     * @param rightListener click listener of the right part
     */
    public void setTitleWithActions(String middleTitle, final OnClickListener leftListener, String rightTitle, final OnClickListener rightListener) {
        // A missing part is made INVISIBLE here, which keeps its space, while setLeftView and
        // setRightView use GONE.
        if (TextUtils.isEmpty(middleTitle)) {
            middleContainer.setVisibility(GONE);
        } else {
            middleTitleView.setText(middleTitle);
            fillContainer(middleContainer, middleTitleView);
        }
        if (leftListener != null) {
            leftContainer.setOnClickListener(leftListener);
            fillContainer(leftContainer, leftTitleView);
        } else {
            leftContainer.setVisibility(INVISIBLE);
        }
        // The right part is shown only when there is both text and a listener.
        if (TextUtils.isEmpty(rightTitle) || rightListener == null) {
            rightContainer.setVisibility(INVISIBLE);
        } else {
            rightTitleView.setText(rightTitle);
            rightContainer.setOnClickListener(rightListener);
            fillContainer(rightContainer, rightTitleView);
        }
    }

    /**
     * set view part of title bar on the left.
     * a view part replace original view.
     * @param v a view.
     */
    public void setLeftView(View v){
        if (v == null){
            leftContainer.setVisibility(GONE);
        } else {
            fillContainer(leftContainer, v);
        }
    }

    /**
     * set view part of title bar on the right.
     * a view part replace original view.
     * @param v a view.
     */
    public void setRightView(View v){
        if (v == null){
            rightContainer.setVisibility(GONE);
        } else {
            fillContainer(rightContainer, v);
        }
    }


    /**
     * Null arguments are ignored. Old children are removed before adding, since a reused default
     * view still attached here would otherwise fail to add.
     */
    private void fillContainer(LinearLayout container, View titleView) {
        if (titleView == null || container == null) return;

        container.removeAllViews();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(titleView, layoutParams);
        container.setVisibility(VISIBLE);
    }

    /**
     * Before initView has run the containers are null, so this call then does nothing.
     */
    public void setLeftVisible(boolean visible){
        if (leftContainer != null) {
            if(visible){
                leftContainer.setVisibility(VISIBLE);
            } else {
                leftContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
