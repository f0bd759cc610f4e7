/*
 * Holds the key "from" and two string values, Register and ForgetPassword.
 */
package com.velnovel.singular.mobile.constant;

public class FromConstant {
    public final static String From = "from";
    public final static String Register = "Register";
    public final static String ForgetPassword = "ForgetPassword";
}
