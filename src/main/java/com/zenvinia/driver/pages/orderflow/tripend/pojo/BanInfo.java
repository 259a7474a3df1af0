/*
 * Carries the server's ban options for a passenger: texts, a star threshold and show and banned
 * flags. It also builds, from its nested confirm texts, a two-button dialog description that is
 * cached after the first successful build.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;

public class BanInfo implements Serializable {

    @SerializedName("ban_text")
    public String banText;

    @SerializedName("star_threshold")
    public int    starThreshold;

    @SerializedName("not_ban_text")
    public String notBanText;

    @SerializedName("not_ban_button_text")
    public String notBanButtonText;

    @SerializedName("is_show")
    public int    isShow;

    @SerializedName("has_baned")
    public int    hasBaned;

    @SerializedName("has_baned_title")
    public String hasBanedTitle;

    @SerializedName("has_baned_sub_title")
    public String hasBanedSubText;

    @SerializedName("has_baned_text")
    public String hasBanedText;

    @SerializedName("confirm")
    public Confirm        confirm;

    /**
     * Cache for getBanConfirmInfo, which is the only place this class assigns it.
     */
    @Expose
    private KfDialogInfo mBanConfirmInfo;

    @Expose
    public String orderId;

    /**
     * The left (cancel) text becomes a non-highlighted button of type 2 and the right (confirm)
     * text a highlighted button of type 1, in a window of size 1.
     */
    public KfDialogInfo getBanConfirmInfo() {
        if (mBanConfirmInfo != null) {
            return mBanConfirmInfo;
        }
        // When confirm is null nothing is cached and null is returned, so a later call tries the
        // build again.
        if (confirm != null) {
            mBanConfirmInfo = new KfDialogInfo.KfDialogInfoBuilder().setTitle(confirm.title)
                    .setContent(confirm.content).setWindowSize(1)
                    .addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder()
                            .setType(2).setHighlight(false)
                            .setText(confirm.cancel).build())
                    .addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder()
                            .setType(1).setHighlight(true)
                            .setText(confirm.confrim).build())
                    .build();
        }
        return mBanConfirmInfo;
    }
}
