/*
 * Renders the one-key login screen: the prefetched phone number, a consent line built from up to
 * three agreement links, optional third-party login icons, and a confirm button. The base fragment
 * drives the order of calls: inflateView binds the views, updateView fills them from
 * LoginPreferences, OneKeyLoginHelper and the presenter, and initListener wires clicks that
 * forward to the IOneKeyLoginPresenter. Consent is held in two places, the checkbox and
 * AppContext's law-checked flag, and the click handlers update both together. setupBackground
 * sizes a header image and pushes the content card below it, clamping that offset so the card
 * keeps a minimum height.
 */
package com.didi.unifylogin.view;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.config.LoginPreferences;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.presenter.OneKeyLoginPresenter;
import com.didi.unifylogin.presenter.ability.IOneKeyLoginPresenter;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.ScreenUtils;
import com.didi.unifylogin.utils.SecurityTips;
import com.didi.unifylogin.utils.WebViewUtils;
import com.didi.unifylogin.view.ability.IOneKeyLoginView;
import com.didi.unifylogin.view.adpter.ThirdPartyGridAdapter;

import java.util.List;

/**
 * 一键登录页面
 */
public class OneKeyLoginFragment extends AbsLoginBaseFragment implements IOneKeyLoginView {

    protected TextView headerText;
    protected CheckBox agreeCheckBox;
    protected RelativeLayout agreementLayout;
    protected TextView agreementText;
    protected LinearLayout agreeLayout;
    protected View divider;
    protected TextView tipText;
    protected Button confirmButton;
    protected TextView securityText;
    protected TextView switchPhoneText;
    protected GridView socialGrid;
    protected RelativeLayout loginContainer;
    protected TextView subText;

    private TextView phoneText;
    private RelativeLayout socialLayout;

