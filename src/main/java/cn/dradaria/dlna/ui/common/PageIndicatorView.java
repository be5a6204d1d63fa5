/*
 * Row of dot images, one per page, with the current page shown by a different image. setConfig
 * must be called first: it validates the config and rebuilds the children. setCurrentPage then
 * swaps the images between the old index and the new one.
 */
package cn.dradaria.dlna.ui.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.dradaria.dlna.R;

public class PageIndicatorView extends LinearLayout {
	private PageIndicatorConfig config;

	private final int maxPageCount = 1000;
	private Handler handler = new Handler();
	 private Context context = null;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PageIndicatorView(Context context) {
		super(context);
		this.context = context;
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Rejects a null config, a negative count, an index outside 0 to pageCount - 1, and image
	 * resources that are not positive. A pageCount of 0 always fails, because no index fits.
	 */
	private void validateConfig() {
		if (config == null) {
			throw new IllegalArgumentException("view config can not be null!");
		}

		if (config.pageCount < 0) {
			throw new IllegalArgumentException("page count must be >= 0");
		}
		if (config.currentIndex >= config.pageCount || config.currentIndex < 0) {
			throw new ArrayIndexOutOfBoundsException(
					"index must be between 0 and page count");
		}
		if (config.normalIndicatorRes <= 0) {
			throw new IllegalArgumentException(
					"you must init a normal indicator image");
		}
		if (config.currentIndicatorRes <= 0) {
			throw new IllegalArgumentException(
					"you must init a current indicator image");
		}
	}

	/**
	 * Needs setConfig to have run. On an out-of-range index, validateConfig throws after the old
	 * dot has already been reset.
	 */
	public final void setCurrentPage(int index) {
		ImageView currentItem = (ImageView) getChildAt(config.currentIndex);
		if (currentItem != null) {
			currentItem.setImageResource(config.normalIndicatorRes);
		}

		config.currentIndex = index;
		validateConfig();

		ImageView item = (ImageView) getChildAt(index);
		item.setImageResource(config.currentIndicatorRes);
	}

	public final void setConfig(PageIndicatorConfig config) {
		this.config = config;
		validateConfig();

		removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The dimension resources give a fixed square size and left and right margins for each
		// dot.
		int indicatorSize = context.getResources().getDimensionPixelSize(R.dimen.ark_indicator_size);
        int indicatorMargin = context.getResources().getDimensionPixelSize(R.dimen.ark_indicator_margin);
        params.width = indicatorSize;
        params.height = indicatorSize;
        params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
		// The same params object is passed to every addView.
		for (int i = 0; i < this.config.pageCount; ++i) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ScaleType.CENTER);
			if (i == this.config.currentIndex) {
				view.setImageResource(this.config.currentIndicatorRes);
			} else {
				view.setImageResource(this.config.normalIndicatorRes);
			}
			this.addView(view, params);
		}
	}
}
