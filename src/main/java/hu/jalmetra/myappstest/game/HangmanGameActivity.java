/*
 * Shows the word as underscores over a keyboard of letter buttons. Each tap disables its button
 * and either reveals the letter's positions or counts a mistake. The game ends with 0 once the
 * mistakes reach the allowed tries, or with the points less the mistakes once the word is shown in
 * full.
 */
package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A word guessed letter by letter; each letter not in it is a mistake, and "tries" mistakes (6 if
 * not given) end the game with 0. Task: question, word (capitals).
 */
public class HangmanGameActivity extends GameActivity {

    /**
     * The 35 letters give five rows of seven buttons.
     */
    private static final String LETTERS = "AÁBCDEÉFGHIÍJKLMNOÓÖŐPQRSTUÚÜŰVWXYZ";

    private String shown;

    @Override
    protected void play() {
        final String word = task.optString("word");
        // One underscore per character of the word.
        final TextView view = text(root, shown = word.replaceAll(".", "_"));
        LinearLayout row = null;
        for (int i = 0; i < LETTERS.length(); i++) {
            if (i % 7 == 0) row = row();
            final char letter = LETTERS.charAt(i);
            button(row, String.valueOf(letter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    // Mistakes only go up for a missing letter; with 6 tries, the sixth miss ends
                    // the game with 0.
                    if (word.indexOf(letter) < 0 && ++mistakes >= task.optInt("tries", 6)) {
                        end(0);
                        return;
                    }
                    char[] chars = shown.toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        if (word.charAt(j) == letter) chars[j] = letter;
                    }
                    view.setText(shown = new String(chars));
                    // With 10 points and 2 misses, finishing the word gives 8.
                    if (shown.equals(word)) end(points - mistakes);
                }
            });
        }
    }
}
