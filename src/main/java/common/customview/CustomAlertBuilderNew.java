/*
 * Builds dialogs from an inflated layout with a banner, top icon, title, message and two action
 * buttons, or uses the stock builder in list mode. Each setter finds its view in mTotalView by id
 * and returns the builder so calls can be chained. Setters other than title and icon use
 * mTotalView without a check, so they are only for non-list mode. show() creates the dialog,
 * applies the optional shake, shows it, and then clears the window's decor background so that only
 * the layout's own background is visible.
 */
package common.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.torvavik.ui.R;

public class CustomAlertBuilderNew extends AlertDialog.Builder {
	public static final int ANIM_TYPE_NONE = 0;
	public static final int ANIM_TYPE_SHAKE = 1;
	private final boolean mIsListView;

	protected View mTotalView;
	private Context mContext;
	private TextView mMessage;
	private final int mAnimationType;
	private boolean mCancelable = true;


	public CustomAlertBuilderNew(Activity context, int animType) {
		this(context, animType, false);
	}

	public CustomAlertBuilderNew(Activity context, int animType, boolean isListView) 
	{
		super(context);
		mAnimationType = animType;
		mIsListView = isListView;
		mContext = context;
		if (!mIsListView) {
			View v = context.getLayoutInflater().inflate(
					R.layout.custom_alert_dialog, null, false);
			mMessage = (TextView) v.findViewById(R.id.message);
			setView(v);
			mTotalView = v;
		}
	}
	

	/**
	 * Sets the background resources of both the banner area and the image drawn over it.
	 */
	public CustomAlertBuilderNew setBanner(int bgiId,int icId) {
		mTotalView.findViewById(R.id.iv_banner).setBackgroundResource(bgiId);
		mTotalView.findViewById(R.id.iv_banner_img).setBackgroundResource(icId);
		return this;
	}

	@Override
	public AlertDialog.Builder setIcon(Drawable icon) {
		if (mTotalView != null) {
			TextView title = (TextView) mTotalView
					.findViewById(R.id.title);
			title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
					null);
			return this;
		} else
			return super.setIcon(icon);
	}

	@Override
	public AlertDialog.Builder setIcon(int iconId) {
		return setIcon(mContext.getResources().getDrawable(iconId));
	}

	@Override
	public AlertDialog.Builder setMessage(int msgStringResId) {
		return setMessage(mContext.getString(msgStringResId));
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	/**
	 * This call makes the cancel button visible, while setOnActionListener leaves the action
	 * button's visibility as the layout has it. Clicks on these buttons reach only the given
	 * listener, so closing the dialog is up to that listener.
	 */
	public CustomAlertBuilderNew setOnActionCancelListener(int textId,final View.OnClickListener onClick) {
		Button btAction = (Button)mTotalView.findViewById(R.id.bt_cancel);
		btAction.setText(textId);
		btAction.setVisibility(View.VISIBLE);
		btAction.setOnClickListener(onClick);
		return this;
	}
	public CustomAlertBuilderNew setOnActionListener(String text,
			final View.OnClickListener onClick) {
		Button btAction = (Button)mTotalView.findViewById(R.id.bt_action);
		btAction.setText(text);
		btAction.setOnClickListener(onClick);
		return this;
	}
	public CustomAlertBuilderNew  setOnActionListener(int textId, View.OnClickListener onClick) {
		return setOnActionListener(mContext.getString(textId), onClick);
	}
	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		if (mTotalView != null) {
			TextView titleV = (TextView) mTotalView
					.findViewById(R.id.title);
			titleV.setVisibility(View.VISIBLE);
			titleV.setText(title);
			return this;
		} else
			return super.setTitle(title);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleStringResId) {
		return setTitle(mContext.getString(titleStringResId));
	}

	
	/**
	 * The Drawable overload sets the view's image content, but the resource-id overload sets its
	 * background.
	 */
	public CustomAlertBuilderNew setTopIcon(Drawable drawable) {
		((ImageView)mTotalView.findViewById(R.id.iv_icon)).setImageDrawable(drawable);
		return this;
	}
	public CustomAlertBuilderNew setTopIcon(int id) {
		mTotalView.findViewById(R.id.iv_icon).setBackgroundResource(id);
		return this;
	}
	
	@Override
	public AlertDialog show() {
		try {
			AlertDialog ret = super.create();
			
			if ( mAnimationType == CustomAlertBuilderNew.ANIM_TYPE_SHAKE
					) {
				// Unlike CustomAlertBuilder, no API-level check guards the shake animation here.
				ret.getWindow().setWindowAnimations(R.style.anim_shake);
			}
			ret.show();
			// Clearing the decor background leaves only the inflated layout's own background on
			// screen.
			ret.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

			if (mIsListView) {
				if (mCancelable) {
					ret.setCanceledOnTouchOutside(true);
				} else {
					ret.setCanceledOnTouchOutside(false);

				}

			}
		
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public AlertDialog showList(boolean touchOutside) {
		mCancelable = touchOutside;
		AlertDialog ret = show();
		// Repeats the transparent decor background on the dialog that show() returned.
		ret.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		return ret;
	}
	
}
