package com.mibelix.common.protocol;

/**
 * <pre>
 * 说明: 一些协议标识常量
 *
 * </pre>
 */
public enum Protocol {
    /**
     * 用户协议
     */
    PTL(1),
    /**
     * 隐私协议
     */
    PVY(2),
    /**
     * 儿童隐私保护指南
     */
    PGC(3);

    /**
     * Instances travel as Serializable intent extras and are matched with ==.
     */
    Protocol(int code) {
    }
}
