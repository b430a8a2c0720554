/*
 * Builds an article page as one HTML string by substituting every __{{...}}__ placeholder in an
 * asset template with values from a RenderingArticleContainer, user preferences and remote
 * configuration. generate() drives everything: it picks the template by article type, fills layout
 * and font values, then text fields, then the body with inserted ads, and finally the publisher,
 * website-link, comment, ad-slot and video blocks. Article text is HTML-encoded, and Bangla-source
 * text is also passed through BanglaTextHelper.convert.
 */
package com.jalnevan.model.helper;

import android.content.Context;
import android.text.TextUtils;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Image;
import com.jalnevan.model.RenderingArticleContainer;
import com.jalnevan.model.Video;

import app.util.ActionBarHelper;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.AssetReader;
import app.util.BanglaTextHelper;
import app.util.BengaliDateFormatter;
import app.util.CssFontSize;
import app.util.ExitCounter;
import app.util.Fonts;
import app.util.HtmlAdInserter;
import app.util.NetworkUtils;
import app.util.RemoteConfig;
import app.util.SessionUtil;
import app.util.StringHelper;

import java.util.HashMap;

/**
 * This class is responsible for providing the html data for a given article. The html is generated
 * dynamically from a sample html file read from assets, and replacing certain placeholders in the
 * html with values from the given article or user settings.
 */
public class ArticleHtmlGenerator {
    public static final String EMPTY_STRING = "";
    /**
     * The quoted '{{image_url}}' inside onclick gets JavaScript escaping and the bare one in src
     * gets HTML encoding; getImageHtmlTag depends on the order of these replacements.
     */
    public static final String IMAGE_TAG = "<img src=\"{{image_url}}\" id=\"main_image\" onerror=\"hideFailedMainImages(this)\" onclick=\"showInImageGallery('{{image_url}}', '{{is_unicode}}', '{{is_bangla_language}}')\"> <div class=\"meta\">{{image_caption}}</div>";
    public static final String BANGI_URL_PREFIX = "bangi://url/";

    public Context context;
    /**
     * Process-wide cache from asset path to template text, shared by every generator; entries are
     * never removed here.
     */
    public static HashMap<String, String> templateMap = new HashMap<>();
    /**
     * Evaluated once when the class loads, so a later change in ExitCounter does not alter it
     * unless something assigns it.
     */
    public static boolean showBannerAd = ExitCounter.isNeverShown();
    public RenderingArticleContainer articleContainer;
    public final boolean renderWithoutContent;

    public ArticleHtmlGenerator(RenderingArticleContainer articleContainer) {
        this(articleContainer, false);
    }

    /**
     * When renderWithoutContent is true, a message is shown in place of the actual article content.
     */
    public ArticleHtmlGenerator(RenderingArticleContainer articleContainer, boolean renderWithoutContent) {
        this.context = JalneVanApplication.getInstance();
        this.articleContainer = articleContainer;
        this.renderWithoutContent = renderWithoutContent;
    }

