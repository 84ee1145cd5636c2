/*
 * Shows each URI string in dlist as a downscaled image, decoding it through the content resolver
 * every time a row is bound. A ViewHolder stored on each row keeps its ImageView, so recycled rows
 * skip the lookup. getItem and getItemId return null and 0 for every position, so getView alone
 * reads the data.
 */
package com.ixrazo.app.uitl;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrazo.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
	private Bitmap bm = null;

	private static Context context;
	private ArrayList<String> dlist;
	private LayoutInflater mInflater;
	private BitmapFactory.Options opts;
	private ContentResolver cr;

	public PictureAdapter(Context context, ArrayList<String> list) {
		PictureAdapter.context = context;
		mInflater = LayoutInflater.from(context);
		dlist = list;
		cr = PictureAdapter.context.getContentResolver();
		opts = new BitmapFactory.Options();
		// A sample size of 4 decodes a quarter of the width and height, so a 4000 by 3000 photo
		// becomes 1000 by 750, a sixteenth of the pixels.
		opts.inSampleSize = 4;
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Bitmap bm = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.picture_item, null);
			
			holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A row whose picture can't be read shows none, not the picture of the row it was before.
		holder.picIv.setImageBitmap(null);
		try 
		{
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}

			// Each string must parse to a URI the resolver can open; the stream is closed after
			// decoding, and a failed decode leaves bm null, so the row stays blank.
			try (InputStream is = cr.openInputStream(Uri.parse(dlist.get(position)))) {
				bm = BitmapFactory.decodeStream(is, null, opts);
			}
			holder.picIv.setImageBitmap(bm);

		} catch (IOException e) {
			Log.d("ren","PictureAdapter err:"+ e);
		} catch (OutOfMemoryError e) {
			Log.d("ren","PictureAdapter err:"+ e);
			System.gc();
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView picIv;
		public ImageView delIv;
	}
}
