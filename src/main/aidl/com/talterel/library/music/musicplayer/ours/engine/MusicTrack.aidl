package com.talterel.library.music.musicplayer.ours.engine;

parcelable MusicTrack;
