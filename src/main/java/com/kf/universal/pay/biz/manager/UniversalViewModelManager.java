/*
 * Static mappers that turn the checkout reply into view-model pieces. Each one reads part of
 * PayInfo or DetailBill and returns a new object or string, and the caller puts them into the
 * UniversalViewModel. Amounts are long fen, turned into yuan text by yuan. getPayBtnModel reads
 * model.paychannelsModel, so that list must already hold the result of getPayChannelsModel.
 */
package com.kf.universal.pay.biz.manager;

import android.content.Context;
import android.text.TextUtils;

import com.kf.universal.pay.R;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.sdk.method.model.DetailBill;
import com.kf.universal.pay.sdk.method.model.GoodsInfo;
import com.kf.universal.pay.sdk.method.model.PayInfo;
import com.kf.universal.pay.sdk.method.model.UniversalPayChannelResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Turns the checkout reply (PayInfo) into the parts of the view model. */
public final class UniversalViewModelManager {

    private UniversalViewModelManager() {
    }

    public static String getTitleModel(Context context, PayInfo pay) {
        // Needs pay.billBasic to be set; an empty or null title falls back to the default string.
        String t = pay.billBasic.title;
        return TextUtils.isEmpty(t) ? context.getString(R.string.universal_pay_title_default) : t;
    }

    public static String getSubTitleModel(PayInfo pay) {
        return pay.billBasic.subTitle;
    }

    public static String getTitleDetailModel(Context context, PayInfo pay) {
        if (!TextUtils.isEmpty(pay.billBasic.titleDetail)) {
            return pay.billBasic.titleDetail;
        }
        // Without a detail text, the total is formatted into the string resource: totalFee 1250
        // fills in "12.50".
        return context.getString(R.string.universal_pay_total_fee, yuan(pay.billBasic.totalFee));
    }

    public static List<UniversalViewModel.FeeItem> getTotalFeeList(Context context, UniversalViewModel model, PayInfo pay) {
        List<UniversalViewModel.FeeItem> out = new ArrayList<>();
        // A missing list gives an empty list; null lines are skipped.
        if (pay.billBasic.feeList == null) {
            return out;
        }
        for (PayInfo.FeeLine line : pay.billBasic.feeList) {
            if (line == null) {
                continue;
            }
            // A field-by-field copy into a new view item; the model argument is not read.
            UniversalViewModel.FeeItem item = new UniversalViewModel.FeeItem();
            item.id = line.id;
            item.type = line.type;
            item.style = line.style;
            item.channelId = line.channelId;
            item.title = line.title;
            item.subTitle = line.subTitle;
            item.value = line.value;
            item.tag = line.tag;
            item.tagIcon = line.tagIcon;
            item.textStyle = line.textStyle;
            item.textColor = line.textColor;
            item.textMultiColor = line.textMultiColor;
            item.borderColor = line.borderColor;
            item.textBgColors = line.textBgColors;
            item.deductionUrl = line.deductionUrl;
            item.deductionId = line.deductionId;
            item.canCheck = line.canCheck;
            item.checked = line.checked;
            item.showCheckbox = line.showCheckbox;
            out.add(item);
        }
        return out;
    }

    public static UniversalViewModel.FeeMessage getNeedFeelModel(UniversalViewModel model, PayInfo.BillBasic basic) {
        // Both fee messages fall back to shouldPayFee in yuan when the backend's fee text is
        // missing or empty.
        return feeMessage(basic.needFee, yuan(basic.shouldPayFee));
    }

    public static UniversalViewModel.FeeMessage getPrePayFeelModel(UniversalViewModel model, PayInfo.BillBasic basic) {
        return feeMessage(basic.prePayFee, yuan(basic.shouldPayFee));
    }

    private static UniversalViewModel.FeeMessage feeMessage(PayInfo.FeeMessage from, String defaultFee) {
        UniversalViewModel.FeeMessage m = new UniversalViewModel.FeeMessage();
        if (from != null) {
            m.fee = from.fee;
            m.summary = from.summary;
            m.note = from.note;
        }
        // Only fee gets a default, so summary and note stay null when the backend sent no message.
        if (TextUtils.isEmpty(m.fee)) {
            m.fee = defaultFee;
        }
        return m;
    }

    /** Internal channels first, then the outside ones; each keeps its selection state. */
    public static List<UniversalPayItemModel> getPayChannelsModel(Context context, DetailBill bill) {
        List<UniversalPayItemModel> out = new ArrayList<>();
        // getPayBtnModel later walks this list in the same order.
        add(out, bill.internalChannels, UniversalPayItemModel.KIND_INTERNAL);
        add(out, bill.externalChannels, UniversalPayItemModel.KIND_THIRD);
        return out;
    }

