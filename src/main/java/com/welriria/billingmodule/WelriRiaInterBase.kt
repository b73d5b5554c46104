/*
 * Each overridden callback sends a fixed method name and one string argument to callUnity, so a
 * subclass only has to implement callUnity.
 */
package com.welriria.billingmodule

abstract class WelriRiaInterBase : WelriRiaInter {
    /**
     * Because para defaults to an empty string, ShowLoading, HideLoading and
     * OnBillingClientSetupFinished are sent with an empty argument.
     */
    abstract fun callUnity(funName: String, para: String = "")

    override fun onSuccess(message: String) {
        callUnity("OnSuccess", message)
    }

    override fun onFail(message: String) {
        callUnity("OnFail", message)
    }

    /**
     * Only the message is sent on, and payResultBean is dropped.
     */
    override fun onBuyFail(payResultBean: PayResultBean, message: String) {
        callUnity("OnBuyFail", message)
    }

    override fun showLoading() {
        callUnity("ShowLoading")
    }

    override fun hideLoading() {
        callUnity("HideLoading")
    }

    override fun onUserCancel(message: String) {
        callUnity("OnUserCancel", message)
    }

    override fun googleError(code: Int) {
        callUnity("GoogleError", code.toString())
    }
    /**
     * A null code reaches callUnity as the text "null", since toString on a nullable Int gives
     * that string.
     */
    override fun onPurchasesCode(code: Int?) {
        callUnity("OnPurchasesCode", code.toString())
    }
    override fun onBillingClientSetupFinished() {
        callUnity("OnBillingClientSetupFinished")
    }

    /**
     * A null token is sent as an empty string, and result is not sent on.
     */
    override fun onConsumeFinished(token: String?, result: Int) {
        callUnity("OnConsumeFinished", token ?: "")
    }
    override fun onPurchasesUpdated(token: String?) {
        callUnity("OnPurchasesUpdated", token ?: "")
    }
}
