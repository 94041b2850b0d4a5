/*
 * newInstance packs the path, texts and caption visibility into the arguments bundle, which
 * survives recreation. It keeps the settings in a field, which does not. onCreateView reads both
 * back. showCaptions writes the visibility into the same bundle, so a recreated page comes back in
 * its last state.
 */
package com.garvevik.relationship;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo screen: the full photo, loaded with Glide, under its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_SHOWN = "captionsShown";

	private ViewerSettings viewerSettings;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ViewerSettings settings) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_SHOWN, captionsShown);
		fragment.setArguments(args);
		// The settings are kept in a field rather than the bundle, so they last only as long as
		// this instance.
		fragment.viewerSettings = settings;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		String assetPath = args.getString(ASSET_PATH);

		ImageView photo = view.findViewById(R.id.photo);
		// Routes a long press on the photo into a context menu through this fragment.
		registerForContextMenu(photo);
		// A fragment restored by the pager has lost its settings: it takes the shared instance.
		if (viewerSettings == null)
			viewerSettings = ViewerSettings.getInstance(getActivity());
		// The cached thumbnail, if there is one, shows while Glide loads the full asset; passing a
		// null task means nothing is decoded here on a cache miss.
		Glide.with(this)
				.load("file:///android_asset/" + assetPath)
				.placeholder(viewerSettings.getDrawable(assetPath, null))
				.into(photo);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.captionPanel);
		// Not animated, so a page being built starts in its state instead of fading in.
		showCaptions(args.getBoolean(CAPTIONS_SHOWN), false);
		return view;
	}

	/** Shows or hides the title and caption, fading when animated. */
	public void showCaptions(boolean shown, boolean animated) {
		// The value is stored before the view check, so a call made before onCreateView still
		// decides what the page shows once it is built.
		getArguments().putBoolean(CAPTIONS_SHOWN, shown);
		if (captionPanel == null)
			return;
		captionPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (animated)
			captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), shown ? android.R.anim.fade_in : android.R.anim.fade_out));
	}
}
