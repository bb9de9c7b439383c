/*
 * Callers set a URL with setImageUrl or the constructor and then call loadImage, which starts an
 * AsyncTask. The task decodes the picture in the background: from the network when the address
 * begins with http, and from a file path otherwise. onPostExecute then shows the picture on the
 * main thread.
 */
package com.quavevan.SyneRio.droidfu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a picture from an http URL or a local file path, loaded off the main
 * thread.
 */
public class WebImageView extends ImageView {
	private String imageUrl;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, String imageUrl, boolean autoLoad, int width, int height) {
		super(context);
		this.imageUrl = imageUrl;
		if (autoLoad) {
			loadImage(width, height);
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Loads the current URL and shows it at width x height; a side of 0 or less (such as
	 * WRAP_CONTENT) keeps the picture's own size. A picture that arrives after the URL changed is
	 * dropped, so a reused row shows only its own picture.
	 */
	public void loadImage(final int width, final int height) {
		// The URL is captured now, so onPostExecute can compare it with the field, which may have
		// changed in the meantime.
		final String url = imageUrl;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					if (url.startsWith("http")) {
						InputStream in = new URL(url).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						return bitmap;
					}
					// Any other string is read as a file path, such as one that Utils.getImage
					// returned.
					return BitmapFactory.decodeFile(url);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageUrl)) {
					if (width > 0 && height > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
					setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
