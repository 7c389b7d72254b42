/*
 * Holds the names under which the app stores values in shared preferences, so the code that writes
 * a value and the code that reads it use the same name. JsonTools.upload reads LC_SESSIONID and
 * sends what it finds as the sessionID parameter.
 */
package com.frame.util;

/**
 * Each member is a static String whose value is the preference key itself. Changing a value,
 * rather than a field name, makes data already saved under the old text unreachable. LC_SESSIONID
 * is the one field whose text differs from its name: it stores under "SESSIONID".
 */
public class SharedPreferences_Parameter {

	// 用于存放当前选择模块相关SharePerferences表名 和变量名
	/*** 值类型根据项目情况设置 ***/
	public static final String sectionListJSONKey = "sectionListJSONKey";
	/**
	 * The seven fields from sectionListJSONKey through YH_MAIN_FREE are final. Every field after
	 * them is public static but not final, so any code can assign a different key at run time, and
	 * a read sees only what was assigned before it.
	 */
	public static final String userChooesedSectionKey = "userChooesedSectionKey";
	
	/**
	 * YH_MAIN_NEWS, further down, is a separate non-final key. Its text is a prefix of
	 * YH_MAIN_NEWS_DATA, but the two still name different preference entries.
	 */
	public static final String YH_MAIN_NEWS_DATA="YH_MAIN_NEWS_DATA";
	public static final String YH_MAIN_RECOMMAND="YH_MAIN_RECOMMAND";
	public static final String YH_MAIN_TOPIC="YH_MAIN_TOPIC";
	public static final String YH_MAIN_ADVENTURE="YH_MAIN_ADVENTURE";
	public static final String YH_MAIN_FREE="YH_MAIN_FREE";
	
	/** 保存用户sessionid */
	public static String LC_SESSIONID = "SESSIONID";
	/** 用户是否登录 */
	public static String LC_ISLOGGED = "LC_ISLOGGED";
	
	/** 用户是否登录IM */
	public static String IM_ISLOGGED = "IM_ISLOGGED";
	
	/** 用户登录密码 */
	public static String LOGGED_PASSWORD = "LOGGED_PASSWORD";
	
	/** 用户是否匿名 */
	public static String LC_ISANONYMOUS = "LC_ISANONYMOUS";
	/** 用户信息 */
	public static String LC_USERBEAN = "LC_USERBEAN";
	/** 用户购物车 */
	public static String LC_ORDERTEMPBEAN = "LC_ORDERTEMPBEAN";
	/** 用户订单 */
	public static String LC_ORDERBEAN = "LC_ORDERBEAN";
	/** 最后登录app时间 */
	public static String YH_LAST_ENTER_APP_TIME = "YH_LAST_ENTER_APP_TIME";
	/** 知库 赞 */
	public static String ZHIKU_AGREE = "ZHIKU_AGREE";
	/** 用户收藏 */
	public static String LC_FAVORITE = "LC_FAVORITE";
	/** 用户点赞点踩 */
	public static String LC_AGREE = "LC_AGREE";
	/** 用户错误日志 */
	public static String LC_ERRORLOG = "LC_ERRORLOG";
	/** 购物车SHOP_ID */
	public static String MY_CART_ID = "MY_CART_ID";
	/** 记录点赞点踩 值 */
	public static String LC_PARISE = "LC_PARISE";
	/** 发展阶段 */
	public static String YH_DEVELOPSTATUSCODE = "YH_DEVELOPSTATUSCODE";
	/** 发展 */
	public static String YH_DEVELOPTYPECODE = "YH_DEVELOPTYPECODE";
	/** 融资 */
	public static String YH_DFSTATUSTYPECODE = "YH_DFSTATUSTYPECODE";
	/** 信鸽ID */
	public static String YH_XG_TOKENID = "YH_XG_TOKENID";

	/** 是否第一次登陆 */
	public static String YH_ISFIRST_LOGIN = "YH_ISFIRST_LOGIN";
	/**
	 * 判断首页新闻加载时间是否超过指定时间
	 */
	public static String YH_MAIN_NEWS = "YH_MAIN_NEWS";
	/**
	 * 判断首页重大头条加载时间是否超过指定时间
	 */
	public static String YH_SECOND_HEADLINE = "YH_SECOND_HEADLINE";

	/**
	 * 判断首页案例加载时间是否超过指定时间
	 */
	public static String YH_SECOND_CASE = "YH_SECOND_CASE";
	/**
	 * 
	 * 考勤功能 External
	 * 
	 */

