/*
 * Shows a half-screen dialog for a failed destination update, built from an error-page object
 * passed in the arguments. onCreateView reads that object and bindData fills the title, icon,
 * text, optional bottom note and one or two buttons from it. Each button either dials a tel: link,
 * opens any other link through WebNavigator, or closes the dialog and may call the travel detail
 * callback's onConfirm. The viewReady flag and the callback field are shared between the click
 * handlers and onDestroy.
 */
package com.zenvinia.driver.pages.tripin.ordertravel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.foundation.storage.AppContextHolder;
import com.zenvinia.driver.pages.orderflow.common.net.model.NUpdateDestinationResponse;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailContract;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.PhoneUtils;
import com.zenvinia.driver.util.StringUtil;

import java.io.Serializable;

public class UpdateDestinationResultFragment extends DialogFragment {
    private NUpdateDestinationResponse.UpdateDestinationErrorPageInfo errorPageInfo;
    private KfTextView h5TitleView;

    private View closeView;

    private NetImageView iconView;
    private KfTextView titleView;
    private KfTextView contentView;
    private RelativeLayout bottomLayout;
    private NetImageView bottomIconView;
    private KfTextView bottomContentView;
    private KfTextView leftButton;
    private KfTextView rightButton;

    private TravelDetailContract.TravelDetailCallback travelDetailCallback;

    /**
     * Set true as soon as the view is created, and set false by a button that closes the dialog
     * itself.
     */
    private boolean viewReady;

    public void setTravelDetailCallback(TravelDetailContract.TravelDetailCallback travelDetailCallback) {
        this.travelDetailCallback = travelDetailCallback;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.common_halfscreen_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The window animation is set before the view is built, and only when a dialog window
            // already exists.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.common_halfscreen_dialog_slide_style;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        viewReady = true;
        View view = inflater.inflate(R.layout.fragment_update_destination_result, container);
        bindViews(view);
        Bundle extras = getArguments();
        if (extras != null) {
            Serializable errorPageInfo = extras.getSerializable("intent_update_destination_result_info");
            // Any other type under this key is ignored, so the views keep their layout defaults
            // and no click listeners are set.
            if (null != errorPageInfo && errorPageInfo instanceof NUpdateDestinationResponse.UpdateDestinationErrorPageInfo) {
                this.errorPageInfo = (NUpdateDestinationResponse.UpdateDestinationErrorPageInfo) errorPageInfo;
                bindData();
            }
        }
        return view;
    }

    private void bindViews(View view) {
        h5TitleView = view.findViewById(R.id.tv_title);
        closeView = view.findViewById(R.id.iv_close);

        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title_in_content);
        contentView = view.findViewById(R.id.tv_content_in_content);
        bottomLayout =  view.findViewById(R.id.rl_bottom);
        bottomIconView =view.findViewById(R.id.iv_bottomicon);
        bottomContentView = view.findViewById(R.id.tv_content_in_bottom);
        leftButton =  view.findViewById(R.id.bt_left);
        rightButton =  view.findViewById(R.id.bt_right);

        // Bold is applied through the text paint, so it holds for any text set later.
        titleView.getPaint().setFakeBoldText(true);
        leftButton.getPaint().setFakeBoldText(true);
        rightButton.getPaint().setFakeBoldText(true);
    }

    private void bindData() {
        // An empty title leaves whatever text the layout already has.
        if (!StringUtil.isEmpty(errorPageInfo.h5_title)) {
            h5TitleView.setText(errorPageInfo.h5_title);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        if (!StringUtil.isEmpty(errorPageInfo.icon)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.loadImage(errorPageInfo.icon, R.drawable.icon_detail);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (null != errorPageInfo.title) {
            titleView.setText(StringUtil.formatText(errorPageInfo.title));
        }
        if (null != errorPageInfo.content) {
            contentView.setText(StringUtil.formatText(errorPageInfo.content));
        }

        // The bottom note appears only when it has content, and its icon is also hidden when its
        // URL is empty.
        if (null != errorPageInfo.bottom && null != errorPageInfo.bottom.content) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(errorPageInfo.bottom.icon)) {
                bottomIconView.setVisibility(View.VISIBLE);
                bottomIconView.loadImage(errorPageInfo.bottom.icon, R.drawable.icon_info);
            } else {
                bottomIconView.setVisibility(View.GONE);
            }
            bottomContentView.setText(errorPageInfo.bottom.content);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // With both labels empty the left button is hidden and the right one reads R.string.i_see,
        // so at least one button is always visible.
        if (!StringUtil.isEmpty(errorPageInfo.btn_left) && !StringUtil.isEmpty(errorPageInfo.btn_right)) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText(errorPageInfo.btn_left);
            rightButton.setText(errorPageInfo.btn_right);
        } else if (!StringUtil.isEmpty(errorPageInfo.btn_left)) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            leftButton.setText(errorPageInfo.btn_left);
        } else if (!StringUtil.isEmpty(errorPageInfo.btn_right)) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(errorPageInfo.btn_right);
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.i_see);
        }
        View.OnClickListener leftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = errorPageInfo.left_url;
                if (!StringUtil.isEmpty(url)) {
                    // A non-phone link, or a tel: link that fails dialTel, is opened as a web page
                    // and the dialog stays open.
                    if (!dialTel(url)) {
                        WebNavigator.getInstance().open(AppContextHolder.getApplication(), url);
                    }
                } else {
                    // Clearing viewReady first means onDestroy leaves the callback field alone,
                    // since this path already nulls it after the single onConfirm call.
                    viewReady = false;
                    closeDialog();
                    if (null != travelDetailCallback) {
                        travelDetailCallback.onConfirm();
                    }
                    travelDetailCallback = null;
                }
            }
        };
        View.OnClickListener rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = errorPageInfo.right_url;
                if (!StringUtil.isEmpty(url)) {
                    if (!dialTel(url)) {
                        WebNavigator.getInstance().open(AppContextHolder.getApplication(), url);
                    }
                } else {
                    viewReady = false;
                    closeDialog();
                    // This check separates a real right label from the fallback i_see button: with
                    // btn_right empty, a tap closes the dialog without calling onConfirm.
                    if (!StringUtil.isEmpty(errorPageInfo.btn_right)) {
                        if (null != travelDetailCallback) {
                            travelDetailCallback.onConfirm();
                        }
                    }
                    travelDetailCallback = null;
                }
            }
        };

        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
    }

    /**
     * Returns true only when a call was started, so the caller can fall back to opening the link.
     * For example, "tel:010-1234" becomes "0101234", parses, and is dialled. "tel:abc", or a
     * number too long for a long, fails the parse and returns false.
     */
    private boolean dialTel(String url) {
        // A bare "tel:" of length 4 is rejected here, so substring(4) always has at least one
        // character.
        if (url.startsWith("tel:") && url.length() > 4) {
            try {
                String newUrl = url.substring(4);
                if (newUrl != null) {
                    newUrl = newUrl.replaceAll("-", "");
                    if (!StringUtil.isEmpty(newUrl)) {
                        // throws if the number is not numeric
                        Long.parseLong(newUrl);
                        PhoneUtils.callPhone(getContext(), newUrl);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void closeDialog() {
        DialogManager.getInstance().dismiss(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback when the dialog is destroyed without a closing button tap, so
        // onConfirm can't be called afterwards.
        if (viewReady) {
            travelDetailCallback = null;
        }
    }
}
