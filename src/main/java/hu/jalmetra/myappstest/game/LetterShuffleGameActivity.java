/*
 * Shows one button per letter of the word, in shuffled order; tapping a button appends its letter
 * to the typed line. Once every letter has been used, the typed text is checked against the word.
 */
package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The letters of a word shuffled, to be tapped in the word's order. Task: question, word. */
public class LetterShuffleGameActivity extends GameActivity {

    @Override
    protected void play() {
        final String word = task.optString("word");
        final TextView typed = text(root, "");
        List<String> letters = new ArrayList<String>();
        for (char c : word.toCharArray()) letters.add(String.valueOf(c));
        LinearLayout row = row();
        // Each button is disabled after one tap, so each letter is used once; repeated letters get
        // their own buttons.
        for (String letter : shuffled(letters)) {
            button(row, letter, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    typed.append(letter);
                    // Checked only when every letter is used: the right order scores the full
                    // points (this game counts no mistakes), and a wrong one scores 0.
                    if (typed.length() == word.length()) answered(typed.getText().toString().equals(word));
                }
            });
        }
    }
}
