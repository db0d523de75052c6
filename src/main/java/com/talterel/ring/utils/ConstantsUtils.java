/*
 * Holds app-wide constants: request codes, saved-state keys, bundle parameter keys and event type
 * names. The last group of fields is neither final nor constant. Any code may reassign them at run
 * time, and every reader then sees the same shared value.
 */
package com.talterel.ring.utils;

public class ConstantsUtils {
	/**
	 * Request codes used to match activity results; the values 1 to 7 are all distinct, so a
	 * handler can switch on them.
	 */
	public static final int REQUEST_PICK_FROM_CAMERA = 1;
	public static final int REQUEST_CROP_FROM_CAMERA = 2;
	public static final int REQUEST_PICK_FROM_FILE = 3;
	public static final int REQUEST_LOGIN = 4;
	public static final int REQUEST_SUBJECT = 5;
	public static final int REQUEST_INFORMATION = 6;
	public static final int REQUEST_DIY = 7;
	
	/**
	 * Keys for entries in a saved instance state Bundle.
	 */
	public static final String SAVEDINSTANCESTATE_SORTLIST = "sort_list";
	public static final String SAVEDINSTANCESTATE_BANNERLIST = "banner_list";
	public static final String SAVEDINSTANCESTATE_COMMENDLIST = "commend_list";
	public static final String SAVEDINSTANCESTATE_RINGLIST = "ring_list";
	public static final String SAVEDINSTANCESTATE_ALBUMLIST = "album_list";
	public static final String SAVEDINSTANCESTATE_ALBUMDETAIL = "album_detail";
	public static final String SAVEDINSTANCESTATE_PAGE = "page";
	public static final String SAVEDINSTANCESTATE_HAVE_MORE ="more";
	public static final String SAVEDINSTANCESTATE_KEYWORDLIST = "keyword_list";
	/**
	 * Same string as BUNDLE_PARAM_ALBUM_DETAIL_ID, so the two keys refer to the same entry if both
	 * are used in one Bundle.
	 */
	public static final String SAVEDINSTANCESTATE_ALBUMID ="album_id";
	
	/**
	 * Unlike the groups above, these keys are not final, so they can be reassigned at run time.
	 */
	public static String BUNDLE_PARAM_CLASSNAME = "class_name";
	public static String BUNDLE_PARAM_BACK_KEY_TYPE = "back_key_type";
	public static String BUNDLE_PARAM_SEARCH_KEYWORD = "search_keyword";
	public static String BUNDLE_PARAM_PUSH_ID = "subject_id";
	public static String BUNDLE_PARAM_SUBJECT_KEYWORD_URL = "subject_url";
	public static String BUNDLE_PARAM_SUBJECT_KEYWORD_NUM = "subject_num";
	public static String BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO = "subject_intro";
	public static String BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE = "subject_isfree";
	public static String BUNDLE_PARAM_ALBUM_DETAIL_ID = "album_id";
	public static String EVENT_TYPE_KEYCODE_BACK_TO_FRAGMENT_ALBUM_DETAIL = "keycode_back_to_fragment_album_detail";
	public static String EVENT_TYPE_CHANGE_TO_SEARCH_RESULT = "change_to_result";


	
	/**
	 * These start as the text "null", not a null reference, so a null check never matches their
	 * initial value.
	 */
	public static String PLAYING_SONG = "null";
	public static String PLAYING_SONG_FRG = "null";
	public static String USER_LEVEL = "null";
	
	public static String REQUEST_ORDER = "null";
	public static String REQUEST_LEVE = "null";
	public static String REQUEST_CRBT = "null";
	
	/**
	 * Mutable process-wide flags that start as true and false.
	 */
	public static boolean CLOSE_CRBT = true;
	public static boolean OPEN_CP = false;
}
