/*
 * Drives PayManager against a BillingClient whose answers are set by its static paidSkus,
 * ownedTokens and setupResponseCode. BillingClient posts each answer to the main looper, so those
 * answers run only when idle() is called. Every callUnity call is recorded in events as
 * "Name(param)", and each test compares the exact order of these events.
 */
package com.welriria.billingmodule

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayManagerTest {
    private val events = ArrayList<String>()
    private val game = object : WelriRiaInterBase() {
        override fun callUnity(funName: String, para: String) {
            events.add("$funName($para)")
        }
    }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // This state is static and would carry over between tests, so it is reset here.
        BillingClient.paidSkus.clear()
        BillingClient.ownedTokens.clear()
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.OK
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A PayManager whose billing has been set up, as the game has it once the store answered. */
    private fun openBilling(): PayManager {
        // Setup completes before initalize, so the tests that use this helper see only the events
        // of their own purchase.
        val payManager = PayManager(activity)
        idle()
        payManager.initalize(game)
        idle()
        return payManager
    }

    @Test
    fun gotoPayBeforeSetupCompletesOnceSetUp() {
        BillingClient.paidSkus.add("gold_100")
        val payManager = PayManager(activity)
        payManager.initalize(game)
        // initalize emits one HideLoading straight away, before any answer has run.
        assertEquals(listOf("HideLoading()"), events)
        payManager.gotoPay("gold_100", BillingClient.SkuType.INAPP)
        idle()
        // The purchase queued before setup runs on idle, once setup succeeds, and is then
        // consumed.
        assertEquals(listOf("HideLoading()", "OnSuccess(final consume success)", "HideLoading()"), events)
    }

    @Test
    fun paidConsumableIsConsumedByItsToken() {
        BillingClient.paidSkus.add("gold_100")
        openBilling().gotoPay("gold_100", BillingClient.SkuType.INAPP)
        idle()
        assertEquals(listOf("OnSuccess(final consume success)", "HideLoading()"), events)
        // An empty token map shows that the consume removed the purchase token.
        assertTrue(BillingClient.ownedTokens.isEmpty())
    }

    @Test
    fun paidSubscriptionIsNotConsumed() {
        BillingClient.paidSkus.add("vip_month")
        val payManager = openBilling()
        payManager.gotoPay("vip_month", BillingClient.SkuType.SUBS)
        idle()
        // The subscription's token is still owned, so the second purchase gets ITEM_ALREADY_OWNED
        // (7) and the game receives OnFail(7).
        assertEquals(listOf("vip_month"), BillingClient.ownedTokens.values.toList())
        payManager.gotoPay("vip_month", BillingClient.SkuType.SUBS)
        idle()
        assertEquals(listOf("OnFail(7)", "HideLoading()"), events)
    }

    @Test
    fun unpaidPurchaseIsACancel() {
        openBilling().gotoPay("gold_100", BillingClient.SkuType.INAPP)
        idle()
        // A SKU that is not in paidSkus gets USER_CANCELED.
        assertEquals(listOf("OnUserCancel()", "HideLoading()"), events)
    }

    @Test
    fun failedConsumeKeepsTheToken() {
        openBilling().consume("lost-token")
        idle()
        // "lost-token" was never owned, so consume gets ITEM_NOT_OWNED (8). The game still
        // receives OnSuccess, with the code and token in the message.
        assertEquals(listOf("OnSuccess(final consume faile ,result = 8; tolen = lost-token)", "HideLoading()"), events)
        // After a failed consume, the token is written to the private file FileUtils.FILE_NAME.
        assertEquals("lost-token", activity.openFileInput(FileUtils.FILE_NAME).use { String(it.readBytes()) })
    }

    @Test
    fun setupErrorReachesTheGame() {
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        PayManager(activity).initalize(game)
        idle()
        // A setup answer of BILLING_UNAVAILABLE (3) reaches the game as OnFail(error code = 3),
        // alongside three HideLoading events.
        assertEquals(listOf("HideLoading()", "OnFail(error code = 3)", "HideLoading()", "HideLoading()"), events)
    }

    @Test
    fun finalSuccessEndsBillingAndANewPurchaseConnectsAgain() {
        BillingClient.paidSkus.add("gold_100")
        val payManager = openBilling()
        // onSuccess reports to the game at once, without needing idle().
        payManager.onSuccess("done")
        assertEquals(listOf("OnSuccess(done)", "HideLoading()"), events)
        payManager.gotoPay("gold_100", BillingClient.SkuType.INAPP)
        idle()
        // A purchase made after the final success still reaches the store and finishes with a
        // consume.
        assertEquals(listOf("OnSuccess(done)", "HideLoading()", "OnSuccess(final consume success)", "HideLoading()"), events)
    }
}
