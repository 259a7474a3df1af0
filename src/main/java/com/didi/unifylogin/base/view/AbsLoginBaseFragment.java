/*
 * Gives each login page its lifecycle: onAttach keeps the context and LoginModel, onCreate finds
 * the FragmentMessenger (from the arguments, then the host activity, then a new one) and only then
 * makes the presenter, and onViewCreated runs the page's setup hooks in a fixed order. By default
 * each hook of the first style forwards to one of the second, so a page overrides whichever name
 * it uses. The LoginView calls and the title-bar and loading helpers forward to the host
 * AbsLoginBaseActivity, and do nothing when the page is hosted elsewhere or detached.
 */
package com.didi.unifylogin.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didi.unifylogin.utils.KeyboardUtils;
import com.didi.unifylogin.utils.LoginState;

/**
 * A page of the login flow, hosted by AbsLoginBaseActivity. Pages are written in two styles, both
 * served here: onCreatePresenter/inflateView/setupViews/initListener/getNowState/getBgStyle/
 * isShowTitleBar, or createPresenter/createView/initView+bindData/bindListeners/getLoginState/
 * getBackgroundStyle/isHeaderHidden. The messenger (phone, code, scene ...) comes with the page.
 */
public abstract class AbsLoginBaseFragment<P extends ILoginBasePresenter> extends Fragment implements LoginView {
    public static final String KEY_MESSENGER = "login_messenger";

