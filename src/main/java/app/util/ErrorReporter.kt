package app.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Both methods hand their argument to the FirebaseCrashlytics instance.
 */
object ErrorReporter {
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun logMessage(errorMsg: String) {
        FirebaseCrashlytics.getInstance().log(errorMsg)
    }
}
