/*
 * Forwards telephony call-state changes to MediaPlayerService: an idle line resumes playback,
 * while a ringing or answered call pauses it.
 */
package com.obvano.radio.service.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvano.radio.service.mediaPlayer.MediaPlayerService;

public class LocalPhoneStateListener extends PhoneStateListener {

    private MediaPlayerService mediaPlayerService;

    public LocalPhoneStateListener(MediaPlayerService mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
    }

    @Override
    public void onCallStateChanged(int state,String incomingNumber){
        try {
            switch(state){
            // IDLE also arrives when a call ends; unpauseForPhone does nothing unless an earlier
            // ringing or off-hook state paused the player.
            case TelephonyManager.CALL_STATE_IDLE:
                mediaPlayerService.unpauseForPhone();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                mediaPlayerService.pauseForPhone();
                break;
            default:
            }
        } catch(Exception e){
            // player errors during a call state change are ignored
        }
    }
}
