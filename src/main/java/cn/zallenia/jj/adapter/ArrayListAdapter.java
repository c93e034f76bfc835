/*
 * Adapts an ArrayList to a list widget. The count and item lookup treat a null list as empty, and
 * the constructor fetches a layout inflater from the application instance once for subclasses to
 * use.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zallenia.jj.application.MyApplication;

import java.util.ArrayList;

public class ArrayListAdapter<T> extends BaseAdapter {

	protected final LayoutInflater inflater;
	private ArrayList<T> items;
	
	public ArrayListAdapter(ArrayList<T> array) {
		this.items = array;
		inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
