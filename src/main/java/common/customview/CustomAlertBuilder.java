/*
 * Wraps the AlertDialog builder so that its dialogs use an inflated custom layout with their own
 * title and message views, unless list mode is chosen. The constructor inflates the layout,
 * installs it and keeps it in mTotalView. setTitle and setIcon then write into that layout's title
 * view, and fall back to the stock builder when there is no layout. Settings collected beforehand
 * take effect in show(): the shake animation and, in list mode, whether a touch outside the dialog
 * cancels it.
 */
package common.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.torvavik.ui.R;

import app.chat.AppUtils;

public class CustomAlertBuilder extends AlertDialog.Builder {
	public static final int ANIM_TYPE_NONE = 0;
	public static final int ANIM_TYPE_SHAKE = 1;
	/**
	 * True for list dialogs, which get no inflated layout, so mTotalView and mMessage stay null
	 * and title and icon calls go to the stock builder.
	 */
	private final boolean mIsListView;

	protected View mTotalView;
	private Context mContext;
	private TextView mMessage;
	private final int mAnimationType;
	/**
	 * Read by show() only in list mode; showList overwrites it, and it is true until then.
	 */
	private boolean mCancelable = true;


	public CustomAlertBuilder(Activity context, int animType) {
		this(context, animType, false);
	}

	public CustomAlertBuilder(Activity context, int animType, boolean isListView) 
	{
		super(context);
		mAnimationType = animType;
		mIsListView = isListView;
		mContext = context;
		if (!mIsListView) {
			View v = context.getLayoutInflater().inflate(
					R.layout.custom_alert_builder, null, false);
			mMessage = (TextView) v.findViewById(R.id.message);
			setView(v);
			mTotalView = v;
		}
	}
	/**
	 * Lets a subclass supply its own layout, which needs a view with id message for setMessage to
	 * write into.
	 */
	protected CustomAlertBuilder(Activity context, int animType, int innerLayoutID) {
		super(context);
		mAnimationType = animType;
		mIsListView = false;
		mContext = context;
		View v = context.getLayoutInflater().inflate(innerLayoutID, null,
				false);
		mMessage = (TextView) v.findViewById(R.id.message);
		setView(v);
		mTotalView = v;
	}
	
	/**
	 * Replaces the stock title area with a view of white text on the header background, padded 8
	 * dp on every side.
	 */
	public AlertDialog.Builder setCustomTitle(CharSequence title) {
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.alert_dialog_title_header);
		tv.setText(title);
		setCustomTitle(tv);
		final int padding = AppUtils.dpToPx(mContext, 8);
		tv.setPadding(padding,padding,padding,padding);
		return this;
	}
	public AlertDialog.Builder setCustomTitle(int titleStringResId) {
		return setCustomTitle(mContext.getString(titleStringResId));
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

	@Override
	public AlertDialog show() {
		try {
			AlertDialog ret = super.create();
			int currentapiVersion = 3;

			try {
				currentapiVersion = android.os.Build.VERSION.SDK_INT;
			} catch (NumberFormatException ignore) {
			}

			// The shake animation is applied only when both the API level is above 11 and shake
			// was requested.
			if (currentapiVersion > 11
					&& mAnimationType == CustomAlertBuilder.ANIM_TYPE_SHAKE) {
				ret.getWindow().getAttributes().windowAnimations = R.style.anim_shake;
			}

			if (mIsListView) {
				if (mCancelable) {
					ret.setCanceledOnTouchOutside(true);
				} else {
					ret.setCanceledOnTouchOutside(false);

				}

			}
			ret.show();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * touchOutside decides whether a tap outside a list dialog cancels it; it has no effect on
	 * non-list dialogs.
	 */
	public AlertDialog showList(boolean touchOutside) {
		mCancelable = touchOutside;
		return show();
	}

}
