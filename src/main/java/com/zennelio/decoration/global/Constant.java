/*
 * Holds the app-wide constants that other classes share by value. These are string keys for Intent
 * extras, Bundle arguments and SharedPreferences entries, int codes that Handlers switch on as
 * Message.what, server address parts with relative API paths, and local storage folders. Request
 * URLs are built by joining ServerHost, ':', ServerPort, ServerName and one relative path, as
 * getVersionUrl in DecorationEApplication does. Every field except the three storage paths at the
 * end is a compile-time constant, so its value is copied into each caller and changing it means
 * recompiling them.
 */
package com.zennelio.decoration.global;

import android.os.Environment;

public class Constant {

	public static final String TITLE_NAME = "title_name";

	/**
	 * Bundle keys for the text that ConfirmDialogFragment receives through setArguments in
	 * checkVersionUpdate: body, title, cancel label and confirm label, in that order.
	 */
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT = "dialog_context";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE = "dialog_title";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE = "dialog_cancle";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM = "dialog_confirm";

	// 初始化客户端
	public static final String CLIENTID = "YOUR_CLIENT_ID";// 客户端id
	/**
	 * getmClientId reads the stored id under this key, with an empty string as the default, and
	 * does not consult CLIENTID.
	 */
	public static final String CLIENT_ID_KEY = "client_id_key";// 存储客户端id的key

	// 启动网络请求线程
	public static final int GET_VALIDDATE_CODE_SUCCESS = 100001;// 获取验证码成功
	public static final int GET_VALIDDATE_CODE_FALID = 100002;// 获取验证码失败
	/**
	 * checkVersionUpdate queues LOAD_CODE_SUCCESS to its own dialog Handler only when the server
	 * reports success with a non-empty package, and the Handler ignores every other code.
	 */
	public static final int LOAD_CODE_SUCCESS = 100003;// 网络请求加载数据成功
	public static final int LOAD_CODE_FALID = 100004;// 网络请求加载数据失败

	// 消息类型定义
	public static final int STRUCTURE_MESSAGE = 100005;// 结构消息
	/**
	 * The message-type codes continue the numbering at 100005, so within this file no message-type
	 * code equals a request-result code when both reach the same Handler.
	 */
	public static final int PRODUCT_MESSAGE = 100006;// 成品信息
	public static final int CIGARETTE_MESSAGE = 100007;// 香烟
	public static final int COMMENT_LISTVIEW_REPLY_MESSAGE = 100008;// 留言列表回复

	// MessageType
	public static final String MESSAGE_TYPE_KEY = "message_type_key";
	public static final String MESSAGE_ID_KEY = "message_id_key";

	// 错误信息码
	public static final String STATUS_SUCCESS = "success";
	/**
	 * Parsed server replies carry a status compared with these two strings; on error, the message
	 * field is compared with the codes below, e.g. checkVersionUpdate reports NullError to its
	 * caller as what 1.
	 */
	public static final String STATUS_ERROR = "error";
	public static final String NULL_ERROR_CODE = "NullError";
	public static final String CLIENTID_ERROR_CODE = "ClientIdError";
	public static final String SYSTEM_ERROR_CODE = "SystemError";
	public static final String PARAM_ERROR_CODE = "ParamError";
	public static final String USERNAME_ERROR_CODE = "UserNameError";
	public static final String USERPWD_ERROR_CODE = "UserPwdError";

	// SharedPreferences数据文件名称
	public static final String SHARED_PREFERENCES_NAME = "data";
	public static final String ON_LOGIN_KEY = "on_login_key";// 判断是否已经登录过，true
																// 登录过，false
																// 没有登录会自动登录

	public static final String ACCOUNT_KEY = "account_key";// 判断是否已经登录过，true
															// 登录过，false
	// 没有登录会自动登录
	public static final String ACCOUNT = "account";// 存储账户信息的key
	/**
	 * These keys only name entries; the caller picks the preference file, and
	 * DecorationEApplication's own getters read and write the file "app_share", not
	 * SHARED_PREFERENCES_NAME.
	 */
	public static final String SEX_KEY = "sex_key";
	public static final String NICK_NAME_KEY = "nick_name_key";
	public static final String IMAGE_URL_LIST_KEY = "image_url_list_key";
	public static final String IMAGE_POSITION_KEY = "image_position_key";

