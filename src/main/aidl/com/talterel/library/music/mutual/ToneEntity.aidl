package com.talterel.library.music.mutual;

parcelable ToneEntity;
