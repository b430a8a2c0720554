/*
 * Sends user-interaction events to Firebase Analytics through one shared instance, which init must
 * set before any other call reaches it. Most helpers build a select_content event through
 * logSelectContent, which lowercases the content type, item id and item name. The rest go to the
 * private logEvent, whose body is empty, so they send nothing. setScreen reports the current
 * screen directly. Calling setScreen or any select_content helper before init throws
 * UninitializedPropertyAccessException from the lateinit field.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import com.jalnevan.JalneVanApplication
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale

@Suppress("UNUSED_PARAMETER")
object Analytics {
    /**
     * Assigned only in init, and every Firebase call in this object reads it.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    @JvmStatic
    fun init() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(JalneVanApplication.getInstance())

    }

    private fun logEvent(
        category: String,
        action: String?,
        label: String?,
        value: Long? = null
    ) {
        // Event logging is disabled.
    }

    fun setScreen(activity: Activity, name: String) {
        // The name is lowercased like the select_content fields, so screen names match whatever
        // their capitalisation.
        firebaseAnalytics.setCurrentScreen(activity, name.lowercase(Locale.UK), null)
    }

    @JvmStatic
    fun logCricket(action: String, label: String) {
        logEvent("Cricket", action, label)
    }

    @JvmStatic
    fun logCategory(category: String, label: String) {
        logSelectContent(category, label, "")
    }

    @JvmStatic
    fun logMiniNewspaper(action: String, label: String?) {
        // A null label is sent as an empty item_name, because logSelectContent takes only non-null
        // strings.
        logSelectContent("Mini newspaper", action, label ?: "")
    }

    @JvmStatic
    fun logInArticleClick(actionName: String) {
        logSelectContent("In Article Click", actionName, "")
    }

    @JvmStatic
    fun logListOpened(category: String) {
        logSelectContent(category, "list", "opened")
    }

    @JvmStatic
    fun logSavedArticle(action: String, source: String?) {
        // A null source is reported with the item name "unknown source".
        logSelectContent("Saved Article", action, source ?: "unknown source")
    }

    @JvmStatic
    fun logSideMenuClick(menuItem: String) {
        logEvent("Side Menu Click", "Item click", menuItem, 1L)
    }

    @JvmStatic
    fun logViewMore(sectionName: String) {
        logSelectContent("view more", sectionName, "")
    }

    @JvmStatic
    fun logCardClick(articleType: String, source: String, fromFrontPage: Boolean) {
        // The flag picks the content type. For example, fromFrontPage true, articleType "Video"
        // and source "Home" give content_type "front card click", item_id "video" and item_name
        // "home".
        val key = if (fromFrontPage) "Front Card Click" else "Card Click"
        logSelectContent(key, articleType, source)
    }

    @JvmStatic
    fun logCardLongClick(articleType: String, source: String, fromFrontPage: Boolean) {
        val key = if (fromFrontPage) "Front Card Long Click" else "Card Long Click"
        logSelectContent(key, articleType, source)
    }

    @JvmStatic
    fun logEditionChange(newEdition: String) {
        logSelectContent("Edition Change", newEdition, "")
    }

    @JvmStatic
    fun logFacebookInvite(sendOrReceive: String) {
        logEvent("Facebook Action", "App Invite", sendOrReceive, null)
    }

    @JvmStatic
    fun logMyNewspaperAction(action: String, value: String) {
        logEvent("My Newspaper Action", action, value, 1L)
    }

    @JvmStatic
    fun logRemoteMessage(action: String, label: String) {
        logEvent("Remote Message", action, label, 1L)
    }

    @JvmStatic
    fun logPromoSourceOpen(sourceName: String) {
        logSelectContent("Promo news source", "open",sourceName)
    }

    @JvmStatic
    fun logMyNewspaperItemChange(sourceName: String, added: Boolean) {
        // The value carries the direction, 1 for added and -1 for removed, but this call still
        // reaches the empty logEvent.
        logEvent("My Newspaper", "Item Change", sourceName, if (added) 1L else -1L)
    }

    @JvmStatic
    fun logCommentAction(value: String){
        logSelectContent("Comment Screen Action", "user action", value)
    }
    @JvmStatic
    fun logPlayServiceUpdateRequired(){
        // The app version is built into the label text itself.
        logEvent("Play Service Update Required", "Prompt", "User forced to update play service, app version: ${JalneVanApplication.getAppVersion()}")
    }

    @JvmStatic
    fun logPlaceholder(number: Long, category: String?, subCategory: String?) {
        // Intentionally does nothing.
    }
    @JvmStatic
    fun logAppSettingChange(settingKey: String) {
        logEvent("App Settings", "Settings change", settingKey, 1)
    }

    /**
     * Locale.UK fixes the lowercasing rules, so the same text gives the same ids whatever the
     * device locale is.
     */
    private fun logSelectContent(contentType: String, itemId: String, itemName: String){
        val bundle = Bundle()
        bundle.putString("content_type", contentType.lowercase(Locale.UK))
        bundle.putString("item_id", itemId.lowercase(Locale.UK))
        bundle.putString("item_name", itemName.lowercase(Locale.UK))
        firebaseAnalytics.logEvent("select_content", bundle)
    }

    @JvmStatic
    fun logAppInvite(inviteAction: String,inviteValue:String){
        logEvent("App Invite", inviteAction, inviteValue, 1)
    }

}
