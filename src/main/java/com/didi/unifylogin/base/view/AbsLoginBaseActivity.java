/*
 * Hosts the login flow: onCreate builds one FragmentMessenger from the intent and shows the first
 * page, transform swaps in the page for each LoginState and hands it that messenger, and
 * onFlowFinish ends the flow. A signed-in ending walks the registered interceptors one at a time
 * through runInterceptors before telling the listeners. The finishing flag keeps a second OK
 * finish from starting while that chain runs. Pages drive the shared title bar and the single
 * loading dialog through the public setters here.
 */
package com.didi.unifylogin.base.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.utils.LoginFragments;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * The login flow's host: shows one page (fragment) per state, a title bar, and ends the flow.
 * Ending signed in runs the app's login interceptors in order (its own sign-in), then tells the
 * login listeners and finishes with RESULT_OK.
 */
public abstract class AbsLoginBaseActivity extends FragmentActivity {
    public static final String EXTRA_STATE = "login_state";
    /**
     * Read as a LoginScene ordinal, not its sceneId, so 2 means SCENE_PWD_LOGIN.
     */
    public static final String EXTRA_SCENE = "login_scene";
    /** The account's number, for the pages that change it (FragmentMessenger.getCell). */
    public static final String EXTRA_CELL = "login_cell";

    private FragmentMessenger messenger;
    private TextView back;
    private TextView right;
    private View titleBar;
    private ProgressDialog loading;
    /**
     * Set once a successful finish starts and cleared if an interceptor fails, so repeated OK
     * finishes run the chain only once.
     */
    private boolean finishing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.didi.unifylogin.app.AppContext.init(this);
        setContentView(R.layout.login_unify_activity);
        titleBar = findViewById(R.id.login_title_bar);
        back = findViewById(R.id.login_title_back);
        right = findViewById(R.id.login_title_right);
        back.setOnClickListener(v -> onBackPressed());
        messenger = new FragmentMessenger();
        int sceneOrdinal = getIntent().getIntExtra(EXTRA_SCENE, LoginScene.SCENE_LOGIN.ordinal());
        // Clamps the ordinal into range: 42 becomes 10 (SCENE_ONE_KEY) and -3 becomes 0
        // (SCENE_LOGIN), so a bad extra cannot index past the array.
        messenger.setScene(LoginScene.values()[Math.max(0, Math.min(sceneOrdinal, LoginScene.values().length - 1))]);
        messenger.setCell(getIntent().getStringExtra(EXTRA_CELL));
        // Runs only on first creation; after a restore the fragment manager brings back the shown
        // page itself, and adding one here would duplicate it.
        if (savedInstanceState == null) {
            // An id with no LoginState falls back to initialState, and the first page goes on no
            // back stack, so back on it ends the flow.
            LoginState first = LoginState.fromId(getIntent().getIntExtra(EXTRA_STATE, initialState().getStateId()));
            transform(first == null ? initialState() : first, false);
        }
    }

    /** The page the flow starts on when the intent names none. */
    protected abstract LoginState initialState();

    public FragmentMessenger getMessenger() {
        return messenger;
    }

    /** Shows the page of a state; addToBack keeps the current one to go back to. */
    public void transform(LoginState state, boolean addToBack) {
        Fragment f = LoginFragments.newFragment(state);
        // A state with no page is only logged, and the current page stays.
        if (f == null) {
            LoginLogger.log("no page for " + state);
            return;
        }
        f.setArguments(AbsLoginBaseFragment.args(messenger));
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment_container, f, state.name());
        if (addToBack) {
            t.addToBackStack(state.name());
        }
        // Allowing state loss lets a page change run after the state is saved without an
        // exception, though the change may then be lost on restore.
        t.commitAllowingStateLoss();
    }

    public void transform(LoginState state) {
        // Keeps the current page to return to only when one is showing, so a first page shown this
        // way goes on no back stack.
        transform(state, getSupportFragmentManager().findFragmentById(R.id.login_fragment_container) != null);
    }

    /**
     * Ends the flow: RESULT_OK runs the login interceptors, tells the login listeners and
     * finishes; anything else tells them the flow was left.
     */
    public void onFlowFinish(int resultCode, LoginView view) {
        if (finishing) {
            return;
        }
        // Any non-OK result cancels at once, even while a successful finish is running, and leaves
        // finishing untouched.
        if (resultCode != Activity.RESULT_OK) {
            for (LoginListeners.LoginListener l : ListenerManager.getLoginListeners()) {
                l.onCancel();
            }
            setResult(resultCode);
            finish();
            return;
        }
        finishing = true;
        if (!isSignInScene(messenger.getScene())) {
            // an account page (password, email, number ...) of a signed-in user: nothing to sign in
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // Walks a copy of the interceptors, so registering or removing one mid-chain cannot shift
        // the indices.
        runInterceptors(new ArrayList<>(ListenerManager.getLoginInterceptors()), 0, view);
    }

    private static boolean isSignInScene(LoginScene scene) {
        return scene == LoginScene.SCENE_LOGIN || scene == LoginScene.SCENE_CODE_LOGIN
                || scene == LoginScene.SCENE_PWD_LOGIN || scene == LoginScene.SCENE_ONE_KEY
                || scene == LoginScene.SCENE_THIRD_PARTY;
    }

    private void runInterceptors(final List<LoginListeners.LoginInterceptor> list, final int index, final LoginView view) {
        // Past the last interceptor, or at once when none are registered, the current ticket goes
        // to each listener's onSuccess; with two interceptors the calls run index 0, then 1, then
        // 2, which ends here.
        if (index >= list.size()) {
            hideLoading();
            String token = AppContext.getInstance().getTicket();
            for (LoginListeners.LoginListener l : ListenerManager.getLoginListeners()) {
                l.onSuccess(this, token);
            }
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        showLoading(null);
        list.get(index).onIntercept(AppContext.getInstance().getTicket(), this, new LoginListeners.InterceptCallback() {
            @Override
            public void onSuccess() {
                // The callback's thread is not fixed here, so each step is posted to the UI thread
                // before the next interceptor or any view is touched.
                runOnUiThread(() -> runInterceptors(list, index + 1, view));
            }

            @Override
            public void onFailure(int code, String message) {
                runOnUiThread(() -> {
                    // Clearing finishing lets the user try again, and clearing AppContext drops
                    // the ticket the chain was given.
                    finishing = false;
                    hideLoading();
                    AppContext.getInstance().clear();
                    if (view != null) {
                        // A page shows the message, or the generic internal error when the message
                        // is empty; without a page, a toast shows the message as given.
                        view.showError(TextUtils.isEmpty(message) ? getString(R.string.login_unify_internal_error) : message);
                    } else {
                        Toast.makeText(AbsLoginBaseActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            onFlowFinish(Activity.RESULT_CANCELED, null);
        }
    }

    // ---------------------------------------------------------------- title bar, loading

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE keeps the back view's space in the bar, while the right view uses GONE.
        back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackText(CharSequence text) {
        back.setText(text);
    }

    public void setBackListener(View.OnClickListener l) {
        // A null listener restores the default, which acts like the system back key.
        back.setOnClickListener(l != null ? l : v -> onBackPressed());
    }

    public void setRightVisible(boolean visible) {
        right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(CharSequence text) {
        right.setText(text);
    }

    public void setRightListener(View.OnClickListener l) {
        right.setOnClickListener(l);
    }

    @SuppressWarnings("deprecation")
    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        // One dialog is made lazily and reused; the user cannot cancel it, so only hideLoading
        // removes it.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.setMessage(text == null ? "" : text);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
