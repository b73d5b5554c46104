/*
 * Sends a form-encoded HTTP POST on a background executor and passes the response body, or an
 * error text, to a two-method callback. Callers set the target with setUrl, which returns the same
 * instance so it can be chained into requestPost. requestPost builds the body from the map, writes
 * it, reads either the normal or the error stream through streamToString, and picks success or
 * faile from the status code. Any exception along the way, including an unset URL, is caught and
 * sent to faile.
 */
package com.welriria.billingmodule

import android.content.ContentValues
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HttpsUtils {
    /**
     * Stays empty until setUrl is called; requestPost checks for the empty value and reports it
     * through faile instead of connecting.
     */
    var httpUrl = ""
    fun setUrl(url: String): HttpsUtils {
        httpUrl = url
        return this
    }

    /**
     * 向服务器请求Post数据
     *
     * @param paramsMap 网络请求Post参数
     * @param callback  回调
     */
    fun requestPost(paramsMap: HashMap<String, String>, callback: HttpCallBack) {
        // The whole request runs on the mNetworkIO executor, so requestPost returns at once and
        // both callbacks run on that executor's thread.
        CrushExecuter.mNetworkIO.execute {

            try {
                if ("" == httpUrl) {
                    throw RuntimeException("unitysdk url is empty , please call setUrl() first")
                }
                //组织请求参数
                val stringBuffer = StringBuilder()
                var pos: Int = 0
                // Pairs are joined as key=value with & between them, e.g. {a=1, b=x y} gives
                // a=1&b=x+y; only values are URL-encoded, and pair order follows the HashMap's
                // iteration order.
                for (key in paramsMap.keys) {
                    if (pos > 0) {
                        stringBuffer.append("&")
                    }
                    stringBuffer.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap[key], "utf-8")))
                    pos++
                }
                val params = stringBuffer.toString()
                val postData = params.toByteArray()
                //建立连接
                val url = URL(httpUrl)
                val urlConn = url.openConnection() as HttpURLConnection
                urlConn.connectTimeout = 5 * 1000
                urlConn.readTimeout = 5 * 1000
                urlConn.doOutput = true
                urlConn.doInput = true
                urlConn.useCaches = false
                urlConn.requestMethod = "POST"
                urlConn.instanceFollowRedirects = true
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                urlConn.connect()
                val dos = DataOutputStream(urlConn.outputStream)
                dos.write(postData)
                dos.flush()
                dos.close()

                //将返回的输入流转换成字符串
                val responseOk = urlConn.responseCode == HttpURLConnection.HTTP_OK
                // Only status 200 counts as success, so other 2xx codes go to faile; on failure
                // the error stream is read, or the input stream if there is none.
                val inputStream = if (responseOk) urlConn.inputStream else urlConn.errorStream ?: urlConn.inputStream
                val result = streamToString(inputStream)

                if (responseOk) {
                    //post请求成功
                    callback.success(result)
                    Log.e(ContentValues.TAG, "Post方式请求成功，result--->$result")
                } else {
                    callback.faile(result)
                    Log.e(ContentValues.TAG, "Post方式请求失败")
                }
                //断开连接
                urlConn.disconnect()
            } catch (e: Exception) {
                // Reached for an empty URL, connect or read timeouts of 5 s each, or stream
                // errors; the exception text becomes the faile argument.
                Log.e(ContentValues.TAG, e.toString())
                callback.faile(e.toString())
            }


        }
    }

    /**
     * Reads one byte at a time until -1, closes the stream through use, and decodes the bytes as
     * UTF-8; errors are printed and rethrown so requestPost's catch turns them into faile.
     */
    fun streamToString(`is`: InputStream): String {
        val baos = ByteArrayOutputStream()
        try {
            `is`.use { `is` ->
                var b: Int
                while (`is`.read().also { b = it } != -1) {
                    baos.write(b)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }
        return String(baos.toByteArray())
    }

    /**
     * success receives the body of a 200 response; faile receives either the body of another
     * status or an exception's text.
     */
    interface HttpCallBack {
        fun success(result: String)
        fun faile(result: String)
    }

}
