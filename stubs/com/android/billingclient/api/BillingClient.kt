/*
 * Stand-in for Google Play Billing (the library and the Play Store service behind it), which cannot
 * be had here. It is not the real library: only the members that this module calls, named as in
 * Play Billing Library 2.x. It never charges by itself: a purchase is paid only for a SKU that a
 * test put in paidSkus, and only a test sets another answer for connecting (setupResponseCode).
 * Like the real client, it answers later on the main thread; a closed client answers no more.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private var closed = false

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor(context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * This stub does not check for this call; the real build throws unless it was called.
         */
        fun enablePendingPurchases() = this

        fun build() = BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    fun startConnection(listener: BillingClientStateListener) {
        val code = setupResponseCode
        answer { listener.onBillingSetupFinished(BillingResult(code)) }
    }

    fun endConnection() {
        closed = true
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.sku
        answer {
            when {
                sku in ownedTokens.values ->
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null)
                sku in paidSkus -> {
                    val purchase = Purchase(sku, UUID.randomUUID().toString())
                    ownedTokens[purchase.purchaseToken] = sku
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
                }
                else -> purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        // Always OK here; the real call returns SERVICE_DISCONNECTED when the client is not
        // connected.
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val token = params.purchaseToken
        answer {
            val code = if (ownedTokens.remove(token) != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            listener.onConsumeResponse(BillingResult(code), token)
        }
    }

    private fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!closed) block() }
    }

    companion object {
        /** SKUs that a test marked as paid. */
        val paidSkus = HashSet<String>()

        /** Purchase tokens owned and not consumed, with their SKU. */
        val ownedTokens = HashMap<String, String>()

        /** The answer to connecting; a test may set another. */
        var setupResponseCode = BillingResponseCode.OK

        fun newBuilder(context: Context) = Builder(context)
    }
}
