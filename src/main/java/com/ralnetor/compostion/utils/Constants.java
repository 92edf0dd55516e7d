/*
 * Holds fixed app data as static constants: a JSON array describing four regions, the keys of an
 * update file, a server base address with the path of each endpoint, and integer result codes.
 * Nothing here is computed at runtime, so changing a value changes it everywhere it is read.
 */
package com.ralnetor.compostion.utils;

public class Constants {

	/**
	 * JSON array text; each object has the same five string fields: name, full, tel (dial prefix
	 * with a leading plus sign), flag (a relative image path) and cn (the name in Chinese).
	 */
	public static final String countryCodes = "[\n" +
			"    {\n" +
			"        \"name\": \"CN\",\n" +
			"        \"full\": \"China\",\n" +
			"        \"tel\": \"+86\",\n" +
			"        \"flag\": \"images/cn.a94c9394.svg\",\n" +
			"        \"cn\": \"中国大陆\"\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"HK\",\n" +
			"        \"full\": \"Hong Kong\",\n" +
			"        \"tel\": \"+852\",\n" +
			"        \"flag\": \"images/hk.4a0f09ba.svg\",\n" +
			"        \"cn\": \"中国香港\"\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"MO\",\n" +
			"        \"full\": \"Macau\",\n" +
			"        \"tel\": \"+853\",\n" +
			"        \"flag\": \"images/mo.67acac75.svg\",\n" +
			"        \"cn\": \"中国澳门\"\n" +
			"    },\n" +
			"    {\n" +
			"        \"name\": \"TW\",\n" +
			"        \"full\": \"Taiwan\",\n" +
			"        \"tel\": \"+886\",\n" +
			"        \"flag\": \"images/tw.26cc9d59.svg\",\n" +
			"        \"cn\": \"中国台湾\"\n" +
			"    }\n" +
			"]";

	/**
	 * Keys of the update file that UpdateHelper reads; unlike the path constants below, they carry
	 * no leading slash.
	 */
	public static final String APK_DOWNLOAD_URL = "url";
	public static final String APK_UPDATE_CONTENT = "updateMessage";
	public static final String APK_VERSION_NAME = "versionName";
	public static final String APK_VERSION_CODE = "versionCode";

	/**
	 * Scheme, host and port with no trailing slash, so a path constant starting with a slash can
	 * follow it directly.
	 */
	public static final String BASE_URL = "https://openapi.service.example:8085";

	public static final String USER_INFO = "/user/v2/info";

	/**
	 * Paths that end in a slash, like this one, FAV_LIST, FAV_DEL and TEMP, leave room for a
	 * trailing segment after them.
	 */
	public static final String COMPOS_FANWEN = "/compos/fanwen/";

	public static final String GETCODE = "/getcode";

	public static final String FAV_SAVE = "/fav/save";

	public static final String FAV_LIST = "/fav-list/";

	public static final String PAY_PRICE = "/pay/price";

	public static final String IMAGE_OCR = "/image/ocr";

	public static final String HISTORY = "/history";

	public static final String FAV_DEL = "/fav/del/";

	public static final String FAV_ISSAVE = "/fav/issave";

	public static final String ZW_PIGAI = "/zw/pigai";

	public static final String TEMP = "/temp/";

	public static final String ORDER_LIST = "/pay/oderlist";

	public static final String USER_REGIST = "/user/regist";

	public static final String USER_LOGIN = "/user/v2/login";

	public static final String USER_LOGOFF = "/user/logoff";

	public static final String USER_LOGOUT = "/user/logout";

	public static final String USER_MODIFYNAME = "/user/modifyname";

	public static final String USER_FORGET = "/user/forget";

	/**
	 * Result codes; the four-digit values such as 2008 differ from the five-digit ones, so they
	 * must be compared as written.
	 */
	public static final int SUCCESS = 20000;        //正常
	public static final int UNKNOWN_REASON = 20001;//未知异常
	public static final int UNKNOWN_LOGIN = 20002; //未知异常
	public static final int TOKEN_ERROR = 20006;   //token错误或者失效
	public static final int LOGIN_ERROR = 20007;
	public static final int NOT_LOGIN = 2008;         //用户没有登录
	public static final int NOT_VIP = 2020;           //无效的会员
	public static final int VIP_EXPIRE = 2021;        //会员过期
}
