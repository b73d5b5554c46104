package com.welriria.billingmodule

import android.content.Context

class FileUtils {
    /**
     * Keeps the text in a private file of the app.
     */
    fun writeFileData(context: Context, text: String) {
        // MODE_PRIVATE replaces the file's contents, so only the latest text is kept.
        context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE).use { it.write(text.toByteArray()) }
    }

    companion object {
        const val FILE_NAME = "faile_consume"
    }
}
