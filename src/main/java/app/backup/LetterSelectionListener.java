/*
 * Receives the letter under the touch from AlphabetIndexView.
 */
package app.backup;

public interface LetterSelectionListener {
    void onLetterSelected(String letter);
}
