/*
 * Two integer error codes, named for devices below Android Q and for unsupported ones.
 */
package com.mibelix.common.constant;

public class OaidErrorCode {
    public static final int UNDER_ANDROID_Q = 10001;
    public static final int NOT_SUPPORT = 10002;
}
