/*
 * Fills a grid of newspaper cells from a list and turns each tap into an activity start. On a tap
 * it first stores the newspaper's categories in a static field, then reads BannerActivity's static
 * banner list to choose where to go. With banners, it goes to BannerActivity, which gets a random
 * banner and the newspaper link to continue to. Without banners, it goes straight to
 * WebViewActivity. The list is held by reference and may be null.
 */
package com.quaretec.notiapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.activities.BannerActivity;
import com.quaretec.notiapp.activities.WebViewActivity;
import com.quaretec.notiapp.entities.Banner;
import com.quaretec.notiapp.entities.Category;
import com.quaretec.notiapp.entities.Newspaper;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One cell per newspaper: its picture and its name. A tap opens the newspaper, after a random
 * banner when banners exist.
 */
public class GridViewNewspapersAdapter extends BaseAdapter {
	private Context mContext;
	private int layoutResourceId;
	/**
	 * May be null, in which case getCount reports zero. setData swaps it without calling
	 * notifyDataSetChanged.
	 */
	private List<Newspaper> data;
	/**
	 * Categories of the newspaper tapped last; WebViewActivity shows them in its strip.
	 */
	private static List<Category> categoriesSelectedNewspaper;

	public GridViewNewspapersAdapter(Context context, int layoutResourceId, ArrayList<Newspaper> data) {
		mContext = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid passes one, and inflates a new one only when there
		// is none.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, parent, false);
		}
		final Newspaper newspaper = data.get(position);
		SmartImageView image = (SmartImageView) convertView.findViewById(R.id.newspaperImage);
		// A bundled drawable wins. The URL is only loaded when the drawable is null, so a
		// newspaper with both shows the drawable.
		if (newspaper.getImageDrawable() != null) {
			image.setImageDrawable(newspaper.getImageDrawable());
		} else {
			image.setImageUrl(newspaper.getImageUrl());
		}
		((TextView) convertView.findViewById(R.id.newspaperName)).setText(newspaper.getName());

		// Rebound on every bind, because a recycled cell may have shown another newspaper before
		// and would keep its listener.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before openNewspaper, so the static value is in place before the next screen
				// is created.
				categoriesSelectedNewspaper = newspaper.getCategories();
				openNewspaper(newspaper);
			}
		});
		return convertView;
	}

	private void openNewspaper(Newspaper newspaper) {
		ArrayList<Banner> banners = BannerActivity.getBanners();
		Intent intent;
		// A null or empty banner list both skip the banner screen.
		if (banners != null && banners.size() > 0) {
			// Uniform pick over the list. For example, with 3 banners nextInt(3) returns 0, 1 or
			// 2.
			Banner banner = banners.get(new Random().nextInt(banners.size()));
			intent = new Intent(mContext, BannerActivity.class);
			intent.putExtra("urlImageBanner", banner.getImageUrl());
			intent.putExtra("linkBanner", banner.getLink());
			intent.putExtra("urlToRedirect", newspaper.getLink());
		} else {
			intent = new Intent(mContext, WebViewActivity.class);
			intent.setData(Uri.parse(newspaper.getLink()));
		}
		// Added on both paths, so BannerActivity and WebViewActivity alike get the name to show.
		intent.putExtra("newspaperName", newspaper.getName());
		mContext.startActivity(intent);
	}

	public void setData(List<Newspaper> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable after setData changes the list.
		return position;
	}

	public static List<Category> getCategoriesSelectedNewspaper() {
		return categoriesSelectedNewspaper;
	}
}
