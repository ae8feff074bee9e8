/*
 * Shows a home page with a title, subtitle, body text and an image whose placement follows an
 * alignment string. Text setters store their values and rebind their TextView when the view
 * exists, falling back to separately set fallback strings. bindImage keeps the image state, URL,
 * alignment and a loaded flag. It fetches through Glide only when the state changes or a URL first
 * arrives, and sizes the image container to suit the alignment. onCreateView binds everything from
 * the stored fields and onViewCreated applies theme colors, since both need the inflated view.
 */
package com.privanix.internal;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.StretchableImageView;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class HomePageFragment extends android.support.v4.app.Fragment implements ColorRefreshable {
	protected String title;
	protected String subtitle;
	protected String text;
	protected String imageState;
	protected String imageUrl;
	/**
	 * Defaults to full width; null or any other value gives a wrap-content container placed by
	 * getGravity.
	 */
	private String alignment = "full";
	/**
	 * False until bindImage has run against a real view; while false, the next bind with a view
	 * treats the image as new.
	 */
	private boolean imageLoaded = false;
	protected UiUtils.LinkMatchFilter linkFilter = new UiUtils.LinkMatchFilter();
	protected UiUtils.LinkTransformFilter linkTransform = new UiUtils.LinkTransformFilter();

	public static HomePageFragment newInstance(String title, String subtitle, String text, String imageState, String imageUrl, String alignment)
	{
		HomePageFragment fragment;
		fragment = new HomePageFragment();

		fragment.setTitle(title);
		fragment.setSubtitle(subtitle);
		fragment.setText(text);
		// Runs before any view exists, so this only stores the image fields and leaves imageLoaded
		// false for onCreateView.
		fragment.setImageData(imageState, imageUrl, alignment);

		return fragment;
	}

	private void bindImage(String imageState, String imageUrl, String alignment, View view) {
		try {
			// Without a view nothing can be shown, so the arguments are only stored. The loaded
			// flag is cleared so the first bind with a view loads them.
			if(view == null) {
				this.imageState = imageState;
				this.imageUrl = imageUrl;
				this.alignment = alignment;
				this.imageLoaded = false;
				return;
			}

			boolean alignmentChanged = (this.alignment == null || !this.alignment.equals(alignment));
			this.alignment = alignment;

			final ImageView imageView = (ImageView)view.findViewById(R.id.home_screen_image);
			((StretchableImageView)imageView).stretchToScreen = isFullWidth();

			final FrameLayout container = (FrameLayout)view.findViewById(R.id.home_image_container);
			final View progressView = view.findViewById(R.id.image_progress);

			boolean loadImage = false;

			// A new load is needed when nothing has been shown yet or the state differs. For
			// example, a state changing from IMAGE_ID_NOT_SET to any other value takes the URL
			// passed in and fetches it.
			if(!this.imageLoaded || this.imageState == null || !this.imageState.equals(imageState)) {
				loadImage = true;
				this.imageState = imageState;
				this.imageUrl = imageUrl;

				// Neither special state fetches a URL: IMAGE_ID_EMPTY hides the image and
				// IMAGE_ID_NOT_SET shows the placeholder. Both force a relayout.
				if(HomepageContent.IMAGE_ID_EMPTY.equals(this.imageState))
				{
					imageView.setVisibility(View.GONE);
					alignmentChanged = true;
					loadImage = false;
				} else if (HomepageContent.IMAGE_ID_NOT_SET.equals(this.imageState)) {
					imageView.setImageResource(getPlaceholderImageRes());
					imageView.setVisibility(View.VISIBLE);
					loadImage = false;
					alignmentChanged = true;
				}
			} else {
				// The same state is already shown but no URL was known before: take the new URL
				// and load it, unless the state is one of the two special ones.
				if(this.imageUrl == null && !HomepageContent.IMAGE_ID_NOT_SET.equals(this.imageState) && !HomepageContent.IMAGE_ID_EMPTY.equals(this.imageState)) {
					loadImage = true;
					this.imageUrl = imageUrl;
				}
			}

			if(loadImage)
			{
				progressView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);

				// A null URL or one starting with temporarily_unavailable is not fetched, so the
				// progress view stays visible and the image stays invisible.
				if(this.imageUrl != null && !this.imageUrl.startsWith("temporarily_unavailable")) {
					// Glide ties the request to this fragment. The callback runs later, after
					// imageLoaded has already been set below.
					com.bumptech.glide.Glide.with(this).load(this.imageUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
							imageView.setImageDrawable(resource);
							progressView.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);

							container.requestLayout();

							if (resource instanceof Animatable) {
								((Animatable) resource).start();
							}
						}
					});
				}
			} else {
				// Without a load, only an alignment change or a special state needs the container
				// laid out again.
				if(alignmentChanged) {
					progressView.setVisibility(View.GONE);
					container.requestLayout();
				} else {
					progressView.setVisibility(View.GONE);
				}
			}

			int gravity = getGravity();

			LinearLayout.LayoutParams containerParams;
			// Full width fills the parent row and ignores getGravity; other alignments wrap the
			// image and place it by gravity.
			if(isFullWidth()) {
				containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				containerParams.gravity = Gravity.FILL;
			}else {
				containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				containerParams.gravity = gravity;
			}

			container.setLayoutParams(containerParams);

			// On API 17 and lower, the same parameters are applied again after the current layout
			// pass, and then the image height is set from its aspect ratio.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				final int finalGravity = gravity;
				container.post(new Runnable() {
					public void run() {

						LinearLayout.LayoutParams containerParams;
						if(isFullWidth()) {
							containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							containerParams.gravity = Gravity.FILL;
						}else {
							containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							containerParams.gravity = finalGravity;
						}

						container.setLayoutParams(containerParams);

						// Size the image height to its aspect ratio once it has been laid out
						if(!HomepageContent.IMAGE_ID_EMPTY.equals(HomePageFragment.this.imageState)) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {

									// Only a loaded bitmap gives the ratio.
									if(container == null || imageView == null || !(imageView.getDrawable() instanceof BitmapDrawable)) {
										return;
									}

									BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();

									// Height is the measured width divided by the bitmap ratio. An
									// 800 by 400 bitmap gives ratio 2.0, so at a measured width of
									// 600 the height becomes 300.
									float imageRatio = (float)drawable.getBitmap().getWidth() / drawable.getBitmap().getHeight();
									FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
									params.height = (int) (imageView.getMeasuredWidth() / imageRatio);

									container.requestLayout();
								}
							}, 200);
						} else {
							imageView.setVisibility(View.GONE);
						}
					}
				});
			}

			// Set even when a Glide load is still pending or was skipped for its URL. A repeat
			// call with the same state and an already known URL therefore starts nothing new.
			this.imageLoaded = true;
		} catch (Exception e) {
			// Any failure, such as a missing view id, ends the bind at that point; earlier view
			// changes stay and imageLoaded keeps its previous value.
			Log.d("Fragment: Home page", "setting image, homepage not visible yet");
			Log.e("Fragment: Home page", Log.getStackTraceString(e));
		}
	}

	/**
	 * Only the exact string "full" counts; a null alignment is not full width.
	 */
	private boolean isFullWidth() {
		return "full".equals(this.alignment);
	}

	/**
	 * Maps left, right and center to the matching Gravity value; any other string, null included,
	 * also gives CENTER.
	 */
	private int getGravity() {
		int gravity;
		if("left".equals(alignment)) {
			gravity = Gravity.LEFT;
		}
		else if("right".equals(alignment)) {
			gravity = Gravity.RIGHT;
		}
		else if("center".equals(alignment)) {
			gravity = Gravity.CENTER;
		} else {
			gravity = Gravity.CENTER;
		}

		return gravity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);

		bindViews(v);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		applyColors();
	}

	public void setContent(String title, String subtitle, String text)
	{
		setTitle(title);
		setSubtitle(subtitle);
		setText(text);
	}

	/**
	 * Link colors on all three views and the body text color come from ThemeUtils theme colors;
	 * with no view yet this does nothing.
	 */
	@Override
	public void applyColors() {
		View v = getView();
		if(v == null) {
			return;
		}

		TextView titleView = (TextView)v.findViewById(R.id.project_title);
		titleView.setLinkTextColor(ThemeUtils.getThemeColor(getActivity(), 5));

		TextView subtitleView = (TextView)v.findViewById(R.id.project_subtitle);
		subtitleView.setLinkTextColor(ThemeUtils.getThemeColor(getActivity(), 5));

		TextView textView = (TextView)v.findViewById(R.id.project_text);
		textView.setTextColor(ThemeUtils.getThemeColor(getActivity(), 1));
		textView.setLinkTextColor(ThemeUtils.getThemeColor(getActivity(), 5));
	}

	public void setTitle(String title) {
		this.title = title;

		bindTitle(getView());
	}

	protected String fallbackTitle;
	protected String fallbackSubtitle;
	protected String fallbackText;

	/**
	 * Fallbacks are shown only for fields that are null. Each view is rebound only when its own
	 * primary value is null, since a non-null value already decides what it shows.
	 */
	public void setFallbackContent(String title, String subtitle, String text) {

		this.fallbackTitle = title;
		this.fallbackSubtitle = subtitle;
		this.fallbackText = text;

		if(this.title == null) {
			bindTitle(getView());
		}

		if(this.subtitle == null) {
			bindSubtitle(getView());
		}

		if(this.text == null) {
			bindText(getView());
		}
	}

	protected int getPlaceholderImageRes() {
		return R.drawable.home_image;
	}

	/**
	 * Binds all four parts from the stored fields. The image call passes the stored values back to
	 * bindImage, so its state comparisons see no change and only the loaded flag decides whether
	 * to load.
	 */
	protected void bindViews(View view) {

		bindTitle(view);
		bindSubtitle(view);
		bindText(view);
		bindImage(imageState, imageUrl, alignment, view);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;

		bindSubtitle(getView());
	}

	public void setImageData(String imageState, String imageUrl, String alignment) {
		bindImage(imageState, imageUrl, alignment, getView());
	}

	protected void bindTitle(View view) {
		if(view == null)
		{
			return;
		}

		try {
			TextView titleView = (TextView)view.findViewById(R.id.project_title);

			// Links are added from UiUtils.LINK_PATTERN and the shared filters after the
			// text is set, since Linkify works on the current text.
			if(this.title != null && !this.title.isEmpty()) {
				titleView.setText(this.title);

				Linkify.addLinks(titleView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				titleView.setVisibility(View.VISIBLE);
			} else if (this.title == null && this.fallbackTitle != null) {
				titleView.setText(this.fallbackTitle);

				Linkify.addLinks(titleView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("Fragment: Home page", "setting title, homepage not visible yet");
		}
	}

	public void setText(String text) {
		this.text = text;

		bindText(getView());
	}

	protected void bindSubtitle(View view) {
		if(view == null)
		{
			return;
		}

		try {
			TextView subtitleView = (TextView)view.findViewById(R.id.project_subtitle);

			if(this.subtitle != null && !this.subtitle.isEmpty()) {
				subtitleView.setText(subtitle);
				Linkify.addLinks(subtitleView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				subtitleView.setVisibility(View.VISIBLE);
			} else if(this.subtitle == null && this.fallbackSubtitle != null) {
				subtitleView.setText(fallbackSubtitle);

				Linkify.addLinks(subtitleView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				subtitleView.setVisibility(View.VISIBLE);
			} else {
				subtitleView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("Fragment: Home page", "setting subtitle, homepage not visible yet");
		}
	}

	protected void bindText(View view) {
		if(view == null)
		{
			return;
		}

		try {
			TextView textView = (TextView)view.findViewById(R.id.project_text);

			if(this.text != null && !this.text.isEmpty()) {
				textView.setText(this.text);
				Linkify.addLinks(textView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				textView.setVisibility(View.VISIBLE);
			} else if (this.text == null && this.fallbackText != null) {
				textView.setText(fallbackText);

				Linkify.addLinks(textView, UiUtils.LINK_PATTERN, null, linkFilter, linkTransform);
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("Fragment: Home page", "setting text, homepage not visible yet");
		}
	}
}
