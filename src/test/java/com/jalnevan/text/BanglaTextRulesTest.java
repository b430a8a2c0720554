/*
 * Checks the converters behind the Bangla text jobs directly. PhoneticParser is tried with its
 * JSON rule file and with a small hand-built Data set, BanglaLayoutKeyboard with single key
 * sequences, and TextConverter for both set outputs and for ending on varied input. PhoneticParser
 * comes from getInstance(), so a loader set in one test stays on the shared instance; each
 * phonetic test therefore sets its own loader before parsing. The Robolectric application context
 * feeds both the JSON loader and the keyboard.
 */
package com.jalnevan.text;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalnevan.keyboard.phonetic.Data;
import com.jalnevan.keyboard.phonetic.Match;
import com.jalnevan.keyboard.phonetic.Pattern;
import com.jalnevan.keyboard.phonetic.PhoneticJsonLoader;
import com.jalnevan.keyboard.phonetic.PhoneticLoader;
import com.jalnevan.keyboard.phonetic.PhoneticParser;
import com.jalnevan.keyboard.phonetic.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.keyboard.bangla.BanglaLayoutKeyboard;
import app.text.convert.TextConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules the Bangla text jobs rest on: the phonetic parser, the layout keyboard, TextConverter. */
@RunWith(RobolectricTestRunner.class)
public class BanglaTextRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneticParserPicksLongestPatternAndVowelFormByContext() {
        PhoneticParser parser = PhoneticParser.getInstance();
        // This loader is set here because the other test may have left its hand-built loader, or
        // none, on the shared parser.
        parser.setLoader(new PhoneticJsonLoader(app));
        assertEquals("\u0986\u09ae\u09bf", parser.parse("ami"));            // vowel alone, then as a sign
        assertEquals("\u0995\u09b2\u09ae", parser.parse("kolom"));          // inherent o after a consonant
        assertEquals("\u0985\u09ac", parser.parse("ob"));                   // o alone
        assertEquals("\u0996\u09be\u09a4", parser.parse("khat"));           // kh before k
        assertEquals("\u0986\u09ae\u09c0", parser.parse("AMI"));            // A, M folded; I kept
        assertEquals("\u09e7\u09e8 \u0986\u0987", parser.parse("12 ai"));  // digits, space, vowel after vowel
    }

    @Test
    public void phoneticRulesHonourExactSuffixNegationAndMissingLoader() {
        // A minimal rule set: a single pattern turns "n" into "N" unless one of its two rules,
        // tried in order, holds.
        final Data data = new Data();
        data.setVowel("aeiou");
        data.setConsonant("bcdfghjklmnpqrstvwxyz");
        Pattern n = new Pattern();
        n.setFind("n");
        n.setReplace("N");
        Rule beforeG = new Rule();
        beforeG.find.matches = new ArrayList<>();
        Match exactG = new Match();
        // With "ng" the text after n is "g", so this rule holds and n becomes NG, while the g,
        // which matches no pattern, is copied unchanged.
        exactG.setType("suffix");
        exactG.setScope("exact");
        exactG.setValue("g");
        beforeG.addMatch(exactG);
        beforeG.setReplace("NG");
        n.addRule(beforeG);
        Rule notAfterVowel = new Rule();
        notAfterVowel.find.matches = new ArrayList<>();
        Match vowel = new Match();
        // Holds when the character before n is not a vowel, which includes the start of the text;
        // in "an" the a is a vowel, so this rule fails there.
        vowel.setType("prefix");
        vowel.setScope("!vowel");
        notAfterVowel.addMatch(vowel);
        notAfterVowel.setReplace("n0");
        n.addRule(notAfterVowel);
        data.addPattern(n);

        PhoneticParser parser = PhoneticParser.getInstance();
        parser.setLoader(new PhoneticLoader() {
            @Override public Data getData() {
                return data;
            }
        });
        // In "ng" both rules hold, since n is also at the start, so order alone picks NG over n0.
        assertEquals("NGg", parser.parse("ng"));   // first rule that holds wins
        assertEquals("n0x", parser.parse("nx"));   // at the start: not after a vowel
        assertEquals("aN", parser.parse("an"));    // no rule holds: the pattern's replace

        // With no loader there are no patterns, and the parser hands the input back unchanged.
        parser.setLoader(null);
        assertEquals("ami", parser.parse("ami"));
    }

    @Test
    public void layoutKeyboardMapsKeysGroupsAndFoldedPairs() {
        // Results depend on neighbouring keys: after j, the key g changes what follows it, giving
        // an independent vowel with d, ba-phala with h and a hasanta with a second g.
        BanglaLayoutKeyboard keyboard = new BanglaLayoutKeyboard(app);
        assertEquals("\u0995\u09be", keyboard.transliterate("jf"));           // consonant + aa sign
        assertEquals("\u0987", keyboard.transliterate("gd"));                 // g group: independent i
        assertEquals("\u0995\u09cd\u09af", keyboard.transliterate("jZ"));     // ya-phala
        assertEquals("\u0995\u09cd\u09ac", keyboard.transliterate("jgh"));    // ba-phala through g
        assertEquals("\u0995\u09cd\u09b0", keyboard.transliterate("jz"));     // ra-phala
        assertEquals("\u0995\u09cd\u200c", keyboard.transliterate("jgg"));   // explicit hasanta
        assertEquals("\u09b0\u09cd\u0995", keyboard.transliterate("jA"));     // reph moved before ka
        assertEquals("\u09e7\u09e6 ;", keyboard.transliterate("10 ;"));       // digits; unmapped key kept
    }

    /**
     * The timeout turns a conversion that never returns into a failed test instead of a hung run.
     */
    @Test(timeout = 20000)
    public void textConverterEndsOnAnyInputWithThePresentMappings() {
        TextConverter converter = new TextConverter();
        assertEquals("\u00df\u00e0", converter.convert("\u0995\u0996"));     // ka kha
        assertEquals("\u00d5\u02de\u00fb", converter.convert("\u0986\u09ae")); // aa ma
        // The inputs mix plain ASCII, a single letter, a conjunct, words with spaces, digits and
        // punctuation, to reach many branches of the converter.
        String[] inputs = {"a", "\u0995", "\u0995\u09cd\u09b7", "\u0995\u09cb\u09a8 \u09ac\u09be\u0982\u09b2\u09be",
                "\u09b0\u09cd\u09a4\u09c1 \u09e7\u09e8\u09e9 \u2018x\u2019", "Hello, world"};
        for (String input : inputs) {
            String out = converter.convert(input);
            // The input is the assert's message, so a failure names which input produced either
            // fixed fallback text.
            assertNotEquals(input, "please try later", out);
            assertNotEquals(input, "Too long news article to show for this device, please try to see it in browser", out);
        }
    }
}
