/*
 * Transliterates text through a lazily loaded, shared rule set. The singleton keeps the loader,
 * the Data read from it and a sorted copy of its patterns. setLoader drops the cached data, so the
 * next getData call reads the new loader. parse first normalises case with fixString, then walks
 * the text left to right. At each position it tries patterns in sorted order and checks each
 * pattern's rules through rulePasses against the characters around the found part.
 */
package com.jalnevan.keyboard.phonetic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.phonetic.PhoneticLoaderMissingException;

/**
 * Converts Latin text to Bangla by the patterns of the loaded Data. At each position the longest
 * matching pattern wins; its first rule whose matches all hold (the text before or after the found
 * part being a vowel, a consonant, punctuation or an exact string, or not) gives the replacement,
 * else the pattern's own replace does. Characters no pattern finds are kept.
 */
public class PhoneticParser {

    /**
     * One parser is shared by all callers, and parse returns its input unchanged until setLoader
     * has run.
     */
    private static PhoneticParser instance;

    private PhoneticLoader loader;
    private Data data;
    private List<Pattern> patterns;

    public static synchronized PhoneticParser getInstance() {
        if (instance == null) {
            instance = new PhoneticParser();
        }
        return instance;
    }

    /**
     * A new loader replaces the data read from the previous one.
     */
    public synchronized void setLoader(PhoneticLoader loader) {
        this.loader = loader;
        this.data = null;
        this.patterns = null;
    }

    private synchronized Data getData() throws PhoneticLoaderMissingException {
        if (loader == null) {
            throw new PhoneticLoaderMissingException();
        }
        if (data == null) {
            data = loader.getData();
            if (data != null) {
                // Sorting a copy leaves the loader's own list in its order, and the sorted order
                // decides which pattern is tried first. If the loader returns null, data stays
                // null and the loader is asked again on the next call.
                patterns = new ArrayList<>(data.getPatterns());
                Collections.sort(patterns);
            }
        }
        return data;
    }

    /**
     * Returns the input unchanged when no loader is set or the loader gives no data.
     */
    public String parse(String input) {
        Data data;
        try {
            data = getData();
        } catch (PhoneticLoaderMissingException e) {
            return input;
        }
        if (data == null || input == null) {
            return input;
        }

        String fixed = fixString(data, input);
        StringBuilder output = new StringBuilder();
        int length = fixed.length();
        for (int cur = 0; cur < length; ++cur) {
            int start = cur;
            boolean matched = false;
            for (Pattern pattern : patterns) {
                String find = pattern.getFind();
                int end = cur + find.length();
                // An empty find is skipped: end would equal cur, cur would be set back to cur - 1,
                // and the loop would never advance.
                if (find.isEmpty() || end > length || !fixed.substring(start, end).equals(find)) {
                    continue;
                }
                // prev is -1 at the start of the text, which rulePasses treats as outside the
                // text.
                int prev = start - 1;
                for (Rule rule : pattern.getRules()) {
                    if (rulePasses(data, rule, fixed, start, end, prev)) {
                        output.append(rule.getReplace());
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    output.append(pattern.getReplace());
                    matched = true;
                }
                // Jumps past the found part. With "kh" found at 0 in "kha", end is 2, cur becomes
                // 1, and the loop's ++cur resumes at 2.
                cur = end - 1;
                break;
            }
            if (!matched) {
                output.append(fixed.charAt(cur));
            }
        }
        return output.toString();
    }

    private boolean rulePasses(Data data, Rule rule, String text, int start, int end, int prev) {
        List<Match> matches = rule.getMatches();
        // A rule with no match list always applies, so it acts as an unconditional replacement.
        if (matches == null) {
            return true;
        }
        int length = text.length();
        for (Match match : matches) {
            boolean suffix = "suffix".equals(match.getType());
            int chk = suffix ? end : prev;
            // chk is the single character right after the found part for a suffix, or right before
            // it otherwise. inside tells whether that index exists.
            boolean inside = suffix ? chk < length : chk >= 0;
            String scope = match.getScope();
            boolean holds;
            if ("punctuation".equals(scope)) {
                // The edge of the text counts as punctuation, but never as a vowel or a consonant.
                holds = !inside || isPunctuation(data, text.charAt(chk));
            } else if ("vowel".equals(scope)) {
                holds = inside && isVowel(data, text.charAt(chk));
            } else if ("consonant".equals(scope)) {
                holds = inside && isConsonant(data, text.charAt(chk));
            } else if ("exact".equals(scope)) {
                String value = match.getText();
                // An exact match compares value with the text ending at start (prefix) or
                // beginning at end (suffix). It fails when that span would run past either edge.
                int s = suffix ? end : start - value.length();
                int e = suffix ? end + value.length() : start;
                holds = s >= 0 && e <= length && text.substring(s, e).equals(value);
            } else {
                holds = false;
            }
            // A plain match rejects the rule when it does not hold, and a negative one when it
            // does. A prefix vowel match at start 0 gives holds false and negative false, so the
            // rule is rejected.
            if (holds == match.isNegative()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isVowel(Data data, char c) {
        // Upper-case letters kept by fixString are looked up in lower case, so they are classed
        // like their lower-case forms.
        return data.getVowel().indexOf(Character.toLowerCase(c)) >= 0;
    }

    private static boolean isConsonant(Data data, char c) {
        return data.getConsonant().indexOf(Character.toLowerCase(c)) >= 0;
    }

    private static boolean isPunctuation(Data data, char c) {
        // Anything in neither list counts, such as digits, spaces and other symbols.
        return !isVowel(data, c) && !isConsonant(data, c);
    }

    /**
     * Lower-cases every letter that is not listed as case sensitive.
     */
    private static String fixString(Data data, String input) {
        StringBuilder fixed = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // The lower-cased form is looked up. If "t" were listed, both "t" and "T" would keep
            // their case, while an unlisted "A" becomes "a".
            fixed.append(data.getCasesensitive().indexOf(Character.toLowerCase(c)) >= 0 ? c : Character.toLowerCase(c));
        }
        return fixed.toString();
    }
}
