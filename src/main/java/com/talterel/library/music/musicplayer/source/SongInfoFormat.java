/*
 * Wrapper around a MyInfo payload, which groups one song's detail entity, its tone entity and a
 * list of song file entities behind plain getters and setters.
 */
package com.talterel.library.music.musicplayer.source;

import com.talterel.library.music.mutual.BaseFormat;
import com.talterel.library.music.mutual.SongDetailEntity;
import com.talterel.library.music.mutual.SongFileEntity;
import com.talterel.library.music.mutual.ToneEntity;

import java.util.ArrayList;

public class SongInfoFormat extends BaseFormat {

	private MyInfo songinfos;

	public MyInfo getSonginfos() {
		return songinfos;
	}

	public void setSonginfos(MyInfo songinfos) {
		this.songinfos = songinfos;
	}

	/**
	 * Non-static inner class, so a MyInfo instance is tied to an enclosing SongInfoFormat.
	 */
	public class MyInfo {
		private SongDetailEntity song;
		private ToneEntity tone;
		private ArrayList<SongFileEntity> songfiles;

		public SongDetailEntity getSong() {
			return song;
		}

		public void setSong(SongDetailEntity song) {
			this.song = song;
		}

		public ToneEntity getTone() {
			return tone;
		}

		public void setTone(ToneEntity tone) {
			this.tone = tone;
		}

		public ArrayList<SongFileEntity> getSongfiles() {
			return songfiles;
		}

		public void setSongfiles(ArrayList<SongFileEntity> songfiles) {
			this.songfiles = songfiles;
		}
	};

}
