/*
 * Declares the boolean feature flags. Each key names both its preferences entry and its JSON
 * entry, and defaultValue applies when that entry is absent.
 */
package app.util

enum class FeatureFlag(val key: String, val defaultValue: Boolean, description: String) {
        SHOW_ADS("show_ads", false, "controls visibility of ads"),
        BLOCK_REGIONAL_ADS("block_regional_ads", false, "do not show ads for certain regions"),
        SHOW_COMMENTS("show_comments", true, "controls visibility of comment feature")


}
