/*
 * Shows a text message: plain mText when mH5Text is empty, and otherwise mH5Text rendered as HTML.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;

public class TextMsgHolder extends MsgHolder {

    private KfTextView contentView;

    public TextMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        contentView = (KfTextView) rootView.findViewById(R.id.content);
    }

    @Override
    public void bind(HomeMsg data, int position) {
        super.bind(data, position);
        // Visibility is set on every bind, so the content view is shown whatever state a recycled
        // row had.
        contentView.setVisibility(View.VISIBLE);
        // mH5Text is parsed twice, and the text of the first pass is parsed again. For example,
        // "&lt;b&gt;hi&lt;/b&gt;" ends up bold.
        if (TextUtils.isEmpty(data.mH5Text)) {
            contentView.setText(data.mText);
        } else {
            // Joining with "" turns the first Spanned into a plain String and drops its spans, so
            // only the decoded text is parsed as HTML a second time.
            Spanned spanned = Html.fromHtml("" + Html.fromHtml(data.mH5Text));
            contentView.setText(spanned);
        }
    }
}
