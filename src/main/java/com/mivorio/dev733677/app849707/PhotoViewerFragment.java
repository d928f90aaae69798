/*
 * Builds one pager page from the arguments that newInstance packs. The path, title, caption,
 * caption flag and options travel in the fragment's argument Bundle, so a page rebuilt by the
 * system gets them back. onCreateView decodes the photo from assets, fills in the texts and
 * applies the stored caption flag without animation. showCaption writes the new flag into the
 * arguments before touching any view, so a page with no view picks it up on its next onCreateView.
 */
package com.mivorio.dev733677.app849707;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the detail pager: the photo, its title and its caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys. newInstance writes them and onCreateView reads them, so both sides must use
	 * these same constants.
	 */
	private static final String PATH = "path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String SHOW_CAPTION = "show_caption";
	private static final String OPTIONS = "options";

	/**
	 * Caption view of the current view hierarchy. It is null before onCreateView and after
	 * onDestroyView, and showCaption relies on that.
	 */
	private TextView caption;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean showCaption, PhotoViewerOptions options) {
		Bundle args = new Bundle();
		args.putString(PATH, path);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(SHOW_CAPTION, showCaption);
		// The options are stored as a Serializable, which PhotoViewerOptions implements.
		args.putSerializable(OPTIONS, options);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The whole asset is decoded on the main thread. If the asset cannot be opened, the photo
		// is left empty instead of failing the page; if decodeStream returns null, the photo is
		// empty as well.
		try (InputStream in = getResources().getAssets().open(args.getString(PATH))) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		}
		catch (IOException e) {
			photo.setImageDrawable(null);
		}
		// Registering the photo makes a long press on it open the hosting activity's context menu.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		caption = (TextView) view.findViewById(R.id.caption);
		caption.setText(args.getString(CAPTION));
		// When the flag is absent, the default true shows the caption. The flag is applied without
		// animation, so a restored page does not fade.
		showCaption(args.getBoolean(SHOW_CAPTION, true), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view reference, so a later showCaption on this page only updates the
		// arguments.
		caption = null;
	}

	/**
	 * Shows or hides the caption, fading it when animated. A page without its view yet keeps the
	 * state for when it has one.
	 */
	public void showCaption(boolean show, boolean animate) {
		// The flag is stored before the null check. For example, hiding captions while a page has
		// no view makes that page inflate with its caption hidden later.
		getArguments().putBoolean(SHOW_CAPTION, show);
		if (caption == null) {
			return;
		}
		if (animate) {
			// The fade starts and the visibility changes at once. GONE also frees the caption's
			// space in the layout.
			caption.startAnimation(AnimationUtils.loadAnimation(getContext(),
					show ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		caption.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
