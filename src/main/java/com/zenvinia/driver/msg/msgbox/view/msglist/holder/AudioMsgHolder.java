/*
 * Shows a voice message as a speaker control wired to the adapter's audio callback. bind installs
 * a listener whose start and stop pass this message's id and voice url to the callback, and do
 * nothing when no callback was set. It then asks the shared play manager whether this message's
 * audio is playing, and starts or stops the speaker to match. This way a recycled row does not
 * keep the state of the message it showed before.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.view.View;

import com.didi.sdk.foundation.msg_audio_player.MsgAudioPlayManager;
import com.didi.sdk.foundation.msg_audio_player.AudioPlayCallback;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.MsgHelper;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.view.widgets.Speaker;

public class AudioMsgHolder extends MsgHolder {

    protected AudioPlayCallback audioPlayer;
    private Speaker speaker;

    public AudioMsgHolder(View itemView) {
        super(itemView);
    }

    public void setAudioPlayer(AudioPlayCallback audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // This runs from the MsgHolder constructor, before this class's constructor body. speaker
        // has no initializer, so the value set here is kept.
        speaker = (Speaker) rootView.findViewById(R.id.audio_control);
    }

    @Override
    public void bind(final HomeMsg msg, int position) {
        super.bind(msg, position);
        // A new listener is set on each bind so its callbacks capture the message shown now.
        speaker.setSpeaker(new Speaker.SpeakerListener() {
            @Override
            public void onStart() {
                if (audioPlayer != null) {
                    audioPlayer.startPlay(msg.mMsgId, msg.mVoiceUrl, MsgHelper.getMsgVoiceType(msg), msg.mStatisticsContent);
                }
            }

            @Override
            public void onStop() {
                if (audioPlayer != null) {
                    audioPlayer.stopPlay(msg.mMsgId, msg.mVoiceUrl);
                }
            }
        });
        String voiceId = MsgAudioPlayManager.getInstance().getAudioKey(msg.mMsgId, msg.mVoiceUrl);
        // The speaker is changed only when its state differs from the manager's.
        if (MsgAudioPlayManager.getInstance().isPlaying(voiceId)) {
            if (!speaker.isPlaying()) {
                speaker.startSpeaking();
            }
        } else {
            if (speaker.isPlaying()) {
                speaker.stopSpeaking();
            }
        }
    }
}
