/*
 * Shows a city's description as HTML, its title and a header image. The data comes either from
 * intent extras (offline mode, marked by an "offline" extra) or from a background request keyed by
 * the "ID" extra. Both paths fill the same fields body, title and imagePath and render them the
 * same way. The download button later hands those fields plus city_id to DownloadCityData. The
 * Deals and download buttons are shown only online, so isOffline must be set before setupViews.
 * The progress dialog pd is shared by the fetch task and onDestroy.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.DownloadCityData;
import com.quavevan.SyneRio.Utils.Utils;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralInfo extends Activity {
	//*************************** Variables ***********************************//
	private Context mContext;
	private ProgressDialog pd  = null;
	private WebView information;
	private final String FIELD_TITLE = "title";
	private final String FIELD_BODY = "body";
	private final String FIELD_IMAGE = "image";
	private WebImageView image;
	private String title;
	private ImageView btnDeals;
	private ImageView btnDownloadData;
	/**
	 * Parsed from the "ID" string extra in both modes and used only when the download button
	 * builds DownloadCityData.
	 */
	private int city_id;
	private String body;
	private String imagePath;
	private boolean isOffline = false;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_info);
		mContext = this;
		
		// Needed before setupViews so the online-only buttons get hidden
		isOffline = getIntent().hasExtra("offline");
		setupViews();
		// Offline mode wins when both extras are present; with neither extra nothing is loaded and
		// the fields stay unset.
		if(getIntent().hasExtra("offline")){
			city_id = Integer.parseInt(getIntent().getStringExtra("ID"));
			isOffline= true;
			body = getIntent().getStringExtra("place_desc");
			// Conversion is skipped for a missing or empty body, which is then passed to loadData
			// unchanged.
			if(body!= null && body.length() > 0){
				body = Utils.convertUTF8Units(body);
			}
			information.loadData(body, "text/html", "utf-8");
			title = getIntent().getStringExtra("city_name");
			getWindow().setTitle(title);
			// An absent or empty "image" extra falls back to the bundled splash drawable and
			// records imagePath as "", so the download receives an empty path rather than null.
			if(getIntent().getStringExtra("image") != null && getIntent().getStringExtra("image").length() > 0){
				imagePath = getIntent().getStringExtra("image");
				image.setImageUrl(imagePath);
				image.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			}else{
				imagePath = "";
				image.setImageResource(R.drawable.splash);
			}
		}else if (getIntent().hasExtra("ID")) {
			// The task sends the raw ID string; city_id is parsed separately because only the
			// download button needs it as a number.
			FetchGeneralInfo fetchInfo = new FetchGeneralInfo();
			fetchInfo.execute(getIntent().getStringExtra("ID"));
			city_id = Integer.parseInt(getIntent().getStringExtra("ID"));
			isOffline = false;
		}
	}

	@Override
	protected void onDestroy() {
		// A load still running leaves its dialog showing; it goes with the screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	
	
	private void setupViews() {
		image = (WebImageView) findViewById(R.id.image);
		information = (WebView) findViewById(R.id.details);
		information.getSettings().setBuiltInZoomControls(false);
		information.getSettings().setSaveFormData(true);
		information.getSettings().setLoadsImagesAutomatically(true);
		information.getSettings().setPluginsEnabled(true);
		information.getSettings().setSupportMultipleWindows(true);
		information.getSettings().setLightTouchEnabled(true);
		information.getSettings().setAllowFileAccess(true);	
		
		btnDeals = (ImageView)findViewById(R.id.btnDeals);
		if(isOffline)
			btnDeals.setVisibility(View.GONE);
		else
			btnDeals.setVisibility(View.VISIBLE);
		btnDeals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("Clicked on Deals");
			}
		});
		btnDownloadData = (ImageView) findViewById(R.id.btnDownloadData);
		if(isOffline)
			btnDownloadData.setVisibility(View.GONE);
		else
			btnDownloadData.setVisibility(View.VISIBLE);
		btnDownloadData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at tap time; online they hold the fetched values only after
				// FetchGeneralInfo.onPostExecute has run.
				DownloadCityData downloadOfflineData = new DownloadCityData(mContext, city_id, title, body, imagePath );
				downloadOfflineData.execute();
			}
		});
		
	}
	
	
	private void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	
	private class FetchGeneralInfo extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, "", "Please wait...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
			nameValuePairs.add(new BasicNameValuePair("method", "m.location.getSubscribedCityDetail"));
			nameValuePairs.add(new BasicNameValuePair("city_id", params[0]));
			
			JSONObject object = Utils.getInstance().sendHttpPostRequest("http://www.travelguide.example/services/json", nameValuePairs, false, true);
		    // Returning null here, not "", lets onPostExecute skip parsing entirely and show
		    // nothing when no reply came back.
		    return object != null ? object.toString():null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if(result != null && result.length() > 0){
				try {
					JSONObject json = new JSONObject(result);
					// getBoolean throws if "#error" is missing, which lands in the catch below;
					// that catch only logs and shows no message.
					if (!json.getBoolean("#error")) {
						// Its not errored
						JSONArray dataArray = json.getJSONArray("#data");
						if(dataArray != null && dataArray.length() > 0){
							// Only the first entry of "#data" is displayed; an empty array leaves
							// the screen blank with no message.
							JSONObject firstObject = dataArray.getJSONObject(0);
							
							body = firstObject.optString(FIELD_BODY);
							if(body!= null && body.length() > 0){
								body = Utils.convertUTF8Units(body);
							}
							information.loadData(body, "text/html", "utf-8");
							
							title = firstObject.optString(FIELD_TITLE);
							getWindow().setTitle(title);
							
							// optString returns "" rather than null for a missing key, so it is
							// the length test that selects the splash fallback.
							if(firstObject.optString(FIELD_IMAGE) != null && firstObject.optString(FIELD_IMAGE).length() > 0){
								imagePath = firstObject.optString(FIELD_IMAGE);
								image.setImageUrl(imagePath);
								image.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
							}else{
								imagePath = "";
								image.setImageResource(R.drawable.splash);
							}
						}
					} else {
						showToast(getString(R.string.timeOut));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

	}
	
}
