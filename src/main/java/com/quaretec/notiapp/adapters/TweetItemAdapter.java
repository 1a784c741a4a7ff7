/*
 * Binds tweets to list rows using the view-holder pattern, showing each tweet's author name, text,
 * avatar and formatted creation date. Row views are inflated only when none is recycled, and the
 * looked-up child views are cached in the row's tag. The tweet list is held in a static field that
 * every instance shares: each construction replaces it, and getView reads tweets from it. The row
 * count comes from the list given to the ArrayAdapter superclass.
 */
package com.quaretec.notiapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.entities.Tweet;
import com.quaretec.notiapp.utils.DateHelper;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class TweetItemAdapter extends ArrayAdapter<Tweet> {

	private Context context;
	/**
	 * Static: the last adapter built, or the last setTweets call, decides what every instance
	 * reads in getView.
	 */
	private static ArrayList<Tweet> tweets;
	private int layoutResourceId;

	
	
	public TweetItemAdapter( Context context, int resource, ArrayList<Tweet> objects) {
		super(context, resource, objects);
		tweets = objects;
		this.context = context;
		layoutResourceId = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
		// Inflation and the four findViewById lookups happen only for new rows; a recycled row
		// reuses the holder stored in its tag.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, parent, false);
		    
		    viewHolder = new ViewHolder();
		    viewHolder.userName = (TextView)convertView.findViewById(R.id.username);
		    viewHolder.tweetDate = (TextView)convertView.findViewById(R.id.publishedDate);
		    viewHolder.tweet = (TextView)convertView.findViewById(R.id.message);
		    viewHolder.profileImage = (SmartImageView)convertView.findViewById(R.id.avatar);
		    convertView.setTag(viewHolder);
		}
		else
		{
		    viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Reads from the static list, not from ArrayAdapter's own copy.
		Tweet tweet = tweets.get(position);
		// A null tweet leaves the row untouched, so a recycled row keeps whatever it last showed.
		if(tweet != null)
		{
			viewHolder.userName.setText(tweet.getUser().getName());
		    viewHolder.tweet.setText(tweet.getText());
		    viewHolder.profileImage.setImageUrl(tweet.getUser().getProfileImageUrl());
		    // DateHelper turns the creation date into the text shown in the row.
		    String formattedDate = DateHelper.getFormmatedDate(tweet.getDateCreated());
		    viewHolder.tweetDate.setText(formattedDate);
		    Log.i("tweet id", "Tweet User ID: " + tweet.getInReplyToUserId());
		    Log.i("tweet id", "tweet id: " + tweet.getId());
		    Log.i("user tweet", "status id: " + tweet.getInReplyToStatusId());
		  
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views so each bind skips the findViewById lookups.
	 */
	static class ViewHolder
	{
	    TextView userName;
	    TextView tweetDate;
	    TextView tweet;
	    SmartImageView profileImage;

	}

	/**
	 * Static accessors expose the shared list to code outside any single adapter.
	 */
	public static ArrayList<Tweet> getTweets() {
		return tweets;
	}

	public static void setTweets(ArrayList<Tweet> tweets) {
		TweetItemAdapter.tweets = tweets;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getLayoutResourceId() {
		return layoutResourceId;
	}

	public void setLayoutResourceId(int layoutResourceId) {
		this.layoutResourceId = layoutResourceId;
	}
	
	
	

}
