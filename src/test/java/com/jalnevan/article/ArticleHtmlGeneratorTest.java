/*
 * Renders stored article JSON from the Articles helper to HTML through ArticleHtmlGenerator and
 * checks the result as text. render wraps the item in a RenderingArticleContainer and returns the
 * page from generate(). setCustomFont writes the font-rendering preference the Bangla font check
 * depends on, so it must run before render. The assertions look for substrings and compare where
 * element ids fall, without parsing the page.
 */
package com.jalnevan.article;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnevan.R;
import com.jalnevan.model.RenderingArticleContainer;
import com.jalnevan.model.helper.ArticleHtmlGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The page an article is rendered into: template, fonts, image and caption, video, ad slot. */
@RunWith(RobolectricTestRunner.class)
public class ArticleHtmlGeneratorTest {

    private static String render(ObjectNode json) throws Exception {
        return new ArticleHtmlGenerator(new RenderingArticleContainer(Articles.item(json), true, null)).generate();
    }

    private static void setCustomFont(boolean on) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the render that follows sees the new value; "system"
        // is written for the non-custom choice.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_font_rendering_key), on ? app.getString(R.string.font_custom) : "system")
                .commit();
    }

    @Test
    public void englishArticleFillsEveryPlaceholderAndInsertsTheAd() throws Exception {
        // No server is started in this class; the localhost:1 addresses below are only compared as
        // text.
        String html = render(Articles.json("en-top-1"));
        assertTrue(html.contains("<h1>New metro line opens in the capital</h1>"));
        assertTrue(html.contains("font/RobotoSlab-Regular.ttf") && html.contains("font/RobotoSlab-Bold.ttf"));
        assertTrue(html.contains("href=\"bangi://url/http://localhost:1/web/en-top-1.html\""));
        // For an English article the gallery call ends in 'true', 'false'.
        assertTrue(html.contains("showInImageGallery('http://localhost:1/images/article.png', 'true', 'false')"));
        assertTrue(html.contains("<div class=\"meta\">Caption</div>"));
        assertTrue(html.contains("in-article-ad"));
        // The body class carries the day mode and the font level, 3 here.
        assertTrue(html.contains("class=\"daymode fontSize-3\""));
        // A leftover "__{{" marks a template placeholder that was not filled; the whole page is
        // the failure message.
        assertFalse(html, html.contains("__{{"));
    }

    @Test
    public void imageWithoutCaptionRendersAnEmptyCaption() throws Exception {
        ObjectNode json = Articles.json("en-top-1");
        // Sets every image's caption to JSON null, the case under test.
        for (com.fasterxml.jackson.databind.JsonNode image : json.get("image")) {
            ((ObjectNode) image).putNull("caption");
        }
        String html = render(json);
        assertTrue(html.contains("id=\"main_image\""));
        // A null caption gives an empty meta div, not the text "null".
        assertTrue(html.contains("<div class=\"meta\"></div>"));
    }

    @Test
    public void banglaArticleUsesTheBanglaFontOfTheFontSetting() throws Exception {
        setCustomFont(false);
        String system = render(Articles.json("bn-top-1"));
        assertTrue(system.contains("font/SolaimanLipiNormal.ttf"));
        // The Bangla article's gallery call ends in 'true', 'true', unlike the English one.
        assertTrue(system.contains("'true', 'true')"));

        setCustomFont(true);
        String custom = render(Articles.json("bn-top-1"));
        assertTrue(custom.contains("font/Bangi-Roboto-Light.ttf"));
        // The custom setting replaces the system Bangla font rather than adding a second one.
        assertFalse(custom.contains("SolaimanLipiNormal.ttf"));
    }

    @Test
    public void mediaItemsUseTheMediaTemplateAndShowTheFirstInArticleVideo() throws Exception {
        ObjectNode json = Articles.json("bn-video-1");
        // Adds one in-article video to the media item, with a watch URL and an embed iframe.
        ObjectNode video = json.putArray("in_article_videos").addObject();
        video.put("url", "https://www.youtube.com/watch?v=abc");
        video.put("iframe", "<iframe src=\"https://www.youtube.com/embed/abc\"></iframe>");
        String html = render(json);
        // In the media template the in_video block comes before the content.
        assertTrue(html.indexOf("id=\"in_video\"") < html.indexOf("id=\"content\""));
        // The first video's iframe is placed inside the in_video block, shown with display: block.
        assertTrue(html.contains("style=\"display: block;\"><iframe src=\"https://www.youtube.com/embed/abc\">"));

        String audio = render(Articles.json("bn-audio-1"));
        assertTrue(audio.indexOf("id=\"in_video\"") < audio.indexOf("id=\"content\""));
        // An audio item with no videos keeps the in_video block, empty and hidden.
        assertTrue(audio.contains("id=\"in_video\" style=\"display: none;\"></div>"));

        String article = render(Articles.json("bn-top-1"));
        // A plain article puts the in_video block after the content.
        assertTrue(article.indexOf("id=\"in_video\"") > article.indexOf("id=\"content\""));
    }
}