	// 声音震动管理相关常量定义
	public static final String NOTIFICATION_SETTTIN = "notification_setting";
	public static final String NOTIFICATION_SOUND = "notification_sound";
	public static final String NOTIFICATION_VIBRATE = "notification_vibrate";

	public static final String VERSION_CHECK_FAILED = "version_check_failed";// 版本检查是否成功的标识
	//  广播通知

	public static final String BROADCAST_LOAD_NEW_MESSAGE_ACTION = "decoration_c_broadcast_load_new_message_action";
	/**
	 * Broadcast action names; senders and receivers must use the identical string, because an
	 * IntentFilter matches actions exactly.
	 */
	public static final String BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION = "decoration_c_broadcast_update_tab_message_num_action";
	public static final String BROADCAST_CANCEL_OTHER_NOTIFICATION_ACTION = "decoration_c_broadcast_cancel_other_notification_action";
	public static final String BROADCAST_UPDATE_NODE_STATE_ACTION = "decoration_c_broadcast_update_node_state_action";
	// http请求参数
	public static final int connectOut = 12000;
	/**
	 * connectOut and timeOut share 12000 while getOut is 60000, five times longer; the unit is
	 * whatever the reading HTTP code applies.
	 */
	public static final int timeOut = 12000;
	public static final int getOut = 60000;
	public static final int downLoadPause = 3;

	public static final int action_bar_title_size = 10000;
	public static final int activity_title_bar_textsize = 20;

	// 客户服务器正式地址
	public static final String ServerHost = "http://releaseserver.example";
	/**
	 * ServerPort is a string and ServerHost has no trailing slash because callers concatenate
	 * them; getVersionUrl yields ServerHost followed by
	 * ":80/AppWebAPI/SystemApi/CustomerCheckUpdate".
	 */
	public static final String ServerPort = "80";
	public static final String ServerName = "AppWebAPI";
	public static final String ServerAccount = "AccountApi";

	// SharedPreferences key
	public static final String HTTP_SERVER_HOST = "http_server_host";
	public static final String HTTP_SERVER_PORT = "http_server_port";
	public static final String HTTP_SERVER_NAME = "http_server_name";// 服务器应用程序名称
	public static final String DAM_CODE = "dam_code";

	// 登录信息
	public static final String USER_NAME_VALUE = "user_name_value";
	public static final String USER_PASSWORD_VALUE = "user_password_value";
	public static final String USER_NAME_REMEMBER = "user_name_remember";
	public static final String USER_PASSWORD_REMEMBER = "user_password_remember";
	public static final String USER_CODE = "user_code";

	public static final String NODE_CODE = "node_code";

	// 点击进行哪个功能界面判断字段
	public static final int CAMERA = 1;
	public static final int ACTION_GET_CONTENT_RESULT_CODE = 1;
	public static final int PHOTO_DIR_RESULT_CODE = 2;
	public static final String TASK_CODE = "task_code";
	public static final String TASK_NAME = "task_name";
	public static final String ROUTE_CODE = "route_code";
	public static final String ROUTE_NAME = "route_name";
	public static final String NODE_ID = "node_id";
	public static final String NODE_NO = "node_no";
	public static final String NODE_NAME = "node_name";

	// 节点状态
	public static final String NODE_ITEM_STATE_NO_START = "0";
	/**
	 * Node states are the strings "0" to "4", so compare with equals against these constants
	 * rather than with == or numeric parsing.
	 */
	public static final String NODE_ITEM_STATE_STARTING = "1";
	public static final String NODE_ITEM_STATE_STARTING_DELAY = "2";
	public static final String NODE_ITEM_STATE_ALREADY = "3";
	public static final String NODE_ITEM_STATE_ALREADY_DELAY = "4";

	public static final String Login = "getTokenInfo"; // 请求登录
	public static final String DisplayHomeView = "CustomerHome/DisplayHomeView";// 首页
	public static final String CHANGE_INFO_FLAG = "change_info_flag";// 点击哪个界面跳转到修改页面的标示
	public static final String CHANGE_INFO_TEXT = "change_info_text";
	public static final String CHANGE_INFO_SEXFLAG = "change_info_sexflag";
	public static final String MY_EVAlUTION_TITLE_NAME = "我的评价";
	/**
	 * Fragment identifiers are strings compared by value; the 2000x group and the 1000x group must
	 * stay distinct, and EVALUATION_FRAGMENT below adds 10004 to the 1000x group.
	 */
	public static final String REPLY_FRAGMENT = "20003";
	public static final String REASON_FRAGMENT = "20002";
	public static final String WORKER_PICTURE_FRAGMENT = "20001";
	public static final String FOCUS_FRAGMENT = "10002";
	public static final String CUSTOMER_PICTURE_FRAGMENT = "10001";
	public static final String CHECK_FRAGMENT = "10003";

