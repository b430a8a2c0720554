package app.keyboard.bangla;

import android.content.Context;


/**
 * Maps layout keys to Bangla text. A "g" prefix selects a second set of entries, such as
 * "gd" or "gS".
 */
public class BanglaLayoutKeyboard extends TransliterationKeyboard {

    public BanglaLayoutKeyboard(Context context) {
        super(context);
        mapping = new KeyMap();
        mapping.put("j", '\u0995');
        mapping.put("d", '\u09bf');
        mapping.put("gd", '\u0987');
        mapping.put("D", '\u09c0');
        mapping.put("gD", '\u0988');
        mapping.put("c", '\u09c7');
        mapping.put("gc", '\u098f');
        mapping.put("gs", '\u0989');
        mapping.put("s", '\u09c1');
        mapping.put("S", '\u09c2');
        mapping.put("gS", '\u098a');
        mapping.put("v", '\u09b0');
        mapping.put("a", '\u098b');
        mapping.put("f", '\u09be'); // aa-kar
        mapping.put("gf", '\u0986');
        mapping.put("F", '\u0985');
        mapping.put("n", '\u09b8');
        mapping.put("t", '\u099f');
        mapping.put("J", '\u0996');
        mapping.put("b", '\u09a8');
        mapping.put("B", '\u09a3');
        mapping.put("k", '\u09a4');
        mapping.put("K", '\u09a5');
        mapping.put("e", '\u09a1');
        mapping.put("E", '\u09a2');
        mapping.put("h", '\u09ac');
        mapping.put("H", '\u09ad');
        mapping.put("p", '\u09dc');
        mapping.put("P", '\u09dd');
        mapping.put("o", '\u0997');
        mapping.put("O", '\u0998');
        mapping.put("i", '\u09b9');
        mapping.put("I", '\u099e');
        mapping.put("u", '\u099c');
        mapping.put("U", '\u099d');
        mapping.put("y", '\u099a');
        mapping.put("Y", '\u099b');
        mapping.put("T", '\u09a0');
        mapping.put("r", '\u09aa');
        mapping.put("R", '\u09ab');
        mapping.put("l", '\u09a6');
        mapping.put("L", '\u09a7');
        mapping.put("w", '\u09af');
        mapping.put("W", '\u09df');
        mapping.put("q", '\u0999');
        mapping.put("Q", '\u0982');
        mapping.put("V", '\u09b2');
        mapping.put("m", '\u09ae');
        mapping.put("M", '\u09b6');
        mapping.put("N", '\u09b7');
        mapping.put("gx", '\u0993');
        mapping.put("X", '\u09cc');
        mapping.put("gX", '\u0994');
        mapping.put("gC", '\u0990');

        mapping.put("\\", '\u09ce');
        mapping.put("|", '\u0983');
        mapping.put("G", '\u0964');
        mapping.put("g", ' ');
        mapping.put("&", '\u0981');

        mapping.put("Z", "\u09cd\u09af");
        mapping.put("ga", '\u098b');
        mapping.put("a", '\u09c3');
        mapping.put("gh", "\u09cd\u09ac");

        // These read the "r" and "v" entries, so they must stay after those puts.
        mapping.put("rZ", mapping.get("r") + "\u200c\u09cd\u09af");
        mapping.put("z", "\u09cd" + mapping.get("v"));
        mapping.put("x", '\u09cb');
        mapping.put("C", '\u09c8');

        mapping.put("0", '\u09e6');
        mapping.put("1", '\u09e7');
        mapping.put("2", '\u09e8');
        mapping.put("3", '\u09e9');
        mapping.put("4", '\u09ea');
        mapping.put("5", '\u09eb');
        mapping.put("6", '\u09ec');
        mapping.put("7", '\u09ed');
        mapping.put("8", '\u09ee');
        mapping.put("9", '\u09ef');
    }

    @Override
    public String transliterate(String input) {

        // Output and lastInput are reset, so each call converts the whole input from scratch.
        int length = input.length();
        char[] chars = input.toCharArray();
        String letterGroup = "";
        lastInput = "";
        output = new StringBuilder();

        // number of trailing characters the next combined match replaces
        int replaceCount = 0;

        for (int i = 0; i < length; i++) {
            Character currentChar = chars[i];

            // a space is copied as is
            if (currentChar == ' ') {
                // The space ends the key group: no combined entry starts with a space, so the next
                // key starts its own group and is added after the space.
                output.append(" ");
                letterGroup = " ";
                replaceCount = 1;
                continue;
            }
            // The group restarts only at 'g' or when a combined lookup fails. That lets "gd" match
            // as one entry.
            letterGroup = letterGroup + currentChar;
            String combinationMatch = lookup(letterGroup);
            String currentCharMatch = lookup(currentChar.toString());

            // For input "gd", the 'g' appends a virama and sets replaceCount to 1. The 'd' then finds
            // "gd", and replaceTail(…, 1) swaps the virama for that entry.
            if (currentChar.equals('g')) {
                if (letterGroup.equals("gg")) {
                    this.replaceTail("\u09cd\u200c", replaceCount);
                } else {
                    String virama = new Character((char) 0x09cd).toString();
                    this.append(virama);
                    letterGroup = "g";
                }
                replaceCount = 1;
            } else if (replaceCount != 0) {
                if (currentChar.equals('A')) {
                    // places the reph in front of the last input
                    String withReph = String.valueOf(mapping.get("v")) + (char) 0x09cd;
                    withReph += lastInput;
                    this.replaceTail(withReph, lastInput.length());
                    // The next combined match then replaces the whole moved group.
                    replaceCount = lastInput.length();
                } else if (combinationMatch.equals("") && !currentCharMatch.equals("")) {
                    // No combined entry, so the group restarts at this key and its single mapping
                    // is added.
                    letterGroup = currentChar.toString();
                    this.append(currentCharMatch);
                    // A count of 0 sends the next key to the plain branch.
                    replaceCount = currentCharMatch.equals("") ? 0 : 1;
                } else if (!combinationMatch.equals("")) {
                    // A longer match replaces the replaceCount characters written by the
                    // previous step.
                    this.replaceTail(combinationMatch, replaceCount);
                    replaceCount = combinationMatch.equals("") ? 0 : 1;
                } else {
                    this.append(currentChar.toString());
                    replaceCount = 1;
                }
            } else {
                if (combinationMatch.equals("")) {
                    // Keys with no mapping are copied as typed.
                    this.append(currentChar.toString());
                } else {
                    // On an empty output, the clamp in replaceTail makes this a plain append.
                    this.replaceTail(combinationMatch, 1);
                }
                replaceCount = 1;
            }
        }
        return output.toString();
    }
}
