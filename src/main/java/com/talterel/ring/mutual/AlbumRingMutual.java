/*
 * Holds one album's tones together with the has_more flag and error info, and sends the request
 * that returns them for a given album id.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.AlbumRingEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 专辑铃音列表交互
 * 
 */
public class AlbumRingMutual {

    /** 专辑信息 */
    public AlbumRingEntity album_info;

    /** 是否还有数据 */
    public int has_more;

    /** 错误信息 */
    public VerifyEntity result;

    /**
     * 请求专辑铃音列表
     */
    public static void mutual(String albumId, Response.Listener<AlbumRingMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {

        Map<String, String> params = new HashMap<String, String>();
        // Asks for album heading columns together with the tone and ring columns of each entry,
        // comma-separated.
        params.put(
                "fields",
                "ab.title,ab.brief,ab.pic_big,tn.tone_id,tn.title,tn.artist_name,tn.play_count,tn.duration,tn.is_diy,tn.is_ring,rn.ring_id,rn.ring_name,rn.ring_data,tn.play_url,rn.price");

        // String.valueOf on a null albumId sends the text "null".
        params.put("album_id", String.valueOf(albumId));

        // Always page 1 with size 100, so one request returns at most 100 tones for the album.
        params.put("page", String.valueOf(1));
        params.put("pageSize", String.valueOf(100));

        // Host from metadata plus the path; the reply is returned to the listener as
        // AlbumRingMutual.
        JsonMutualManager.getInstance().getServiceData(
                MetaDataUtils.getInstance().readAppHost() + "/content/albumtone", params, AlbumRingMutual.class,
                mSuccessListener, mErrorListener);

    }

}
