/*
 * Checks MediaPlayerService's handling of phone calls through Robolectric's telephony shadow.
 * Playback started from the screen's play button is paused while the phone rings or is off the
 * hook and resumes when it goes idle. A resume only follows a pause the call caused, not one by
 * the user. Calling onDestroy on the service unregisters the phone listener and releases the
 * player, whose shadow then reaches END.
 */
package com.obvano.radio.service.mediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.obvano.radio.R;
import com.obvano.radio.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

	@Test
	public void callsPausePlayingAudioAndResumeItOnceUntilTheServiceIsDestroyed() {
		MediaPlayerService service = StartApp.startService();
		MediaPlayer player = service.getMediaPlayer();
		// The screen is launched only so its button drives the service's player.
		View playPause = StartApp.launch().get().findViewById(R.id.play_pause);
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
		playPause.performClick();

		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		// Off the hook stays paused; only idle resumes.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(player.isPlaying());
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlaying());

		// Resumed once: a pause by the user outlasts the next call.
		playPause.performClick();
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player.isPlaying());

		// A destroyed service stops hearing calls and releases its player.
		playPause.performClick();
		service.onDestroy();
		// LISTEN_NONE means no phone state events are still registered.
		assertEquals(PhoneStateListener.LISTEN_NONE, telephony.getEventFlags());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
