/*
 * Horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager clears the inner
 * SlidingTabStrip, moves the internal page-change listener to the new pager and builds one tab per
 * adapter page through the TabStripBuilder. The builder, even distribution and other options are
 * read only then, so they must be set before that call. Pager scroll events move the strip's
 * indicator and scroll this view to centre the current tab, then go on to an optional outside
 * listener. Tab clicks select the matching page and are forwarded the same way.
 */
package common.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Allows complete control over the colors drawn in the tab layout.
	 */
	public interface TabColorizer {

		/**
		 * @return return the color of the divider drawn to the right of the position.
		 */
		int getDividerColor(int position);

		/**
		 * @return return the color of the indicator used when {@code position} is selected.
		 */
		int getIndicatorColor(int position);

	}

	public static int TEXT_COLOR = 0xffffffff;
	public static int SELECTION_COLOR;

	/**
	 * Supplies per-page tab views: populateTabStrip inflates the layout id returned for each
	 * position into the strip, then passes the inflated view, its position and the adapter's page
	 * title to setTabViewLayoutContent to fill it.
	 */
	public interface TabStripBuilder {
		int getTabViewLayoutId(int position);
		void setTabViewLayoutContent(View tabViewLayout, int position, CharSequence tabTitle);
	}

	private static final int TAB_VIEW_PADDING_DIPS = 12;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	private final SlidingTabStrip mTabStrip;
	private int mTabViewLayoutId;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private View.OnClickListener mOnTabClickListener = null;
	private TabStripBuilder mTabStripBuilder = null;
	/**
	 * Read only while tabs are built, so it must be set before setViewPager to take effect.
	 */
	private boolean mDistributeEvenly;
	private boolean mViewPagerSmoothScroll = false;
	/**
	 * A single instance is kept so setViewPager can remove it from an old pager before adding it
	 * to a new one, which avoids duplicate callbacks.
	 */
	private final InternalViewPagerListener mInternalViewPagerListener = new InternalViewPagerListener();

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last scroll state reported by the pager; onPageSelected uses it to tell a jump made at
		 * rest from a drag or settle that onPageScrolled already tracks.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Positions outside the built tabs are ignored, which also covers an empty strip when
			// no builder was set.
			int tabStripChildCount = mTabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}

			mTabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = mTabStrip.getChildAt(position);
			// Turns the fraction into pixels of the current tab's width so the row scrolls
			// smoothly between neighbours, e.g. offset 0.5 on a 120 px tab gives 60 px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position,
						positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only a selection made while idle, such as setCurrentItem with no scroll, snaps the
			// indicator and row here; otherwise onPageScrolled has already moved them.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the index by identity among the strip's children; a view not in the strip
			// selects no page, but the outside listener still hears the click.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i, mViewPagerSmoothScroll);
					break;
				}
			}

			if (mOnTabClickListener != null) {
				mOnTabClickListener.onClick(v);
			}
		}
	}

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Precondition: mViewPager and its adapter are non-null. Without a TabStripBuilder no tabs are
	 * created and the strip stays empty.
	 */
	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		if (mTabStripBuilder != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing the strip as parent with attachToRoot false gives the view LinearLayout
				// parameters, which the casts below rely on, without adding it yet.
				View tabView = LayoutInflater.from(getContext()).inflate(
						mTabStripBuilder.getTabViewLayoutId(i), mTabStrip,
						false);
				if (tabView == null) {
					tabView = createDefaultTabView(getContext());
				}

				// Clears any text from the layout so only what the builder sets is shown.
				if (tabView != null
						&& TextView.class.isInstance(tabView)) {
					((TextView) tabView).setText(null);
				}

				// Five density-independent pixels of bottom margin, e.g. 10 px at density 2.
				int space = (int) (getResources().getDisplayMetrics().density * 5);
				LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) tabView
						.getLayoutParams();
				mlp.setMargins(0, 0, 0, space);
				mTabStripBuilder.setTabViewLayoutContent(tabView, i,
						adapter.getPageTitle(i));

				tabView.setOnClickListener(tabClickListener);
				// Zero width with weight 1 makes every tab take an equal share of the strip width.
				if (mDistributeEvenly) {
					final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
							.getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
				}
				mTabStrip.addView(tabView);
			}
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {

		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Centres the tab: its left edge plus offset, minus half the free space. E.g. left
			// 300, tab width 100, view width 400 gives 300 - (200 - 50) = 150.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// The first tab at rest issues no scroll, leaving the row where it is.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= getWidth() / 2 - selectedChild.getWidth() / 2;
				smoothScrollTo(targetScrollX, 0);
			}
		}
	}

	/**
	 * Create the default tab view, a simple bold TextView.
	 * @param context Context for creating the view.
	 */
	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);

		// Converts the 12 dp padding to pixels, e.g. 36 px at density 3.
		int padding = (int) (getResources().getDisplayMetrics().density * TAB_VIEW_PADDING_DIPS);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	public View getTabAt(int position) {
		return mTabStrip.getChildAt(position);
	}

	public SlidingTabStrip getTabStrip() {
		return mTabStrip;
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Brings the current page's tab into view on attach, using the same centring as pager
		// scrolls.
		if(mViewPager != null)
			scrollToTab(mViewPager.getCurrentItem(), 0);
	}

	/**
	 * Re-reads titles from the adapter for each built tab. mViewPager must be set, and each tab
	 * child must be a TextView or the cast throws.
	 */
	public void resetPageTitle(){
		final int tabCount = mTabStrip.getChildCount();
		final PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < tabCount; i++) {
			TextView textView =(TextView) mTabStrip.getChildAt(i);

			textView.setText(adapter.getPageTitle(i));
		}

	}

	@Deprecated
	public void setCustomTabView(int layoutId) {
		mTabViewLayoutId = layoutId;
	}

	public void setCustomTabViewBuilder(TabStripBuilder builder) {
		mTabStripBuilder = builder;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener} listener.
	 * @param listener Listener to set
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setOnTabClickListener(View.OnClickListener listener) {
		mOnTabClickListener = listener;
	}

	/**
	 * Sets the colors to be used for indicating the selected tab.
     */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Set the {@link ViewPager} for use in this view.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared first, so passing null leaves an empty strip and no pager attached.
		mTabStrip.removeAllViews();

		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mInternalViewPagerListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mInternalViewPagerListener);
			populateTabStrip();
		}
	}

	/**
	 * Passed to setCurrentItem when a tab is clicked.
	 */
	public void setViewPagerSmoothScroll(boolean b) {
		mViewPagerSmoothScroll = b;
	}

}
