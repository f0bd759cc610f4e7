/*
 * Gathers the int codes shared between requests and results: request identifiers, server status
 * codes, local error codes and print-count codes. All values in the class are distinct, so one int
 * identifies a single request or outcome, while request codes and status codes share the same int
 * space.
 */
package com.velnovel.singular.mobile.constant;

public class CodeConstant {

//    1. 登陆注册模块
    public final static int REQUEST_CHECK_ACCOUNT = 201000;//检测用户帐号是否可用
    public final static int REQUEST_REGISTER = 202000;//用户注册
    public final static int REQUEST_UPDATE_ICON = 301000;//更改头像
    public final static int REQUEST_SET_INFO = 302000;//修改用户信息

//    7 用户操作数据模块
    public final static int REQUEST_POST_FILE = 101000;//提交文件
    public final static int ADD_NEW_NOTE = 402000;//添加笔记
    public final static int EDIT_NOTE = 403000;//编辑笔记
    public final static int DELETE_NOTE = 404000;//删除笔记
    public final static int SAVE_RECORD = 405000;//保存最新结果
    public final static int DELETE_HISTORY = 406000;//删除历史记录
    public final static int QUERY_CONTACT_LIST = 407000;//查告警列表
    public final static int QUERY_HISTORY_LIST = 408000;//查询历史数据列表
    public final static int REQUEST_NOTE_LIST = 401000;//查全部笔记
    public final static int DOWNLOAD_FILE = 501000;//下载笔记地址
    public final static int DOWNLOAD_HISTORY_RECORD = 502000;//下载历史记录
    public final static int EDIT_LOCATION = 503000;//编辑位置

    //    8 接口相关错误码
    public final static int SUCCESS = 200;//OK、成功
    public final static int NO_DATA = 20;//无数据
    public final static int PARAM_MISSING = -200;//请求参数缺失
    public final static int PARAM_ERROR = -201;//请求参数解析异常
    public final static int NO_RESPONSE = 202;//无响应
    public final static int NAME_PWD_ERROR = 203;//用户名或密码错误
    public final static int LOGIN_FAILURE = 204;//多次登录失败
    public final static int ACCOUNT_EXIST = 205;//用户注册验证时，用户名已存在
    public final static int ACCOUNT_NOT_EXIST = 206;//用户名不存在
    public final static int ACCOUNT_NOT_ACTIVATED = 207;//账号没激活
    public final static int ACCOUNT_FROZEN = 208;//账号冻结
    public final static int ERROR_NO_PERMISSION = 209;//没有权限
    public final static int ERROR_PRINT_NUMBER = 210;//注册的账号标识重复
    public final static int ERROR_ID_NUMBER_EXIST = 211;//编辑的账号标识重复
    public final static int  ERROR_LIMIT_NUMBER_NULL= 212;//好友账号标识为空
    public final static int  ERROR_SHARE= 213;//分享错误
    public final static int  ERROR_VIRTUAL_ACCOUNT= 214;//虚拟账号
    public final static int  ERROR_SHARE_REQUEST= 215;//分享请求错误
    public final static int  ERROR_SHARE_RELATIONSHIPS= 216;//已经是好友关系
    public final static int  ERROR_CANCEL_SHARE_REQUEST= 217;//取消分享请求错误
    public final static int  ERROR_REMOVE_SHARE_RELATIONSHIPS= 218;//取消好友关系错误
    public final static int  INSUFFICIENT_AUTHORITY= 219;//权限不足！
    public final static int ERROR_UNKNOWN = 500;//未知错误
    public final static int ERROR_ANALYSIS_DATA_FAILURE = 502;//数据解析失败
    /**
     * These two differ by 1 rather than 1000: 1111000 asks for the print count and 1111001 uploads
     * it.
     */
    public final static int REQUEST_PRINT_LIMIT_TIMES=1111000;//DP: 请求DP打印张数
    public final static int REQUEST_UPDATE_PRINT_TIMES=1111001;//DP: 上传DP打印张数
    /**
     * Both sit inside the 101000 block of REQUEST_POST_FILE, at offsets 201 and 221.
     */
    public final static int ERROR_POST_FILE_FAILURE=101201;//提交文件失败
    public final static int ERROR_FILE_NO_EXIST=101221;//文件不存在

//   11 本地错误码
    public final static int ERROR_SHARE_NO_MATCH = 299;//分享的账号和好友中的账号不匹配
    public final static int ERROR_MEASUREMENT_LIMIT = 300;//测量次数受限
    public final static int ERROR_LOGIN_USER = 400;//更改用户信息失败，请刷新user
    public final static int ERROR_CACHE_FULL = 510;//缓存已满
    public final static int ERROR_HISTORY_FULL = 511;//历史记录已满
    public final static int ERROR_INBOX_SPACE = 520;//空间不足
    public final static int ERROR_INBOX_ATTACHMENT_SIZE = 521;//附件大小超限

//   13 国家、区域及账号相关
    public final static int REQUEST_COUNTRY_LIST = 1101000;//国家类别
    public final static int REQUEST_REGION_LIST = 121000;//区域类别
    public final static int REQUEST_REGIONS_BY_COUNTRY = 122000;//根据国家类别获取区域信息
    public final static int REQUEST_SEND_VERI_SMS = 123000;//发送短信验证码
    public final static int REQUEST_BIND_EMAIL = 124000;//绑定邮箱号
    public final static int REQUEST_UPDATE_MOBILE = 125000;//更新手机号否则邮箱号
    public final static int REQUEST_CHECK_VERI_CODE = 126000;//检查短信和邮箱验证码
    public final static int REQUEST_FORGET_PASSWORD_MOBILE = 127000;//忘记密码（通过短信）
    public final static int REQUEST_EDIT_WEIGHT = 130000;//修改体重


