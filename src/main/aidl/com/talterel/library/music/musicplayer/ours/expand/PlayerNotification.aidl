package com.talterel.library.music.musicplayer.ours.expand;

parcelable PlayerNotification;
