/*
 * Shows an intermediate certification screen described entirely by the current action's JSON
 * config: a title, a list of tag/message prompts and a URL. updateView parses the config and keeps
 * the URL in redirectUrl, and the confirm button hands that URL to the IPreCertificationPresenter
 * to start certification. On resume after a web view has returned, the presenter is asked to
 * refresh the certification status.
 */
package com.didi.unifylogin.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFillerFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.PreCertificationPresenter;
import com.didi.unifylogin.presenter.ability.IPreCertificationPresenter;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginLogger;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.WebViewUtils;
import com.didi.unifylogin.view.adpter.PromptListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 认证中间页
 */
public class PreCertificationFragment extends AbsLoginBaseFillerFragment {


    ListView contentList;
    protected Button confirmButton;

    /**
     * Set only by updateView. It stays null when there is no action or no config, and that null is
     * then what the confirm button passes on.
     */
    private String redirectUrl;

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.uf_frag_pre_certification, container, false);
        titleText = root.findViewById(R.id.title_tv);
        contentList = root.findViewById(R.id.tv_content_list);
        confirmButton = root.findViewById(R.id.login_next_btn);
        return root;
    }

    @Override
    protected void updateView() {
        super.updateView();
        ActionResponse.Action action = getAction();
        // Without an action nothing is filled in: the title, the list and redirectUrl all keep
        // their previous values.
        if (action == null) {
            return;
        }
        JSONObject configJson = action.config;
        LoginLogger.log(tag + "updateView() - configJson:" + configJson);
        if (configJson != null) {
            // optString returns an empty string for missing keys, so a config without "url" or
            // "title" yields empty values rather than an exception.
            redirectUrl = configJson.optString("url");
            titleText.setText(configJson.optString("title"));
        }
        JSONArray contentArray = configJson != null ? configJson.optJSONArray("content") : null;
        if (contentArray != null) {
            List<PromptContent> contents = new ArrayList<>();
            for (int i = 0; i < contentArray.length(); i++) {
                // Entries that are not objects come back null and are skipped;
                // [{"tag":"a","msg":"b"}, 5] produces one prompt.
                JSONObject contentObj = contentArray.optJSONObject(i);
                if (contentObj != null) {
                    contents.add(new PromptContent()
                            .setTag(contentObj.optString("tag"))
                            .setMsg(contentObj.optString("msg")));
                }
            }
            // The adapter is replaced only when a content array exists; otherwise the list keeps
            // its current adapter.
            contentList.setAdapter(new PromptListAdapter(context, contents));
        }
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPreCertificationPresenter) presenter).startCertification(redirectUrl);
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only when WebViewUtils reports a return from the web view, not on every
        // resume.
        if (WebViewUtils.isWebViewReturned()) {
            ((IPreCertificationPresenter) presenter).refreshStatus();
        }
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_CERTIFICATION;
    }

    /**
     * The casts in initListener and onResume require this presenter to implement
     * IPreCertificationPresenter.
     */
    protected IPreCertificationPresenter createPresenter() {
        return new PreCertificationPresenter(this, context);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

}