	/*** 外出 **/
	public static String YH_USERDAILYCHECKIN_GO_OUT = "YH_USERDAILYCHECKIN_GO_OUT";
	/*** 早上签到时间 **/
	public static String YH_USERDAILYCHECKIN_SIGN_IN = "YH_USERDAILYCHECKIN_SIGN_IN";
	/*** 下午签退 **/
	public static String YH_USERDAILYCHECKIN_SIGN_OUT = "YH_USERDAILYCHECKIN_SIGN_OUT";
	/*** 上班 获取最后登陆时间 **/
	public static String YH_USERDAILYCHECKIN_GET_HOME = "YH_USERDAILYCHECKIN_GET_HOME";
	/*** 考勤ID **/
	public static String YH_USERDAILYCHECKIN_CHECKIN_ID = "YH_USERDAILYCHECKIN_CHECKIN_ID";
	/*** 备注 **/
	public static String YH_USERDAILYCHECKIN_CHECKIN_REMARK = "YH_USERDAILYCHECKIN_CHECKIN_REMARK";
	/*** 上班考勤 公司地址 CurrentLocation **/
	public static String YH_USERDAILYCHECKIN_ROUTE_AT_WORK_ID = "YH_USERDAILYCHECKIN_ROUTE_AT_WORK_ID";
	/*** 下班路程 公司地址 currentLocation **/
	public static String YH_USERDAILYCHECKIN_ROUTE_OFF_WORK_ID = "YH_USERDAILYCHECKIN_ROUTE_OFF_WORK_ID";
	/*** 骑自行车 **/
	public static String YH_USERDAILYCHECKIN_BIKE = "YH_USERDAILYCHECKIN_BIKE";
	/*** 搭乘 火车 **/
	public static String YH_USERDAILYCHECKIN_TRAIN = "YH_USERDAILYCHECKIN_TRAIN";
	/*** 步行 **/
	public static String YH_USERDAILYCHECKIN_WALK = "YH_USERDAILYCHECKIN_WALK";
	/*** 乘公交车 **/
	public static String YH_USERDAILYCHECKIN_BUS = "YH_USERDAILYCHECKIN_BUS";
	/*** 出租车 **/
	public static String YH_USERDAILYCHECKIN_TAXI = "YH_USERDAILYCHECKIN_TAXI";
	/*** 汽车 **/
	public static String YH_USERDAILYCHECKIN_CAR = "YH_USERDAILYCHECKIN_CAR";
	/*** 所选交通工具 **/
	public static String YH_USERDAILYCHECKIN_SELECT_TRAFFIC = "YH_USERDAILYCHECKIN_SELECT_TRAFFIC";
	/** 是否下班 */
	public static String YH_USERDAILYCHECKIN_IS_UNLOAD = "YH_USERDAILYCHECKIN_IS_UNLOAD";

	/**
	 * 
	 * 标记用户 浏览过的商品信息
	 * 
	 */
	public static String YH_USER_VIEW_PRODUCT_INFORMATION = "YH_USER_VIEW_PRODUCT_INFORMATION";

	/**
	 * 
	 * 搜索历史记录
	 * 
	 */
	public static String YH_HISTORY_SEARCH = "YH_HISTORY_SEARCH";

	/**
	 * 
	 * 搜索历史记录 (有规格属性的商品按切换的规格记录)
	 * 
	 */
	public static String YH_HISTORY_PRODUCT_RECORDING = "YH_HISTORY_PRODUCT_RECORDING";

	/**
	 * 
	 * 购物车 未选中商品
	 * 
	 */
	public static String USERCART_INDEX_NOT_SELECTED = "USERCART_INDEX_NOT_SELECTED";

	/**
	 * 
	 * 内容浏览记录 (成功案例 商业资源 文章)
	 * 
	 */
	public static String YH_HISTORY_CMS_RECORDING = "YH_HISTORY_CMS_RECORDING";

	/**
	 * 
	 * 内容标题地图
	 * 
	 */
	public static String CMS_MAIN_INDEX_LIST = "CMS_MAIN_INDEX_LIST";
	/**
	 * 定位城市信息
	 * 
	 */
	public static String YH_HISTORY_INDEX_POSATION = "YH_HISTORY_INDEX_POSATION";

	/**
	 * 根据城市经纬度查询 地址列表
	 * 
	 */
	public static String YH_INDEX_POSATION_CITY = "YH_INDEX_POSATION_CITY";

	/*** 其他关于模块记录数据像上面的添加 **/
}
