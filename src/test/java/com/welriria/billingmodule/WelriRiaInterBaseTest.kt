/*
 * Checks that WelriRiaInterBase turns each WelriRiaInter callback into one callUnity call, using
 * the capitalised method name and a text parameter, in the order the callbacks are made.
 */
package com.welriria.billingmodule

import org.junit.Assert.assertEquals
import org.junit.Test

class WelriRiaInterBaseTest {
    @Test
    fun eachCallbackReachesUnityUnderItsName() {
        val calls = ArrayList<String>()
        val bridge: WelriRiaInter = object : WelriRiaInterBase() {
            override fun callUnity(funName: String, para: String) {
                calls.add("$funName($para)")
            }
        }
        bridge.onSuccess("paid")
        bridge.onFail("3")
        // Only the message is sent on; the PayResultBean does not appear in the parameter.
        bridge.onBuyFail(PayResultBean(), "7")
        bridge.showLoading()
        bridge.hideLoading()
        bridge.onUserCancel()
        bridge.googleError(9)
        // A null code comes through as the text "null".
        bridge.onPurchasesCode(null)
        bridge.onBillingClientSetupFinished()
        // The parameter is empty here: neither the token nor the result is passed to Unity.
        bridge.onConsumeFinished(null, 8)
        bridge.onPurchasesUpdated("token")
        assertEquals(
            listOf(
                "OnSuccess(paid)", "OnFail(3)", "OnBuyFail(7)", "ShowLoading()", "HideLoading()", "OnUserCancel()",
                "GoogleError(9)", "OnPurchasesCode(null)", "OnBillingClientSetupFinished()", "OnConsumeFinished()",
                "OnPurchasesUpdated(token)"
            ),
            calls
        )
    }
}