    /**
     * Fills the template in a fixed order and returns the finished page; articleContainer.item and
     * its title must be non-null because both are dereferenced immediately.
     */
    public String generate() {
        AppLog.logWithTag("html-gen", "generating html for: " + articleContainer.item.title);
        // StringHelper.replaceAll edits this builder in place, so each later step sees the text
        // left by earlier substitutions.
        StringBuilder htmlBuilder = new StringBuilder(getTemplate(getArticleTemplateName()));
        StringHelper.replaceAll(htmlBuilder, "__{{font_size}}__", CssFontSize.fontSizeClass(SessionUtil.getFontLevel()));
        StringHelper.replaceAll(htmlBuilder, "__{{container_class}}__", AppPrefs.isDayNightEnabled() ?
                "nightmode" : "daymode");
        StringHelper.replaceAll(htmlBuilder, "__{{font_name}}__", getFont());
        StringHelper.replaceAll(htmlBuilder, "__{{title_font_name}}__", getFontForTitle());
        StringHelper.replaceAll(htmlBuilder, "__{{top_banner_visibility}}__", showBannerAd ? "block" : "none");
        StringHelper.replaceAll(htmlBuilder, "__{{banner_ad_container_height}}__",
                String.valueOf(context.getResources().getInteger(R.integer.in_article_banner_ad_height)));
        StringHelper.replaceAll(htmlBuilder, "__{{actionbar_height}}__", String.valueOf(ActionBarHelper.getActionBarSizePx(true)));
        StringHelper.replaceAll(htmlBuilder, "__{{section_name}}__", getSectionName());
        StringHelper.replaceAll(htmlBuilder, "__{{title}}__", getTitle());
        StringHelper.replaceAll(htmlBuilder, "__{{source_name}}__", getSourceName());
        StringHelper.replaceAll(htmlBuilder, "__{{author}}__", getAuthor());
        StringHelper.replaceAll(htmlBuilder, "__{{publish_date}}__", getPublicationDate());
        StringHelper.replaceAll(htmlBuilder, "__{{image_tag}}__", getImageHtmlTag());
        // Ads are inserted into the body unless the item sets hideAd; the ad template comes
        // through the same cache.
        String content = articleContainer.item.hideAd ?
                getContent() :
                HtmlAdInserter.insertAdIntoHtml(getContent(), getTemplate(getAdsTemplateName()));

        // With renderWithoutContent, the localized missing-content message takes the place of the
        // body.
        StringHelper.replaceAll(htmlBuilder, "__{{content}}__",
                renderWithoutContent ? getMessageContent() : content);
        populatePublisher(htmlBuilder);
        populateViewOnline(htmlBuilder);
        populateCommentMetadata(htmlBuilder);
        setInArticleAdValues(htmlBuilder);
        setInArticleVideo(htmlBuilder);
        return htmlBuilder.toString();
    }

    /**
     * Only the first in-content video is used; a null or empty array hides the block and clears
     * its placeholder.
     */
    private void setInArticleVideo(StringBuilder htmlBuilder) {
        Video[] videos = articleContainer.item.inContentVideos;
        boolean hasVideo = videos != null && videos.length > 0;
        String video = hasVideo ? articleContainer.item.inContentVideos[0].iFrameHtml : "";
        StringHelper.replaceAll(htmlBuilder, "__{{in_video_visibility}}__", hasVideo ? "block" : "none");
        StringHelper.replaceAll(htmlBuilder, "__{{video_content}}__", video);
    }

    /**
     * The MPU slot shows only when remote config allows ads and a network connection exists at the
     * moment the HTML is built; the wrapper class depends on shouldShowLargeAd.
     */
    private void setInArticleAdValues(StringBuilder htmlBuilder) {
        boolean isMpuEnabled = RemoteConfig.shouldShowAds() && NetworkUtils.isNetworkConnected();
        StringHelper.replaceAll(htmlBuilder, "__{{mpu_ad_visibility}}__", isMpuEnabled ? "block" : "none");
        StringHelper.replaceAll(htmlBuilder, "__{{ad_css}}__",
                articleContainer.shouldShowLargeAd() ? "large-ad-slot-wrapper" : "mpu-slot-wrapper");
    }

    private void populatePublisher(StringBuilder htmlBuilder) {
        boolean showPublisherLink = articleContainer.showPublisherLink;
        // Visibility is set in either case; when hidden, the publisher name placeholder is left
        // unreplaced in the markup.
        StringHelper.replaceAll(htmlBuilder, "__{{publisher_visibility}}__", showPublisherLink ? "block" : "none");
        // the publisher name is only filled in when the link is shown
        if(showPublisherLink) {
            StringHelper.replaceAll(htmlBuilder, "__{{publisher_name}}__", encodeText(articleContainer.item.source));
        }
    }

    private void populateViewOnline(StringBuilder htmlBuilder) {
        StringHelper.replaceAll(htmlBuilder, "__{{view_on_website_url}}__", getUrlForOnlineView());
        StringHelper.replaceAll(htmlBuilder, "__{{view_on_website_text}}__", getReadOnWebsiteText());
    }

    /**
     * The comment block is always visible; only its labels, count and the publisher header vary
     * with language.
     */
    private void populateCommentMetadata(StringBuilder htmlBuilder) {
        StringHelper.replaceAll(htmlBuilder, "__{{comment_visibility}}__", "block");
        StringHelper.replaceAll(htmlBuilder, "__{{comment_header}}__", getCommentHeader());
        StringHelper.replaceAll(htmlBuilder, "__{{comment_label}}__", getCommentLabel());
        StringHelper.replaceAll(htmlBuilder, "__{{comment_count}}__", getCommentCount());
        StringHelper.replaceAll(htmlBuilder, "__{{comment_button}}__", getCommentButtonLabel());
        StringHelper.replaceAll(htmlBuilder, "__{{publisher_header}}__", getPublisherHeader());
    }

