/*
 * Mutable purchase record whose fields all default to empty or zero, so PurchaseBean() builds an
 * empty instance.
 */
package com.welriria.billingmodule

data class PurchaseBean(
    var purchaseToken : String = ""
    ,var productId : String = ""
    ,var orderId : String = ""
    ,var purchaseTime : Long = 0
    ,var packageName : String = ""
    ,var developerPayload : String = ""
    ,var purchaseState : Int= 0
)
