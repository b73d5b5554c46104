/*
 * Stand-in for Google Play Billing's values and listeners (see BillingClient.kt): not the real
 * library, only what this module uses, named as in Play Billing Library 2.x.
 */
package com.android.billingclient.api

/**
 * Only the response code; the real BillingResult also carries a debug message.
 */
class BillingResult(val responseCode: Int)

class Purchase(val sku: String, val purchaseToken: String)

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

/** Only the SKU decides the stand-in's answer; the type and old SKUs are taken and not kept. */
class BillingFlowParams private constructor(val sku: String) {
    class Builder {
        private var sku = ""

        fun setSku(sku: String) = apply { this.sku = sku }
        fun setType(type: String) = this
        fun setOldSkus(oldSkus: ArrayList<String>?) = this
        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
