/*
 * Shows the home grid of newspapers. onCreateView builds a fresh list and an adapter over it, then
 * fills the list synchronously from the bundled newspapers.json asset. It also styles the first
 * two tabs of MainActivity's tab widget. Each newspaper's logo is found by turning its name into a
 * drawable resource name. The inner AsyncTask reads the same JSON shape from a remote URL, appends
 * to the same list and refreshes the adapter on the UI thread. The list, adapter, progress bar and
 * root view are static, so the most recently created view's objects are the ones the task and the
 * static getters use.
 */
package com.quaretec.notiapp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.activities.MainActivity;
import com.quaretec.notiapp.adapters.GridViewNewspapersAdapter;
import com.quaretec.notiapp.entities.Category;
import com.quaretec.notiapp.entities.Newspaper;
import com.quaretec.notiapp.utils.CheckNetworkManager;
import com.quaretec.notiapp.utils.WebHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class LaunchpadSectionFragment extends Fragment {

	private GridView gridView;
	private TextView txtTitulo;
	/**
	 * Static fields are reassigned on each onCreateView and are reached by the async task and the
	 * static getters.
	 */
	private static ArrayList<Newspaper> newspapers;
	private static GridViewNewspapersAdapter adapter;
	private static ProgressBar progressBar;
	private static ViewGroup rootView;

	public LaunchpadSectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_section_launchpad, container, false);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.newspapersProgressBar);
		// loadNewspapers runs synchronously on this thread, so the bar is hidden again before the
		// view is ever returned.
		progressBar.setVisibility(View.VISIBLE);

		// A new list each time keeps a repeated onCreateView from duplicating entries.
		newspapers = new ArrayList<Newspaper>();
		gridView = (GridView) rootView.findViewById(R.id.newsPapersGridView);
		adapter = new GridViewNewspapersAdapter(rootView.getContext(),
				R.layout.row_grid, newspapers);
		loadNewspapers();
		gridView.setAdapter(adapter);
		progressBar.setVisibility(View.INVISIBLE);

		// Tab 0 gets a light blue background and tab 1 a dark one, both 40 dp high; applyDimension
		// converts to pixels, e.g. 40 dp at density 2.0 gives 80 px. The tab widget must have at
		// least two children.
		MainActivity.getTabsManager().getTabWidget().getChildAt(0)
				.setBackgroundColor(Color.rgb(110, 169, 245));
		MainActivity
				.getTabsManager()
				.getTabWidget()
				.getChildAt(0)
				.getLayoutParams().height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());

		MainActivity.getTabsManager().getTabWidget().getChildAt(1)
				.setBackgroundColor(Color.rgb(40, 40, 40));
		MainActivity
				.getTabsManager()
				.getTabWidget()
				.getChildAt(1)
				.getLayoutParams().height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());

		if (!CheckNetworkManager.isInternetAvailable(getActivity())) {
			progressBar.setVisibility(View.INVISIBLE);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// A screen-view hit is sent on every resume; the screen name is set on the tracker itself,
		// so later hits from it carry it too.
		Tracker easyTracker = EasyTracker.getInstance(getActivity());

		// Screen name sent with every screenview.
		easyTracker.set("&cd", getString(R.string.homeViewName));

		// MapBuilder.createAppView() builds a new screenview hit.
		easyTracker.send(MapBuilder.createAppView().build());
		
	}

	/**
	 * Expects a top-level array of objects with "nombre", "link" and a "categorias" array of
	 * objects holding "nombre", "link" and "img". A missing key makes Gson's get return null, and
	 * the following getAsString throws.
	 */
	public void loadNewspapers() {
		

		JsonParser jsonParser = new JsonParser();
		// If the asset could not be read, loadJsonFromAsset returns null and parsing fails here.
		JsonElement element = jsonParser.parse(loadJsonFromAsset());
		JsonArray periodicos = element.getAsJsonArray(); // Periodicos entities
		for (int i = 0; i < periodicos.size(); i++) {

			JsonObject jsonObject;

			Newspaper newspapertemp = new Newspaper();
			jsonObject = periodicos.get(i).getAsJsonObject();
			newspapertemp.setName(jsonObject.get("nombre").getAsString());

			// Load image to newspapers
			String uri = newspapertemp.getName().toLowerCase(Locale.getDefault())
					.replaceAll("\\p{Z}", "");
			// The lookup key is the lowercased name with Unicode separator characters removed,
			// e.g. "La Voz" becomes "lavoz". getIdentifier returns 0 when no drawable matches, and
			// getDrawable(0) then throws Resources.NotFoundException.
			int newspaperImageResourceID = getActivity().getResources().getIdentifier(uri, "drawable", getActivity().getPackageName());

			newspapertemp.setImageDrawable(getActivity().getResources()
					.getDrawable(newspaperImageResourceID));
			newspapertemp.setLink(jsonObject.get("link").getAsString());

			// Categories
			List<Category> categoriesTemp = new ArrayList<Category>();
			JsonArray categorias = jsonObject.getAsJsonArray("categorias");
			for (int j = 0; j < categorias.size(); j++) {
				JsonObject categoria;
				categoria = categorias.get(j).getAsJsonObject();
				Category categoryTemp = new Category();
				categoryTemp.setName(categoria.get("nombre").getAsString());
				categoryTemp.setLink(categoria.get("link").getAsString());
				categoryTemp.setImageUrl(categoria.get("img").getAsString());
				categoriesTemp.add(categoryTemp);
			}

			// Add categories to newspaper
			newspapertemp.setCategories(categoriesTemp);

			// Add newspaper
			newspapers.add(newspapertemp);

		}

		// notify changes to adapter and load grid view
		adapter.setData(newspapers);
		// Passes the filled list to the adapter, then redraws the grid.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sizes the buffer from available() and reads once, so it relies on the stream reporting and
	 * delivering the whole asset in that single read. Returns null on IOException.
	 */
	public String loadJsonFromAsset() {
		String json = null;
		try {
			InputStream is = getActivity().getAssets().open("newspapers.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// The asset bytes are decoded as UTF-8.
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			
			return null;
		}
		return json;
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public static GridViewNewspapersAdapter getAdapter() {
		return adapter;
	}

	public static void setAdapter(GridViewNewspapersAdapter adapter) {
		LaunchpadSectionFragment.adapter = adapter;
	}

	public static ArrayList<Newspaper> getNewspapers() {
		return newspapers;
	}

	public static void setNewspapers(ArrayList<Newspaper> newspapers) {
		LaunchpadSectionFragment.newspapers = newspapers;
	}

	public TextView getTxtTitulo() {
		return txtTitulo;
	}

	public void setTxtTitulo(TextView txtTitulo) {
		this.txtTitulo = txtTitulo;
	}

	/**
	 * Non-static inner class, so each task holds a reference to its fragment; it writes into the
	 * fragment's static list and adapter.
	 */
	public class JsonReaderNewspaperTask extends
			AsyncTask<String, Void, Void> {

		private Context context;

		public JsonReaderNewspaperTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs the fetch at the highest thread priority.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			InputStream stream = null;
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// The fetch is attempted only with a connected active network; otherwise the task just
			// logs.
			if (networkInfo != null && networkInfo.isConnected()) {

				// Connection failures and a missing URL resource are only logged, which leaves
				// stream null for the check below.
				try {
					stream = WebHelper.retrieveStream(context.getResources()
							.getString(R.string.urlJson));
				} catch (HttpHostConnectException e) {
					Log.i("Network not available", "No hay conexi\uFFFDn a internet.");
				} catch (ConnectException e) {
					Log.i("Network not available", "No hay conexi\uFFFDn a internet.");
				}
				 catch (Resources.NotFoundException e) {
				Log.i("Network not available", "No hay conexi\uFFFDn a internet.");
					}

				try {

					if (stream != null) {
						// Reads the whole response as UTF-8 before parsing.
						String json = IOUtils.toString(stream, "UTF-8");
						JsonParser jsonParser = new JsonParser();
						JsonElement element = jsonParser.parse(json);
						JsonArray periodicos = element.getAsJsonArray(); // Periodicos
																			// entities
						for (int i = 0; i < periodicos.size(); i++) {

							JsonObject jsonObject;

							Newspaper newspapertemp = new Newspaper();
							jsonObject = periodicos.get(i).getAsJsonObject();
							newspapertemp.setName(jsonObject.get("nombre")
									.getAsString());

							// Unlike the asset path, remote entries carry a logo URL in "img"
							// instead of a drawable resource.
							newspapertemp.setImageUrl(jsonObject.get("img").getAsString());
							Log.i("Image Url", "Image Url: " + jsonObject.get("img").getAsString());
							newspapertemp.setLink(jsonObject.get("link")
									.getAsString());

							// Categories
							List<Category> categoriesTemp = new ArrayList<Category>();
							JsonArray categorias = jsonObject
									.getAsJsonArray("categorias");
							for (int j = 0; j < categorias.size(); j++) {
								JsonObject categoria;
								categoria = categorias.get(j).getAsJsonObject();
								Category categoryTemp = new Category();
								categoryTemp.setName(categoria.get("nombre")
										.getAsString());
								categoryTemp.setLink(categoria.get("link")
										.getAsString());
								categoryTemp.setImageUrl(categoria.get("img")
										.getAsString());
								categoriesTemp.add(categoryTemp);
							}

							// Add categories to newspaper
							newspapertemp.setCategories(categoriesTemp);

							// Add newspaper
							newspapers.add(newspapertemp);

						}
					} else {
						Log.i("Network not available", "No hay conexi\uFFFDn a internet.");
					}

				} catch (IOException | RuntimeException e) {
					// RuntimeException: an answer that is not JSON, or lacks the newspaper keys.
					e.printStackTrace();
				} finally {
					// closeQuietly accepts a null stream, so this is fine when the fetch never
					// connected.
					IOUtils.closeQuietly(stream);
				}
				return null;
			} else {
				Log.i("Network not available", "No hay conexi\uFFFDn a internet.");
				return null;
			}

		}

		@Override
		protected void onPostExecute(Void result) {

			// notify changes to adapter and load grid view
			adapter.setData(newspapers);
			adapter.notifyDataSetChanged();
			progressBar.setVisibility(View.INVISIBLE);
			Log.i("size", "size:" + newspapers.size());

		}
		
		

	}// end async task

}
