/*
 * Fills a one-row horizontal grid with category images and turns a tap on one into a selection
 * that loads that category's link. getView binds each cell's image to its category's image URL and
 * attaches a click listener. On a click, the listener first reloads the previously selected cell
 * from its URL. It then passes the tapped drawable through the cell's rounded image view, records
 * the tapped cell as the new selection and loads the category link into WebViewActivity's web
 * view. The selection lives in a static map that every adapter instance shares.
 */
package com.quaretec.notiapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.activities.WebViewActivity;
import com.quaretec.notiapp.entities.Category;
import com.quaretec.notiapp.entities.CategoryImage;
import com.loopj.android.image.SmartImageView;
import com.makeramen.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Category> data;
	private final int childLayoutResourceId = R.layout.horz_gridview_child_layout;
	/**
	 * Static, so the selection outlives any one adapter; it only ever holds the single key
	 * "categoryImageTemp", so its size is 0 before the first tap and 1 afterwards.
	 */
	private static Map<String, CategoryImage> categoriesImagesSelected = new HashMap<String, CategoryImage>();

	public HorizontalGridViewAdapter(Context context, List<Category> data) {
		mContext = context;
		this.data = data;
		// Reaches into WebViewActivity for its grid view, so that activity's grid view must be
		// available before this adapter is built.
		WebViewActivity.getHorzGridView().setNumRows(1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View rowView;
		ViewHandler handler;
		final Category categoryTemp = data.get(position);

		// A fresh cell is inflated only when no recycled view is offered; the handler stored in
		// the tag caches the image lookup for reuse.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(childLayoutResourceId, parent, false);
			handler = new ViewHandler();
			handler.image = (SmartImageView) convertView.findViewById(R.id.horz_gv_iv);
			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
		}
		Log.i("Image URl", "Image Url:" + categoryTemp.getImageUrl());
		rowView = convertView;
		// Rebound on every call because a recycled cell may still show another position's image.
		handler.image.setImageUrl(data.get(position).getImageUrl());
		// The listener needs a final reference to this call's handler.
		final ViewHandler clickHandler = handler;

		handler.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartImageView imageTemp = clickHandler.image;
				// An empty map means this is the first tap, so there is no earlier selection to
				// restore.
				if (categoriesImagesSelected.size() == 0) {
					RoundedImageView roundedImage = (RoundedImageView) rowView.findViewById(R.id.imageTemp);

					// The tapped drawable goes into the rounded view, and the rounded view's
					// drawable is then set back on the cell image.
					roundedImage.setImageDrawable(imageTemp.getDrawable());

					imageTemp.setImageDrawable(roundedImage.getDrawable());

				} else {
					CategoryImage previousCategoryImage = categoriesImagesSelected.get("categoryImageTemp");
					// Restores the earlier selection by reloading its image from its own category
					// URL.
					previousCategoryImage.getImage().setImageUrl(previousCategoryImage.getCategory().getImageUrl());
					RoundedImageView roundedImage = (RoundedImageView) rowView.findViewById(R.id.imageTemp);
					roundedImage.setImageDrawable(imageTemp.getDrawable());
					imageTemp.setImageDrawable(roundedImage.getDrawable());
				}

				CategoryImage categoryImageTemp = new CategoryImage();
				categoryImageTemp.setCategory(data.get(position));
				categoryImageTemp.setImage(imageTemp);
				// Reusing the same key replaces the earlier entry, so only the latest tap is
				// remembered.
				categoriesImagesSelected.put("categoryImageTemp", categoryImageTemp);
				Log.i("CategoriesSize", "CategoriesSize: " + categoriesImagesSelected.size());
				WebViewActivity.getWebView().loadUrl(categoryTemp.getLink());
			}
		});

		return convertView;

	}

	@Override
	public int getCount() {
		// A null list is reported as zero items instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public class ViewHandler {
		SmartImageView image;
		Category category;

	}
}
