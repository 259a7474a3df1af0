/*
 * Base for prompt pages showing a title, subtitle, optional tip, a list of content items and one
 * confirm button, all filled from the messenger's PromptPageData. createView finds the views and
 * bindData fills them, so bindData relies on createView having run first. Subclasses supply the
 * login state and the confirm button's listener.
 */
package com.didi.unifylogin.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.base.presenter.LoginCallback;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.view.adpter.PromptListAdapter;

public abstract class AbsPromptFragment extends AbsLoginBaseFragment {

    ListView listView;
    TextView pageTitleView;
    TextView subtitleView;
    TextView tipView;
    Button confirmButton;

    @Override
    public void onCreate(Bundle intent) {
        super.onCreate(intent);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The layout must hold all five ids looked up below; a missing one leaves its field null
        // for bindData.
        View view = inflater.inflate(R.layout.login_title_content_layout, container, false);
        pageTitleView = (TextView) view.findViewById(R.id.tv_page_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        listView = (ListView) view.findViewById(R.id.lv_content);
        confirmButton = (Button) view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void bindData() {
        super.bindData();
        PromptPageData pageData = messenger.getPromptPageData();
        // Without page data every view keeps its layout defaults.
        if (pageData == null) {
            return;
        }
        pageTitleView.setText(pageData.getTitle());
        subtitleView.setText(pageData.getSubtitle());
        // The tip is made visible only when there is tip text; otherwise its visibility is left as
        // the layout sets it.
        if(!TextUtil.isEmpty(pageData.getTip())){
            tipView.setText(pageData.getTip());
            tipView.setVisibility(View.VISIBLE);
        }
        PromptListAdapter adapter = new PromptListAdapter(context, pageData.getContents());
        listView.setAdapter(adapter);
        confirmButton.setText(pageData.getButtonText());
    }

    @Override
    protected LoginCallback createPresenter() {
        // A plain presenter is enough here; subclasses such as the snatch-cell page only use it to
        // change state.
        return new BaseLoginPresenter<>(this, context);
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