	public static final String USER_INFO_TITLE_NAME = "个人中心";
	public static final String MODIFY_INFO_TITLE_NAME = "修改资料";
	public static final String APP_LAUNCHER_METHOD_KEY = "app_launcher_method_key";
	/**
	 * These paths are relative to ServerName and are appended after it with a separator;
	 * checkVersionUpdate posts to CustomerCheckUpdate.
	 */
	public static final String CustomerCheckUpdate = "SystemApi/CustomerCheckUpdate";// 版本检测
	public static final String CustomerFeedBack = "SystemApi/CustomerFeedBack";// 反馈意见
	public static final String GetBasicInformation = "CustomerPersonal/GetBasicInformation";// 个人中心
	public static final String GetModifiedInformation = "CustomerPersonal/ModifiedInformation";// 修改资料

	public static final String COMMON_WARNING_DIALOG_CONTEXT_KEY = "common_warning_dialog_context_key";
	public static final String COMMON_WARNING_DIALOG_TITLE_KEY = "common_warning_dialog_title_key";
	public static final String EVALUATION_FRAGMENT = "10004";
	public static final int TEXT_MAX = 200;
	public static final int CHANGE_INFO_TEXT_MAX = 40;

	public static final String GetModifiedPwd = "CustomerPersonal/ModifiedPwd";// 修改密码
	public static final String GetMessageDetail = "MessageApi/GetMessageDetail";// 消息显示
	public static final String GetCustomerMessages = "MessageApi/GetCustomerMessages";// 消息记录
	public static final String DeleteCustomerMessage = "MessageApi/DeleteCustomerMessage";// 删除单条消息
																							
	public static final String BindCustomerClientID = "AccountApi/BindCustomerClientID";// 绑定消息推送的单元点
	public static final String GetRealPhotos = "CustomerNode/GetRealPhotos";// 客户看图
	public static final String GetFocus = "CustomerNode/GetFocus";// 客户看点
	public static final String GetCheckResult = "CustomerNode/GetCheckResult";// 验收结果
	public static final String GetCommentsProjectNode = "CustomerComment/GetCommentsProjectNode";// 获取节点评价列表
	public static final String GetNodeScore = "CustomerComment/GetNodeScore";// 验证节点评分
	public static final String AddScore = "CustomerComment/AddScore";// 添加评分
	public static final String ModifiedScore = "CustomerComment/ModifiedScore";// 修改评分
	public static final String GetCommentsList = "CustomerComment/GetCommentsList";// 留言列表
	public static final String AddComment = "CustomerComment/AddComment";// 留言
	public static final String GetReplysList = "CustomerComment/GetReplysList";// 回复列表
	public static final String AddReply = "CustomerComment/AddReply";// 回复
	public static final String AddDescribe = "CustomerComment/AddDescribe/commentId";// 追加留言描述
	public static final String COMMENT_ID = "comment_id";

	public static final String GetLogin = "CustomerLogin";

	public static final String EVALUATION_MODEL_TITLE = "evaluation_model_title";
	public static final String EVALUATION_MODEL_SATISFACTION = "evaluation_model_satisfaction";
	public static final String EVALUATION_MODEL_PROCESS = "evaluation_model_process";
	public static final String EVALUATION_MODEL_SERVICE_ATTITUDE = "evaluation_model_service_attitude";
	public static final String EVALUATION_MODEL_IS_EVALUATE = "evaluation_model_is_evaliate";
	public static final String EVALUATION_MODEL_NODEID = "evaluation_model_nodeid";

	/**
	 * Computed when Constant is first loaded, from the external storage root at that moment, so it
	 * is read at run time instead of being copied into callers.
	 */
	public static final String FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/decorationC";// 文件夹路径
	/**
	 * IMAGE_SD_PATH and APK_SD_PATH end in '/', so callers append a file name directly.
	 */
	public static final String IMAGE_SD_PATH = FILE_DIR_PATH + "/Image/";
	public static final String APK_SD_PATH = FILE_DIR_PATH + "/updateApk/";// 下载apk目录
}
