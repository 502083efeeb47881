package hu.jalmetra.EContentViewer.Bean;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** A named list the user keeps items in; each item is a pair of ids. */
public class ItemList {

	private String name;
	private List<Pair<Integer, Integer>> items = new ArrayList<Pair<Integer, Integer>>();

	public ItemList(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Pair<Integer, Integer>> getItems() {
		return items;
	}
}