    /**
     * Set in onAttach and null before that, so the helpers that use it check for it first.
     */
    protected Context context;
    /**
     * Both tag and logTag hold the page class's simple name.
     */
    protected String tag = getClass().getSimpleName();
    protected P presenter;
    protected FragmentMessenger messenger;
    protected TextView titleText;
    protected TextView descText;
    protected TextView subTitleText;
    protected Button nextButton;
    protected com.didi.unifylogin.base.model.LoginModel loginModel;
    /** The page's root view (the keyboard is hidden from it). */
    protected View faceParam;
    /** The title and subtitle views some pages set (setTitle/setSubTitle use them too). */
    protected TextView titleView;
    protected TextView subtitleView;
    /** The log tag of a page. */
    protected String logTag = getClass().getSimpleName();
    /** What a page's error dialog reports to. */
    protected Object callback;
    /** The one-key page's background, card and their offset (setupBackground). */
    protected android.widget.ImageView bgImageView;
    protected android.widget.LinearLayout contentLayout;
    protected int topOffset;
    /**
     * A no-op until a page sets its own loader.
     */
    protected BackgroundLoader loader = () -> { };
    /**
     * Pages set and read it through setFilled and isFilled; nothing here acts on it.
     */
    private boolean filled;
    /**
     * Read by isShowTitleBar through isHeaderHidden; it stays false, so the title bar shows, until
     * setHeaderHidden changes it.
     */
    private boolean headerHidden;
    /**
     * Set through the LoginView call setResetPageGuide; here only isResetPageGuide reads it.
     */
    private boolean resetPageGuide;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // AppContext is initialized here as well, not only by AbsLoginBaseActivity.
        com.didi.unifylogin.app.AppContext.init(ctx);
        loginModel = com.didi.unifylogin.base.model.LoginModel.getInstance(ctx);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The instanceof check passes only for a FragmentMessenger, which also rules out a missing
        // key.
        if (args != null && args.getSerializable(KEY_MESSENGER) instanceof FragmentMessenger) {
            messenger = (FragmentMessenger) args.getSerializable(KEY_MESSENGER);
        }
        // Without one in the arguments, the page shares the host's messenger object; outside that
        // host a fresh, empty one is made, so messenger is never null after onCreate.
        if (messenger == null && getActivity() instanceof AbsLoginBaseActivity) {
            messenger = ((AbsLoginBaseActivity) getActivity()).getMessenger();
        }
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
        // The presenter is made after messenger is set, so it may read the messenger when built.
        presenter = onCreatePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faceParam = view;
        // Looked up only when a subclass has not already set them; either may stay null on layouts
        // without those ids.
        if (bgImageView == null) {
            bgImageView = view.findViewById(com.didi.unifylogin.R.id.login_bg_image);
        }
        if (contentLayout == null) {
            contentLayout = view.findViewById(com.didi.unifylogin.R.id.login_content_layout);
        }
        // setupBackground runs only for the one-key style with both views present, and before
        // setupViews.
        if (getBgStyle() == FragmentBgStyle.ONE_KEY_LOGIN_STYLE && bgImageView != null && contentLayout != null) {
            setupBackground();
        }
        // Views and data come first, then listeners, then updateView, so listeners and updates see
        // initialized views; the title bar is set last from isShowTitleBar.
        setupViews();
        initListener();
        updateView();
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setTitleBarVisible(isShowTitleBar());
        }
    }

    // ---------------------------------------------------------------- the two page styles

    @SuppressWarnings("unchecked")
    protected P onCreatePresenter() {
        // The cast is unchecked: whatever createPresenter returns must really be a P, or its first
        // use as a P throws ClassCastException.
        return (P) createPresenter();
    }

    protected LoginCallback createPresenter() {
        // By default the presenter is a BaseLoginPresenter for this page.
        return new BaseLoginPresenter<>(this, context);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Returns an empty View for pages that override neither inflateView nor createView.
        return new View(context);
    }

    protected void setupViews() {
        initView();
        bindData();
    }

    protected void initView() {
    }

    protected void bindData() {
    }

    public void initListener() {
        bindListeners();
    }

    public void bindListeners() {
    }

    protected void updateView() {
    }

    @Override
    public LoginState getNowState() {
        // Null by default through getLoginState; onConfirmClick passes this state on to the
        // presenter.
        return getLoginState();
    }

    public LoginState getLoginState() {
        return null;
    }

    public FragmentBgStyle getBgStyle() {
        return getBackgroundStyle();
    }

    public FragmentBgStyle getBackgroundStyle() {
        // Only ONE_KEY_LOGIN_STYLE changes anything here, by letting onViewCreated call
        // setupBackground.
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    public boolean isShowTitleBar() {
        // True unless setHeaderHidden(true) was called or isHeaderHidden is overridden.
        return !isHeaderHidden();
    }

    public boolean isHeaderHidden() {
        return headerHidden;
    }

    // ---------------------------------------------------------------- LoginView

    @Override
    public FragmentMessenger getMessenger() {
        return messenger;
    }

    @Override
    public AbsLoginBaseActivity getBaseActivity() {
        Activity a = getActivity();
        return a instanceof AbsLoginBaseActivity ? (AbsLoginBaseActivity) a : null;
    }

    @Override
    public void setResetPageGuide(boolean reset) {
        resetPageGuide = reset;
    }

    public boolean isResetPageGuide() {
        return resetPageGuide;
    }

    @Override
    public boolean shouldFetchActions() {
        return true;
    }

    @Override
    public void finishWithResult(int resultCode) {
        // On the login host this goes through onFlowFinish, so an OK result runs the interceptors
        // and listeners; on any other activity it only sets the result and finishes.
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.onFlowFinish(resultCode, this);
        } else if (getActivity() != null) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String text) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.showLoading(text);
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void hideLoading() {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.hideLoading();
        }
    }

    @Override
    public void showError(String text) {
        showToast(text);
    }

    @Override
    public void showError(@StringRes int text) {
        // Before onAttach there is no context, so the message is dropped.
        if (context != null) {
            showError(context.getString(text));
        }
    }

    public void showInfo(String text) {
        showToast(text);
    }

    @Override
    public void showToast(String text) {
        // Null or empty text shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void goBack() {
        // The keyboard is hidden first, before the activity's back handling pops the page or ends
        // the flow.
        hideKeyboard();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    // ---------------------------------------------------------------- page helpers

    /** Whether this page is the first of the flow (no page to go back to). */
    public boolean isRootPage() {
        // Counts the parent manager's back stack, so it must be called while the page is attached,
        // since getParentFragmentManager throws otherwise.
        return getParentFragmentManager().getBackStackEntryCount() == 0;
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            KeyboardUtils.hideInput(getActivity());
        }
    }

    /** Loads the one-key page's background image. */
    public interface BackgroundLoader {
        void load();
    }

    /** Lays out the one-key page's background (the one-key page sets it up). */
    protected void setupBackground() {
    }

    /** Scrolls a page's form so the focused field shows (pages with a scroll view). */
    protected void adjustScroll(android.widget.ScrollView scrollerView) {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        // Scrolls to the focused view's top, which is measured within its own parent; no scroll
        // view or no focus does nothing.
        if (scrollerView != null && focus != null) {
            scrollerView.smoothScrollTo(0, focus.getTop());
        }
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** Whether the user may skip this page. */
    public boolean isSkippable() {
        return true;
    }

    public void setHeaderHidden(boolean hidden) {
        headerHidden = hidden;
        // Also shows or hides the host's title bar at once, whereas isShowTitleBar only takes
        // effect on the next onViewCreated.
        setTitleVisible(!hidden);
    }

    public void setSubtitle(CharSequence subTitle) {
        setSubTitle(subTitle);
    }

    public void updateButtonEnabled(Button button) {
        updateNextButton(button);
    }

    /** Moves on from a prompt page: the next page of the flow, or the end. */
    protected void onConfirmClick() {
        // A BaseLoginPresenter moves the flow on from this page's state; any other presenter ends
        // the flow with RESULT_OK.
        if (presenter instanceof BaseLoginPresenter) {
            ((BaseLoginPresenter<?>) presenter).handleState(getNowState());
        } else {
            finishWithResult(Activity.RESULT_OK);
        }
    }

    public void setTitle(CharSequence title) {
        // The title goes to titleText, else to titleView, else to the host activity's own title.
        if (titleText == null && titleView != null) {
            titleView.setText(title);
        } else if (titleText != null) {
            titleText.setText(title);
        } else if (getBaseActivity() != null) {
            getBaseActivity().setTitle(title);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        // Uses subTitleText, else subtitleView, else descText; a null or empty subtitle hides the
        // view it picks.
        TextView t = subTitleText != null ? subTitleText : (subtitleView != null ? subtitleView : descText);
        if (t != null) {
            t.setText(subTitle);
            t.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitleVisible(boolean visible) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setTitleBarVisible(visible);
        }
    }

    public void setTitleLeftVisible(boolean visible) {
        // Back is made invisible, not removed, through the host's setBackVisible.
        setBackEnabled(visible);
    }

    public void setTitleLeftText(CharSequence text) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setBackText(text);
        }
    }

    public void setTitleLeftClick(View.OnClickListener l) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            // A null listener gives back the default back behavior.
            a.setBackListener(l);
        }
    }

    public void setBackEnabled(boolean enabled) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setBackVisible(enabled);
        }
    }

    public void showRightButton(boolean show) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setRightVisible(show);
        }
    }

    public void setRightButtonText(CharSequence text) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setRightText(text);
        }
    }

    public void setRightButtonListener(View.OnClickListener l) {
        AbsLoginBaseActivity a = getBaseActivity();
        if (a != null) {
            a.setRightListener(l);
        }
    }

    /** The page's main button: enabled while the page's input is valid (isInputValid). */
    public void setNextButton(Button button) {
        nextButton = button;
        updateNextButton(button);
    }

    public void updateNextButton(Button button) {
        if (button != null) {
            // isInputValid is true unless overridden, so pages without checks keep the button
            // enabled; nothing here watches the input, so call this again whenever it changes.
            button.setEnabled(isInputValid());
        }
    }

    public boolean isInputValid() {
        return true;
    }

    public void showInfoDialog(String title, String message, String button, View.OnClickListener listener) {
        // A detached page shows no dialog.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(button, (d, w) -> {
                    if (listener != null) {
                        // The listener is called with null, not a view.
                        listener.onClick(null);
                    }
                }).show();
    }

    public void showChoiceDialog(String title, String message, String left, String right,
                                 View.OnClickListener rightListener) {
        // Uses the two-listener form with no left listener, so the left button only closes the
        // dialog.
        showChoiceDialog(title, message, left, right, null, rightListener);
    }

    public void showChoiceDialog(String title, String message, String left, String right,
                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setNegativeButton(left, (d, w) -> {
                    if (leftListener != null) {
                        leftListener.onClick(null);
                    }
                })
                .setPositiveButton(right, (d, w) -> {
                    if (rightListener != null) {
                        rightListener.onClick(null);
                    }
                }).show();
    }

    /** A dialog with a message and two buttons; rightListener runs on the right one. */
    public void showDialog(String title, String left, String message, String right,
                           View.OnClickListener rightListener, View.OnClickListener leftListener) {
        // The parameter order differs from showChoiceDialog: here message comes after left, and
        // the right listener before the left.
        showChoiceDialog(title, message, left, right, leftListener, rightListener);
    }

    public void showErrorDialog() {
        // Reports the generic internal error through showError, which shows a toast here.
        showError(com.didi.unifylogin.R.string.login_unify_internal_error);
    }

    /** The fragment for a page, with the messenger it gets. */
    public static Bundle args(FragmentMessenger messenger) {
        Bundle b = new Bundle();
        // onCreate reads the messenger back from this key.
        b.putSerializable(KEY_MESSENGER, messenger);
        return b;
    }
}
