/*
 * Collects a name, subject and message, checks that each is non-empty, and posts them to a JSON
 * web service in the background. The click listener validates the fields in order and stops at the
 * first blank one with a toast. Only when all three have text does it start sendFeedback, passing
 * them as params 0, 1 and 2. The task shows the shared progress dialog pd, which both
 * onPostExecute and onDestroy dismiss, so whichever runs first closes it. A reply whose "#error"
 * is false closes the screen; anything else keeps it open with a timeout message.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity {
	//*************************** Variables ***********************************//
	Context mContext;
	/**
	 * Set by sendFeedback.onPreExecute and still null until the first submit, which is why both
	 * dismiss sites check for null.
	 */
	ProgressDialog pd  = null;
	EditText txtName, txtSubject, txtMessage;
	ImageView submitButton;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		initializeViews();
	}

	@Override
	protected void onDestroy() {
		// A load still running leaves its dialog showing; it goes with the screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	
	
	private void initializeViews() {
		txtName = (EditText) findViewById(R.id.editName);
		txtSubject = (EditText) findViewById(R.id.editSubject);
		txtMessage = (EditText) findViewById(R.id.editMessage);
		submitButton = (ImageView) findViewById(R.id.imgSubmit);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = txtName.getText().toString();
				String subject = txtSubject.getText().toString();
				String message = txtMessage.getText().toString();
				
				// Only zero length counts as missing, so a field of spaces passes. Example: name
				// "Ann" with an empty subject shows "Please enter subject." and sends nothing.
				if (name.length() <= 0) {
					Toast.makeText(mContext, "Please enter your name.", Toast.LENGTH_LONG).show();
				} else if (subject.length() <= 0) {
					Toast.makeText(mContext, "Please enter subject.", Toast.LENGTH_LONG).show();
				} else if (message.length() <= 0) {
					Toast.makeText(mContext, "Please enter message.", Toast.LENGTH_LONG).show();
				} else {
					// A new task is made on every tap because an AsyncTask runs only once; the
					// argument order must match the params indexes read in doInBackground.
					sendFeedback feedback = new sendFeedback();
					feedback.execute(name, subject, message);
				}
			}
		});
	}
	
	
	private void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	
	private class sendFeedback extends AsyncTask<String, String, String> {
		public sendFeedback() {
		}
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, "", "Please wait...");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("method", "m.location.sendEmail"));
			nameValuePairs.add(new BasicNameValuePair("name", params[0]));
			nameValuePairs.add(new BasicNameValuePair("subject", params[1]));
			nameValuePairs.add(new BasicNameValuePair("message", params[2]));
			
			JSONObject object = Utils.getInstance().sendHttpPostRequest("http://www.travelguide.example/services/json", nameValuePairs, false, true);
			// No answer, or one that was no JSON object, comes as null; "" then fails to parse below.
			return object != null ? object.toString() : "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {
				// A reply without an "#error" key also throws here, so it ends in the same timeout
				// toast as a failed parse.
				JSONObject json = new JSONObject(result);
				if (!json.getBoolean("#error")) {
					// Its not errored
					showToast(getString(R.string.feedbackSuccess));
					// The activity closes only on success, so after a failure the typed text stays
					// in place for another try.
					finish();
				} else {
					// Its errored
					showToast(getString(R.string.timeOut));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(getString(R.string.timeOut));
			}
			super.onPostExecute(result);
		}
	}
}
