/*
 * Reads feature flags from the default SharedPreferences and refreshes them from a downloaded JSON
 * config. fetchRemoteConfig makes the HTTP call on the RxJava io scheduler. On a successful
 * response, saveConfigJson rewrites every flag, so later isEnabled and shouldShowAds calls read
 * the new values.
 */
package app.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.image.OkConnectionFactory
import com.jalnevan.JalneVanApplication
import org.json.JSONObject
import java.util.Locale

class RemoteConfig {
    companion object {

        /**
         * Looked up from the application instance on each access rather than cached.
         */
        private val prefs: SharedPreferences
            get() = PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance())

        @JvmStatic
        fun shouldShowAds(): Boolean {
           val blockedCountries = arrayListOf("gb", "bd", "us")
            val country = Locale.getDefault().country
            val countryCode = country.lowercase()
            // Regional blocking matters only when BLOCK_REGIONAL_ADS is on. For example, with both
            // flags true and device country "US", the code "us" is in the list, so ads are hidden.
            return isEnabled(FeatureFlag.SHOW_ADS)
                    && (!isEnabled(FeatureFlag.BLOCK_REGIONAL_ADS) || !blockedCountries.contains(countryCode))
        }

        @JvmStatic
        fun isEnabled(flag: FeatureFlag): Boolean {
            return prefs.getBoolean(flag.key, flag.defaultValue)
        }

        @JvmStatic
        fun fetchRemoteConfig() {
            rx.Observable.create<Boolean> { subscriber ->
                val request = okhttp3.Request.Builder()
                    .url(System.getProperty("jalnevan.config.url", "https://storage.googleapis.com/config-bucket.example/app_config.json"))
                    .build()
                val response = OkConnectionFactory.getClient().newCall(request).execute()
                val success = response.isSuccessful
                // Prefs change only when the call succeeded, and that same result is emitted to
                // the subscriber.
                if (success) {
                    val json = response.body()?.string() ?: ""
                    saveConfigJson(json)
                }
                response.close()
                subscriber.onNext(success)
            }
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe({ AppLog.log("Remote config updated successfully") }, { AppLog.logError(it) })

        }

        fun saveConfigJson(json: String) {
            val jsonObject = JSONObject(json)
            val editor = prefs.edit()
            for (flag in FeatureFlag.values()) {
                // A missing or non-boolean entry falls back to the default, so flags absent from
                // the JSON revert instead of keeping an older stored value.
                val value = jsonObject.optBoolean(flag.key, flag.defaultValue)
                editor.putBoolean(flag.key, value)
            }
            editor.apply()
        }

    }
}
