/*
 * Makes the library's MusicPlayerService available under this app's package without changing it.
 */
package com.talterel.ring.function.musicplayer;

import com.talterel.library.music.musicplayer.ours.engine.MusicPlayerService;

public class MusicPlayer extends MusicPlayerService {


}
