/*
 * Callback pair reporting tap-to-play ranges and finished clip-bound drags.
 */
package com.talterel.ring.view;

public interface MusicClipsListener {
	
	public void onPlay(long tStart, long tStop);
	
	public void onClips(long tStart, long tStop);
}
