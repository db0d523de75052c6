/*
 * Requests song data by id from the app host's song/bysong endpoint and delivers the outcome to
 * the caller's success or error listener.
 */
package com.talterel.library.music.musicplayer.source;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.HashMap;
import java.util.Map;

public class SongInfoMutual {

	public SongInfoFormat songfiletone;

	public static void mutual(String song_id,Response.Listener<SongInfoMutual> mListener,
			Response.ErrorListener errorListener) {
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("song_id", song_id);
		// The URL is the host read from MetaDataUtils plus song/bysong, and SongInfoMutual.class
		// is passed as the target type for the response, matching the listener's type.
		JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "song/bysong",_params, 
				SongInfoMutual.class,mListener, errorListener);
	}


	public static void mutualTest(String song_id,Response.Listener<String> mListener,
			Response.ErrorListener errorListener){
	}
	
}
