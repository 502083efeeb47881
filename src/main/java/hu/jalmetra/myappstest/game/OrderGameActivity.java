package hu.jalmetra.myappstest.game;

import android.view.View;
import android.widget.TextView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Items shown shuffled, to be tapped in their right order; each item out of place is a mistake. Task: question, items (in order). */
public class OrderGameActivity extends GameActivity {

    @Override
    protected void play() throws JSONException {
        final List<String> items = strings("items");
        final List<String> chosen = new ArrayList<String>();
        final TextView list = text(root, "");
        for (String item : shuffled(items)) {
            button(root, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    chosen.add(item);
                    list.append(chosen.size() + ". " + item + "\n");
                    if (chosen.size() < items.size()) return;
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).equals(chosen.get(i))) mistakes++;
                    }
                    end(points - mistakes);
                }
            });
        }
    }
}
