/*
 * Holds a pay result: reason is a val fixed at null, so only kid can change.
 */
package com.welriria.billingmodule

class PayResultBean {
    val reason: String? = null
     var kid: String? = null
}
