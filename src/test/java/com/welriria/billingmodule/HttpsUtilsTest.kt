/*
 * Tests HttpsUtils.requestPost against a JDK HttpServer on 127.0.0.1. Each test registers a /pay
 * handler that records the request body and Content-Type and replies with "reply <status>". It
 * then posts one form field and waits on a latch for the first callback. The failure cases check
 * that an error status or an empty URL goes to faile.
 */
package com.welriria.billingmodule

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HttpsUtilsTest {
    /**
     * Port 0 lets the system pick a free port. serve reads it back to build the URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var received = ""
    private var contentType = ""
    private val answers = ArrayList<String>()
    /**
     * The callbacks may arrive on another thread, so each test waits on this latch for up to 10
     * seconds before it asserts.
     */
    private val done = CountDownLatch(1)

    private fun serve(status: Int): String {
        server.createContext("/pay") { exchange ->
            received = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            contentType = exchange.requestHeaders.getFirst("Content-Type")
            val reply = "reply $status".toByteArray()
            exchange.sendResponseHeaders(status, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/pay"
    }

    private fun post(url: String) {
        // The space in "gold 100" is there to show form encoding, which turns it into "+".
        HttpsUtils().setUrl(url).requestPost(hashMapOf("sku" to "gold 100"), object : HttpsUtils.HttpCallBack {
            override fun success(result: String) {
                answers.add("success($result)")
                done.countDown()
            }

            override fun faile(result: String) {
                answers.add("faile($result)")
                done.countDown()
            }
        })
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun postsFormEncodedAndHandsTheReplyToSuccess() {
        post(serve(200))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals("sku=gold+100", received)
        assertEquals("application/x-www-form-urlencoded", contentType)
        // A one-element list shows that success was called and faile was not.
        assertEquals(listOf("success(reply 200)"), answers)
    }

    @Test
    fun anErrorStatusCallsFaileWithTheReply() {
        post(serve(500))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("faile(reply 500)"), answers)
    }

    @Test
    fun anEmptyUrlCallsFaile() {
        post("")
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // No server is involved here. The expected text is the exception's toString passed to
        // faile.
        assertEquals(listOf("faile(java.lang.RuntimeException: unitysdk url is empty , please call setUrl() first)"), answers)
    }
}
