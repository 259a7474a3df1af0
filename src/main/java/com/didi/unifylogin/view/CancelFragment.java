/*
 * Shows the account cancellation page: on start it asks the cancel presenter to load what
 * cancelling involves, and the presenter reports back through showContent, setActionText and
 * setMessageText. Tapping the action button calls onConfirmClick on the presenter, and
 * showCancelDialog opens a confirmation whose positive button calls deleteAccount. The presenter
 * field is cast to CancelPresenter at each use, so createCancelPresenter must return one;
 * subclasses override that factory to swap the presenter.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.CancelPresenterImpl;
import com.didi.unifylogin.presenter.contract.CancelPresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.adpter.PromptListAdapter;
import com.didi.unifylogin.view.contract.CancelView;

import java.util.ArrayList;
import java.util.List;

public class CancelFragment extends AbsLoginBaseFragment implements CancelView{

    protected ListView contentList;
    protected Button actionButton;
    protected TextView messageView;

    protected PromptListAdapter contentAdapter;

    @Override
    protected LoginCallback createPresenter() {
        // Delegates to the overridable factory so the field holds a CancelPresenter, which the
        // later casts assume.
        return createCancelPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_cancel_fragment, container, false);
        contentList = (ListView) view.findViewById(R.id.list_content);
        actionButton = (Button) view.findViewById(R.id.btn_next);
        // titleView is inherited; this layout's subtitle view fills that role.
        titleView = (TextView) view.findViewById(R.id.tv_subtitle);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // What cancelling means comes from the passport when the page starts.
        ((CancelPresenter) presenter).loadCancelInfo();
    }

    @Override
    public void bindListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CancelPresenter)presenter).onConfirmClick();
                // The event is sent after the presenter call, whatever that call does.
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CANCEL;
    }

    protected CancelPresenter createCancelPresenter() {
        return new CancelPresenterImpl(this, context);
    }

    @Override
    public void showContent(List<DeleteAccountResponse.DeleteContent> contents) {
        // A null or empty list leaves any earlier adapter and its items in place.
        if (contents != null && contents.size() > 0) {
            List<PromptContent> contentList = new ArrayList<>();
            for (DeleteAccountResponse.DeleteContent item : contents) {
                // Each item is copied into a PromptContent so the shared PromptListAdapter can
                // show it; only title, details and icon carry over.
                contentList.add(new PromptContent().setTitle(item.getTitle()).setDetails(item.getDetails()).setIcon(item.getIcon()));
            }
            contentAdapter = new PromptListAdapter(context, contentList);
            this.contentList.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showCancelDialog() {
        // No title is given, and the second button has no listener; the positive listener reads
        // presenter when tapped rather than capturing it now.
        showDialog(null, getString(R.string.login_unify_cancel_confirm_exit), getString(R.string.login_unify_cancel_confirm_message), getString(R.string.login_unify_cancel_confirm_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelPresenter mCancelPresenter = (CancelPresenter) presenter;
                mCancelPresenter.deleteAccount();
            }
        }, null);
    }

    @Override
    public void setActionText(String actionText) {
        // Guards against calls before createView has bound the views; such a call is dropped.
        if (actionButton != null) {
            actionButton.setText(actionText);
        }
    }

    @Override
    public void setMessageText(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public FragmentBgStyle getBackgroundStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }
}
