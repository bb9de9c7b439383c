/*
 * setData copies the list into a static field before the activity starts, and onCreate then gives
 * a PreviewAdapter to the pager and jumps to the "pos" page. The adapter reads that same static
 * list both for its page count and for each page's "preview_filepath". It inflates one picture
 * page per position and loads the picture through WebImageView.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages through the preview pictures that ImagesGallery handed over with setData, opened at the
 * picture given by the extra "pos".
 */
public class Preview extends Activity {
	private static List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	public static void setData(List<HashMap<String, String>> _data) {
		// The list is copied, so later changes to the caller's list don't alter the page count the
		// adapter reports.
		data = new ArrayList<HashMap<String, String>>(_data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PreviewAdapter());
		// With no "pos" extra, the pager opens at the first picture.
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	private class PreviewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.gallery_imageview, container, false);
			WebImageView image = (WebImageView) page.findViewById(R.id.galleryImg);
			image.setImageUrl(data.get(position).get("preview_filepath"));
			// WRAP_CONTENT is negative and the height is 0, so the picture keeps its own size.
			image.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
