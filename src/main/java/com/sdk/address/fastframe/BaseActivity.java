package com.sdk.address.fastframe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the picker's pages: the page's layout goes under a title bar, and once the page is
 * created (and not closing) its content is loaded through {@link #loadContentView(Bundle)}.
 */
public abstract class BaseActivity extends FragmentActivity {
    private TextView toolbar;

    /** Loads the page's content; savedInstanceState is null on a fresh start. */
    public abstract void loadContentView(Bundle savedInstanceState);

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new TextView(this);
        toolbar.setText(getTitle());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            loadContentView(savedInstanceState);
        }
    }

    /** Shows (View.VISIBLE) or hides the title bar. */
    public void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    public void showToastError(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
