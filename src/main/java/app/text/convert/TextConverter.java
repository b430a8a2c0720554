package app.text.convert;

public class TextConverter {

    private final static char JOINER = '\u200d';
    private final static char NON_JOINER = '\u200c';
    public String text;

    public TextConverter() {
    }

    public String convert(String input) {
        if (input == null || input.length() == 0) return "";
        text = "";
        try {
            mapNuktaForms(input);
            mapPunctuation();
            reorderVowelSigns();
            insertBreaks();
            mapVowelSigns();
            mapConjuncts();
            mapSymbols();
            mapModifiers();
            mapLigatures();
            mapConsonants();
            stripJoiners();
        } catch (Exception e) {
            text = "please try later";
        } catch (OutOfMemoryError e) {
            text = "Too long news article to show for this device, please try to see it in browser";
        }
        return text;
    }

//---------------------------------------------------------------

    public final void stripJoiners() {
        //Replace all the hasant or virama to empty string
        text = replaceCharWithString(text, '\u09cd', "");
        //Replace Joiner and Non-Joiner unicode to empty string.
        text = replaceCharWithString(text, JOINER, "");
        text = replaceCharWithString(text, NON_JOINER, "");

        text = replacePattern(text, "", "");
        text = replacePattern(text, "", "");
        text = replacePattern(text, "", "");
        text = replacePattern(text, "", "");
        text = replacePattern(text, "", "");
        text = replacePattern(text, "", "");
    }

//---------------------------------------------------------------

