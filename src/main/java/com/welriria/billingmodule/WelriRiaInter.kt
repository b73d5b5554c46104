package com.welriria.billingmodule

/**
 * The pay callbacks that PayManager hands on to the game.
 */
interface WelriRiaInter {
    fun onSuccess(message: String)
    fun onFail(message: String)
    fun onBuyFail(payResultBean: PayResultBean, message: String)
    fun showLoading()
    fun hideLoading()
    /**
     * Defaults to empty, so a cancel can be reported without a message.
     */
    fun onUserCancel(message: String = "")
    fun googleError(code: Int)
    fun onPurchasesCode(code: Int?)
    fun onBillingClientSetupFinished()
    fun onConsumeFinished(token: String?, result: Int)
    fun onPurchasesUpdated(token: String?)
}
