/*
 * Holds shared mutable string fields in one singleton object, each empty until assigned.
 */
package com.welriria.billingmodule

/**
 * 收银台相关信息
 */
object PayInfoUtils {

    var aid = ""
    /**
     * 国家码
     */
    var mcc = ""
    /**
     * 运营商码
     */
    var mnc = ""
    var cl = ""
    var ver = ""
    /**
     * SDK版本
     */
    var sdkver = ""
}
