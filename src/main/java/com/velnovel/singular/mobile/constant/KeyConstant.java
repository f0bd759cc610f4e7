/*
 * Key strings, prefixed JSON_, for the error, code, msg and action fields.
 */
package com.velnovel.singular.mobile.constant;

public class KeyConstant {
	public static final String JSON_ERROR = "error";
	public static final String JSON_CODE = "code";
	public static final String JSON_MSG = "msg";
	public static final String JSON_ACTION = "action";
}
