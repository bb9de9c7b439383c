/*
 * Wraps a cursor of named rows so that the list shows one letter header before each group of rows
 * that share a first letter, and answers fast-scroll section queries. The constructor builds every
 * mapping once from the cursor it is given: which letter sections occur, how many headers come
 * before each one, and the list position of each header. getSectionForPosition and
 * getPositionForSection convert between list positions and sections using those maps.
 * getItemViewType, getItem, isEnabled and getView build on them, subtracting the header count to
 * reach the cursor row. Nothing in this class rebuilds the maps after construction.
 */
package com.quavevan.SyneRio.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AlphabetizedAdapter extends SimpleCursorAdapter implements
		SectionIndexer {

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEADER = 1;

	private final String COUNTRIES_NAME = "name";
	boolean isDark = false;

	private static final int TYPE_COUNT = 2;

	private AlphabetIndexer indexer;
	/**
	 * After construction, maps a section number to the list position of its header; as a TreeMap,
	 * its keys iterate in letter order.
	 */
	private Map<Integer, Integer> sectionToPosition;
	/**
	 * Maps a section number to the number of headers before it, which is also its index in
	 * usedSectionNumbers.
	 */
	private Map<Integer, Integer> sectionToOffset;
	/**
	 * The sections that have at least one row, in ascending order.
	 */
	private int[] usedSectionNumbers;

	private Context mContext;

	public AlphabetizedAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		mContext = context;

		indexer = new AlphabetIndexer(c,
				c.getColumnIndexOrThrow(COUNTRIES_NAME),
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		sectionToPosition = new TreeMap<Integer, Integer>();
		sectionToOffset = new HashMap<Integer, Integer>();
		int count = super.getCount();

		int i;
		// Walking backwards means earlier positions overwrite later ones, so each section ends up
		// mapped to the cursor position of its first row.
		for (i = count - 1; i >= 0; i--) {
			sectionToPosition.put(indexer.getSectionForPosition(i), i);
		}

		i = 0;
		usedSectionNumbers = new int[sectionToPosition.keySet().size()];
		for (int section : sectionToPosition.keySet()) {
			sectionToOffset.put(section, i);
			usedSectionNumbers[i] = section;
			i++;
		}

		// Adding the offset turns a first-row cursor position into the header's list position;
		// rows Albania, Algeria, Brazil put A at 0 and B at 2+1 = 3, so the list reads A, Albania,
		// Algeria, B, Brazil.
		for (int section : sectionToPosition.keySet()) {
			int position = sectionToPosition.get(section);
			sectionToPosition
					.put(section, position + sectionToOffset.get(section));
		}

	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// An empty cursor gets no headers either.
		if (count != 0) {
			count += usedSectionNumbers.length;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int viewtype = getItemViewType(position);
		if (viewtype == TYPE_NORMAL) {
			int section = getSectionForPosition(position);
			// The +1 counts the section's own header; in the example, position 4 falls in B with
			// offset 1, giving cursor row 4-2 = 2, Brazil.
			int offset = sectionToOffset.get(section) + 1;
			return super.getItem(position - offset);
		} else {
			return null;
		}
	}

	public int getPositionForSection(int section) {
		int position;
		// A letter with no rows resolves to the header of the next used letter, or to getCount()
		// when none follows; asking for C with only A and B used gives 5.
		if (!sectionToOffset.containsKey(section)) {
			int i = 0;
			int maxLength = usedSectionNumbers.length;
			while (i < maxLength) {
				if (section <= usedSectionNumbers[i]) {
					break;
				}
				++i;
			}

			if (i == maxLength) {
				position = getCount();
			} else {
				position = indexer.getPositionForSection(usedSectionNumbers[i]);
				position += sectionToOffset.get(usedSectionNumbers[i]);
			}
		} else {
			// The indexer gives the cursor position of the section's first row, and the offset
			// moves it to the header's list position.
			position = indexer.getPositionForSection(section);
			position += sectionToOffset.get(section);
		}

		return position;
	}

	public int getSectionForPosition(int position) {
		int i = 0;
		int maxLength = usedSectionNumbers.length;
		// Finds the first header lying after position and returns the section before it; the first
		// header is at 0, so any non-negative position leaves i at least 1.
		while (i < maxLength) {
			if (position < sectionToPosition.get(usedSectionNumbers[i])) {
				break;
			}
			++i;
		}

		return usedSectionNumbers[i - 1];
	}

	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public int getItemViewType(int position) {
		int count;
		int section = getSectionForPosition(position);
		count = getPositionForSection(section);
		// Only the exact header position of a section is treated as a header; every other position
		// is a row.
		if (position == count) {
			return TYPE_HEADER;
		}

		return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		int viewtype = getItemViewType(position);

		if (viewtype == TYPE_HEADER) {
			// Because getViewTypeCount reports two types, a recycled view passed in here is always
			// a header view.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.header, null);

			}

			TextView header = (TextView) rowView.findViewById(R.id.header);
			// The section number indexes the A to Z array from getSections directly, which gives
			// the header letter.
			header.setText((String) getSections()[getSectionForPosition(position)]);

		} else {
			// Same offset arithmetic as getItem: skip this section's header plus all earlier ones.
			int offset = sectionToOffset.get(getSectionForPosition(position)) + 1;
			int pos = position - offset;

			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.counteries_item, null);
				isDark = true;
			}

			Cursor c = getCursor();
			// The shared cursor is moved to this row's position before its columns are read.
			c.moveToPosition(pos);

			TextView name = (TextView) rowView.findViewById(R.id.txtName);
			String txtName = c.getString(c.getColumnIndex("name")).trim();
			name.setText(txtName);

			String url = c.getString(c.getColumnIndex("image")).trim();
			WebImageView imageview = (WebImageView) rowView
					.findViewById(R.id.imageContinent);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			getResourceFlag(imageview, txtName, url);

		}

		return rowView;

	}

	// Picks a bundled flag drawable by the first four letters of the name,
	// falling back to the remote image or the default drawable.
	private void getResourceFlag(WebImageView imageview, String txtName,
			String url) {
		String countryName = txtName.replace(" ", "");
		// Spaces are removed before the four-letter prefix is taken, so a name needs at least four
		// characters without spaces; "Brazil" looks up a drawable named braz.
		String image_flag = countryName.substring(0, 4);

		int currentFlag = 0;
		// Three countries get explicit drawable names, and the full-name checks leave other names
		// with the same prefix on the general lookup.
		if (image_flag.equalsIgnoreCase("unit")
				&& txtName.equalsIgnoreCase("United States Of America"))
			currentFlag = mContext.getResources().getIdentifier("us",
					"drawable", mContext.getPackageName());
		else if (image_flag.equalsIgnoreCase("slov")
				&& countryName.equalsIgnoreCase("Slovenia"))
			currentFlag = mContext.getResources().getIdentifier("si",
					"drawable", mContext.getPackageName());
		else if (image_flag.equalsIgnoreCase("sout")
				&& txtName.equalsIgnoreCase("South Korea"))
			currentFlag = mContext.getResources().getIdentifier("sk",
					"drawable", mContext.getPackageName());
		else
			currentFlag = mContext.getResources().getIdentifier(
					image_flag.toLowerCase(), "drawable",
					mContext.getPackageName());

		// getIdentifier returns 0 when no drawable has the name; only then is the remote image
		// tried, and only for URLs that start with http.
		if (currentFlag == 0 && url.startsWith("http")) {
			imageview.setImageUrl(url);
			imageview.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);

		} else {
			// With no matching drawable and no http URL, the bundled default image is shown.
			if (currentFlag == 0)
				currentFlag = R.drawable.def;

			imageview.setImageResource(currentFlag);
		}
	}

}
