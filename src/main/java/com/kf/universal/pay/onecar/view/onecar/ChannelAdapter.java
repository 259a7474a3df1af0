/*
 * Holds a filtered copy of the channel list and binds each row from a channel's status: a check
 * for selectable ones, an arrow for status 3, disabled for status 4. A tap passes the row's
 * position and model to the PayItemListener, and the caller can set a spinner on one row until it
 * sends the next list. As a PayCardController it finds the finance card in that list, and each
 * setCallback call starts the card's pre-pay step at once with the stored amounts. It runs only
 * when the card is the selected channel.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fin.pay.pay.FinPay;
import com.fin.pay.pay.model.FinPayResult;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.onecar.view.contract.PayItemListener;
import com.zenvinia.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a channel list: icon, name, note and the check mark of each channel; the tapped row
 * shows a spinner until the next list arrives. It also stands for the finance card (182) of the
 * list: when the card is the selected channel, a callback set here runs the card's pre-pay step.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> implements PayCardController {
    /**
     * Only non-hidden channels, so positions here can differ from those in the list that was
     * passed in.
     */
    private final List<UniversalPayItemModel> channels = new ArrayList<>();
    private PayItemListener listener;
    private UniversalPayParams payParams;
    /**
     * Index in the filtered list of the row that shows a spinner, or -1 for none.
     */
    private int loadingPosition = -1;
    /**
     * Both amounts go to the pre-pay call as they are, so they must be set before setCallback;
     * otherwise the values from the last setter calls, or 0, are sent.
     */
    private long payAmount;
    private long discountAmount;
    /** 1 checkout, 2 prepay sheet. */
    private int state;

    public void setPayChannels(List<UniversalPayItemModel> list) {
        channels.clear();
        if (list != null) {
            for (UniversalPayItemModel m : list) {
                if (m != null && !m.isHidden) {
                    channels.add(m);
                }
            }
        }
        // A new list always clears the spinner, so the loading row ends when the next list
        // arrives.
        loadingPosition = -1;
        notifyDataSetChanged();
    }

    public void setLoadingItem(int position) {
        // The position must be an index of the filtered list, such as one passed to onItemClick;
        // any index outside it shows no spinner.
        loadingPosition = position;
        notifyDataSetChanged();
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setPayParams(UniversalPayParams payParams) {
        this.payParams = payParams;
    }

    public void setItemClickListener(PayItemListener listener) {
        this.listener = listener;
    }

    /** The selected channel, 0 when none. */
    public int getSelectId() {
        // The first channel with status 1 wins if more than one is marked selected.
        for (UniversalPayItemModel m : channels) {
            if (m.getSelectedStatus() == 1) {
                return m.id;
            }
        }
        return 0;
    }

    /**
     * Null when the card is hidden or not in the list, which makes getCardId return "" and the
     * pre-pay step skip.
     */
    private UniversalPayItemModel finCard() {
        for (UniversalPayItemModel m : channels) {
            if (m.id == UniversalPayChannelManager.CHANNEL_FIN_CARD) {
                return m;
            }
        }
        return null;
    }

    @Override
    public String getCardId() {
        UniversalPayItemModel card = finCard();
        return card == null ? "" : String.valueOf(card.id);
    }

    @Override
    public String getDelegateToken() {
        // Gives "" when no params are set or the token is null, so callers never get null.
        return payParams == null || payParams.outToken == null ? "" : payParams.outToken;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setCallback(@NonNull final PayCardController.PayCallback callback) {
        // Setting this callback also starts the card step; the three outcomes are passed on one to
        // one.
        runCardStep(new FinPay.Listener() {
            @Override
            public void onSuccess(FinPayResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void setCallback(@NonNull final PayCardController.FinPayCallback callback) {
        // Same step as the other overload; only the error outcome is named differently on this
        // callback.
        runCardStep(new FinPay.Listener() {
            @Override
            public void onSuccess(FinPayResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError() {
                callback.onFail();
            }
        });
    }

    private void runCardStep(FinPay.Listener l) {
        UniversalPayItemModel card = finCard();
        // When the card is missing or not selected nothing is started, so the callback is never
        // called with any outcome.
        if (card == null || card.getSelectedStatus() != 1) {
            return;
        }
        // The card id is sent as the text form of the channel id; the amounts are those stored by
        // the setters.
        FinPay.prePay(null, getCardId(), payAmount, discountAmount, l);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.universal_pay_channel_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder h, int position) {
        // Reads the filtered list, so position is an index into that list, not into the list that
        // was passed in.
        final UniversalPayItemModel m = channels.get(position);
        h.name.setText(m.name);
        h.desc.setText(m.desc);
        h.desc.setVisibility(TextUtils.isEmpty(m.desc) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(m.icon)) {
            Glide.with(h.itemView.getContext()).load(m.icon).into(h.icon);
        } else {
            // Clears any pending image load for a reused row before setting the default icon, so
            // an earlier channel's image does not arrive later over it.
            Glide.with(h.itemView.getContext()).clear(h.icon);
            h.icon.setImageResource(R.drawable.u_pay_channel_icon);
        }
        // The spinner takes the place of the check mark on the tapped row. Example: with
        // loadingPosition 2, only the third row shows it and its check is hidden.
        boolean loading = position == loadingPosition;
        h.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Status 3 rows show an arrow instead of a check, since they need their own step first.
        h.check.setVisibility(loading || m.getStatus() == 3 ? View.GONE : View.VISIBLE);
        h.check.setSelected(m.getSelectedStatus() == 1);
        h.check.setEnabled(m.getStatus() != 4);
        h.itemView.setEnabled(m.getStatus() != 4);
        h.arrow.setVisibility(m.getStatus() == 3 ? View.VISIBLE : View.GONE);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, because the bound position can be stale after
                // the list changes; NO_POSITION means the row is being removed.
                int pos = h.getAdapterPosition();
                // Status 4 is checked again here even though the row is disabled, so an
                // unavailable channel never reaches the listener.
                if (listener != null && pos != RecyclerView.NO_POSITION && m.getStatus() != 4) {
                    listener.onItemClick(pos, m);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final ImageView check;
        final ImageView arrow;
        final ProgressBar loading;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.u_pay_channel_icon);
            name = v.findViewById(R.id.u_pay_channel_name);
            desc = v.findViewById(R.id.u_pay_channel_desc);
            check = v.findViewById(R.id.u_pay_channel_check);
            arrow = v.findViewById(R.id.u_pay_channel_arrow);
            loading = v.findViewById(R.id.u_pay_channel_loading);
        }
    }
}
