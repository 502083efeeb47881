package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.EditText;

import hu.jalmetra.myappstest.R;

/** The answer typed in; task: question, answer (case and surrounding spaces do not count). */
public class TypeQuizActivity extends GameActivity {

    @Override
    protected void play() {
        final EditText input = add(root, new EditText(this), "");
        button(root, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered(input.getText().toString().trim().equalsIgnoreCase(task.optString("answer")));
            }
        });
    }
}
