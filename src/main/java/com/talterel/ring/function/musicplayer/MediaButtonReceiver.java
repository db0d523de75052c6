/*
 * Turns a media-key broadcast into a command extra and starts MusicPlayer with it, so the service
 * makes the actual playback change. Only key-down events for the handled keys produce a command.
 */
package com.talterel.ring.function.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.talterel.library.music.musicplayer.ours.EnumSet.MediaButton;

/**
 * 物理按键接收器: 耳机线控/媒体按键按下时, 把对应的命令交给播放服务(MusicPlayer 的 meta-data "mediabutton" 指向本类)
 */
public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Each press sends a down event and an up event; acting only on down gives one command per
		// press.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}

		MediaButton command;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command = MediaButton.CMDTOGGLEPAUSE;
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			command = MediaButton.CMDPLAY;
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			command = MediaButton.CMDPAUSE;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			command = MediaButton.CMDSTOP;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = MediaButton.CMDNEXT;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = MediaButton.CMDPREVIOUS;
			break;
		// Keys not handled here return before abortBroadcast, so other receivers still get them.
		default:
			return;
		}

		Intent i = new Intent(context, MusicPlayer.class);
		i.putExtra(MediaButton.CMDKEY.getStringValue(context), command.getStringValue(context));
		context.startService(i);
		// Stops lower-priority receivers from acting on a key that was handled; aborting applies
		// only to ordered broadcasts.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
