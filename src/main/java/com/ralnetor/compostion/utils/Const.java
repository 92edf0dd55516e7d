/*
 * Holds app-wide constants: server base addresses built from a host, port and project path,
 * relative endpoint paths, a download host, the config file name, local cache directory paths, and
 * an HTML head block with CSS for rendering marked-up text.
 */
package com.ralnetor.compostion.utils;

public class Const {
	public static final String channel = "c3";
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private static final String SERVER_IP = "p.service.example";
	
	private static final String SERVER_PORT = "8080";
	
	private static final String SERVER_PROJECT = "/ilesson-service";

	/**
	 * SERVER joins the scheme, the private host, a colon with the port, and the project path;
	 * SERVER_WORD then appends the servlet path.
	 */
	public static final String SERVER = "http://" + SERVER_IP + ":"+ SERVER_PORT + SERVER_PROJECT;
	public static final String SERVER_WORD = SERVER + "/WordServlet";

	/**
	 * These paths start with a slash, so appending them to a base without a trailing slash yields
	 * exactly one separator.
	 */
	public static final String SEARCH_COMPOSITION_URL = "/location/composition";
	public static final String OCR_URL = "/location/ocr";
	public static final String HISTORY_URL = "/location/history";


	public static final String OLD_SERVER = "http://api.service.example:8080"; // 旧版的接口

	private static final String DOWNLOAD_SERVER_IP = "http://d.service.example";
	/**
	 * BASE_SERVER has the same host as SERVER but no port or project path.
	 */
	public static final String BASE_SERVER = "http://" + SERVER_IP;

	/**
	 * SERVER_DOWNLOAD adds the same project path to the download host, while BASE_RES_DIR is the
	 * download host alone.
	 */
	public static final String SERVER_DOWNLOAD = DOWNLOAD_SERVER_IP + SERVER_PROJECT;
	public static final String BASE_RES_DIR  = DOWNLOAD_SERVER_IP;

	public static final String CONFIG_NAME = "config.xml";

	/**
	 * BASE_DIR begins with a slash so it can be appended to a storage root; WORD_CACHE_PATH nests
	 * "/words" beneath it.
	 */
	public static final String BASE_DIR = "/com.norsario.xueban1";
	public static final String WORD_CACHE_PATH = BASE_DIR + "/words";

	public static final String APP_INDEX = "https://app-home.example/index.html";

    /**
     * A complete head element with a UTF-8 meta tag, a device-width viewport and style rules. The
     * ids #word, #del, #qes, #qesmob, #rep and #bigqes style marked characters and correction
     * marks. The negative margin-left values of 0.8em, 1.0em and 0.5em pull a red mark back over
     * the preceding text; #bigqes uses 0em and keeps the text colour. The .modify_specialwords_num
     * badge is a 20px circle placed absolutely at -10px on its relatively positioned parent. The
     * wave background url is relative, so it resolves against the loaded page's base address.
     */
    public static final String CSS = "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1\" />\n" +
			"\t\t<style type='text/css'>\n" +
			"\t\t\t\t.udot {\n" +
			"\t\t\t\t\tborder-bottom:dotted red;\n" +
			"\t\t\t\t}\n" +
            "        .textContainer {\n" +
            "            top: 5em;\n" +
            "            left: 0;\n" +
            "            bottom: 0em;\n" +
            "            right: 0;\n" +
            "            margin-bottom: 3em;\n" +
            "        }\n" +
            "        .modify_specialwords_num { width: 20px; height: 20px; line-height: 20px; font-size: 12px; text-align: center; -moz-border-radius: 20px; -webkit-border-radius: 20px; border-radius: 20px; background: #ae1616; color: #fff; position: absolute; top: -10px; left: -10px; cursor: pointer; \n" +
            "        }\n" +
			"\t\t.modify_specialwords { Border:2px solid #1e1616; text-indent: 0; position: relative; }\n" +
			"\t\t.modify_specialwords.cur { color: #86868; }\n" +
			"\t\t.modify_specialwords.cur .modify_specialwords_num { background: #e1c900; }\n" +
            "\n" +
			"\t\t.modify_num { font-size: 10px; width: 16px; height: 16px; line-height: 16px; top: -10px; left: -11px; -moz-box-shadow: #dbd9da -2px 2px 2px; -webkit-box-shadow: #dbd9da -2px 2px 2px; box-shadow: #dbd9da -2px 2px 2px; cursor: pointer; }\n" +
			"\n" +
			"\t\t.modify-wave .modify-wave .modify_num{left: 5px;}\n" +
            "\n" +
			"\t\t.modify-wave { background: url(../images/modify_wave_03_03.png) repeat-x 0 20px; padding-bottom: 8px; text-indent: 0; position: relative;}\n" +
			"\t\t.modify-wave.cur { color: #686868; }\n" +
			"\t\t.modify-wave.cur .modify_num { background: #71c900; }\n" +
			"\t\t.modify-wave.choose{ color: #e41616; }\n" +
			"        textarea {  \n" +
			"            overflow:hidden;\n" +
			"        }\n" +
			"        #word\n" +
			"\t\t{\n" +// 字
  			"  \t\t\tborder:1px dotted red;\n" + //边框
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 2px;\n" + //内间距
			"  \t\t\tfont-size:1.8em;\n" + // 字体
			"\t\t}\n" +
			"\t\t#line\n" +
			"\t\t{\n" + // 字距
  			"  \t\t\tmargin:12px 1px;\n" + //外间距
			"\t\t}\n" +
			"\t\t#del\n" +
			"\t\t{\n" + //删除
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 0px;\n" + //内间距
			"  \t\t\tfont-size:2.4em;\n" + // 字体
			"\t\t\tcolor:#FF0000;\n" + // 紅色字
			"\t\t\tmargin-left:-0.8em;\n" + // 左边距字距的负值
			"\t\t}\n" +
			"\t\t#qes\n" +
			"\t\t{\n" + // 标点
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 0px;\n" + //内间距
			"  \t\t\tfont-size:2.4em;\n" + // 字体
			"\t\t\tcolor:#FF0000;\n" + // 紅色字
			"\t\t\tmargin-left:-1.0em;\n" + // 左边距字距的负值
			"\t\t}\n" +
			"\t\t#bigqes\n" +
			"\t\t{\n" + // 标点
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 0px;\n" + //内间距
			"  \t\t\tfont-size:2.4em;\n" + // 字体
			"\t\t\tmargin-left:-0.0em;\n" + // 左边距字距的负值
			"\t\t}\t\t\t\n" +
			"\t\t#qesmob\n" +
			"\t\t{\n" + // 标点
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 0px;\n" + //内间距
			"  \t\t\tfont-size:2.4em;\n" + // 字体
			"\t\t\tcolor:#FF0000;\n" + // 紅色字
			"\t\t\tmargin-left:-0.5em;\n" + // 左边距字距的负值
			"\t\t}\n" +
			"\t\t#rep\n" +
			"\t\t{\n" + // 重复
  			"  \t\t\tmargin:5px 1px;\n" + //外间距
  			"  \t\t\tpadding:2px 0px;\n" + //内间距
			"  \t\t\tfont-size:2.2em;\n" + // 字体
			"\t\t\tcolor:#FF0000;\n" + // 紅色字
			"\t\t\tmargin-left:-1.0em;\n" + // 左边距字距的负值
			"\t\t}\n" +
            "    </style>\n" +
            "</head>";
}
