/*
 * Places an HTML snippet inside an article's HTML at the first position that fits a chain of
 * fallbacks, and returns the resulting body markup.
 */
package app.util;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlAdInserter {

    public static String insertAdIntoHtml(String html, String adHtml) {
        // Null or empty input returns an empty string, without the ad.
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Document document = Jsoup.parse(html);

        Elements elements = document.select("p");
        // With three or more paragraphs, the ad goes after the second one; for example, 5 p
        // elements put it after index 1.
        if (elements.size() > 2) {
            Element element = elements.get(1);
            element.after(adHtml);

            return document.body().html();
        }

        elements = document.select("div");
        // The fallbacks run in order: two or more divs put the ad after the first div, more than
        // ten br elements put it after the sixth, and otherwise it is appended at the end of the
        // body.
        if (elements.size() > 1) {
            Element element = elements.get(0);
            element.after(adHtml);
            return document.body().html();
        }

        elements = document.select("br");
        if (elements.size() > 10) {
            Element element = elements.get(5);
            element.after(adHtml);
            return document.body().html();
        }

        document.body().append(adHtml);

        return document.body().html();
    }
}
