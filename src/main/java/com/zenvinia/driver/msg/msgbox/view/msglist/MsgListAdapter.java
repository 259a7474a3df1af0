/*
 * Feeds a load-more list with home messages and picks one of four row layouts for each message.
 * setMsgs replaces the whole backing list and redraws every row. The base adapter then asks for
 * the data count, a view type for each position, a holder for each type and a bind for each
 * position. getDataItemViewType maps a message to a type, createDataViewHolder inflates the
 * matching holder, and bindDataViewHolder passes the message at that position to the holder's
 * bind.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.foundation.msg_audio_player.AudioPlayCallback;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.AudioMsgHolder;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.BaseMsgHolder;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.ImageMsgHolder;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.MsgHolder;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.ReadMsgHolder;
import com.zenvinia.driver.msg.msgbox.view.msglist.holder.TextMsgHolder;
import com.zenvinia.driver.msg.msgbox.view.widgets.loadmore.BaseLoadMoreAdapter;
import com.zenvinia.driver.msg.msgbox.view.widgets.loadmore.FooterController;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseLoadMoreAdapter<BaseMsgHolder> {

    /**
     * setMsgs copies the caller's entries into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<HomeMsg> msgs = new ArrayList<>();
    private AudioPlayCallback audioPlayer;

    MsgListAdapter(FooterController footer) {
        super(footer);
    }

    /**
     * A null list empties the adapter instead of failing. No finer change notice is sent, so every
     * row is rebound.
     */
    void setMsgs(List<HomeMsg> list) {
        msgs.clear();
        if (list != null) {
            msgs.addAll(list);
        }
        notifyDataSetChanged();
    }

    void setAudioPlayer(AudioPlayCallback audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDataViewHolder((BaseMsgHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return createDataViewHolder(parent, viewType);
    }

    // view types: 0 text, 1 voice, 2 image, 3 message with read state
    public BaseMsgHolder createDataViewHolder(ViewGroup parent, int viewType) {
        MsgHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new ImageMsgHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_list_image, parent, false));
                break;
            case 1:
                AudioMsgHolder item = new AudioMsgHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_audio, parent, false));
                // The callback is read when the holder is created, so a voice holder made before a
                // later setAudioPlayer call keeps the earlier value.
                item.setAudioPlayer(audioPlayer);
                holder = item;
                break;
            case 0:
                holder = new TextMsgHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_text, parent, false));
                break;
            case 3:
                holder = new ReadMsgHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_read_text, parent, false));
                break;
            // Any type outside 0 to 3 yields a null holder. getDataItemViewType only returns those
            // four values.
            default:
                break;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindDataViewHolder(BaseMsgHolder holder, int position) {
        // position must be below getDataCount, because msgs.get throws otherwise.
        holder.bind(msgs.get(position), position);
    }

    @Override
    public int getDataCount() {
        return msgs.size();
    }

    @Override
    public int getDataItemViewType(int position) {
        HomeMsg msg = msgs.get(position);
        // A null entry still gets a row, drawn by the text holder.
        if (msg == null) {
            return 0;
        }
        // This test runs before mShowType, so these type and subtype pairs always use the
        // read-state row. For example, type 2, subtype 12 and show type 3 give 3, not the image
        // type 2.
        if (msg.mMsgType == 2 && (msg.mMsgSubType == 5 || msg.mMsgSubType == 12)) {
            return 3;
        }
        // Show types 0 and 1 both map to text, 2 maps to voice and 3 to image. Any other value
        // falls back to text.
        switch (msg.mShowType) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
