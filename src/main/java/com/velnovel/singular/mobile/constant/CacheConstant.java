/*
 * Names the string keys under which user account data, login mode and local icon locations are
 * stored in a cache; each key's text equals its field name except the two icon keys, whose fields
 * are upper-case while their values are camel-case.
 */
package com.velnovel.singular.mobile.constant;

public class CacheConstant {

    //region userInfo
    public final static String userInfo = "userInfo";
    public final static String userId = "userId";
    public final static String userAccount="userAccount";
    public final static String userPwd = "userPwd";
    public final static String userAuthToken = "userAuthToken";
    public final static String userExpires = "userExpires";
    public final static String userCountryCode = "userCountryCode";
    public final static String userUnit = "userUnit";
    public final static String userRegion = "userRegion";
    public final static String userLoginMode = "userLoginMode";
    public final static String loginType = "loginType";   //login:未登录，login_remember:下次自动登录，登录了就在打开APP的时候
    // 以login_remember模式自动登录，login_unremember:不提示用户登录,都是就是退出登录状态
    public final static String loginTypeNull = "loginTypeNull";
    public final static String loginTypeRemember = "loginTypeRemember";
    public final static String loginTypeUnremember = "loginTypeUnremember";
    public final static String bindRange = "bindRange";  //警报绑定者的范围
    //endregion

    //region Basic
    public final static String LOCAL_ICON_URL = "localIconUrl";
    public final static String LOCAL_ICON_PATH = "localIconPath";
    //endregion

}
