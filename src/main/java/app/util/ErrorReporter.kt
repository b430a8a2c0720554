package app.util

import f.d.c.h.c_2

/**
 * Both methods hand their argument to the instance returned by c_2.a().
 */
object ErrorReporter {
    fun logException(throwable: Throwable) {
        c_2.a().a(throwable)
    }

    fun logMessage(errorMsg: String) {
        c_2.a().a(errorMsg)
    }
}
