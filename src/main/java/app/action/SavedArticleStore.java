package app.action;

import android.text.TextUtils;

import androidx.core.util.AtomicFile;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.SavedArticle;

import app.util.StringHelper;
import app.util.JsonMapper;
import app.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The saved-article index is kept in saved-article-list.json. Each article body is kept in its own
 * file under saved-articles/. Both live in the app files dir.
 */
public class SavedArticleStore {

    public ArrayList<SavedArticle> articles;
    // True while the list file is there but could not be read.
    private boolean listUnread;

    public SavedArticleStore() {
        // The list is read here, and again only after a failed read. Every later change rewrites the
        // whole file from memory.
        articles = loadArticles();
    }

    public File getArticleFile(ArticleItem articleItem) {
        File dir = new File(JalneVanApplication.getInstance().getFilesDir(), "saved-articles");
        if (!dir.exists()) {
            // A failed mkdir throws instead of returning a path inside a missing directory.
            if (!dir.mkdir()) {
                throw new RuntimeException("Unable to create file to");
            }
        }
        return new File(dir, fileNameFor(articleItem));
    }

    public File getListFile() {
        return new File(JalneVanApplication.getInstance().getFilesDir(), "saved-article-list.json");
    }

    public ArrayList<SavedArticle> getSavedArticles() {
        if (listUnread) {
            // The list file could not be read before, so it is read again before it is shown or
            // changed.
            articles = loadArticles();
        }
        // Sorts in place by SavedArticle's ordering, reversed, so the next save writes this order.
        Collections.sort(articles, Collections.reverseOrder());
        return articles;
    }

    public void addArticle(SavedArticle item) {
        articles.add(item);
        // Write errors in saveArticles are only logged, so the in-memory list can get ahead of the
        // file.
        saveArticles();
    }

    public final void saveArticles() {
        // Written through AtomicFile, so an interrupted write leaves the previous list to read.
        AtomicFile file = new AtomicFile(getListFile());
        FileOutputStream out = null;
        if (listUnread && getListFile().renameTo(new File(getListFile().getPath() + ".unreadable"))) {
            // A list that still can't be read is kept aside instead of being written over.
            listUnread = false;
        }
        try {
            out = file.startWrite();
            out.write(JsonMapper.getMapper().writeValueAsBytes(articles));
            file.finishWrite(out);
        } catch (IOException e) {
            file.failWrite(out);
            AppLog.logError(e);
        }
    }

    public final ArrayList<SavedArticle> loadArticles() {
        listUnread = false;
        try {
            File file = getListFile();
            if (file.exists()) {
                return JsonMapper.getMapper().readValue(new AtomicFile(file).readFully(), JsonMapper.listTypeOf(SavedArticle.class));
            }
        } catch (Throwable th) {
            // Any read or parse failure gives an empty list. The file is read again before a
            // change, and kept aside if it still can't be read.
            listUnread = true;
            AppLog.logError(th);
        }
        return new ArrayList<>();
    }

    public void saveArticleItem(ArticleItem articleItem) throws IOException {
        File file = getArticleFile(articleItem);
        JsonMapper.getMapper().writeValue(file, articleItem);
    }

    public void removeArticle(SavedArticle item) {
        articles.remove(item);
        saveArticles();
    }

    public ArticleItem loadArticleItem(ArticleItem articleItem) throws IOException {
        File file = getArticleFile(articleItem);
        return JsonMapper.getMapper().readValue(file, ArticleItem.class);
    }

    public boolean deleteArticleItem(ArticleItem articleItem) {
        File file = getArticleFile(articleItem);
        return file != null && file.delete();
    }

    public String fileNameFor(ArticleItem articleItem) {
        // Uses hashUrl when it is present, otherwise the Base64 SHA-1 of url. Save, load and
        // delete must all resolve the same name.
        return TextUtils.isEmpty(articleItem.hashUrl) ? StringHelper.sha1Base64(articleItem.url) : articleItem.hashUrl;
    }

}
