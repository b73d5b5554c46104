package com.welriria.billingmodule

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executors shared by the module: background network work, and Android's main thread.
 */
object CrushExecuter {
    /**
     * At most three network tasks run at once; further tasks wait in the queue.
     */
    val mNetworkIO: Executor = Executors.newFixedThreadPool(3)

    val mMainThread: Executor = Executor { command -> Handler(Looper.getMainLooper()).post(command) }
}
