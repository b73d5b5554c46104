/*
 * Stand-in for Google Play Billing's values and listeners (see BillingClient.kt): not the real
 * library, only what this module uses, named as in Play Billing Library 2.x.
 */
package com.android.billingclient.api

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

class BillingFlowParams private constructor(val sku: String, val skuType: String, val oldSkus: ArrayList<String>?) {
    class Builder {
        private var sku = ""
        private var skuType = ""
        private var oldSkus: ArrayList<String>? = null

        fun setSku(sku: String) = apply { this.sku = sku }
        fun setType(type: String) = apply { skuType = type }
        fun setOldSkus(oldSkus: ArrayList<String>?) = apply { this.oldSkus = oldSkus }
        fun build() = BillingFlowParams(sku, skuType, oldSkus)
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
