/*
 * Shows a place's title and contact address, taken either straight from intent extras or, when
 * fromSearch is set, from a JSON web service. LoadContactInfo posts the place id as a getPlaceInfo
 * request on a background thread. parsePlaces fills the title and completeAddress fields, and
 * onPostExecute copies them into the two text views. The pd field is shared by the task and
 * onDestroy, so the progress dialog is closed by whichever runs first.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo extends Activity 
{
	TextView textTitle,textAddress;
	Context mContext;
	ProgressDialog pd;
	String title,location,contactInfo,completeAddress;
	String placeId;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		mContext = this;
		textTitle = (TextView)findViewById(R.id.txtLabel);
		textAddress = (TextView)findViewById(R.id.txtAddress);
		
		if(getIntent().hasExtra("fromSearch"))
		{
			LoadContactInfo loadContactInfo = new LoadContactInfo();
			// placeId must be in the intent on this path, because it becomes the task's only
			// parameter.
			loadContactInfo.execute(getIntent().getStringExtra("placeId"));			
		}
		else
		{
			textTitle.setText(getIntent().getStringExtra("title"));
			textAddress.setText(getIntent().getStringExtra("complete_address"));
		}				
		// Turns web addresses, email addresses, phone numbers and map addresses in the address
		// text into tappable links.
		Linkify.addLinks(textAddress , Linkify.ALL);
	}

	@Override
	protected void onDestroy()
	{
		// A load still running leaves its dialog showing; it goes with the screen.
		if(pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
		super.onDestroy();
	}
	
	private class LoadContactInfo extends AsyncTask<String, String, Boolean>
	{
		public LoadContactInfo() {
		}
		@Override
		protected void onPreExecute() 
		{
			// Assigned to the activity field rather than a local so that onDestroy can also
			// dismiss it.
			pd = ProgressDialog.show(mContext, "", "Loading...");
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) 
		{			
			// Stays false when the response is null, reports an error or fails to parse. In those
			// cases onPostExecute leaves the views as they are.
			Boolean success = false;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();				
				nameValuePairs.add(new BasicNameValuePair("method",
						"m.location.getPlaceInfo"));
				nameValuePairs.add(new BasicNameValuePair("place_id", params[0]));
				success = parsePlaces(Utils
						.getInstance()
						.sendHttpPostRequest(
								"http://www.travelguide.example/travelguide/services/json",
								nameValuePairs, false, true));
			} catch (JSONException e) {
				e.printStackTrace();
			}							
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			// Runs on the UI thread, so the dialog and the views can be touched here.
			if(pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
			if(result)
			{
				textTitle.setText(title);
				textAddress.setText(completeAddress);
			}
			
			super.onPostExecute(result);
		}
		
		/**
		 * Expects "#error" to be false and a "#data" object holding title, location and
		 * contact_info. Results go into the activity fields for onPostExecute, which shows them
		 * when this returns true. Contact info and location are joined on two lines, e.g.
		 * "Tel 1234 \nOld Town".
		 */
		private boolean parsePlaces(JSONObject object) throws JSONException
		{
			if(object != null)
			{				
				if(!object.getBoolean("#error"))
				{					
					JSONObject current = object.getJSONObject("#data");
					title = current.getString("title");
					location = current.getString("location");
					contactInfo = current.getString("contact_info");
					completeAddress = "";
					
					if(location != null && contactInfo != null)
                    {
                          completeAddress = contactInfo+" "+"\n"+location;
                    }
					else if( location == null && contactInfo != null)
                    {
                          completeAddress = contactInfo;
                    }
					else if(location != null && contactInfo == null)
					{
						completeAddress = location;
					}											
					return true;
				}
			}
			return false;
		}
		
	}
}
