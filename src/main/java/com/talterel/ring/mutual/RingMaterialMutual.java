/*
 * Requests a page of material entries from /content/material, naming title, brief and down_url in
 * the fields string. The reply is mapped onto material_list, has_more and a VerifyEntity result.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingMaterialEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RingMaterialMutual {
	public ArrayList<RingMaterialEntity> material_list;
	public int has_more;
	public VerifyEntity result;

	public static void mutual(int page,
			Listener<RingMaterialMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fields", "ma.title,ma.brief,ma.down_url");
		params.put("page", String.valueOf(page));
		// The page size is fixed at 10, so callers choose only the page, unlike the lists that
		// take a caller-given pageSize.
		params.put("pageSize", String.valueOf(10));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/content/material", params, RingMaterialMutual.class,
				mSuccessListener, mErrorListener);
	}
}