    /**
     * These label methods choose by the container's isBangla flag, unlike the text fields, which
     * use item.isBanglaSource(); the Bangla string is converted, the English one used as is.
     */
    private String getPublisherHeader() {
        return articleContainer.isBangla ? BanglaTextHelper.convert(context.getString(R.string.publisher_header)) :
                context.getString(R.string.publisher_header_english);
    }

    private String getCommentButtonLabel() {
        return articleContainer.isBangla ? BanglaTextHelper.convert(context.getString(R.string.comment_button)) :
                context.getString(R.string.comment_button_english);
    }

    /**
     * Bangla containers turn the count into Bengali digits and then convert it; otherwise a count
     * of 12 becomes "12" through String.valueOf.
     */
    private String getCommentCount() {
        boolean isBangla = articleContainer.isBangla;
        int commentCount = articleContainer.item.commentCount;
        return isBangla ? BanglaTextHelper.convert(BengaliDateFormatter.toBengaliDigits(commentCount)) :
                String.valueOf(commentCount);
    }

    private String getCommentLabel() {
        return articleContainer.isBangla ? BanglaTextHelper.convert(context.getString(R.string.comment_view_all)) :
                context.getString(R.string.comment_view_all_english);
    }

    private String getCommentHeader() {
        return articleContainer.isBangla ? BanglaTextHelper.convert(context.getString(R.string.comment_in_bangla)) :
                context.getString(R.string.comment_in_english);
    }

    private String getUrlForOnlineView() {
        return BANGI_URL_PREFIX + articleContainer.item.url;
    }

    private String getReadOnWebsiteText() {
        return articleContainer.isBangla ? BanglaTextHelper.convert(context.getString(R.string.view_online_bangla)) :
                context.getString(R.string.view_online_english);
    }

    /**
     * Null or empty names give an empty string; any other name is converted with BanglaTextHelper
     * regardless of language, then HTML-encoded.
     */
    private String getSectionName() {
        return TextUtils.isEmpty(articleContainer.sectionName) ?
                EMPTY_STRING :
                encodeText(BanglaTextHelper.convert(articleContainer.sectionName));
    }

    /**
     * Converts only for Bangla sources; for a non-Bangla source, a null source comes back from
     * encodeText as null.
     */
    private String getSourceName() {
        return encodeText(articleContainer.item.isBanglaSource() ?
                BanglaTextHelper.convert(articleContainer.item.source) :
                articleContainer.item.source);
    }

    /**
     * Bangla sources use formatDate(..., true) followed by conversion; other sources use
     * timeAgo(..., false) without conversion.
     */
    private String getPublicationDate() {
        return articleContainer.item.isBanglaSource() ?
                BanglaTextHelper.convert(BengaliDateFormatter.formatDate(articleContainer.item.publishedDate, true)) :
                BengaliDateFormatter.timeAgo(articleContainer.item.publishedDate, false);
    }

    private String getAuthor() {
        String authors = getAuthors(articleContainer.item);
        return encodeText(articleContainer.item.isBanglaSource() ? BanglaTextHelper.convert(authors) : authors);
    }

    /**
     * Returns only the first author's name, or an empty string for a null or empty array; that
     * name itself may still be null.
     */
    public static String getAuthors(ArticleItem item) {
        return item.authors != null && item.authors.length > 0 ?
                item.authors[0].name :
                EMPTY_STRING;
    }

    /**
     * Requires a non-null title because trim() is called.
     */
    private String getTitle() {
        return encodeText(articleContainer.item.isBanglaSource() ?
                BanglaTextHelper.convert(articleContainer.item.title.trim()) :
                articleContainer.item.title.trim());
    }

    private String getImageCaption() {
        String caption = getImageCaptionFromArticle();
        return encodeText(articleContainer.item.isBanglaSource() ? BanglaTextHelper.convert(caption) : caption);
    }

