/*
 * Gson model for a ban option: visibility and banned int flags, texts for the banned and
 * not-banned states, a star threshold and a confirm block. getBanConfirmInfo turns the confirm
 * block into a two-button dialog description on its first successful call and caches it. Later
 * changes to confirm are therefore not reflected in the dialog. orderId and the cached dialog
 * carry no SerializedName key.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BanInfo implements Serializable {

    @SerializedName("is_show")
    public int isShow;

    @SerializedName("has_baned")
    public int hasBaned;

    @SerializedName("has_baned_title")
    public String hasBanedTitle;

    @SerializedName("has_baned_sub_title")
    public String hasBanedSubText;

    @SerializedName("not_ban_text")
    public String notBanText;

    @SerializedName("ban_text")
    public String banText;

    @SerializedName("not_ban_button_text")
    public String notBanButtonText;

    @SerializedName("star_threshold")
    public int starThreshold;


    @SerializedName("has_baned_text")
    public String hasBanedText;

    @SerializedName("confirm")
    public Confirm confirm;

    /**
     * Lazily built dialog cache; it stays null until getBanConfirmInfo runs while confirm is
     * non-null.
     */
    @Expose
    private DialogServiceProvider.DialogInfo mBanConfirmInfo;

    @Expose
    public String orderId;

    public DialogServiceProvider.DialogInfo getBanConfirmInfo(){
        // A cached dialog is returned as is, so once the dialog is built the confirm block is not
        // read again.
        if (mBanConfirmInfo != null){
            return mBanConfirmInfo;
        }
        // With confirm null and nothing cached the method returns null, and a later call tries
        // again once confirm is set.
        if (confirm != null){
            // Builds a dialog of type 1 with two buttons in addButton order. First comes operation
            // 2, not highlighted, labelled with the cancel text. Second comes operation 1,
            // highlighted, labelled with the confrim text.
            mBanConfirmInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                    .setTitle(confirm.title)
                    .setContent(confirm.content)
                    .setType(1)
                    .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                            .setOperation(2)
                            .setHighlight(false)
                            .setText(confirm.cancel)
                            .build())
                    .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                            .setOperation(1)
                            .setHighlight(true)
                            .setText(confirm.confrim)
                            .build())
                    .build();
        }
        return mBanConfirmInfo;
    }

    @Override
    public String toString() {
        // Includes the cached dialog, which prints null until getBanConfirmInfo has built it.
        return "BanInfo{" +
                "isShow=" + isShow +
                ", hasBaned=" + hasBaned +
                ", hasBanedTitle='" + hasBanedTitle + '\'' +
                ", hasBanedSubText='" + hasBanedSubText + '\'' +
                ", notBanText='" + notBanText + '\'' +
                ", banText='" + banText + '\'' +
                ", notBanButtonText='" + notBanButtonText + '\'' +
                ", starThreshold=" + starThreshold +
                ", hasBanedText='" + hasBanedText + '\'' +
                ", confirm=" + confirm +
                ", mBanConfirmInfo=" + mBanConfirmInfo +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
