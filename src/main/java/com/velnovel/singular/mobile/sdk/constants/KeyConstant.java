/*
 * Key names for the error, code, msg and action fields of JSON objects.
 */
package com.velnovel.singular.mobile.sdk.constants;

public class KeyConstant {
    public static final String JSON_ERROR = "error";
    public static final String JSON_CODE = "code";
    public static final String JSON_MSG = "msg";
    public static final String JSON_ACTION="action";
}
