/*
 * Wraps one BillingClient for the activity and starts connecting as soon as it is built. Purchase
 * and consume calls go through executeServiceRequest, which runs them right away once setup has
 * succeeded or else queues them in pendingRequests until setup answers. Setup, purchase and
 * consume answers all reach BillingUpdatesListener. destroy and a failed setup or disconnect set
 * billingClient to null, so the next request builds a fresh client.
 */
package com.welriria.billingmodule.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Talks to Google Play billing for the activity; every answer goes to the listener.
 */
class BillingManager(private val activity: Activity, private val billingUpdatesListener: BillingUpdatesListener) :
    PurchasesUpdatedListener {

    private var billingClient: BillingClient? = null
    private var isServiceConnected = false
    private val pendingRequests = ArrayList<Runnable>()

    /**
     * The receiver of every answer: setup, setup errors, purchase results and consume results.
     */
    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onPurchasesUpdated(purchases: List<Purchase>?)
        fun googleError(code: Int)
        fun onConsumeFinished(tolen: String?, result: Int)
        fun onPurchasesCode(code: Int?)
    }

    init {
        startServiceConnection()
    }

    /**
     * The new client gets this class as its purchase listener, so launchBillingFlow results come
     * back through onPurchasesUpdated.
     */
    private fun startServiceConnection() {
        val client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true
                    billingUpdatesListener.onBillingClientSetupFinished()
                    // The queue is copied and cleared before any request runs, so each request
                    // runs once and the loop never walks a list that is changing.
                    val requests = ArrayList(pendingRequests)
                    pendingRequests.clear()
                    requests.forEach { it.run() }
                } else {
                    // Queued requests are dropped, and billingClient is set to null so that the
                    // next request tries a new connection.
                    pendingRequests.clear()
                    client.endConnection()
                    billingClient = null
                    billingUpdatesListener.googleError(billingResult.responseCode)
                }
            }

            // Setting billingClient to null makes the next executeServiceRequest reconnect.
            override fun onBillingServiceDisconnected() {
                isServiceConnected = false
                billingClient = null
            }
        })
    }

    /**
     * Runs the request now when connected; else once a connection has been set up.
     */
    private fun executeServiceRequest(request: Runnable) {
        if (isServiceConnected) {
            request.run()
        } else {
            pendingRequests.add(request)
            // While a connection attempt is still pending, billingClient is not null, so later
            // requests only queue and no second connection starts. For example, gotoPay called
            // before setup answers is queued and runs as soon as setup reports OK.
            if (billingClient == null) startServiceConnection()
        }
    }

    /**
     * The launchBillingFlow return value is ignored; the outcome comes back through
     * onPurchasesUpdated.
     */
    fun initiatePurchaseFlow(skuId: String, oldSkus: ArrayList<String>?, billingType: String) {
        executeServiceRequest(Runnable {
            val params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).setOldSkus(oldSkus).build()
            billingClient?.launchBillingFlow(activity, params)
        })
    }

    fun consumeAsync(purchaseToken: String) {
        executeServiceRequest(Runnable {
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
            billingClient?.consumeAsync(params, ConsumeResponseListener { billingResult, token ->
                billingUpdatesListener.onConsumeFinished(token, billingResult.responseCode)
            })
        })
    }

    /**
     * Only OK passes on the list, which may be null. Other codes, such as 1 for a cancel or 7 for
     * an item already owned, go to onPurchasesCode.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingUpdatesListener.onPurchasesUpdated(purchases)
        } else {
            billingUpdatesListener.onPurchasesCode(billingResult.responseCode)
        }
    }

    /**
     * The client is reset so that a later request connects again.
     */
    fun destroy() {
        billingClient?.endConnection()
        billingClient = null
        isServiceConnected = false
    }
}
