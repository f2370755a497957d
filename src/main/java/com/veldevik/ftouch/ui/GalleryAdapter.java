/*
 * Feeds a fixed array of bitmaps to a Gallery widget. Each position gets its own ImageView with
 * the gallery background at wrap-content size.
 */
package com.veldevik.ftouch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.veldevik.ftouch.R;

public final class GalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference as given, so the count and the views follow that array.
	 */
	private Bitmap bitmaps[];

	public GalleryAdapter(Context context, Bitmap[] bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		
		// A null array makes this throw; an empty one yields an empty gallery.
		return bitmaps.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		
		// Returns the position itself, boxed as an Integer, not the bitmap.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call and convertView is not reused, so each scroll
		// allocates new views.
		ImageView i = new ImageView(context);
		i.setImageBitmap(bitmaps[position]);
		i.setBackgroundResource(R.drawable.gallery_background);
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT));
		 
		return i;
	}

}
