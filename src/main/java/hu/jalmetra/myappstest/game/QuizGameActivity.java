package hu.jalmetra.myappstest.game;

import org.json.JSONException;

/** Quiz: quiz_type 1 takes one answer, quiz_type 2 several; task: question, answers, correct (indexes). */
public class QuizGameActivity extends GameActivity {

    @Override
    protected void play() throws JSONException {
        choices(strings("answers"), task.getJSONArray("correct"), getIntent().getIntExtra("quiz_type", 1) == 2);
    }
}
