/*
 * Holds one page of the album list (entries, has_more flag and error info) and sends the paged
 * request that returns it.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.AlbumListItemEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专辑列表
 * 
 */
public class AlbumListMutual {

    /** 信息列表 */
    public ArrayList<AlbumListItemEntity> album_list;

    /** 是否还有数据 */
    public int has_more;

    /** 错误信息 */
    public VerifyEntity result;

    /**
     * 请求专辑列表
     */
    public static void mutual(int page, Response.Listener<AlbumListMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // Comma-separated list of album columns the server should return for each entry.
        params.put("fields",
                "ab.album_id,ab.title,ab.brief,ab.play_count,ab.down_count,ab.praise_count,ab.pic_small,ab.pic_big");

        params.put("page", String.valueOf(page));
        // The page size is fixed at 10; callers move through pages with page and stop by has_more.
        params.put("pageSize", String.valueOf(10));

        // URL is the host read from metadata plus the path; this class is passed as the response
        // type given to the success listener.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/content/albumlist",
                params, AlbumListMutual.class, mSuccessListener, mErrorListener);

    }

}
