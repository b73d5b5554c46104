/*
 * Drives one Google Play purchase for a caller and reports each stage. The constructor creates a
 * BillingManager whose listener marks setup done, routes updated purchases of the awaited SKU to
 * consumption (in-app items) or serviceCallBack (other types), and turns billing errors and
 * response codes into fail or cancel outcomes. Callers call initalize with their callback, then
 * gotoPay with a SKU and type. The terminal methods onSuccess, onBuySuccess, onFail and onBuyFail
 * notify the callback, hide loading and destroy the BillingManager, which is created only in init;
 * onUserCancel does not destroy it.
 */
package com.welriria.billingmodule

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.welriria.billingmodule.PayReport.BILLING_ERROR
import com.welriria.billingmodule.PayReport.FINAL_BUY_FAIL
import com.welriria.billingmodule.PayReport.FINAL_BUY_SUCCESS
import com.welriria.billingmodule.PayReport.FINAL_FAIL
import com.welriria.billingmodule.PayReport.FINAL_SUCCESS
import com.welriria.billingmodule.PayReport.ORDER_CALLBACK
import com.welriria.billingmodule.PayReport.ORDER_DONE
import com.welriria.billingmodule.PayReport.PURCHASES_CODE
import com.welriria.billingmodule.PayReport.START_PROCESSER
import com.welriria.billingmodule.PayReport.generateBuySession
import com.welriria.billingmodule.PayReport.report
import com.welriria.billingmodule.billing.BillingManager

class PayManager(act: Activity)   //初始化
{

    /**
     * Set only when the billing client reports that setup finished; initalize reads it to decide
     * whether to post the pending runnable at once.
     */
    private var serviceEnable = false
    protected var billingManager: BillingManager
    var callback: WelriRiaInter? = null

    /**
     * Assigned by initalize; if setup finishes afterwards, onBillingClientSetupFinished posts it
     * to the main thread.
     */
    private var runnable: Runnable? = null

    val reportMessage: PayResultBean = PayResultBean()
    var fileUtils = FileUtils()
    /**
     * SKU of the purchase in progress, set by gotoPay; onPurchasesUpdated ignores purchases with
     * any other SKU.
     */
    var buyThirdId: String = ""
    /**
     * Set by gotoPay; INAPP purchases are consumed before success is reported, while other types
     * go straight to serviceCallBack.
     */
    var billingType: String = ""
    var act: Activity = act