    /**
     * Delegates to createPresenter. Every callback in this class casts presenter to
     * IOneKeyLoginPresenter, so an override of createPresenter must return that type.
     */
    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.uf_frag_one_key_login, container, false);

        phoneText = root.findViewById(R.id.phone);
        confirmButton = root.findViewById(R.id.login_next_btn);
        headerText = root.findViewById(R.id.tv_login);
        agreementLayout = root.findViewById(R.id.law_layout);
        agreeCheckBox = root.findViewById(R.id.login_protocol_bottom_checkbox);
        agreementText = root.findViewById(R.id.law_txt);
        subText = root.findViewById(R.id.sub_title);
        // The subtitle is hidden as soon as it is bound, and no code in this class makes it
        // visible again.
        subText.setVisibility(View.GONE);

        tipText = root.findViewById(R.id.tip_text);
        securityText = root.findViewById(R.id.tv_security);
        agreeLayout = root.findViewById(R.id.login_protocol_bottom);
        divider = root.findViewById(R.id.divider);
        switchPhoneText = root.findViewById(R.id.switch_phone);
        loginContainer = root.findViewById(R.id.login_container);
        socialLayout = root.findViewById(R.id.social_layout);
        socialGrid = root.findViewById(R.id.social_grid);
        setNextButton(confirmButton);
        return root;
    }

    @Override
    protected void updateView() {
        super.updateView();
        renderSocialGrid();
        // The model is null when no number was prefetched; the phone view then keeps its layout
        // text.
        OneKeyPhoneModel phoneModel = OneKeyLoginHelper.getPhoneModel();
        if (phoneModel != null) {
            phoneText.setText(phoneModel.getPhone());
        }
        SpannableStringBuilder lawContent = buildLawContent();
        agreementLayout.setVisibility(View.VISIBLE);
        // LinkMovementMethod is what lets the ClickableSpans from buildLawContent receive taps.
        // The transparent highlight hides the pressed-link background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        agreementText.setText(lawContent);

        securityText.setVisibility(SecurityTips.isShow() ? View.VISIBLE : View.GONE);
        securityText.setText(SecurityTips.getText());
        // The default-checked preference sets both the AppContext flag and the checkbox, so the
        // two agree before any click.
        if (LoginPreferences.isLawCheckedByDefault()) {
            AppContext.getInstance().setLawChecked(true);
            agreeCheckBox.setChecked(true);
        }
        // The back action in the title bar is shown only when the preference asks for it; tapping
        // it calls goBack.
        if (LoginPreferences.isShowBackButton()) {
            setTitleLeftVisible(true);
            setTitleLeftText((CharSequence) getString(R.string.login_str_back));
            setTitleLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        loginContainer.setVisibility(View.VISIBLE);
        switchPhoneText.setVisibility(View.VISIBLE);
        setTitle(LoginPreferences.getOneKeyTitle());
    }

    /**
     * Fills the third-party login grid from the presenter's list. The grid gets one column per
     * provider, so all icons sit in a single row; three providers give three columns.
     */
    protected void renderSocialGrid() {
        final List<ThirdPartyLoginBase> list = ((IOneKeyLoginPresenter) presenter).getThirdPartyLogins();
        if (list != null && list.size() > 0) {
            socialGrid.setVisibility(View.VISIBLE);
            socialLayout.setVisibility(View.VISIBLE);
            socialGrid.setNumColumns(list.size());
            socialGrid.setAdapter(new ThirdPartyGridAdapter(context, new ThirdPartyGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int postition) {
                    // The position indexes the same final list that was handed to the adapter.
                    // Unsupported providers show an error instead of starting a login.
                    ThirdPartyLoginBase model = list.get(postition);
                    if (model.isSupport()) {
                        ((IOneKeyLoginPresenter) presenter).thirdPartyLogin(model);
                    } else {
                        showError(context.getResources().getString(R.string.login_unify_no_app_login));
                    }
                    // The click event is sent whether or not the provider is supported.
                    new EventTracker("tone_p_x_login_social_ck", model).send();
                }
            }, list));
        } else {
            // A null or empty list hides the whole social section.
            socialLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        agreeLayout.findViewById(R.id.login_protocol_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click reads the old checkbox state before flipping it. An unchecked box
                // sets the flag to true and then becomes checked, so the flag and the box always
                // flip together.
                AppContext.getInstance().setLawChecked(!agreeCheckBox.isChecked());
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IOneKeyLoginPresenter) presenter).oneKeyLogin();
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });

        // When the box itself is tapped, Android toggles it before this listener runs. isChecked()
        // is therefore the new state, and it is copied to AppContext and reported as 1 or 0.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().setLawChecked(agreeCheckBox.isChecked());
                new EventTracker("kf_reg_law_policy_bt_ck")
                        .add("result", agreeCheckBox.isChecked() ? 1 : 0)
                        .send();
            }
        });
        switchPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves one-key login for the manual phone input state.
                new EventTracker("pub_passport_app_login_other_next_ck").send();
                ((IOneKeyLoginPresenter) presenter).changeState(LoginState.STATE_INPUT_PHONE);
            }
        });
    }

    @Override
    public boolean isThirdPartyEmpty() {
        // Reads ThirdPartyLoginManager directly rather than the presenter's list that
        // renderSocialGrid uses.
        return ThirdPartyLoginManager.getThirdPartyLogins() == null
                || ThirdPartyLoginManager.getThirdPartyLogins().size() <= 0;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_ONE_KEY;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected IOneKeyLoginPresenter createPresenter() {
        return new OneKeyLoginPresenter(this, getContext());
    }

    /**
     * Ticks the box from code. setChecked does not invoke the checkbox's OnClickListener, so the
     * AppContext flag is not written here.
     */
    @Override
    public void checkLaw() {
        agreeCheckBox.setChecked(true);
    }

    @Override
    public SpannableStringBuilder buildLawContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(LoginPreferences.getLawName())) {
            // The prefix is two characters, so both spans start at index 2 and cover only the
            // name. A four-character name gives a length of 6 and spans over [2,6).
            String mAgreeStr = "同意" + LoginPreferences.getLawName();
            builder.append(mAgreeStr);
            ClickableSpan lawSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // An empty URL opens nothing, but the click event is still sent.
                    if (!TextUtils.isEmpty(LoginPreferences.getLawUrl())) {
                        WebViewUtils.openWebView(getActivity(), LoginPreferences.getLawUrl());
                    }
                    new EventTracker("tone_p_x_login_law_ck").send();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_unify_abs_blue)),
                    2, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(lawSpan, 2, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final OneKeyPhoneModel phoneModel = OneKeyLoginHelper.getPhoneModel();
        if (phoneModel != null && !TextUtils.isEmpty(phoneModel.getLawName())) {
            String phoneLaw = "";
            // With a preceding segment, the one-character connector comes first and start++ skips
            // it. If the first segment ends at 6, phoneLaw is appended at 6 and the spans run from
            // 7, covering only the bracketed name.
            int start = builder.toString().length();
            if (TextUtils.isEmpty(LoginPreferences.getLawName())) {
                phoneLaw = String.format("《%s》", phoneModel.getLawName());
            } else {
                phoneLaw = String.format("和《%s》", phoneModel.getLawName());
                start++;
            }
            builder.append(phoneLaw);

            ClickableSpan lawSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Unlike the other links, this event is sent only when a URL is present.
                    if (!TextUtils.isEmpty(phoneModel.getLawUrl())) {
                        WebViewUtils.openWebView(getActivity(), phoneModel.getLawUrl());
                        new EventTracker("pub_pas_one_click_login_law_link_ck")
                                .add("law_link", phoneModel.getLawTag()).send();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_unify_abs_blue)),
                    start, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(lawSpan, start, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // This last segment is always appended, even when both earlier ones were skipped. Its text
        // and URL come from resources.
        final String lawText = getResources().getString(R.string.login_unify_law_content);
        final String lawUrl = getResources().getString(R.string.login_unify_law_url);
        int start = builder.toString().length();
        // The connector is added only after an earlier segment. start++ moves the colored range
        // one character past the connector's first character, so it begins at lawText only when
        // the connector is one character long.
        if ((phoneModel != null && !TextUtils.isEmpty(phoneModel.getLawName()))
                || !TextUtils.isEmpty(LoginPreferences.getLawName())) {
            builder.append(getResources().getString(R.string.login_unify_and));
            start++;
        }
        builder.append(lawText);
        ClickableSpan lawSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtils.openWebView(getActivity(), lawUrl);
                new EventTracker("tone_p_x_login_law_ck").send();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_unify_abs_blue)),
                start, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(lawSpan, start, builder.toString().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public boolean isLawChecked() {
        // A hidden checkbox or a hidden agreement layout counts as consent; otherwise the box must
        // be checked. updateView always makes the agreement layout visible.
        return agreeCheckBox.getVisibility() != View.VISIBLE
                || agreementLayout.getVisibility() != View.VISIBLE
                || agreeCheckBox.isChecked();
    }

    @Override
    protected void setupBackground() {
        // The image height scales with screen width: a 1080px-wide screen gives (int)(1080 ×
        // 0.8613333) = 930px.
        bgImageView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        params.height = (int) (ScreenUtils.getScreenWidth(context) * 0.8613333f);
        // On screens with a height-to-width ratio of at most 1.5, such as 1600×1080 (about 1.48),
        // the image is shifted up by 80dp. topOffset below uses only params.height, so this margin
        // does not change it.
        if (ScreenUtils.getScreenHeight(context) * 1f / ScreenUtils.getScreenWidth(context) <= 1.5) {
            params.topMargin = -ScreenUtils.dp2px(context, 80f);
        }
        bgImageView.setLayoutParams(params);

        // The card starts where the image ends, less the status bar height and another 60dp;
        // clampTopMargin may then reduce this.
        topOffset = params.height - ScreenUtils.getStatusBarHeight(context) - ScreenUtils.dp2px(context, 60f);
        clampTopMargin();

        String style = LoginPreferences.getBgImageUrl();
        int placeHolderId = LoginPreferences.getBgPlaceholder();
        // The same placeholder is used while loading and on error.
        Glide.with(context).load(style).placeholder(placeHolderId).error(placeHolderId)
                .into(bgImageView);
        // The cast requires contentLayout's parent to be a LinearLayout.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.topMargin = topOffset;
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setBackgroundResource(R.drawable.unify_pic_card_bg);

        loader.load();
    }

    /**
     * Ensures the card has at least 360dp between topOffset and the bottom, after the status bar
     * and 44dp are taken off. Example at 3x density: height 1920, status bar 60, 44dp = 132 and
     * topOffset 900 give netHeight 828. The minimum is 1080, so topOffset drops by 252 to 648.
     */
    private void clampTopMargin() {
        // contentLayout总高度：期望高度360dp，起点为topMargin，终点为底部
        int netHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context)
                - ScreenUtils.dp2px(context, 44f) - topOffset;
        int min = ScreenUtils.dp2px(context, 360f);
        if (netHeight < min) {
            topOffset -= (min - netHeight);
        }
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.ONE_KEY_LOGIN_STYLE;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

}
