/*
 * Integer codes naming where a share started, plus static fields holding the current share source
 * and the ids or links tied to it.
 */
package com.zalvavan.todaystudy.onekeyshare;

public class ShareParamConstants {

	
	public static final int ShareFromPreScaleCard = 1;
	public static final int ShareFromProgramDetail = 2;
	public static final int ShareFromFandomHome = 3;
	public static final int ShareFromPost = 4;
	public static final int ShareFromH5 = 5;
	public static final int ShareFromRedpacket = 6;
	public static final int ShareInviteFriends = 23;
	/**
	 * Starts at 0, which matches none of the codes above. Being static, it is shared across the
	 * whole process until reassigned.
	 */
	public static int SHARE_FROM_LOCATION_FLAG;
	/** 对应的预约卡 id **/
	public static String pre_scale_card_code = "";
	/**
	 * 对应的节目 id
	 */
	public static String program_id = "";

	/**
	 * 对应的吧 id
	 */
	public static String bar_id = "";

	public static String post_id = "";
	public static String share_active_ul = "";
	
	public static String share_red_packet_ul = "";
	
}
