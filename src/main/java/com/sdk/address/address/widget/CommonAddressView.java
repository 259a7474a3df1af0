/*
 * Each entry keeps its last set place in a field for the getters. The label is rebuilt by show
 * from a string-resource title plus the display name.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/** The home and company entries: each shows its kept place, or its bare title while none is kept. */
public class CommonAddressView extends LinearLayout {
    private final TextView homeText;
    private final TextView companyText;
    private RpcCommonPoi home;
    private RpcCommonPoi company;

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.address_common_view, this, true);
        homeText = findViewById(R.id.tv_common_home);
        companyText = findViewById(R.id.tv_common_company);
    }

    public void setHomeClickListener(OnClickListener listener) {
        homeText.setOnClickListener(listener);
    }

    public void setCompanyClickListener(OnClickListener listener) {
        companyText.setOnClickListener(listener);
    }

    public void setHome(RpcCommonPoi home) {
        // Stored even when null, so after a clear the getter returns null and the label falls back
        // to its title.
        this.home = home;
        show(homeText, R.string.home_home, home);
    }

    public void setCompany(RpcCommonPoi company) {
        this.company = company;
        show(companyText, R.string.home_company, company);
    }

    public RpcCommonPoi getHomeAddress() {
        return home;
    }

    public RpcCommonPoi getCompanyAddress() {
        return company;
    }

    private void show(TextView view, int title, RpcCommonPoi poi) {
        String name = poi == null ? null : poi.displayname;
        // Title T with display name N gives "T: N". A null place or empty name gives T alone.
        view.setText(TextUtils.isEmpty(name) ? getContext().getString(title) : getContext().getString(title) + ": " + name);
    }
}
