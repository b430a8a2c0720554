/*
 * Checks SavedArticleStore against its files on disk, using fresh store instances as readers. An
 * article's body is written with saveArticleItem and its list entry with addArticle. A new store
 * must then see both, and removing must clear both. The last two tests corrupt the list file
 * before SavedArticles.store is replaced, then drive a change through
 * SavedArticles.buildToggleObservable to see how a list that could not be read is handled.
 */
package com.jalnevan.article;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.SavedArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.action.SavedArticleStore;
import app.action.SavedArticles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saved articles: the list and the bodies on disk survive a new store; removing deletes both. */
@RunWith(RobolectricTestRunner.class)
public class SavedArticleStoreTest {

    @Test
    public void saveLoadAndRemove() throws Exception {
        // The body file and the list entry are two separate writes, and the test needs both.
        ArticleItem item = Articles.item("en-top-1");
        SavedArticleStore store = new SavedArticleStore();
        store.saveArticleItem(item);
        store.addArticle(SavedArticle.getFromArticle(item));

        // A second store has only the disk to go on, so every check from here on proves that the
        // data was persisted.
        SavedArticleStore reopened = new SavedArticleStore();
        assertEquals(1, reopened.getSavedArticles().size());
        assertEquals(item.url, reopened.getSavedArticles().get(0).url);
        ArticleItem loaded = reopened.loadArticleItem(item);
        assertEquals(item.content, loaded.content);
        assertEquals(item.title, loaded.title);

        assertTrue(reopened.deleteArticleItem(item));
        reopened.removeArticle(SavedArticle.getFromArticle(item));
        // A third store re-reads the list, so an empty result means the removal reached the file,
        // not only the cache of the store that made it.
        assertTrue(new SavedArticleStore().getSavedArticles().isEmpty());
        assertFalse(reopened.getArticleFile(item).exists());
    }

    @Test
    public void anArticleWithoutHashUrlIsFiledUnderAFileSafeNameOfItsUrl() throws Exception {
        ObjectNode json = Articles.json("en-top-2");
        // With no hash_url, the store must derive the file name from the url alone.
        json.remove("hash_url");
        ArticleItem item = Articles.item(json);
        SavedArticleStore store = new SavedArticleStore();
        store.saveArticleItem(item);
        File file = store.getArticleFile(item);
        assertTrue(file.exists());
        // The body lands in a folder named "saved-articles", so the derived name adds no
        // subfolders of its own.
        assertEquals(new File(file.getParentFile().getParentFile(), "saved-articles"), file.getParentFile());
        assertEquals(item.content, store.loadArticleItem(item).content);
    }

    @Test
    public void aListThatCouldNotBeReadIsReadAgainBeforeAChange() throws Exception {
        SavedArticleStore store = new SavedArticleStore();
        store.addArticle(SavedArticle.getFromArticle(Articles.item("en-top-1")));
        // The good list is kept so it can be put back once the new store has failed to parse "[".
        byte[] list = Files.readAllBytes(store.getListFile().toPath());
        Files.write(store.getListFile().toPath(), new byte[]{'['});     // the read fails once
        SavedArticles.store = new SavedArticleStore();
        // The file is valid again, but the store built above already failed its read; the toggle
        // must read the list again before it writes.
        Files.write(store.getListFile().toPath(), list);

        assertTrue(SavedArticles.buildToggleObservable(Articles.item("en-top-2")).toBlocking().first());
        // 2 = en-top-1 from the restored list plus en-top-2 from the toggle; a toggle that skipped
        // the re-read would leave only 1.
        assertEquals(2, new SavedArticleStore().getSavedArticles().size());
    }

    @Test
    public void aListThatStaysUnreadableIsKeptAsideNotWrittenOver() throws Exception {
        File listFile = new SavedArticleStore().getListFile();
        // Truncated JSON that stays unreadable for every read that follows.
        Files.write(listFile.toPath(), "[{\"url\":".getBytes());
        SavedArticles.store = new SavedArticleStore();

        assertTrue(SavedArticles.buildToggleObservable(Articles.item("en-top-2")).toBlocking().first());
        // The broken content is moved to the list path plus ".unreadable", byte for byte, before a
        // new list is written.
        assertEquals("[{\"url\":", new String(Files.readAllBytes(new File(listFile.getPath() + ".unreadable").toPath())));
        // The new list holds only the toggled item, since nothing could be read from the old one.
        assertEquals(1, new SavedArticleStore().getSavedArticles().size());
    }
}
