/*
 * Shows a purchase dialog fragment in an activity that has no layout of its own, and picks the
 * dialog's content from the int extra "t". onCreate dismisses any dialog already registered under
 * the tag "billdlg", then shows a new BuyDialogFragment that carries the same type in its
 * arguments. The fragment inflates a VIP layout for types 1 and 2 and the super-like layout for
 * any other value, then fills in the option labels. For type 3 it also shows store links for
 * packages that are not installed. Cancelling the dialog finishes the activity, and the static
 * weak reference lets other code reach the live instance.
 */
package app.torvavik.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.callbacks.ActionClickListener;
import app.callbacks.SettingsClickListener;
import app.chat.AppUtils;
import app.dialog.CancelClickListener2;
import app.ui.router.RouterDispatcher;

public class BillingNewActivityInstant extends AppCompatActivity {

   /**
    * Weak, so this static field never keeps a destroyed activity in memory; onDestroy clears it
    * only while it still points at that instance.
    */
   public static WeakReference<AppCompatActivity> currentActivity;
    private int type;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = new WeakReference<>(this);
        // -1 when the extra is missing; the value is passed on unchanged, so the fragment then
        // reads -1 and falls to the super-like layout.
        type = getIntent().getIntExtra("t", -1);

        final FragmentManager fm = getSupportFragmentManager();
        final int dialogType = type;
        // After a configuration change the fragment manager restores the old dialog under this
        // tag; dismissing it first keeps two dialogs from stacking.
        Fragment dialogFragment = fm.findFragmentByTag("billdlg");
        if (dialogFragment instanceof BuyDialogFragment) {
            ((BuyDialogFragment) dialogFragment).dismissAllowingStateLoss();
        }
        Bundle args = new Bundle();
        args.putInt("t", dialogType);
        BuyDialogFragment buyDialog = new BuyDialogFragment();
        buyDialog.setArguments(args);
        buyDialog.show(fm, "billdlg");
        // show() only schedules the fragment transaction, so getView() is still null here and the
        // call mainly clears loading; onViewCreated reads that flag later and hides the progress
        // view.
        buyDialog.hideProgress();
    }

    public static class BuyDialogFragment extends DialogFragment implements View.OnClickListener {

        private int dialogType;
       /**
        * Read in onViewCreated to decide whether the progress view starts visible.
        */
       private boolean loading = true;

        /**
         * Works whether or not the view exists yet: the flag covers the first case, and the direct
         * lookup of android.R.id.progress covers the second.
         */
        public final void hideProgress() {
            loading = false;
            final View v = getView();
            if (v != null) {
                v.findViewById(android.R.id.progress).setVisibility(View.GONE);
            }
        }

        @Override
        public final void onCancel(DialogInterface di) {
            super.onCancel(di);
            // Back press or an outside tap ends the whole activity, since the dialog is its only
            // content.
            if (getActivity() != null) getActivity().finish();
        }

        @Override
        public final void onClick(View v) {
            // Row ids map to package names; a tap on any other view leaves packagename null and
            // does nothing.
            String packagename = null;
            int id = v.getId();
            if (id == R.id.layout_get_free_super_likes_sayhi) {
                packagename = "com.velbetro.sayhi";
            } else if (id == R.id.layout_get_free_super_likes_aha) {
                packagename = "live.aha.n";
            } else if (id == R.id.layout_get_free_super_likes_aloha) {
                packagename = "live.alohanow";
            } else if (id == R.id.layout_get_free_super_likes_10s) {
                packagename = "live.brainbattle";
            }
            if (packagename != null) {
                // %3D and %26 are encoded '=' and '&'. The referrer therefore decodes to
                // utm_source=app.torvavik.hi_<hiNo>&utm_campaign=bonus.
                final String url = new StringBuilder(RouterDispatcher.concatThree("market://details?id=", packagename, "&referrer=utm_source%3Dapp.torvavik.hi_")).append(ChatPrefs.getHiNo(getActivity())).append("%26utm_campaign%3Dbonus").toString();
                // Opens the store details page for the package; failures such as no app handling
                // market: URIs are printed and swallowed, and the dialog stays open.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity always sets "t", so the 0 default only applies if the argument is
            // absent.
            dialogType = getArguments().getInt("t", 0);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Must run before the dialog's content is attached, which is why it sits in
            // onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View v;
            switch (dialogType) {
                case 1:
                    v = inflater.inflate(R.layout.dialog_buy_vip1, container, false);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.dialog_buy_vip2, container, false);
                    break;
                default:
                    v = inflater.inflate(R.layout.dialog_buy_superlike, container, false);
            }
            return v;
        }

        @Override
        public final void onStart() {
            super.onStart();
            // The dialog window exists by onStart, so its attributes can be changed here.
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            // Light dimming behind the dialog, where 0 would be none and 1 fully dark.
            params.dimAmount = 0.3f;
            window.setAttributes(params);
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Full screen width, with height set by the content.
            window.setLayout(AppUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            // The VIP layouts' root must be a RelativeLayout for this cast. The notice is added as
            // the last child, below R.id.bottom, at most 150 dp tall and scrollable within that
            // height.
            if (dialogType == 1 || dialogType == 2) {
                final RelativeLayout rl = (RelativeLayout) v;
                final TextView tvInfo = new TextView(getActivity());
                // ARGB value whose alpha byte 0xAF makes the text partly transparent.
                tvInfo.setTextColor(0xAFE7E7E7);
                tvInfo.setMovementMethod(new ScrollingMovementMethod());
                tvInfo.setText(R.string.subscription_notice);
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        AppUtils.dpToPx(getActivity(), 150)
                );
                lp.addRule(RelativeLayout.BELOW, R.id.bottom);
                rl.addView(tvInfo, rl.getChildCount(), lp);
            }

            // Shows whether hideProgress ran before the view was built.
            v.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);

            v.findViewById(R.id.closeButton).setOnClickListener(new SettingsClickListener(this, 0));
            // Type 3 labels the three super-like choices with counts 5, 25 and 60; every other
            // type labels VIP durations of 1, 3 and 12 months.
            if (dialogType == 3) {
                ((RadioButton) v.findViewById(R.id.super_like_1)).setText(getString(R.string.privilege_superlikes, "5"));
                ((RadioButton) v.findViewById(R.id.super_like_2)).setText(getString(R.string.privilege_superlikes, "25"));
                ((RadioButton) v.findViewById(R.id.super_like_3)).setText(getString(R.string.privilege_superlikes, "60"));
                // Each of the three rows is shown and made clickable only when its package is not
                // installed; whichever row appears also turns on the shared heading.
                if (!ChatStore.isPackageInstalled(getActivity(), "com.velbetro.sayhi")) {
                    v.findViewById(R.id.layout_get_free_super_likes_sayhi).setOnClickListener(this);
                    v.findViewById(R.id.layout_get_free_super_likes_sayhi).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }
                if (!ChatStore.isPackageInstalled(getActivity(), "live.aha.n")) {
                    v.findViewById(R.id.layout_get_free_super_likes_aha).setOnClickListener(this);
                    v.findViewById(R.id.layout_get_free_super_likes_aha).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }
                if (!ChatStore.isPackageInstalled(getActivity(), "live.alohanow")) {
                    v.findViewById(R.id.layout_get_free_super_likes_aloha).setOnClickListener(this);
                    v.findViewById(R.id.layout_get_free_super_likes_aloha).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }
                // The heading's visibility doubles as the flag for whether any row was shown, so
                // the explanatory text is set only then.
                if (v.findViewById(R.id.tv_get_free_super_likes).getVisibility() == View.VISIBLE)
                    ((TextView) v.findViewById(R.id.tv_get_free_super_likes)).setText(new StringBuilder(getString(R.string.get_free_super_likes)).append("\n").append(getString(R.string.prompt_explain)));
            } else {
                ((RadioButton) v.findViewById(R.id.vip_1)).setText(getString(R.string.privilege_month, 1));
                ((RadioButton) v.findViewById(R.id.vip_2)).setText(getString(R.string.privilege_months, 3));
                ((RadioButton) v.findViewById(R.id.vip_3)).setText(getString(R.string.privilege_months, 12));
            }
            v.findViewById(android.R.id.button1).setOnClickListener(new ActionClickListener(this, 1));
            if (dialogType == 3) {
                // Only the super-like layout wires button2.
                v.findViewById(android.R.id.button2).setOnClickListener(new CancelClickListener2(this, 6));
            }
        }
    }

    @Override
    protected final void onDestroy() {
        // A newer instance may already have replaced the reference, and this identity check keeps
        // that one from being cleared.
        if (currentActivity != null && currentActivity.get() == this) {
            currentActivity.clear();
        }
        super.onDestroy();
    }
}
