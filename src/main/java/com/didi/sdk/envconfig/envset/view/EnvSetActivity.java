/*
 * Serves as the hub screen of the environment settings: it inflates five buttons, then wires each
 * to open another screen. Four buttons start the URL, switch, spinner and text activities by
 * explicit intent. The fifth fires an ACTION_VIEW intent for a custom-scheme URI, so its target is
 * whatever installed activity registers that scheme. onCreate must run initViews before
 * setListeners, because the listeners are attached to the button fields that initViews fills.
 */
package com.didi.sdk.envconfig.envset.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.didi.sdk.envconfig.envset.view.base.EnvBaseActivity;

public class EnvSetActivity extends EnvBaseActivity {

    Button                  urlButton, switchButton, spinnerButton, textButton, omegaButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envset);

        initViews();
        setListeners();

    }

    @Override
    protected void initViews() {
        urlButton = (Button) findViewById(R.id.btn_url);
        omegaButton = (Button) findViewById(R.id.btn_omega);
        switchButton = (Button) findViewById(R.id.btn_switch);
        spinnerButton = (Button) findViewById(R.id.btn_spinner);
        textButton = (Button) findViewById(R.id.btn_text);
    }

    protected void setListeners() {
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnvSetActivity.this, EnvUrlActivity.class));
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnvSetActivity.this, EnvSwitchActivity.class));
            }
        });

        spinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnvSetActivity.this, EnvSpinnerActivity.class));
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnvSetActivity.this, EnvTextActivity.class));
            }
        });

        omegaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed activity handles this URI, startActivity throws
                // ActivityNotFoundException, which is not caught here.
                Uri        uri    = Uri.parse("dididev://omegatest");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Back ends the whole app process rather than only closing this screen, so any screens under
     * it and all in-memory state go with it.
     */
    @Override
    public void onBackPressed() {
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }
}
