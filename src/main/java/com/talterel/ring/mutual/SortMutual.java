/*
 * Fetches the category list from /Class/ClassList. The reply fills Message, Success and Obj, a
 * list of SortEntity items, in the instance handed to the listener.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.SortEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分类列表接口
 * 
 */
public class SortMutual {
    public String Message;
    public ArrayList<SortEntity> Obj;
    public Boolean Success;

    /**
     * 分类列表
     * 
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public static void mutual(int page, int pageSize, Response.Listener<SortMutual> listener,
            Response.ErrorListener errorListener) {
        // The map is left empty, so the request goes out without any parameters.
        Map<String, String> params = new HashMap<String, String>();
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/Class/ClassList",
                params, SortMutual.class, listener, errorListener);

    }
}
