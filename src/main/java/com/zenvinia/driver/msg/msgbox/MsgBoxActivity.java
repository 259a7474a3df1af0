package com.zenvinia.driver.msg.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.msgbox.view.viewpager.MsgBoxFragment;

/**
 * The message box screen (home title bar, the home/message route, a message's "see all"): the
 * driver's messages by box, from dMessageBox.
 */
public class MsgBoxActivity extends BaseRawActivity {

    /** The message the box was opened from (optional). */
    public static final String EXTRA_SOURCE_MSG_ID = "idx";

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the box from the top screen (or the application when there is none). */
    public static void open() {
        Activity top = BaseRawActivity.getTopActivity();
        start(top != null ? top : AppContextProvider.getInstance().getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_box);
        TitleBar titleBar = findViewById(R.id.msg_box_title_bar);
        if (titleBar != null) {
            titleBar.setTitleWithLeftAction(getString(R.string.msg_box_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.msg_box_container,
                            MsgBoxFragment.newInstance(getIntent().getStringExtra(EXTRA_SOURCE_MSG_ID)))
                    .commit();
        }
    }
}
