/*
 * Wraps SimpleCursorAdapter so that, after the usual binding of cursor columns to views, the views
 * named by a list of ids are set GONE in every row it hands out.
 */
package com.brirerix.notesplus;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

/**
 * A SimpleCursorAdapter that can keep some views of every row from being shown.
 */
public class CustomSecuredSimpleCursorAdapter extends SimpleCursorAdapter {

	/**
	 * The empty default hides nothing; setHiddenField keeps the given array itself, so each id in
	 * it must name a view that exists in the row layout.
	 */
	private int[] hiddenFields = new int[0];

	public CustomSecuredSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	public void setHiddenField(int[] viewIds) {
		this.hiddenFields = viewIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		for (int id : hiddenFields) {
			row.findViewById(id).setVisibility(View.GONE);
		}
		return row;
	}
}
