/*
 * Defines string keys that name the stages and outcomes of a billing flow, and a report function
 * that takes one of these keys as its action plus optional detail strings. It also has a mutable
 * session string and a generateBuySession function with no parameters.
 */
package com.welriria.billingmodule

object PayReport {
    val START_PROCESSER = "start_processer"

    val BILLING_ERROR = "billing_error"

    /**
     * The SUPER_, WHO_ and GOLD_BAR_ keys form three matching groups (count success, query
     * privilege, query success, query purchases), one for each key started by START_SUPERLIKE,
     * START_WHOLIKEME and START_GOLDBAR.
     */
    val START_SUPERLIKE = "start_superlike"

    val START_WHOLIKEME = "start_wholikeme"

    val START_GOLDBAR = "start_gold_bar"

    val SUPER_VIP_SUCCESS = "super_vip_success"

    val WHO_VIP_SUCCESS = "who_vip_success"

    val SUPER_GET_COUNT = "super_get_count"

    val SUPER_COUNT_SUCCESS = "super_count_count"

    val WHO_COUNT_SUCCESS = "who_count_success"

    val SUPER_QUERY_PRIVILEGE = "super_query_privilege"

    val WHO_QUERY_PRIVILEGE = "who_query_privilege"

    var GOLD_BAR_COUNT_SUCCESS = "gold_bar_count_success"

    val GOLD_BAR_QUERY_PRIVILEGE = "gold_bar_query_privilege"

    val SUPER_QUERY_SUCCESS = "super_query_success"

    val WHO_QUERY_SUCCESS = "who_query_success"

    val GOLD_BAR_QUERY_SUCCESS = "gold_bar_query_success"

    val SUPER_QUERY_PURCHASES = "super_query_purchases"

    val WHO_QUERY_PURCHASES = "who_query_purchases"

    val GOLD_BAR_QUERY_PURCHASES = "gold_bar_query_purchases"

    val PURCHASES_UPDATED = "purchases_updated"

    val DEAL_PURCHASES = "deal_purchases"

    val ORDER_DONE = "order_done"

    val ORDER_DONE_SUCCESS = "order_done_success"

    val ORDER_CALLBACK = "order_callback"

    val ORDER_CALLBACK_SUCCESS = "order_callback_success"

    val START_COSUME = "start_cosume"

    val FINAL_WHO_VIP_SUCCESS = "final_who_vip_success"

    val FINAL_WHO_DIALOG = "final_who_vip_dialog"

    val PURCHASES_CODE = "purchases_code"

    val FINAL_SUCCESS = "final_success"

    val FINAL_BUY_SUCCESS = "final_buy_success"

    val FINAL_FAIL = "final_erroe"

    val FINAL_BUY_FAIL = "final_buy_fail"

    /**
     * Every detail parameter is nullable and defaults to an empty string, so a caller can pass
     * only the action key.
     */
    fun report(
        action: String,
        json: String?="",
        goodsId: String? = "",
        errorcode:String? = "",
        message : String? = "",
        phase: String? = ""
    ) {

    }

    var session = ""
         fun generateBuySession() {  }
}