    private static String encodeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Two-layer escaping for a value inside a single-quoted JavaScript string within an HTML
     * attribute: backslash-escape for JavaScript, then HTML-encode for the attribute. For example
     * a'b becomes a\'b and then a\&#39;b; the browser decodes the attribute back to a\'b, which
     * JavaScript reads as a'b.
     */
    private static String encodeJsStringInAttribute(String value) {
        StringBuilder builder = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '\'': builder.append("\\'"); break;
                case '"': builder.append("\\\""); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '<': builder.append("\\u003c"); break;
                case '>': builder.append("\\u003e"); break;
                default: builder.append(c);
            }
        }
        return TextUtils.htmlEncode(builder.toString());
    }

    private String getImageCaptionFromArticle() {
        Image[] images = articleContainer.item.images;
        if(images != null && images.length > 0) {
            String caption = articleContainer.item.getBestImage().caption;
            return caption != null ? caption : EMPTY_STRING;
        }
        return EMPTY_STRING;
    }

    /**
     * Returns empty when the preference disables newspaper images, when there are no images, or
     * when the best image has an empty URL.
     */
    private String getImageHtmlTag() {
        if(AppPrefs.isNewspaperImageNever()) { return EMPTY_STRING; }

        Image[] images = articleContainer.item.images;
        if(images != null && images.length > 0) {
            Image image = articleContainer.item.getBestImage();
            if(TextUtils.isEmpty(image.url)) { return EMPTY_STRING;}
            // The quoted onclick occurrence must be replaced first with the JavaScript-escaped
            // URL; replacing the bare {{image_url}} first would also fill onclick with only HTML
            // encoding. is_unicode is always true.
            return IMAGE_TAG.replace("'{{image_url}}'", "'" + encodeJsStringInAttribute(image.url) + "'")
                    .replace("{{is_unicode}}", Boolean.toString(true))
                    .replace("{{is_bangla_language}}", Boolean.toString(articleContainer.isBangla))
                    .replace("{{image_url}}", encodeText(image.url))
                    .replace("{{image_caption}}", getImageCaption());
        }

        return EMPTY_STRING;
    }

    private String getMessageContent() {
        String message = !articleContainer.item.isBanglaSource() ?
                context.getString(R.string.article_content_missing_english) :
                BanglaTextHelper.convert(context.getString(R.string.article_content_missing));
        return context
                .getString(R.string.article_content_missing_placeholder)
                .replace("{{message}}", message);
    }

    /**
     * Bangla sources pick a font file by Fonts.isCustomFontEnabled(); others get the Regular file,
     * while getFontForTitle makes the same choice but uses the Bold file for non-Bangla titles.
     */
    private String getFont() {
        return articleContainer.item.isBanglaSource() ?
            (Fonts.isCustomFontEnabled() ?
                    "Bangi-Roboto-Light.ttf" :
                    "SolaimanLipiNormal.ttf") :
            "RobotoSlab-Regular.ttf";
    }

    private String getFontForTitle() {
        return articleContainer.item.isBanglaSource() ?
                (Fonts.isCustomFontEnabled() ?
                        "Bangi-Roboto-Light.ttf" :
                        "SolaimanLipiNormal.ttf") :
                "RobotoSlab-Bold.ttf";
    }

    private String getAdsTemplateName() {
        return "html/ad_template.html";
    }

    /**
     * Returns the cached text when non-empty; otherwise reads the asset and caches it, so an empty
     * result is read again on every call.
     */
    private String getTemplate(String resourcePath) {
        String template = templateMap.get(resourcePath);
        if(!TextUtils.isEmpty(template)) { return template; }

        AssetReader reader = new AssetReader();
        template = reader.readAssetText(JalneVanApplication.getInstance(), resourcePath);
        templateMap.put(resourcePath, template);
        return template;
    }

    /**
     * Thrasher items win over type; audio and video share the media template and every other type
     * falls back to the web article template. Non-thrasher items need a non-null type for equals.
     */
    private String getArticleTemplateName() {
        if(articleContainer.item.isThrasherItem()) {
            return "html/thrasher_template.html";
        } else if(articleContainer.item.type.equals("audio") || articleContainer.item.type.equals("video")) {
            return "html/web_media_article_template.html";
        } else {
            return "html/web_article_template.html";
        }
    }

    /**
     * Non-Bangla content is returned raw and Bangla content converted; neither is HTML-encoded,
     * since the body is used as markup.
     */
    private String getContent() {
        return !articleContainer.item.isBanglaSource() ?
                articleContainer.item.content :
                BanglaTextHelper.convert(articleContainer.item.content);
    }
}
