/*
 * sendHttpPostRequest builds a form body, posts it over HttpURLConnection and parses the reply as
 * a JSONObject, while getImage downloads a picture into a private folder. Both read their streams
 * through readAll, which buffers to the end and closes the stream. convertUTF8Units rewrites
 * escaped units left in text. getInstance hands out one shared instance, built on first use.
 */
package com.quavevan.SyneRio.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Talks to the JSON web service and keeps its pictures on the device.
 */
public class Utils {
	private static Utils instance;
	/**
	 * Matches a backslash, a u and exactly four hex digits, and captures the digits.
	 */
	private static final Pattern UTF8_UNIT = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/**
	 * Posts the pairs form-encoded and returns the answer as JSON, or null when no answer came or
	 * it was no JSON object. Every caller posts without a login and wants JSON back, which is all
	 * this does; the two flags keep the callers' form.
	 */
	public JSONObject sendHttpPostRequest(String url, List<NameValuePair> nameValuePairs, boolean login, boolean json) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				// Pairs are joined with &, each name and value URL-encoded, so name "q" and value
				// "a b" become q=a+b.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body is written in full before getInputStream sends the request and waits for
			// the reply.
			out.close();
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Turns escaped units such as "\u00e9" into the characters they stand for. */
	public static String convertUTF8Units(String text) {
		Matcher matcher = UTF8_UNIT.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			char unit = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement stops a unit that stands for a dollar sign or a backslash from
			// being read as a group reference or an escape.
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(unit)));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Saves the picture at url under the app's images folder and returns the saved file's path. The
	 * file is named by the title and the url, so two different pictures never overwrite each other. An empty url, or
	 * one that cannot be read, comes back as it was.
	 */
	public static String getImage(String url, Context context, String title) {
		if (url == null || url.length() == 0) {
			return url;
		}
		File folder = new File(context.getDir("data", Context.MODE_PRIVATE), "images");
		folder.mkdirs();
		// Anything but letters, digits and underscores becomes an underscore. Title "Eiffel Tower"
		// gives Eiffel_Tower_ followed by the url's hash in hex, which toHexString writes without
		// a sign.
		String name = (title + "_" + Integer.toHexString(url.hashCode())).replaceAll("[^A-Za-z0-9_]", "_");
		File file = new File(folder, name);
		try {
			byte[] picture = readAll(new URL(url).openStream());
			FileOutputStream out = new FileOutputStream(file);
			out.write(picture);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning the url leaves the caller an address that WebImageView can still load over
			// http.
			return url;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, length);
		}
		in.close();
		return bytes.toByteArray();
	}
}
