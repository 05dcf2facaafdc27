/*
 * Tracks one Hangul syllable being composed as indices into the consonant and vowel tables, and
 * current() renders it with the Unicode syllable formula. pushKey starts a new syllable from a key
 * and returns its label, and reset clears all state. The static block uses register to fill paired
 * maps both ways at class load: a two-character string to its combined character, and that
 * combined character back to its two parts.
 */
package app.orbit.callbacks;

import java.util.HashMap;

public final class HangulComposer {
    /**
     * The two tables hold 19 consonants and 21 vowels, so an index into them fits the lead and
     * vowel terms of the formula in current().
     */
    private static final String CONSONANTS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String VOWELS = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";

    public static final HashMap vowelCombos = new HashMap();
    public static final HashMap consonantCombos = new HashMap();
    public static final HashMap consonantSplits = new HashMap();
    public static final HashMap vowelSplits = new HashMap();
    /**
     * Stays true after pushKey even when the key was not a consonant; only reset sets it back to
     * false.
     */
    public boolean composing = false;

    /**
     * -1 means no vowel yet, which current() checks before using the formula.
     */
    public int vowelIndex = -1;

    public int leadIndex = -1;

    /**
     * 0 means no final consonant, because current() adds this value to the syllable code as it is.
     */
    public int tailIndex = 0;

    /**
     * The pair key is the two characters joined into a string, and the split entry is a new
     * two-char array; registering the same pair again overwrites the earlier entry.
     */
    public static void register(HashMap combos, HashMap splits, char first, char second, char combined) {
        combos.put(new String(new char[]{first, second}), Character.valueOf(combined));
        splits.put(Character.valueOf(combined), new char[]{first, second});
    }

    static {
        register(vowelCombos, vowelSplits, (char) 12631, (char) 12623, (char) 12632);
        register(vowelCombos, vowelSplits, (char) 12631, (char) 12624, (char) 12633);
        register(vowelCombos, vowelSplits, (char) 12631, (char) 12643, (char) 12634);
        register(vowelCombos, vowelSplits, (char) 12636, (char) 12627, (char) 12637);
        register(vowelCombos, vowelSplits, (char) 12636, (char) 12628, (char) 12638);
        register(vowelCombos, vowelSplits, (char) 12636, (char) 12643, (char) 12639);
        register(vowelCombos, vowelSplits, (char) 12641, (char) 12643, (char) 12642);
        register(consonantCombos, consonantSplits, (char) 12593, (char) 12613, (char) 12595);
        register(consonantCombos, consonantSplits, (char) 12596, (char) 12616, (char) 12597);
        register(consonantCombos, consonantSplits, (char) 12596, (char) 12622, (char) 12598);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12593, (char) 12602);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12609, (char) 12603);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12610, (char) 12604);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12613, (char) 12605);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12620, (char) 12606);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12621, (char) 12607);
        register(consonantCombos, consonantSplits, (char) 12601, (char) 12622, (char) 12608);
        register(consonantCombos, consonantSplits, (char) 12610, (char) 12613, (char) 12612);
    }

    public final String current() {
        // Hangul syllable = 0xAC00 + (lead * 21 + vowel) * 28 + tail
        if (this.leadIndex >= 0 && this.vowelIndex >= 0) {
            // Example: lead 1, vowel 2, tail 0 gives (1*21+2)*28 + 44032 = 44676; an index past
            // either table's range would yield a character outside the syllable block.
            return String.valueOf((char) ((((this.leadIndex * 21) + this.vowelIndex) * 28) + 44032 + this.tailIndex));
        }
        // With no vowel, a lone lead shows as its bare consonant.
        if (this.leadIndex >= 0) {
            return String.valueOf(CONSONANTS.charAt(this.leadIndex));
        }
        if (this.vowelIndex >= 0) {
            return String.valueOf(VOWELS.charAt(this.vowelIndex));
        }
        return "";
    }

    public final void reset() {
        this.leadIndex = -1;
        this.vowelIndex = -1;
        this.tailIndex = 0;
        this.composing = false;
    }

    /**
     * Discards any syllable in progress. A character not in CONSONANTS sets leadIndex to -1, so
     * current() returns "" while the returned label falls back to the raw character.
     */
    public final KeyLabel pushKey(char ch) {
        int index = CONSONANTS.indexOf(ch);
        this.leadIndex = index;
        this.vowelIndex = -1;
        this.tailIndex = 0;
        this.composing = true;
        return new KeyLabel(0, index >= 0 ? String.valueOf(CONSONANTS.charAt(index)) : String.valueOf(ch));
    }
}
