/*
 * Shows one check box per list in lists, checked when that list holds an entry equal to pair.
 * Toggling a box adds or removes that entry and then writes every list through
 * MyPreferences.saveLists.
 */
package hu.jalmetra.EContentViewer.Adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.myappstest.MyPreferences;

import java.util.List;

/**
 * One check box per saved list, checked when the list holds the given pair. Checking adds the pair
 * to that list, unchecking removes it; every change is saved at once.
 */
public class ItemListCheckAdapter extends RecyclerView.Adapter<ItemListCheckAdapter.Holder> {

    private final Context context;
    private final List<ItemList> lists;
    private final Pair<Integer, Integer> pair;

    public ItemListCheckAdapter(Context context, List<ItemList> lists, Pair<Integer, Integer> pair) {
        this.context = context;
        this.lists = lists;
        this.pair = pair;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new CheckBox(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ItemList list = lists.get(position);
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener. Without this, binding would fire it and change and save the
        // wrong list.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setText(list.getName());
        holder.cb.setChecked(indexOf(list) >= 0);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The index is looked up again at click time rather than taken from bind time, and
                // the two guards stop a duplicate add or the removal of an absent entry.
                int i = indexOf(list);
                if (isChecked && i < 0) {
                    list.getItems().add(pair);
                } else if (!isChecked && i >= 0) {
                    list.getItems().remove(i);
                }
                MyPreferences.saveLists(context, lists);
            }
        });
    }

    private int indexOf(ItemList list) {
        List<Pair<Integer, Integer>> items = list.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Both halves are compared with equals, so a stored Pair(3, 7) matches a new Pair(3,
            // 7). Comparing Integer objects with == can fail outside the small cached range.
            if (pair.first.equals(items.get(i).first) && pair.second.equals(items.get(i).second)) {
                return i;
            }
        }
        return -1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox cb;

        Holder(CheckBox cb) {
            super(cb);
            this.cb = cb;
        }
    }
}
