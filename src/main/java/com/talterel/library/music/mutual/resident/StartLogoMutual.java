/*
 * Describes the splash service's response and sends its request. mutual builds the URL from the
 * host read through MetaDataUtils plus "/Other/Splash" and hands it to JsonMutualManager, together
 * with StartLogoMutual.class as the response type. The parsed StartLogoMutual reaches the given
 * listener, and failures reach errorListener. The nested classes shape the response's list of
 * settings entries and its loading and frame schedules.
 */
package com.talterel.library.music.mutual.resident;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.mutual.Statuscode;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartLogoMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<SlapshEntity> Obj;
	public MutualData loadinginfo;
	
	/**
	 * info
	 */
	public class MutualData {
		public Statuscode statuscode;
		public String activearr;
		public ArrayList<Loading> loading;
		public ArrayList<BootPage> loadingframes;
	}
	
	/**
	 * loading
	 */
	public class Loading {
		/**
		 * These ints match insertAndUpdateData's id, startDate, endDate, startHour, endHour and
		 * second parameters. retrievalContent compares dates with an eight-digit year-month-day
		 * string and hours with the 0–23 hour of day.
		 */
		public int loadingid;	// 序号
		public String imageurl; // 图片地址
		public int startdate;	// 启动日期
		public int enddate;	// 终止日期
		public int starthour;	// 启动小时
		public int endhour;	// 终止小时
		public int viewsecond;	// 停留秒数
	}
	
	/**
	 * loading frames
	 */
	public class BootPage {
		public int loadingid;
		public ArrayList<Frames> frames;
		public int startdate;
		public int enddate;
		public int starthour;
		public int endhour;
	}
	
	/**
	 * frames
	 */
	public class Frames {
		public String imageurl; // 图片地址
	}
	
	/**
	 * The fields line up with insertAndUpdateData2's parameters, except activeWord, which has no
	 * column there.
	 */
	public class SlapshEntity {
		public int agreeCheck;
		public int autoPop;
		
		public int activeRun;
		public String activeWord;
		public String activeImg;
		
		public int upGradeHide;
		
		public String splashImg; 
		
		public int ringtonefree;
		public int smsFilter;
	}
	
	/**
	 * 请求启动服务的接口
	 * @param dpi
	 * @param code
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public static void mutual(String dpi, String code, Response.Listener<StartLogoMutual> listener, Response.ErrorListener errorListener) {
		
		LogShow.e("-------------", "dpi ---> "+ dpi +", code ---> "+ code);
		// The request carries no parameters; dpi and code appear only in the log line above.
		Map<String, String> params = new HashMap<String, String>();
		
		JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() 
				+"/Other/Splash", params, StartLogoMutual.class, listener, errorListener);
	}
}
