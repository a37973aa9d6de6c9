/*
 * Backs a list view with one row per entry of a String[][] table. getView fills each row's text
 * and passes the row's photo URL to the adapter's own ImageLoader.
 */
package com.callalin.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.kartriderrush.R;

/**
 * Rows of the social list screen over Utils.JSonParser's rows: column 1 is the nickname, column 2
 * the photo URL.
 */
public class LazyAdapter extends BaseAdapter
{
	private String[][] data;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity activity, String[][] rows)
	{
		data = rows;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each adapter starts its own loader thread. imageLoader is public, and its stopThread and
		// clearCache end that thread and empty the caches.
		imageLoader = new ImageLoader(activity);
	}

	public int getCount()
	{
		return data.length;
	}

	public Object getItem(int position)
	{
		// Returns the position itself, not the row's data.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row is reused instead of inflated again. The loader's tag check stops an
		// earlier request from painting over this row.
		if (vi == null)
			vi = inflater.inflate(R.layout.item, null);
		TextView text = (TextView)vi.findViewById(R.id.userIDText);
		ImageView image = (ImageView)vi.findViewById(R.id.UserImage);
		text.setText(data[position][1]);
		imageLoader.DisplayImage(data[position][2], image);
		return vi;
	}
}
