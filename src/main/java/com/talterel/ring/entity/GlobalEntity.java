/*
 * Static values shared across the app: status flags, user level and query results. Each holds what
 * was last assigned; crbtOpenCheck starts at "-1" until it is set.
 */
package com.talterel.ring.entity;

public class GlobalEntity {

	/**CP登录状态*/
	public static boolean cpQuery;
	/**用户等级*/
	public static String userLevel;
	/**用户查询结果*/
	public static String userQuery;
	/**下载权益*/
	public static String ringDownCount;
	/**查询彩返当月状态*/
	public static boolean crbtQuerymonth;
	/**是否查询crbt开通状态*/
	public static String crbtOpenCheck = "-1";
	public static boolean isCrbtOpenCheck;	
	
}