    private static void add(List<UniversalPayItemModel> out, UniversalPayChannelResponse[] chs, int kind) {
        if (chs == null) {
            return;
        }
        for (UniversalPayChannelResponse ch : chs) {
            if (ch == null) {
                continue;
            }
            int status;
            // Status is chosen by priority: not selectable gives 4, an action with a url gives 3,
            // then selected gives 1 and otherwise 2. For example, canSelect 1, needAction 1, an
            // empty url and selected 1 give 1.
            if (ch.canSelect != 1) {
                status = 4;
            } else if (ch.needAction == 1 && !TextUtils.isEmpty(ch.url)) {
                status = 3;
            } else {
                status = ch.selected == 1 ? 1 : 2;
            }
            UniversalPayItemModel m = new UniversalPayItemModel(status, ch.type);
            m.id = ch.channel_id;
            m.kind = kind;
            m.name = ch.name;
            m.icon = ch.icon;
            m.desc = ch.desc;
            m.url = ch.url;
            // The reply's int flags become booleans; only exactly 1 counts as true.
            m.canCancel = ch.canCancel == 1;
            m.isHidden = ch.isHidden == 1;
            m.needSign = ch.needSign;
            m.realNameStatus = ch.realNameStatus;
            m.agreementTitle = ch.agreementTitle;
            m.contracts = ch.contracts;
            out.add(m);
        }
    }

    public static List<UniversalViewModel.JumpItem> getJumpListModel(PayInfo.BillBasic basic, UniversalViewModel model) {
        List<UniversalViewModel.JumpItem> out = new ArrayList<>();
        if (basic.jumpList != null) {
            for (PayInfo.JumpItem jump : basic.jumpList) {
                UniversalViewModel.JumpItem item = new UniversalViewModel.JumpItem();
                item.text = jump.text;
                item.url = jump.url;
                out.add(item);
            }
        }
        return out;
    }

    /** The pay button: enabled only with a channel selected (or nothing left to pay). */
    public static UniversalViewModel.PayModel getPayBtnModel(DetailBill bill, UniversalViewModel model) {
        UniversalViewModel.PayModel m = new UniversalViewModel.PayModel();
        if (bill.payBtn != null) {
            m.text = bill.payBtn.text;
            m.status = bill.payBtn.status;
        } else {
            // With no button in the reply, status defaults to 1 and the text stays null.
            m.status = 1;
        }
        m.buttonText = m.text;
        boolean selected = false;
        // If several channels are selected, the last one in list order sets payChannel.
        for (UniversalPayItemModel channel : model.paychannelsModel) {
            if (channel.getSelectedStatus() == 1) {
                selected = true;
                m.payChannel = channel.id;
            }
        }
        // With nothing selected and an amount still to pay, status is forced to 2; with
        // mShouldPayFee 0 the backend's status stands.
        if (!selected && model.mShouldPayFee > 0) {
            m.status = 2;
        }
        return m;
    }

    public static UniversalViewModel.ProtocolModel getProtocolModel(PayInfo.ContractInfo info, UniversalViewModel model) {
        // No contract info gives null, not an empty model.
        if (info == null) {
            return null;
        }
        UniversalViewModel.ProtocolModel m = new UniversalViewModel.ProtocolModel();
        m.title = info.title;
        m.linkText = info.linkText;
        m.url = info.url;
        return m;
    }

    public static String getDiscount(PayInfo pay) {
        // A zero or negative promo gives ""; otherwise the left text, the yuan amount and the
        // right text are joined, so promoFee 300 gives left + "3.00" + right, with a null side
        // left out.
        if (pay.billBasic.promoFee <= 0) {
            return "";
        }
        return nz(pay.billBasic.promoDescLeft) + yuan(pay.billBasic.promoFee) + nz(pay.billBasic.promoDescRight);
    }

    public static String getPromoDescLeft(PayInfo pay) {
        return pay.billBasic.promoDescLeft;
    }

    public static String getPromoDescRight(PayInfo pay) {
        return pay.billBasic.promoDescRight;
    }

    public static String getPayFee(PayInfo pay) {
        // Braces wrap the amount: 1250 gives "{12.50}".
        return "{" + yuan(pay.billBasic.shouldPayFee) + "}";
    }

    public static long getShouldPayFee(PayInfo pay) {
        return pay.billBasic.shouldPayFee;
    }

    public static long getPromoFee(PayInfo pay) {
        return pay.billBasic.promoFee;
    }

    public static GoodsInfo getGoodsInfo(PayInfo pay) {
        return pay.goodsInfo;
    }

    /** The confirm-arrival layout is asked for by the host through setFlag. */
    public static boolean confirmArrivalStyle(PayInfo pay, int flags) {
        // Only the flag bit decides; pay is not read.
        return (flags & IUniversalPayPresenter.FLAG_CONFIRM_ARRIVAL) != 0;
    }

    /** Fen to the yuan text: 1250 -> "12.50". */
    public static String yuan(long fen) {
        // Locale.US keeps the dot as the separator whatever the device locale; abs drops the sign
        // from the fen part, so -1250 gives "-12.50".
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
