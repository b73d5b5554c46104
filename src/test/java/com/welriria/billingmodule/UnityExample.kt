package com.welriria.billingmodule

import android.app.Activity
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The game's part, as a Unity game plays it, with Robolectric as the Android host: prints each event
 * that the game receives, one a line. Run it with
 * `mvn test -Dtest=UnityExample -Dsku=gold_100 -Dtype=inapp` (type is inapp or subs).
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {
    @Test
    fun buy() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payManager = PayManager(activity)
        payManager.initalize(object : WelriRiaInterBase() {
            override fun callUnity(funName: String, para: String) {
                println("$funName($para)")
            }
        })
        // Defaults to gold_100 and inapp. paidSkus is not filled here, so the stub answers
        // USER_CANCELED for any SKU.
        payManager.gotoPay(System.getProperty("sku", "gold_100"), System.getProperty("type", "inapp"))
        // The stub's answers wait on the main looper; idling delivers them before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