    init {
        billingManager = BillingManager(act, object : BillingManager.BillingUpdatesListener {

            override fun onBillingClientSetupFinished() {
                serviceEnable = true
                runnable?.let {
                    CrushExecuter.mMainThread.execute(it)
                }
            }


            // A matching in-app purchase finishes in onConsumeFinished after consumeAsync; a
            // matching purchase of another type only triggers serviceCallBack here.
            override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                reportAndLog("onPurchasesUpdated")
                purchases?.forEach {
                    val tolen = it.sku
                    if (tolen == buyThirdId) {
                        //是我的commidity
                        if (billingType == BillingClient.SkuType.INAPP) {
                            //消费
                            consume(it.purchaseToken)
                        } else {
                            serviceCallBack(tolen)
                        }
                    }
                }
                showLoading()
            }

            // Every code is reported; BILLING_UNAVAILABLE (3) and 9 also end the purchase through
            // onFail, while other codes only hide loading.
            override fun googleError(code: Int) {
                report(BILLING_ERROR, null, null, code.toString(), null, null)
                when (code) {
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> onFail("error code = 3")
                    9 -> onFail("error code = 9")

                }

                hideLoading()
            }

            // With OK, the token goes to serviceCallBack and then onBuySuccess; with any other
            // result, the token is written locally and onBuySuccess is still called with the
            // result and token in its message. A null token becomes an empty string on both paths.
            override fun onConsumeFinished(tolen: String?, result: Int) {
                if (result == BillingClient.BillingResponseCode.OK)//消费成功
                {
                    //发请求给服务器
                    serviceCallBack(tolen ?: "")
                    onBuySuccess("final consume success")
                } else {
                    //消费失败，记录本地
                    FileUtils().writeFileData(this@PayManager.act, tolen ?: "")
                    onBuySuccess("final consume faile ,result = ${result}; tolen = ${tolen}")
                }
            }

            // USER_CANCELED goes to onUserCancel, which leaves the BillingManager alive; a null or
            // any other code goes to onBuyFail, which destroys it.
            override fun onPurchasesCode(code: Int?) {

                report(PURCHASES_CODE, null, null, code.toString(), null, null)

                if (code != null && code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    onUserCancel(code.toString())
                } else {

                    onBuyFail(reportMessage, code.toString())
                }
            }
        })


    }

    fun consume(token: String) {
        billingManager.consumeAsync(token)
    }

    /**
     * initalize the paymanager
     * @param callback pay's callback
     */
    fun initalize(callback: WelriRiaInterBase) {
        this.callback = callback
        showLoading()
        checkLastFaile()
        generateBuySession()
        report(START_PROCESSER)
        reportAndLog(START_PROCESSER)
        runnable = Runnable { showLoading() }
        // If setup has already finished, the runnable is posted now; otherwise loading is hidden
        // and the runnable waits for onBillingClientSetupFinished.
        if (serviceEnable) {
            CrushExecuter.mMainThread.execute(runnable)
        } else
            hideLoading()
    }

    private fun checkLastFaile() {

    }

    /**
     *  start pay
     */
    fun gotoPay(thridis: String, billingType: String) {
        reportAndLog("ready buy $thridis")
        // The SKU and type must be stored before the flow starts, because onPurchasesUpdated
        // compares each returned purchase against them.
        buyThirdId = thridis
        this.billingType = billingType
        showLoading()
        report(ORDER_DONE)
        billingManager.initiatePurchaseFlow(thridis, null, billingType)

    }


    private fun initCallback(callbackname: String) {
        callback = object : WelriRiaInterBase() {
            override fun callUnity(funName: String, para: String) {

            }
        }
    }

    //向服务器发求
    fun serviceCallBack(token: String) {
        // Reports ORDER_CALLBACK and then posts through HttpsUtils; neither HTTP outcome changes
        // this manager's state.
        report(ORDER_CALLBACK)
        reportAndLog("callback")
        //开始向服务器发送 请求callback
        HttpsUtils().setUrl("").requestPost(HashMap(), object : HttpsUtils.HttpCallBack {
            override fun success(result: String) {
            }

            override fun faile(result: String) {
            }
        })
    }

    /**
     *  paymanager's final success callback,
     */
    fun onSuccess(message: String = "") {
        report(FINAL_SUCCESS, null, null, null, message, null)

        callback?.let {
            callback?.onSuccess(message)
        }
        reportAndLog(message)
        hideLoading()
        // Destroying the manager ends this instance's billing work; every terminal method except
        // onUserCancel does the same.
        billingManager.destroy()
    }

    /**
     *  google play purchase successfully
     */
    fun onBuySuccess(message: String = "") {
        report(FINAL_BUY_SUCCESS, null, null, null, message, null)
        callback?.let {
            callback?.onSuccess(message)
        }
        reportAndLog(message)
        hideLoading()
        billingManager.destroy()
    }

    /**
     *  paymanager's final fail callback
     *
     */
    fun onFail(message: String = "") {
        // Unlike onSuccess, the callback is told before FINAL_FAIL is reported.
        callback?.let {
            callback?.onFail(message)
        }
        report(FINAL_FAIL, null, null, null, message, null)
        reportAndLog(message)
        hideLoading()
        billingManager.destroy()
    }

    /**
     *  google play purchase fail
     */
    fun onBuyFail(payResultBean: PayResultBean, message: String = "") {

        // Fails the caller and tears down like onFail, but reports FINAL_BUY_FAIL and writes no
        // log line.
        callback?.let {
            callback?.onFail(message)
        }

        report(FINAL_BUY_FAIL, null, null, null, message, null)

        hideLoading()
        billingManager.destroy()
    }

    /**
     *  show loading view
     */
    fun showLoading() {

    }

    /**
     *  hide loading view
     */
    fun hideLoading() {
        callback?.let {
            callback?.hideLoading()
        }
    }

    /**
     *  log print
     */
    fun reportAndLog(message: String) {
        Log.d("unitypaytoto", message)
    }


    /**
     *  user cancel pay
     */
    fun onUserCancel(message: String = "") {
        // Only notifies the caller and hides loading; the BillingManager is not destroyed on
        // cancel.
        callback?.let {
            callback?.onUserCancel()
        }
        hideLoading()
    }
}