    //    70x000-79x999 Inbox:
    public final static int REQUEST_ACQUIRE_CONVERSATIONS = 701000;//获取机器端 他人给自己发的会话列表，即对话列表 Inbox
    public final static int REQUEST_ACQUIRE_MESSAGES = 702000;//获取机器端 他人给自己发的信息列表，即对话内容 Inbox
    public final static int REQUEST_QUERY_ATTACHMENTS = 703000;//查询自己的Inbox中的附件列表AttachmentList
    public final static int REQUEST_SEND_MESSAGE = 704000;//发送一条信息(新建一个inbox)
    public final static int REQUEST_REPLY_MESSAGE = 705000;//回复一条信息
    public final static int REQUEST_MOVE_TRASH = 706000;//移动到 Trash 垃圾箱。
    public final static int REQUEST_MOVE_INBOX = 707000;//将消息移动回Inbox收件箱
    public final static int REQUEST_DELETE_SESSION = 708000;//根据会话主键 主键为 createerId，即sendersId，发送者id
    public final static int REQUEST_SET_SESSION_MARK = 709000;
    public final static int REQUEST_SET_MESSAGE_MARK = 710000;
    public final static int REQUEST_SET_MESSAGE_READ = 711000;
    public final static int REQUEST_SET_MESSAGE_UNREAD = 712000;
    public final static int REQUEST_DOWNLOAD_PHOTO = 713000;
    public final static int REQUEST_DOWNLOAD_ATTACHMENT = 714000;
    public final static int REQUEST_SEARCH_INBOX = 715000;
    public final static int REQUEST_QUERY_SPACE_INBOX = 716000;

    //    80x000-89x999 分享绑定范围
    public final static int REQUEST_SHARING_LIST = 801000;//请求该用户所分享的好友列表
    public final static int REQUEST_REMOVE_SHARING = 802000;//请求删除已分享的好友
    public final static int REQUEST_SHARE_REQUESTED_LIST = 803000;//请求用户分享好友的对方名单
    public final static int REQUEST_SEND_SHARE = 804000;//请求好友对某人进行分享
    public final static int REQUEST_CANCEL_SHARE = 805000;//取消分享请求
    public final static int REQUEST_CHECK_SHARE_EXIST = 806000;//向对方获得是分享了自己
    public final static int REQUEST_SHARING_SINGLE = 807000;//从分享名单中获取单个用户的信息
    public final static int REQUEST_SHARE_REQUESTED_SINGLE = 808000;//获取来自某人分享请求过来的基本信息
    public final static int REQUEST_PHOTO_PATH = 809000;//利用图片字符串的获取到头像路径
    public final static int REQUEST_SHARE_PROFILE = 810000;//利用用户id获取共享基础信息


//    90x000-99x999 绑定范围
    public final static int REQUEST_BIND_RANGE=901000;//请求所有警报绑定者的id、名字等信息
}