    public final void mapModifiers() {
        StringBuilder sb = new StringBuilder(text);

        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequences(sb, new char[]{}, new char[]{});

        int index;
        do {
            index = indexOfSequence(sb, new char[]{});
            if (index >= 0) {
                if (sb.charAt(index + 2) == '\u0997') {
                    sb.replace(index, index + 1, String.valueOf('\u221e'));
                } else {
                    sb.replace(index, index + 1, String.valueOf('\u222b'));
                }
            } else {
                break;
            }
        } while (index >= 0);

        do {
            index = indexOfSequence(sb, new char[]{});
            if (index >= 0) {
                int nextIndex = index + 2;
                if (sb.charAt(nextIndex) == '\u09a4' || sb.charAt(nextIndex) == '\u09a5' ||
                        sb.charAt(nextIndex) == '\u09b2' || sb.charAt(nextIndex) == '\u09ac' ||
                        sb.charAt(nextIndex) == '\u2286' || sb.charAt(nextIndex) == '\u2122') {
                    sb.replace(index, index + 1, String.valueOf('\u2248'));
                } else if (sb.charAt(index + 2) == '\u09ae' || sb.charAt(index + 2) == '\u09a8') {
                    sb.replace(index, index + 1, String.valueOf('\u00f6'));
                } else {
                    sb.replace(index, index + 1, String.valueOf('\u2264'));
                }
            } else {
                break;
            }
        } while (index >= 0);

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void mapLigatures() {
        StringBuilder sb = new StringBuilder(text);

        replaceAllSequence(sb, new char[]{}, '\u2269');
        replaceAllSequence(sb, new char[]{}, '\u221a');
        replaceAllSequence(sb, new char[]{}, '\u2202');
        replaceAllSequence(sb, new char[]{}, '\u00df');

        int i;
        do {
            i = indexOfSequence(sb, new char[]{});
            if (i >= 0) {
                char currChar = safeCharAt(sb.toString(), i - 1);
                if (currChar == '\u09b8' || currChar == '\u09b7' || currChar == '\u09ae'
                        || currChar == '\u09a8' || currChar == '\u09a6' || currChar == '\u226b'
                        || currChar == '\u2275' || currChar == '\u2276' || currChar == '\u2248'
                        || currChar == '\u222b') {
                    sb.replace(i, i + 2, String.valueOf('\u00f2'));
                } else if (currChar == '\u09a7' || currChar == '\u09ac' || currChar == '\u09b9') {
                    sb.replace(i, i + 2, String.valueOf('\u2266'));
                } else if (currChar == '\u09b6' || currChar == '\u0997' || currChar == '\u09aa') {
                    sb.replace(i, i + 2, String.valueOf('\u226d'));
                } else {
                    sb.replace(i, i + 2, String.valueOf('\u2268'));
                }
            } else {
                break;
            }
        } while (i >= 0);

        do {
            i = indexOfSequence(sb, new char[]{});
            if (i >= 0) {
                char currChar = safeCharAt(sb.toString(), i - 1);
                if (currChar == '\u226b' || currChar == '\u2275' || currChar == '\u220f' ||
                        currChar == '\u2276' || currChar == '\u222b' || currChar == '\u2248' ||
                        currChar == '\u2264') {
                    sb.replace(i, i + 2, String.valueOf('\u226e'));
                } else if (currChar == '\u2211') {
                    sb.replace(i, i + 2, String.valueOf('\u00fb'));
                } else {
                    sb.replace(i, i + 2, String.valueOf('\u226c'));
                }
            } else {
                break;
            }
        } while (i >= 0);

        do {
            i = indexOfSequence(sb, new char[]{});
            if (i >= 0) {
                char currChar = safeCharAt(sb.toString(), i - 1);
                if (isConsonant(currChar)) {
                    sb.replace(i, i + 2, String.valueOf('\u2274'));
                } else {
                    sb.replace(i, i + 2, String.valueOf('\u2273'));
                }
            } else {
                break;
            }
        } while (i >= 0);

        replaceAllSequence(sb, new char[]{}, '\u22af');
        replaceAllSequence(sb, new char[]{}, '\u2265');

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void mapVowelSigns() {
        StringBuilder sb = new StringBuilder(text);

        // Handle Ecar and Ai Kar
        int eindex;
        do {
            eindex = sb.indexOf(String.valueOf('\u09c7'));
            if (eindex >= 0) {
                if (isAtWordStart(eindex)) {
                    sb.replace(eindex, eindex + 1, String.valueOf('\u203a'));
                } else {
                    sb.replace(eindex, eindex + 1, String.valueOf('\u2044'));
                }
            } else {
                break;
            }
        } while (eindex >= 0);

        do {
            eindex = sb.indexOf(String.valueOf('\u09c8'));
            if (eindex >= 0) {
                if (isAtWordStart(eindex)) {
                    sb.replace(eindex, eindex + 1, String.valueOf('\u20a3'));
                } else {
                    sb.replace(eindex, eindex + 1, String.valueOf('\u20a4'));
                }
            } else {
                break;
            }
        } while (eindex >= 0);

        replaceAllSequence(sb, new char[]{}, '\u227f');
        replaceAllSequence(sb, new char[]{}, '\u22b6');
        replaceAllSequence(sb, new char[]{}, '\u22c2');
        replaceAllSequences(sb, new char[]{}, new char[]{});

        int uindex;
        do {
            uindex = sb.indexOf(String.valueOf('\u09c1'));
            if (uindex >= 0) {
                int preceding = uindex - 1;
                if (preceding >= 0) {
                    int currPrecedingCode = sumPrecedingCodePoints(uindex, 3);
                    int currPrecedingCode5 = sumPrecedingCodePoints(uindex, 5);
                    if (isConsonant(sb.charAt(preceding))) {
                        if (sb.charAt(preceding) == '\u09b0') {
                            if (currPrecedingCode == 7475 || currPrecedingCode == 7459 ||
                                    currPrecedingCode == 7444 || currPrecedingCode == 7457 ||
                                    currPrecedingCode == 7449 || currPrecedingCode == 7458 ||
                                    currPrecedingCode == 7460 || currPrecedingCode5 == 12440 ||
                                    currPrecedingCode == 7463 || currPrecedingCode == 7465 ||
                                    currPrecedingCode == 7466 || currPrecedingCode == 7467 ||
                                    currPrecedingCode == 7477 || currPrecedingCode5 == 12450 ||
                                    currPrecedingCode5 == 12459 || currPrecedingCode5 == 12460) {
                                sb.replace(uindex, uindex + 1, String.valueOf('\u2206'));
                            } else if (safeCharAt(sb.toString(), uindex - 2) == '\u09cd') {
                                sb.replace(uindex, uindex + 1, String.valueOf('\u2500'));
                            } else {
                                sb.replace(uindex, uindex + 1, String.valueOf('\u2206'));
                            }
                        } else if (sb.charAt(preceding) == '\u09b2') {
                            if (currPrecedingCode == 7446 || currPrecedingCode == 7465 ||
                                    currPrecedingCode == 7467 || currPrecedingCode == 7477 ||
                                    currPrecedingCode == 7479 || currPrecedingCode5 == 12462) {
                                sb.replace(uindex, uindex + 1, String.valueOf('\u2206'));
                            } else {
                                sb.replace(uindex, uindex + 1, String.valueOf('\u2501'));
                            }
                        } else {
                            sb.replace(uindex, uindex + 1, String.valueOf('\u2500'));
                        }
                        if (currPrecedingCode == 7463) {
                            sb.replace(uindex, uindex + 1, String.valueOf('\u2501'));
                        }
                    } else if (sb.charAt(preceding) == '\u09dc' ||
                            sb.charAt(preceding) == '\u09dd') {
                        sb.replace(uindex, uindex + 1, String.valueOf('\u2212'));
                    } else {
                        sb.replace(uindex, uindex + 1, String.valueOf('\u2501'));
                    }
                } else {
                    sb.replace(uindex, uindex + 1, String.valueOf('\u2501'));
                }
            } else {
                break;
            }
        } while (uindex >= 0);

        int usindex;
        do {
            usindex = sb.indexOf(String.valueOf('\u09c2'));
            if (usindex >= 0) {
                int preceding = usindex - 1;
                if (preceding >= 0) {
                    if (isConsonant(sb.charAt(preceding))) {
                        int currPrecedingCode = sumPrecedingCodePoints(usindex, 3);
                        int currPrecedingCode5 = sumPrecedingCodePoints(usindex, 5);
                        if (sb.charAt(preceding) == '\u09b0') {
                            if (currPrecedingCode == 7475 || currPrecedingCode == 7459 ||
                                    currPrecedingCode == 7444 || currPrecedingCode == 7457 ||
                                    currPrecedingCode == 7449 || currPrecedingCode == 7458 ||
                                    currPrecedingCode == 7460 || currPrecedingCode5 == 12440 ||
                                    currPrecedingCode == 7463 || currPrecedingCode == 7465 ||
                                    currPrecedingCode == 7466 || currPrecedingCode == 7467 ||
                                    currPrecedingCode == 7477 || currPrecedingCode5 == 12450 ||
                                    currPrecedingCode5 == 12459 || currPrecedingCode5 == 12460) {
                                sb.replace(usindex, usindex + 1, String.valueOf('\u2022'));
                            } else if (safeCharAt(sb.toString(), usindex - 2) == '\u09cd') {
                                sb.replace(usindex, usindex + 1, String.valueOf('\u2020'));
                            } else {
                                sb.replace(usindex, usindex + 1, String.valueOf('\u2022'));
                            }
                        } else if (sb.charAt(preceding) == '\u09b2') {
                            if (currPrecedingCode == 7446 || currPrecedingCode == 7465 ||
                                    currPrecedingCode == 7467 || currPrecedingCode == 7477 ||
                                    currPrecedingCode == 7479 || currPrecedingCode5 == 12462) {
                                sb.replace(usindex, usindex + 1, String.valueOf('\u2022'));
                            } else {
                                sb.replace(usindex, usindex + 1, String.valueOf('\u2020'));
                            }
                        } else {
                            sb.replace(usindex, usindex + 1, String.valueOf('\u2020'));
                        }
                    } else {
                        sb.replace(usindex, usindex + 1, String.valueOf('\u2021'));
                    }
                } else {
                    sb.replace(usindex, usindex + 1, String.valueOf('\u2021'));
                }
            } else {
                break;
            }
        } while (usindex >= 0);

        replaceAllSequence(sb, new char[]{}, '\u22c3');

        int rrIndex = sb.indexOf(String.valueOf('\u09c3'));
        while (rrIndex >= 0) {
            int preceding = rrIndex - 1;
            if (preceding >= 0) {
                if (isConsonant(sb.charAt(preceding))) {
                    sb.replace(rrIndex, rrIndex + 1, String.valueOf('\u2499'));
                } else {
                    sb.replace(rrIndex, rrIndex + 1, String.valueOf('\u2039'));
                }
            } else {
                sb.replace(rrIndex, rrIndex + 1, String.valueOf('\u2039'));
            }
            rrIndex = sb.indexOf(String.valueOf('\u09c3'));
        }

        text = sb.toString();

        text = replaceChar(text, 2494, '\u02de');
        text = replaceChar(text, 2495, '\u02df');
        text = replaceChar(text, 2496, '\u02e0');
        text = replaceChar(text, 2519, '\u20a7');
        text = replaceChar(text, 2437, '\u00d5');
        text = replaceCharWithChars(text, '\u0986', BanglaGlyphs.LETTER_AA);
        text = replaceChar(text, 2439, '\u00d6');
        text = replaceChar(text, 2440, '\u00d7');
        text = replaceChar(text, 2441, '\u00d8');
        text = replaceChar(text, 2442, '\u00d9');
        text = replaceChar(text, 2443, '\u00da');
        text = replaceChar(text, 2447, '\u00db');
        text = replaceChar(text, 2448, '\u00dc');
        text = replaceChar(text, 2451, '\u00dd');
        text = replaceChar(text, 2452, '\u00de');
    }

//---------------------------------------------------------------

    public final void mapSymbols() {
        StringBuilder sb = new StringBuilder();
        sb.append(text);

        // Numbers
        replaceAllChars(sb, '\u09e6', '\u00c4'); // 0
        replaceAllChars(sb, '\u09e7', '\u00c5'); // 1
        replaceAllChars(sb, '\u09e8', '\u00c6'); // 2
        replaceAllChars(sb, '\u09e9', '\u00c7'); // 3
        replaceAllChars(sb, '\u09ea', '\u00c8'); // 4
        replaceAllChars(sb, '\u09eb', '\u00c9'); // 5
        replaceAllChars(sb, '\u09ec', '\u00ca'); // 6
        replaceAllChars(sb, '\u09ed', '\u00cb'); // 7
        replaceAllChars(sb, '\u09ee', '\u00cc'); // 8
        replaceAllChars(sb, '\u09ef', '\u00cd'); // 9

        // Other Symbols

        replaceAllChars(sb, '\u09f3', '\u00b8');

        replaceAllChars(sb, '\u0964', '\u2502');
        replaceAllChars(sb, '\u0965', '\u00f0');

        replaceAllChars(sb, '\u09ce', '\u02da');
        replaceAllChars(sb, '\u0982', '\u02db');
        replaceAllChars(sb, '\u0983', '\u02dc');
        replaceAllChars(sb, '\u0981', '\u02dd');

        replaceAllSequence(sb, new char[]{}, '\u2277');
        replaceAllSequence(sb, new char[]{}, '\u2278');
        replaceAllSequence(sb, new char[]{}, '\u2279');
        replaceAllSequence(sb, new char[]{}, '\u227a');
        replaceAllSequence(sb, new char[]{}, '\u227b');
        replaceAllSequence(sb, new char[]{}, '\u227d');
        replaceAllSequence(sb, new char[]{}, '\u227e');
        replaceAllSequence(sb, new char[]{}, '\u2280');
        replaceAllSequence(sb, new char[]{}, '\u2281');
        replaceAllSequence(sb, new char[]{}, '\u2282');
        replaceAllSequence(sb, new char[]{}, '\u2283');
        replaceAllSequence(sb, new char[]{}, '\u2284');
        replaceAllSequence(sb, new char[]{}, '\u2285');
        replaceAllSequence(sb, new char[]{}, '\u2287');
        replaceAllSequence(sb, new char[]{}, '\u2288');
        replaceAllSequence(sb, new char[]{}, '\u2289');
        replaceAllSequence(sb, new char[]{}, '\u228a');
        replaceAllSequence(sb, new char[]{}, '\u228b');
        replaceAllSequence(sb, new char[]{}, '\u228c');
        replaceAllSequence(sb, new char[]{}, '\u228d');
        replaceAllSequence(sb, new char[]{}, '\u228e');
        replaceAllSequence(sb, new char[]{}, '\u228f');
        replaceAllSequence(sb, new char[]{}, '\u2290');
        replaceAllSequence(sb, new char[]{}, '\u2291');
        replaceAllSequence(sb, new char[]{}, '\u2292');
        replaceAllSequence(sb, new char[]{}, '\u2293');
        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequence(sb, new char[]{}, '\u2296');
        replaceAllSequence(sb, new char[]{}, '\u229e');
        replaceAllSequence(sb, new char[]{}, '\u229f');
        replaceAllSequence(sb, new char[]{}, '\u22a0');
        replaceAllSequence(sb, new char[]{}, '\u22a1');
        replaceAllSequence(sb, new char[]{}, '\u22a2');
        replaceAllSequence(sb, new char[]{}, '\u22a3');
        replaceAllSequence(sb, new char[]{}, '\u22a4');
        replaceAllSequence(sb, new char[]{}, '\u27c2');
        replaceAllSequence(sb, new char[]{}, '\u22a6');
        replaceAllSequence(sb, new char[]{}, '\u22a7');
        replaceAllSequence(sb, new char[]{}, '\u22a8');
        replaceAllSequence(sb, new char[]{}, '\u22a9');
        replaceAllSequence(sb, new char[]{}, '\u22aa');
        replaceAllSequence(sb, new char[]{}, '\u22ab');
        replaceAllSequence(sb, new char[]{}, '\u22ad');
        replaceAllSequence(sb, new char[]{}, '\u22ae');
        replaceAllSequence(sb, new char[]{}, '\u22b0');
        replaceAllSequence(sb, new char[]{}, '\u22b1');
        replaceAllSequence(sb, new char[]{}, '\u22b2');
        replaceAllSequence(sb, new char[]{}, '\u22b3');
        replaceAllSequence(sb, new char[]{}, '\u22b4');
        replaceAllSequence(sb, new char[]{}, '\u22b5');
        replaceAllSequence(sb, new char[]{}, '\u22b7');
        replaceAllSequence(sb, new char[]{}, '\u22b8');
        replaceAllSequence(sb, new char[]{}, '\u22b9');
        replaceAllSequence(sb, new char[]{}, '\u22ba');
        replaceAllSequence(sb, new char[]{}, '\u22bb');
        replaceAllSequence(sb, new char[]{}, '\u22bc');
        replaceAllSequence(sb, new char[]{}, '\u22bd');
        replaceAllSequence(sb, new char[]{}, '\u22be');
        replaceAllSequences(sb, new char[]{}, new char[]{});
        replaceAllSequence(sb, new char[]{}, '\u22c0');
        replaceAllSequence(sb, new char[]{}, '\u22c4');
        replaceAllSequence(sb, new char[]{}, '\u22c5');
        replaceAllSequence(sb, new char[]{}, '\u22c6');

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void insertBreaks() {
        StringBuilder sb = new StringBuilder();

        if (text.length() < 3) return;

        int i = 0;
        boolean canBreak = false;
        do {
            char currChar = text.charAt(i);
            char nextChar;
            if (isRephAt(i)) {
                canBreak = true;
                i++;
            } else {
                if (canBreak) {
                    if (BanglaLetters.isConsonant(currChar) || currChar == '\u09cd' || currChar == JOINER ||
                            currChar == NON_JOINER) {
                        if ((i + 1) < text.length()) {
                            nextChar = text.charAt(i + 1);
                            if (currChar == '\u09cd' || currChar == JOINER || currChar == NON_JOINER) {
                                sb.append(currChar);
                            }
                            if (BanglaLetters.isConsonant(currChar)) {
                                if (nextChar == '\u09cd' || nextChar == JOINER ||
                                        nextChar == NON_JOINER) {
                                    sb.append(currChar);
                                } else {
                                    canBreak = false;
                                    sb.append(currChar).append('\u2270');
                                }
                            }
                        } else {
                            sb.append(currChar).append('\u2270');
                            canBreak = false;
                        }
                    } else {
                        canBreak = false;
                        sb.append('\u2270').append(currChar);
                    }
                } else {
                    sb.append(currChar);
                }
            }
            i++;
        } while (i < text.length());
        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void reorderVowelSigns() {
        text = replaceCharWithChars(text, '\u09cb', new char[]{});
        text = replaceCharWithChars(text, '\u09cc', new char[]{});

        int i = text.length() - 1;
        char MatraChar = '\u0000';
        char nextChar;
        char currChar;
        StringBuilder sb = new StringBuilder();
        do {
            currChar = text.charAt(i);
            if (isVowelSign(currChar)) {
                MatraChar = currChar;
            } else {
                if (MatraChar != '\u0000') {
                    // The pending vowel sign is kept until it can be placed before its cluster
                    if (i - 1 >= 0) {
                        if ((BanglaLetters.isConsonant(currChar)) || currChar == '\u09cd' || currChar == JOINER ||
                                currChar == NON_JOINER) {
                            if (currChar == '\u09cd' || currChar == JOINER || currChar == NON_JOINER) {
                                sb.insert(0, currChar);
                            }
                            if (BanglaLetters.isConsonant(currChar)) {
                                nextChar = text.charAt(i - 1);
                                if (nextChar == '\u09cd' || nextChar == JOINER ||
                                        nextChar == NON_JOINER) {
                                    sb.insert(0, currChar);
                                } else {
                                    sb.insert(0, currChar).insert(0, MatraChar);
                                    MatraChar = '\u0000';
                                }
                            }
                        } else {
                            sb.insert(0, MatraChar).insert(0, currChar);
                            MatraChar = '\u0000';
                        }
                    } else {
                        sb.insert(0, currChar).insert(0, MatraChar);
                        MatraChar = '\u0000';
                    }
                } else {
                    sb.insert(0, currChar);
                }
            }
            i--;
        } while (i > -1);
        text = sb.toString();

        text = replaceChar(text, '\'', '\u2299');
        text = replaceChar(text, '\'', '\u229a');
    }

//---------------------------------------------------------------

    public final void mapConjuncts() {
        StringBuilder sb = new StringBuilder(text);

        replaceAllSequence(sb, new char[]{}, '\u226f');
        replaceAllSequence(sb, new char[]{}, '\u00ba');

        int index;
        do {
            index = indexOfSequence(sb, new char[]{});
            if (index >= 0) {
                char currChar = safeCharAt(sb.toString(), index - 1);
                if (currChar == '\u09aa' || currChar == '\u0997') {
                    sb.replace(index, index + 2, String.valueOf('\u229d'));
                } else if (safeCharAt(sb.toString(), index - 1) == '\u09ad') {
                    if (safeCharAt(sb.toString(), index - 2) == '\u09cd') {
                        sb.replace(index - 1, index + 2, String.valueOf('\u226a'));
                    } else {
                        sb.replace(index - 1, index + 2, String.valueOf('\u22ac'));
                    }
                } else if (safeCharAt(sb.toString(), index - 1) == '\u0995') {
                    if (safeCharAt(sb.toString(), index - 2) == '\u09cd') {
                        sb.replace(index - 1, index + 2, String.valueOf('\u2116'));
                    } else {
                        sb.replace(index - 1, index + 2, String.valueOf('\u227c'));
                    }
                } else if (safeCharAt(sb.toString(), index - 1) == '\u09a4') {
                    if (safeCharAt(sb.toString(), index - 2) == '\u09cd') {
                        int preBefChar = index - 3;
                        if (safeCharAt(sb.toString(), preBefChar) == '\u0995' ||
                                sb.toString().charAt(preBefChar) == '\u09a4') {
                            sb.replace(index, index + 2, String.valueOf('\u2272'));
                        } else {
                            sb.replace(index - 1, index + 2, String.valueOf('\u2286'));
                        }
                    } else {
                        sb.replace(index - 1, index + 2, String.valueOf('\u2295'));
                    }
                } else if (safeCharAt(sb.toString(), index - 1) == '\u09ab') {
                    sb.replace(index, index + 2, String.valueOf('\u2272'));
                } else {
                    sb.replace(index, index + 2, String.valueOf('\u2271'));
                }
            } else {
                break;
            }
        } while (index >= 0);

        text = sb.toString();
    }

    public final char safeCharAt(String s, int index) {
        if (index < 0) return '\0';
        return s.charAt(index);
    }

//---------------------------------------------------------------

    public final String replaceChar(String str, int oldChar, char newChar) {
        return str.replace((char) oldChar, newChar);
    }


//---------------------------------------------------------------

    public final String replaceCharWithString(String str, char oldChar, String replacement) {
        return str.replaceAll(new String(new char[]{oldChar}), replacement);
    }

//---------------------------------------------------------------

    public final String replacePattern(String str, String pattern, String replace) {
        return str.replaceAll(pattern, replace);
    }

//---------------------------------------------------------------

    public final String replaceCharWithChars(String str, char oldChar, char[] replacement) {
        return str.replaceAll(new String(new char[]{oldChar}), new String(replacement));
    }

//---------------------------------------------------------------

    public final void mapNuktaForms(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        replaceAllSequence(sb, new char[]{}, '\u09df');
        replaceAllSequence(sb, new char[]{}, '\u09dc');
        replaceAllSequence(sb, new char[]{}, '\u09dd');

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void mapPunctuation() {
        StringBuilder sb = new StringBuilder(text);

        replaceAllChars(sb, '\u2018', '\u229b');
        replaceAllChars(sb, '\u2019', '\u229c');
        replaceAllChars(sb, '\u09fb', '\u2502');
        replaceAllChars(sb, '\u09f7', '\u2502');
        replaceAllChars(sb, '\u2014', '\u00c1');

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void mapConsonants() {
        StringBuilder sb = new StringBuilder();
        sb.append(text);

        replaceAllChars(sb, '\u0995', '\u00df');
        replaceAllChars(sb, '\u0996', '\u00e0');
        replaceAllChars(sb, '\u0997', '\u00e1');
        replaceAllChars(sb, '\u0998', '\u00e2');
        replaceAllChars(sb, '\u0999', '\u00e3');
        replaceAllChars(sb, '\u099a', '\u00e4');
        replaceAllChars(sb, '\u099b', '\u00e5');
        replaceAllChars(sb, '\u099c', '\u00e6');
        replaceAllChars(sb, '\u099d', '\u00e7');
        replaceAllChars(sb, '\u099e', '\u00e8');
        replaceAllChars(sb, '\u099f', '\u00e9');
        replaceAllChars(sb, '\u09a0', '\u00ea');
        replaceAllChars(sb, '\u09a1', '\u00eb');
        replaceAllChars(sb, '\u09a2', '\u00ec');
        replaceAllChars(sb, '\u09a3', '\u00ed');
        replaceAllChars(sb, '\u09a4', '\u00ee');
        replaceAllChars(sb, '\u09a5', '\u00f3');
        replaceAllChars(sb, '\u09a6', '\u00f4');
        replaceAllChars(sb, '\u09a7', '\u00f5');
        replaceAllChars(sb, '\u09a8', '\u00f6');
        replaceAllChars(sb, '\u09aa', '\u00f7');
        replaceAllChars(sb, '\u09ab', '\u00f8');
        replaceAllChars(sb, '\u09ac', '\u00f9');
        replaceAllChars(sb, '\u09ad', '\u00fa');
        replaceAllChars(sb, '\u09ae', '\u00fb');
        replaceAllChars(sb, '\u09af', '\u00fc');
        replaceAllChars(sb, '\u09b0', '\u00fd');
        replaceAllChars(sb, '\u09b2', '\u00fe');
        replaceAllChars(sb, '\u09b6', '\u00ff');
        replaceAllChars(sb, '\u09b7', '\u0131');
        replaceAllChars(sb, '\u09b8', '\u02c6');
        replaceAllChars(sb, '\u09b9', '\u02c7');
        replaceAllChars(sb, '\u09df', '\u02d9');
        replaceAllChars(sb, '\u09dc', '\u02c9');
        replaceAllChars(sb, '\u09dd', '\u02d8');

        text = sb.toString();
    }

//---------------------------------------------------------------

    public final void replaceAllChars(StringBuilder sb, char find, char replace) {
        int index;
        do {
            index = sb.indexOf(String.valueOf(find));
            if (index >= 0) {
                sb.replace(index, index + 1, String.valueOf(replace));
            } else {
                break;
            }
        } while (true);
    }

    // Helper method to replace all occurrences of a character sequence
    public final void replaceAllSequence(StringBuilder sb, char[] find, char replace) {
        replaceAllSequences(sb, find, new char[]{replace});
    }

    public final void replaceAllSequences(StringBuilder sb, char[] find, char[] replace) {
        // An empty sequence has nothing to replace (indexOf("") would find it at 0 forever).
        if (find.length == 0) return;
        int index;
        do {
            index = sb.indexOf(String.valueOf(find));
            if (index >= 0) {
                sb.replace(index, index + find.length, String.valueOf(replace));
            } else {
                break;
            }
        } while (true);
    }

    /**
     * Like indexOf, but an empty sequence is never found.
     */
    public final int indexOfSequence(StringBuilder sb, char[] find) {
        return find.length == 0 ? -1 : sb.indexOf(String.valueOf(find));
    }

    public final boolean isConsonant(char ch) {
        return ch == '\u0996' || ch == '\u0997' || ch == '\u0998' ||
                ch == '\u09a3' || ch == '\u09a5' || ch == '\u09a6' ||
                ch == '\u09a7' || ch == '\u09a8' || ch == '\u09aa' ||
                ch == '\u09ac' || ch == '\u09ae' || ch == '\u09af' ||
                ch == '\u09b0' || ch == '\u09b2' || ch == '\u09b6' ||
                ch == '\u09b7' || ch == '\u09b8' || ch == '\u09b9' ||
                ch == '\u09df';
    }

    public final boolean isVowelSign(char ch) {
        return ch == '\u09c7' || ch == '\u09bf' || ch == '\u09c8';
    }

    public final boolean isAtWordStart(int position) {
        return position == 0 ||
                text.charAt(position - 1) == ' ' ||
                text.charAt(position - 1) == '\r' ||
                text.charAt(position - 1) == '\n' ||
                text.charAt(position - 1) == '\t';
    }

    /**
     * Checks whether a reph (ra followed by virama) starts at the given index and the
     * character after it is neither a joiner nor a non-joiner.
     *
     * @return true if a reph starts at the index, otherwise false.
     */
    public boolean isRephAt(int index) {
        int nextToNextIndex = index + 2;
        if (nextToNextIndex >= text.length()) return false;
        return text.charAt(index) == '\u09b0' && text.charAt(index + 1) == '\u09cd' &&
                text.charAt(nextToNextIndex) != JOINER && text.charAt(nextToNextIndex) != NON_JOINER;
    }

    /**
     * The {@code sumPrecedingCodePoints} method sums the code points of the n number of characters
     * before the specified position.
     *
     * @return {@code int} sum of code points of the preceding characters, or 0 if there are fewer than n.
     */
    public int sumPrecedingCodePoints(int index, int n) {
        int start = index - n;
        if (start < 0) {
            return 0;
        }

        String preceding = text.substring(start, index);

        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += preceding.codePointAt(i);
        }

        return sum;
    }
}
