/*
 * Shows a passenger safety card that cycles through the shield entries in a server response,
 * drawing each one by its uiType as a plain title, a single subtitle, a subtitle with answer
 * buttons, or a repeating series of subtitles. refreshFromServer resets the cycle and dispatches
 * the first entry. dispatch sets the icon, card color and tap link, then hands the entry to one
 * show method that fills the title, the VerticalMarquee and the button row. When a marquee
 * finishes or a delayed runnable posted on mView fires, findNextShieldInfo advances mCurrentShield
 * to the next entry that still has showTimes left, and dispatch runs again. mCurrentShield,
 * mCurrentLoopIndex and those pending runnables are shared by all of these paths.
 */
package com.dalterio.sdk.safetyguard.ui.passenger;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewPsgPresenter;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseSafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.view.MarqueeHorizontalAnim;
import com.dalterio.sdk.safetyguard.ui.view.VerticalMarquee;
import com.dalterio.sdk.safetyguard.util.OmegaUtil;
import com.dalterio.sdk.safetyguard.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsgOpSafetyGuardView extends BaseSafetyGuardView implements VerticalMarquee.OnItemViewShowListener {
    /**
     * Values of Content.uiType; inflateRepeatVerticalMarqueeViews builds a view only for entries
     * equal to REPEAT_TYPE_TEXT, so entries with any other value add nothing to the marquee.
     */
    private static final int REPEAT_TYPE_GUARD = 1;
    private static final int REPEAT_TYPE_TEXT = 2;
    private static final int REPEAT_TYPE_MULTI = 3;

    public static final int STATE_COLLAPSE = 0;
    public static final int STATE_EXPAND = 1;

    private ImageView mIcon;
    private VerticalMarquee mVerticalMarquee;
    private TextView mTitle; //主标题
    private CardView mCardView;
    /**
     * The list from the latest non-empty response. findNextShieldInfo decrements showTimes on
     * these entries in place, so the counts carry over between cycles until a new response
     * replaces the list.
     */
    private List<PsgSafetyGuardResponse.ShieldInfo> mShieldInfoList;
    /**
     * Checked before mCurLinkUrl in openDashboard; overwritten by every response, even one whose
     * shield list is empty.
     */
    private String mDashboardLink;
    /**
     * Link of the entry on screen; dispatch sets it to "" when the entry has no linkAction or an
     * empty linkUrl.
     */
    private String mCurLinkUrl;

    /**
     * Grows without wrapping; findNextShieldInfo always reads it modulo the list size.
     */
    private int mCurrentShield = 0;
    /**
     * Index into repeat.contentList of the title the next marquee loop shows; it starts at 1
     * because showRepeat has already shown entry 0's title.
     */
    private int mCurrentLoopIndex = 1;
    //按钮相关的数据
    private LinearLayout mButtonContainer;
    /**
     * Assigned only in refreshFromServer, to the first entry; it does not follow the cycle as
     * later entries are dispatched.
     */
    private PsgSafetyGuardResponse.ShieldInfo mShieldInfo;

    private int currentState = STATE_COLLAPSE;

    private MarqueeHorizontalAnim mMarqueeHorizontalAnim;

    /**
     * Written by showRepeat, by showSingleWithButton (as EXPAND_SINGLE) and by the default branch
     * of dispatch; showSingle leaves it unchanged.
     */
    private PsgSafetyGuardResponse.UIType mLastUIType = PsgSafetyGuardResponse.UIType.SAFEGUARD;

    /**
     * Inflates and binds every child view right away, so all view fields are set before any
     * refresh call arrives.
     */
    public PsgOpSafetyGuardView(SafetyGuardView view) {
        super(view);
        initView(view);
    }

    private void initView(SafetyGuardView view) {
        // Inflates with the host as the attached root, so the findViewById calls below on view
        // reach the new children.
        View.inflate(mContext, R.layout.business_safeguard_passenger_op_safeguard_view,
                view);
        mCardView = view.findViewById(R.id.safeguard_content_container);
        mTitle = view.findViewById(R.id.safeguard_main_title);
        mIcon = view.findViewById(R.id.safeguard_driver_icon_iv);
        mVerticalMarquee = view.findViewById(R.id.safeguard_sub_title_tv);


        mButtonContainer = view.findViewById(R.id.safeguard_button_layout);

        ViewGroup mSubTitleContainer = view.findViewById(R.id.container_sub_title);
        // Taps anywhere on the card go to mView, which serves as the click listener.
        view.setOnClickListener(mView);
        // A single animator is kept for the whole lifetime; each show method calls resetValue on
        // it and passes it to the marquee as the item-show listener.
        mMarqueeHorizontalAnim = new MarqueeHorizontalAnim(mVerticalMarquee, mSubTitleContainer, this);


    }



    @Override
    public SafetyGuardViewInterface.Presenter getPresenter() {
        // Builds a new presenter on every call, so refresh and each button tap work with their own
        // instance.
        return new SafetyGuardViewPsgPresenter(
                mView, mContext);
    }

    @Override
    public boolean openDashboard() {
        if (!TextUtils.isEmpty(mDashboardLink)) {
            mView.getSceneEventListener().onOpenWebView(mDashboardLink, "", true);
            return true;
        }
        if (!TextUtils.isEmpty(mCurLinkUrl)) {
            if (mCurLinkUrl.startsWith("http")) {
                mView.getSceneEventListener().onOpenWebView(mCurLinkUrl, "", false);
            } else {
                handleAction(mCurLinkUrl);
            }
            return true;
        }
        return super.openDashboard();
    }

    @Override
    public boolean canDrag() {
        return mCanDrag;
    }

    @Override
    public void update(SafetyGuardViewInterface.ViewModel viewModel) {
        super.update(viewModel);
    }

    @Override
    public View getShieldView() {
        return null;
    }

    @Override
    public int getStickyBorderSide() {
        return 1;
    }

    /**
     * A new server response restarts the rotation at the first shield and cancels the pending
     * button and default timeouts. With a null or empty list, the last shield and list stay on
     * screen. The first shield is shown without using up one of its showTimes.
     */
    @Override
    public void refreshFromServer(PsgSafetyGuardResponse data) {
        // Taken even when the list is empty, so the dashboard link can change while the old entry
        // stays on screen.
        mDashboardLink = data.dashboardLink;
        mCurrentShield = 0;
        mCurrentLoopIndex = 1;

        // Both timeouts are shared Runnable instances, so these removals cancel any advance
        // scheduled for the previous response's entries.
        mView.removeCallbacks(buttonRunnable);
        mView.removeCallbacks(defaultRunnable);

        if (data.shieldInfoList != null && data.shieldInfoList.size() > 0) {
            mShieldInfoList = data.shieldInfoList;
            // The first entry is dispatched directly; its showTimes is neither checked nor
            // decremented.
            mShieldInfo = data.shieldInfoList.get(mCurrentShield);
            dispatch(mShieldInfo);
        }
    }

    @Override
    public void refresh(ISceneParameters parameters) {
        // Hands the request to a fresh presenter built from mView and mContext.
        getPresenter().requestServer(parameters);
    }


    /**
     * A null entry returns at once; this is how the cycle ends when findNextShieldInfo finds
     * nothing left.
     */
    private void dispatch(PsgSafetyGuardResponse.ShieldInfo info) {
        if (info == null) {
            return;
        }
        // Glide rejects loads started for a destroyed Activity, so a delayed advance that fires
        // after the screen is gone stops here.
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return;
        }
        // The bundled drawable is the placeholder and error image for remote icons. When there is
        // no icon URL, it is loaded through Glide as well, so it replaces any earlier remote load
        // still targeting mIcon.
        if (!TextUtils.isEmpty(info.iconStrip)) {
            Glide.with(mContext).load(info.iconStrip)
                    .error(R.drawable.safeguard_jinzhuyi).placeholder(R.drawable.safeguard_jinzhuyi).into(mIcon);

        } else {
            Glide.with(mContext).load(Integer.valueOf(R.drawable.safeguard_jinzhuyi)).into(mIcon);
        }

        if (!TextUtils.isEmpty(info.bgColor)) {
            // Color.parseColor throws on malformed strings, so a bad bgColor falls back to opaque
            // white instead of failing.
            try {
                mCardView.setCardBackgroundColor(Color.parseColor(info.bgColor));
            } catch (Exception e) {
                mCardView.setCardBackgroundColor(Color.parseColor("#ffffffff"));
            }

        } else {
            mCardView.setCardBackgroundColor(Color.parseColor("#ffffffff"));
        }

        if (info.linkAction != null && !TextUtils.isEmpty(info.linkAction.linkUrl)) {
            mCurLinkUrl = info.linkAction.linkUrl;
        } else {
            mCurLinkUrl = "";
        }

        PsgSafetyGuardResponse.UIType uiType =
                PsgSafetyGuardResponse.UIType.getByValue(info.uiType);
        // Only the three expand kinds get their own layout; every other uiType value goes to
        // showDefault.
        switch (uiType) {
            case EXPAND_SINGLE:
                showSingle(info);
                break;
            case EXPAND_BUTTON:
                showSingleWithButton(info);
                break;
            case EXPAND_REPEAT:
                showRepeat(info);
                break;
            default:
                showDefault(info);
                mLastUIType = PsgSafetyGuardResponse.UIType.SAFEGUARD;
                break;
        }
    }

    /**
     * Clears the button row and the marquee, then shows the entry's title or a string resource
     * when the title is empty. A showDuration of -1 keeps the entry on screen. Any other value
     * replaces a pending defaultRunnable, so only one default timeout is pending at a time; for
     * example, showDuration 5 advances after 5000 ms.
     */
    private void showDefault(PsgSafetyGuardResponse.ShieldInfo info) {
        mButtonContainer.setVisibility(View.GONE);
        mVerticalMarquee.removeAllViews();
        mVerticalMarquee.setViewList(null);
        if (info != null && !TextUtils.isEmpty(info.title)) {
            mTitle.setText(info.title);
        } else {
            mTitle.setText(R.string.business_safeguard_risk_safe_format);
        }
        if (info != null && info.showDuration != -1) {
            mView.removeCallbacks(defaultRunnable);
            mView.postDelayed(defaultRunnable, info.showDuration * 1000);
        }
    }


    /**
     * Shows contentList entry 0's title right away and fills the marquee with the content list
     * repeated repeatNum times. After each loop, the title moves to the next content entry, and
     * when the marquee finishes, the next shield is dispatched. With a missing or empty content
     * list, only the buttons are hidden and the marquee cleared; no next-entry callback is set up.
     */
    private void showRepeat(final PsgSafetyGuardResponse.ShieldInfo shieldInfo) {
        if (shieldInfo == null) {
            return;
        }
        mButtonContainer.setVisibility(View.GONE);
        mVerticalMarquee.removeAllViews();
        if (shieldInfo.repeat != null && shieldInfo.repeat.contentList != null
                && !shieldInfo.repeat.contentList.isEmpty()) {
            mTitle.setText(shieldInfo.repeat.contentList.get(0).title);
            if (shieldInfo.repeat.contentList.get(0).titleColor != null) {
                try {
                    mTitle.setTextColor(Color.parseColor(shieldInfo.repeat.contentList.get(0).titleColor));
                } catch (Exception e) {
                    mTitle.setTextColor(Color.parseColor("#2E43FA"));
                }

            } else {
                //默认TEXT颜色
                mTitle.setTextColor(Color.parseColor("#2E43FA"));
            }
            mMarqueeHorizontalAnim.resetValue();
            mCurrentLoopIndex = 1;
            // showTime is in seconds, so 3 becomes a 3000 ms loop duration.
            mVerticalMarquee.setViewList(inflateVerticalMarqueeViews(shieldInfo,
                            shieldInfo.repeat.repeatNum))
                    .setLoopDuration(shieldInfo.repeat.showTime * 1000).setAutoLoop(true)
                    .setOnViewShowListener(mMarqueeHorizontalAnim)
                    .setMarqueeFinishListener(new VerticalMarquee.OnMarqueeFinishListener() {
                        @Override
                        public void onFinish() {
                            dispatch(findNextShieldInfo());
                        }
                    }).setLoopListener(new VerticalMarquee.OnLoopListener() {
                @Override
                public void onLoop() {
                    // With three content entries, the first onLoop call shows entry 1's title and
                    // the second shows entry 2's; later calls find the index at or past the size
                    // and leave the last title in place.
                    if (mCurrentLoopIndex < shieldInfo.repeat.contentList.size()
                            && shieldInfo.repeat.contentList.get(mCurrentLoopIndex) != null) {
                        mTitle.setText(shieldInfo.repeat.contentList.get(mCurrentLoopIndex).title);
                        if (shieldInfo.repeat.contentList.get(mCurrentLoopIndex).titleColor != null) {
                            try {
                                mTitle.setTextColor(Color.parseColor(shieldInfo.repeat.contentList.get(mCurrentLoopIndex).titleColor));
                            } catch (Exception e) {
                                mTitle.setTextColor(Color.parseColor("#2E43FA"));
                            }
                        } else {
                            mTitle.setTextColor(Color.parseColor("#2E43FA"));
                        }
                    }
                    // Increments even when the entry at this index is null, so a null entry is
                    // skipped rather than retried.
                    mCurrentLoopIndex++;
                }
            }).start();
            mLastUIType = PsgSafetyGuardResponse.UIType.EXPAND_REPEAT;
        }

    }

    /**
     * Uses the entry's own title and titleColorNew, with a single subtitle view in the marquee.
     * When the marquee finishes, the next shield is dispatched unless showDuration is -1, in which
     * case the entry stays.
     */
    private void showSingle(final PsgSafetyGuardResponse.ShieldInfo shieldInfo) {
        if (shieldInfo == null) {
            return;
        }
        mButtonContainer.setVisibility(View.GONE);
        mVerticalMarquee.removeAllViews();

        mTitle.setText(shieldInfo.title);
        if (!TextUtils.isEmpty(shieldInfo.titleColorNew)) {
            try {
                mTitle.setTextColor(Color.parseColor(shieldInfo.titleColorNew));
            } catch (Exception e) {
                mTitle.setTextColor(Color.parseColor("#2E43FA"));
            }

        } else {
            //默认TEXT颜色
            mTitle.setTextColor(Color.parseColor("#2E43FA"));
        }
        mMarqueeHorizontalAnim.resetValue();
        mVerticalMarquee.setViewList(inflateVerticalMarqueeViews(shieldInfo, 1))
                .setLoopDuration(shieldInfo.showDuration * 1000).setAutoLoop(true)
                .setOnViewShowListener(mMarqueeHorizontalAnim)
                .setMarqueeFinishListener(new VerticalMarquee.OnMarqueeFinishListener() {
                    @Override
                    public void onFinish() {
                        if (shieldInfo.showDuration != -1) {
                            dispatch(findNextShieldInfo());
                        }

                    }
                }).start();
    }

    /**
     * Returns null for a null entry and for any kind with no marquee content; the callers pass the
     * result straight to setViewList.
     */
    private List<View> inflateVerticalMarqueeViews(PsgSafetyGuardResponse.ShieldInfo shieldInfo,
                                                   int loopCounts) {
        if (shieldInfo == null) {
            return null;
        }
        PsgSafetyGuardResponse.UIType uiType =
                PsgSafetyGuardResponse.UIType.getByValue(shieldInfo.uiType);
        switch (uiType) {
            case EXPAND_SINGLE:
            case EXPAND_BUTTON:
                return inflateSingleVerticalMarqueeViews(shieldInfo);
            case EXPAND_REPEAT:
                return inflateRepeatVerticalMarqueeViews(shieldInfo, loopCounts);
            default:
                return null;
        }
    }

    /**
     * A single 12sp subtitle line, cut with an ellipsis at the end when too wide; a missing or
     * unparsable color falls back to the default text color.
     */
    private List<View> inflateSingleVerticalMarqueeViews(
            PsgSafetyGuardResponse.ShieldInfo shieldInfo) {
        List<View> views = new ArrayList<>();
        TextView textView = new TextView(mContext);
        textView.setText(shieldInfo.subTitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (!TextUtils.isEmpty(shieldInfo.subTitleColorNew)) {
            try {
                textView.setTextColor(Color.parseColor(shieldInfo.subTitleColorNew));
            } catch (Exception e) {
                textView.setTextColor(Color.parseColor("#2E43FA"));
            }

        } else {
            //默认TEXT颜色
            textView.setTextColor(Color.parseColor("#2E43FA"));
        }
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        views.add(textView);
        return views;
    }

    /**
     * The outer loop repeats the whole content list. For example, two text entries a and b with
     * loopCounts 3 give six views in the order a, b, a, b, a, b; a loopCount of zero or less gives
     * an empty list.
     */
    private List<View> inflateRepeatVerticalMarqueeViews(
            PsgSafetyGuardResponse.ShieldInfo shieldInfo, int loopCounts) {
        if (shieldInfo.repeat == null || shieldInfo.repeat.contentList == null
                || shieldInfo.repeat.contentList.isEmpty()) {
            return null;
        }
        List<View> views = new ArrayList<>();
        for (int j = 0; j < loopCounts; j++) {
            for (int i = 0; i < shieldInfo.repeat.contentList.size(); i++) {
                PsgSafetyGuardResponse.Content content = shieldInfo.repeat.contentList.get(i);
                if (content.uiType == REPEAT_TYPE_TEXT) {
                    TextView textView = new TextView(mContext);
                    textView.setText(content.subTitle);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    if (content.subTitleColor != null) {
                        try {
                            textView.setTextColor(Color.parseColor(content.subTitleColor));
                        } catch (Exception e) {
                            //默认TEXT颜色
                            textView.setTextColor(Color.parseColor("#2E43FA"));
                        }
                    } else {
                        //默认TEXT颜色
                        textView.setTextColor(Color.parseColor("#2E43FA"));
                    }

                    textView.setLayoutParams(new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine(true);
                    views.add(textView);
                }
            }
        }
        return views;
    }


    /**
     * Removes earlier buttons before adding one per ButtonInfo. The marquee runs with a zero loop
     * duration and an empty finish listener, so it never advances the cycle itself; advancing
     * comes from buttonRunnable after showDuration seconds or from a button tap. An exposure event
     * with the order id and subtitle is tracked each time the entry is shown.
     */
    private void showSingleWithButton(final PsgSafetyGuardResponse.ShieldInfo shieldInfo) {
        if (shieldInfo == null) {
            return;
        }
        //1.移除已有的按钮
        mButtonContainer.removeAllViews();
        mVerticalMarquee.removeAllViews();
        //2.设置主标题
        mTitle.setText(shieldInfo.title);
        if (!TextUtils.isEmpty(shieldInfo.titleColorNew)) {
            try {
                mTitle.setTextColor(Color.parseColor(shieldInfo.titleColorNew));
            } catch (Exception e) {
                mTitle.setTextColor(Color.parseColor("#2E43FA"));
            }
        } else {
            //默认TEXT颜色
            mTitle.setTextColor(Color.parseColor("#2E43FA"));
        }
        //3.添加按钮
        if (shieldInfo.buttonsList != null && shieldInfo.buttonsList.size() > 0)  {
            for (final PsgSafetyGuardResponse.ButtonInfo buttonInfo : shieldInfo.buttonsList) {
                addButton(buttonInfo, shieldInfo);
            }
        }
        //4.设置滚动文字
        mMarqueeHorizontalAnim.resetValue();
        mVerticalMarquee.setViewList(inflateVerticalMarqueeViews(shieldInfo, 1))
                .setLoopDuration(0,false).setAutoLoop(true)
                .setOnViewShowListener(mMarqueeHorizontalAnim)
                .setMarqueeFinishListener(new VerticalMarquee.OnMarqueeFinishListener() {
                    @Override
                    public void onFinish() {
                    }
                }).start();
        //5。设置消失的时间
        if (shieldInfo.showDuration != -1) {
            // Cancelled by a new server response, or by a tap that shows the button's follow-up
            // entry.
            mView.postDelayed(buttonRunnable, shieldInfo.showDuration * 1000);
        }
        //6.显示按钮容器
        mButtonContainer.setVisibility(View.VISIBLE);
        mLastUIType = PsgSafetyGuardResponse.UIType.EXPAND_SINGLE;

        //omegaUtil
        Map<String, Object> params = new HashMap<>();
        // Reads the order id from mView.getParametersCallback() without a null check.
        params.put("order_id", mView.getParametersCallback().getOrderId());
        params.put("ask_txt", shieldInfo.subTitle);
        OmegaUtil.track("kf_secur_pas_inquiry_sw", params);
    }

    /**
     * Builds one pill-shaped button, applies server colors with fallbacks, and on tap reports the
     * answer, may show a follow-up entry, runs the click action and tracks the click.
     */
    public void addButton(final PsgSafetyGuardResponse.ButtonInfo buttonInfo,
                          final PsgSafetyGuardResponse.ShieldInfo shieldInfo) {
        TextView textView = new TextView(mContext);
        GradientDrawable gradientDrawable =
                (GradientDrawable) ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.safeguard_passenger_shield_btn_white_blue_border_bg, null);
        if (gradientDrawable != null) {
            // Drawables loaded from the same resource share constant state, so mutate keeps this
            // button's colors from changing the other buttons.
            gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
        }
        textView.setText(buttonInfo.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // 背景色
        try {
            // All parsing is inside one try block. If, say, bgColor and borderColor parse but
            // textColor does not, the catch sets the already colored background again and applies
            // the default text color.
            if (!TextUtils.isEmpty(buttonInfo.bgColor) && gradientDrawable != null) {
                gradientDrawable.setColor(Color.parseColor(buttonInfo.bgColor));
            } else {
                gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            }

            // 是否有边框
            if (!TextUtils.isEmpty(buttonInfo.borderColor) && gradientDrawable != null) {
                gradientDrawable.setStroke(1, Color.parseColor(buttonInfo.borderColor));
            } else {
                gradientDrawable.setStroke(1, Color.parseColor("#2E43FA"));
            }
            textView.setBackground(gradientDrawable);
            // textColor 强制字体颜色
            if (!TextUtils.isEmpty(buttonInfo.textColor)) {
                textView.setTextColor(Color.parseColor(buttonInfo.textColor));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.bts_color_f5f5fc));
            }

        } catch (Exception e) {
            textView.setBackground(gradientDrawable);
            textView.setTextColor(mContext.getResources().getColor(R.color.bts_color_f5f5fc));
        }
        // Horizontal padding of 16dp, vertical padding of 2.5dp, and a 9dp right margin space the
        // buttons along the row.
        textView.setPadding(dp(16), dp(2.5f), dp(16), dp(2.5f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, dp(9), 0);
        textView.setLayoutParams(layoutParams);
        mButtonContainer.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafetyGuardViewPsgPresenter presenter =
                        ((SafetyGuardViewPsgPresenter) getPresenter());
                // The answer report is sent only when mView and its parameters callback exist; it
                // carries the token, order id, button value, order status value, platform string
                // and report key.
                if (mView != null && mView.getParametersCallback() != null) {
                    ISceneParameters parameters = mView.getParametersCallback();
                    presenter.sendDrunkReportRequest(
                            parameters.getToken(), parameters.getOrderId(),
                            buttonInfo.buttonValue, parameters.getOrderStatus().value(),
                            "android", buttonInfo.reportKey);
                }
                // The follow-up comes from the button, not from mShieldInfoList, so mCurrentShield
                // is unchanged and the next advance continues the cycle as before. Removing
                // buttonRunnable stops the earlier timeout from replacing the follow-up.
                if (buttonInfo.onClick != null && buttonInfo.onClick.size() > 0) {
                    if (!TextUtils.isEmpty(buttonInfo.onClick.get(0).title)
                            || !TextUtils.isEmpty(buttonInfo.onClick.get(0).subTitle)) {
                        dispatch(buttonInfo.onClick.get(0));
                        if (mView != null) {
                            mView.removeCallbacks(buttonRunnable);
                        }
                    }
                }

                // A click action starting with "http" opens a web view that carries the report
                // key; any other value is treated as an action name by handleAction.
                if (!TextUtils.isEmpty(buttonInfo.clickAction)) {
                    if (buttonInfo.clickAction.startsWith("http")) {
                        mView.getSceneEventListener().onOpenWebView(buttonInfo.clickAction,
                                buttonInfo.reportKey, false);
                    } else {
                        handleAction(buttonInfo.clickAction);
                    }
                }

                //omegaUtil
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", mView.getParametersCallback().getOrderId());
                params.put("ask_txt", shieldInfo.subTitle);
                params.put("answer_txt", buttonInfo.text);
                OmegaUtil.track("kf_secur_pas_inquiry_ck", params);
            }
        });
    }

    /**
     * Kept as a single field so removeCallbacks can cancel the same instance that was posted.
     */
    Runnable buttonRunnable = new Runnable() {
        @Override
        public void run() {
            dispatch(findNextShieldInfo());
        }
    };

    /**
     * Separate from buttonRunnable, so each of the two timeouts can be cancelled on its own.
     */
    Runnable defaultRunnable = new Runnable() {
        @Override
        public void run() {
            dispatch(findNextShieldInfo());
        }
    };

    /**
     * Steps to the next index, then tries at most size positions. The first entry with showTimes
     * not equal to 0 is decremented and returned, and null is returned when all are 0. For
     * example, at index 0 with showTimes [4, 0, 2], the index moves to 1 (0, skipped) and then to
     * 2, which drops from 2 to 1 and is returned. A negative count only moves further from 0, so
     * it never runs out.
     */
    private PsgSafetyGuardResponse.ShieldInfo findNextShieldInfo() {
        if (mShieldInfoList != null && mShieldInfoList.size() > 0) {
            mCurrentShield++;
            for (int i = 0; i < mShieldInfoList.size(); i++) {
                if (mShieldInfoList.get(mCurrentShield % mShieldInfoList.size()).showTimes != 0) {
                    mShieldInfoList.get(mCurrentShield % mShieldInfoList.size()).showTimes--;
                    return mShieldInfoList.get(mCurrentShield % mShieldInfoList.size());
                }
                mCurrentShield++;
            }
        }
        return null;
    }

    /**
     * Recognises two action names; any other value does nothing.
     */
    private void handleAction(String action) {
        if ("add_guard_travel".equals(action)) {
            mView.getSceneEventListener().onOpenUpdateDialog();
        } else if ("share_panel".equals(action)) {
            mView.getSceneEventListener().onShareClick("", 0);
        }
    }

    /**
     * Converts density-independent pixels to pixels through UiUtil for the current context.
     */
    private int dp(float dipValue) {
        return UiUtil.dp2px(mContext, dipValue);
    }

    /**
     * Advances after showDuration seconds unless the entry is null or its showDuration is -1. The
     * posted runnable is anonymous, so the removeCallbacks calls on buttonRunnable and
     * defaultRunnable do not cancel it.
     */
    private void collapseEnd(final PsgSafetyGuardResponse.ShieldInfo info) {
        if (info == null || info.showDuration == -1) {
            return;
        }
        mView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dispatch(findNextShieldInfo());
                    }
                },
                info.showDuration * 1000);
    }

    @Override
    public void onLoopViewShow(int index, View view) {

    }
}
