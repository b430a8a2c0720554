/*
 * Checks two ways the user's source list gets filled: direct calls on NewsSourceRepository, and
 * the my-newspaper screen's button that adds the current edition's preferred sources. Each test
 * reads the list back through stored(), which also asserts that every loaded source reports itself
 * as saved. forgetEdition clears the static current edition after each test, so a choice made in
 * one test does not leak into the next.
 */
package com.jalnevan.sources;

import android.view.View;

import com.jalnevan.R;
import com.jalnevan.Screens;
import com.jalnevan.ServerRule;
import com.jalnevan.fragment.MyNewspaperFragment;
import com.jalnevan.model.Edition;
import com.jalnevan.model.MyNewsSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.image.NewsSourceRepository;
import app.util.EditionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the user's own source list (NewsSourceRepository) and of the preferred sources. */
@RunWith(RobolectricTestRunner.class)
public class NewsSourceRulesTest {

    @Rule public ServerRule server = new ServerRule();

    /**
     * Runs after each test because EditionManager.currentEdition is static; without this, the
     * English edition chosen in preferredSources would stay current for later tests.
     */
    @After
    public void forgetEdition() {
        EditionManager.currentEdition = null;
    }

    /**
     * Every argument that varies comes from the name, so two sources built with the same name
     * match in every field, as the duplicate "a" below needs.
     */
    private static MyNewsSource source(String name) {
        return new MyNewsSource(name, null, null, name, null, "http://" + name, null, "1. News",
                null, true, "bangla", 1);
    }

    /**
     * Gives the names in stored order; the assert in the loop makes every check done through this
     * method also check the saved flag.
     */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (MyNewsSource source : NewsSourceRepository.loadMySources()) {
            names.add(source.name);
            assertTrue(source.isSaved());
        }
        return names;
    }

    @Test
    public void addRemoveAndOrder() {
        // The repository must start empty, so this fails if sources are left over from an earlier
        // test.
        assertTrue(stored().isEmpty());

        // added at the end, each once
        NewsSourceRepository.addMySource(source("a"));
        NewsSourceRepository.addMySource(source("b"));
        // A second "a" must keep its first place and not be appended, so the list stays a, b, c
        // rather than a, b, c, a.
        NewsSourceRepository.addMySource(source("a"));
        NewsSourceRepository.addMySource(source("c"));
        assertEquals(List.of("a", "b", "c"), stored());

        // removing takes out only that one; an unknown one changes nothing
        NewsSourceRepository.removeMySource(source("b"));
        NewsSourceRepository.removeMySource(source("x"));
        assertEquals(List.of("a", "c"), stored());

        // a saved order is kept
        NewsSourceRepository.saveMySources(List.of(source("c"), source("a")));
        assertEquals(List.of("c", "a"), stored());
    }

    @Test
    public void preferredSources_takeOnlyWeightAboveFive() throws Exception {
        // Opens the app on the my-newspaper screen, then switches the edition before the tap, so
        // the preferred list comes from the English edition.
        MyNewspaperFragment fragment = Screens.myNewspaper(Screens.startOnMyNewspaper().get());
        // the English edition's group holds daily-star (weight 10) and dhaka-tribune (weight 5)
        for (Edition edition : EditionManager.loadEditionData().editions) {
            // Every edition with language "english" is set in turn, and the last one found stays
            // current.
            if (edition.language.equals("english")) {
                EditionManager.setCurrentEdition(edition);
            }
        }
        // The button lives in the placeholder shown while the list is empty. dhaka-tribune, at
        // exactly weight 5, must be left out, so the rule is strictly greater than five, and the
        // list view must then be shown.
        fragment.emptySourcePlaceHolder.findViewById(R.id.btn_add_preferred_sources).performClick();

        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(List.of("daily-star"), stored());
    }
}
