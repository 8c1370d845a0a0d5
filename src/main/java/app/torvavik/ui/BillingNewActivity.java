/*
 * Shows a purchase dialog for the product type passed in the launching intent's "t" extra, and
 * starts purchases through a PurchaseManager held by the activity. onCreate picks either an
 * introductory-offer dialog or the regular purchase dialog, shows it, then creates the
 * PurchaseManager with a BillingCallback bound to that dialog. The dialogs receive product data
 * through onProductsLoaded, markLoaded and deliverProducts. Until then each dialog keeps its
 * progress indicator visible and its purchase methods do nothing. Cancelling the intro dialog
 * after products arrived swaps in the regular dialog with the same list, while any other cancel
 * finishes the activity. Purchase methods reach the PurchaseManager through getBilling on the host
 * activity.
 */
package app.torvavik.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;

import app.callbacks.ActionClickListener;
import clicks.ConfirmClickListener;
import app.chat.AppUtils;
import app.chat.PurchaseManager;
import app.dialog.CancelClickListener2;
import handlers.BillingCallback;
import app.listeners.DispatchClickListener;
import app.listeners2.CursorObserver;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import strings.ConcatBuilder;

public class BillingNewActivity extends AppCompatActivity {

    /**
     * Static weak reference to the most recently created instance. onDestroy clears it only while
     * it still points at the instance being destroyed, so a newer instance's reference survives an
     * older one's teardown.
     */
    public static WeakReference<AppCompatActivity> activityRef;
    /**
     * Product type from the intent, -1 when the extra is absent. 1 selects the vipSkus group, 2
     * the vip2Skus group, and 3 the superLikeSkus group; any other value falls through to the
     * super-like layout in PurchaseDialog.
     */
    private int t;
    /**
     * Created at the end of onCreate, after the dialog is shown; the dialogs read it through
     * getBilling when a purchase is launched.
     */
    private PurchaseManager billing;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityRef = new WeakReference<>(this);

        t = getIntent().getIntExtra("t", -1);

        PurchaseManager.ProductItem introOfferItem = null;
        // An intro offer is considered only for type 1 while ChatStore.silenceUntil is zero or
        // negative, or for type 2 while lockUntil is zero or negative. The first SKU of the
        // matching group is looked up in itemCache, giving null when it is not cached.
        if (t == 1 && ChatStore.silenceUntil <= 0L) {
            introOfferItem = PurchaseManager.itemCache.get(PurchaseManager.vipSkus[0]);
        }
        if (t == 2 && ChatStore.lockUntil <= 0L) {
            introOfferItem = PurchaseManager.itemCache.get(PurchaseManager.vip2Skus[0]);
        }
        // A cached item with an empty intro price cannot fill the intro dialog's text, so it falls
        // back to the regular dialog path.
        if (introOfferItem != null && TextUtils.isEmpty(introOfferItem.introPrice)) {
            introOfferItem = null;
        }
        if (introOfferItem != null) {
            final FragmentManager fm = getSupportFragmentManager();
            // Any dialog already held under the same tag, such as one restored by the fragment
            // manager after recreation, is dismissed first so only one copy is shown.
            Fragment old = fm.findFragmentByTag("introbilldlg");
            if (old instanceof DialogFragment) {
                ((DialogFragment) old).dismissAllowingStateLoss();
            }
            Bundle args = new Bundle();
            args.putInt("t", t);
            // "p" carries the intro price and "fp" the regular formatted price;
            // IntroBillingDialog.onCreate reads both back under the same keys.
            args.putString("p", introOfferItem.introPrice);
            args.putString("fp", introOfferItem.formattedPrice);
            IntroBillingDialog fragment = new IntroBillingDialog();
            fragment.setArguments(args);
            fragment.show(fm, "introbilldlg");

            // 初始化purchase manager，关联到fragment
            billing = new PurchaseManager(this, t, new BillingCallback(this,5,fragment));
        } else {
            // Regular path, taken for type 3, an absent type, an ineligible type 1 or 2, or a
            // missing intro price.
            final FragmentManager fm = getSupportFragmentManager();
            Fragment old = fm.findFragmentByTag("billdlg");
            if (old instanceof PurchaseDialog) {
                ((PurchaseDialog) old).dismissAllowingStateLoss();
            }
            Bundle args = new Bundle();
            args.putInt("t", t);
            PurchaseDialog fragment = new PurchaseDialog();
            fragment.setArguments(args);
            fragment.show(fm, "billdlg");

            // 初始化purchase manager，关联到fragment
            billing = new PurchaseManager(this, t, new BillingCallback(this,6,fragment));
        }
    }

    @Override
    protected final void onDestroy() {
        // The reference is cleared only while it still points here; by then a later instance may
        // already have replaced it.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
        }
        super.onDestroy();
    }

    /**
     * Dialog offering the first SKU of the vipSkus or vip2Skus group at its intro price. It keeps
     * the loaded product list so that cancelling can hand it on to a regular PurchaseDialog.
     */
    public static class IntroBillingDialog extends DialogFragment {

        /**
         * price is the intro price and originalPrice the regular formatted price, both taken from
         * the arguments.
         */
        private String price, originalPrice;
        private int type;
        /**
         * Starts true, so the progress indicator shows and purchaseIntroOffer does nothing until
         * onProductsLoaded runs.
         */
        private boolean loading = true;
        /**
         * Stays null until onProductsLoaded runs; onCancel relies on the null to choose between
         * showing the regular dialog and finishing.
         */
        private List<PurchaseManager.ProductItem> products = null;

        /**
         * May run before the view exists. In that case only the flag is stored, and onViewCreated
         * later reads it to set the progress visibility.
         */
        public final void onProductsLoaded(List<PurchaseManager.ProductItem> products) {
            loading = false;
            this.products = products;
            View v = getView();
            if (null == v) return;
            v.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        /**
         * With products loaded, cancelling replaces this dialog with the regular dialog for the
         * same type; without them the host activity finishes. Any exception on either path is
         * printed rather than thrown.
         */
        @Override
        public final void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            try {
                if (null != products) {

                    final FragmentManager fm = getParentFragmentManager();
                    Fragment old = fm.findFragmentByTag("billdlg");
                    if (old instanceof PurchaseDialog) {
                        ((PurchaseDialog) old).dismissAllowingStateLoss();
                    }
                    Bundle args = new Bundle();
                    args.putInt("t", type);
                    PurchaseDialog fragment = new PurchaseDialog();
                    fragment.setArguments(args);
                    fragment.show(fm, "billdlg");

                    // markLoaded runs first so purchaseSelected is not blocked. If the new dialog
                    // has no view yet, showPrices keeps the list in pendingProducts and
                    // onViewCreated displays it later.
                    fragment.markLoaded();
                    PurchaseDialog.deliverProducts(fragment, products);
                } else {
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // Type defaults to 0 when absent; onCreateView then inflates the vip2 layout, since
            // only 1 selects the vip1 layout.
            type = args.getInt("t", 0);
            price = args.getString("p");
            originalPrice = args.getString("fp");
        }

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            switch (type) {
                case 1:
                    return inflater.inflate(R.layout.dialog_introductory_purchase_vip1, container, false);

                default:
                    return inflater.inflate(R.layout.dialog_introductory_purchase_vip2, container, false);
            }
        }

        @Override
        public final void onStart() {
            super.onStart();

            // Dims what lies behind to 30% and clears the window background so only the inflated
            // layout is drawn. The width is set to the full screen width and the height wraps the
            // content.
            final Window window = getDialog().getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(AppUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ViewGroup layout = (ViewGroup) view;

            // Adds a scrollable subscription notice as the last child, with wrap-content width
            // (-2) and a height fixed at 150dp.
            final TextView tvNotice = new TextView(getActivity());
            tvNotice.setTextColor(0xAFE7E7E7);
            tvNotice.setMovementMethod(new ScrollingMovementMethod());
            tvNotice.setText(R.string.subscription_notice);
            ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(-2, AppUtils.dpToPx(getActivity(), 150));
            layout.addView(tvNotice, layout.getChildCount(), vlp);

            // The first hint shows the intro price, or the regular price when the intro price is
            // empty; the second hint shows the regular price.
            view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);

            ((TextView) view.findViewById(android.R.id.text1)).setText(getString(R.string.subscription_offer_hint_first, TextUtils.isEmpty(price) ? originalPrice : price));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.subscription_offer_hint_next, originalPrice));

            view.findViewById(android.R.id.button1).setOnClickListener(new CancelClickListener2(this,5));
            view.findViewById(R.id.closeButton).setOnClickListener(new DispatchClickListener(this,4));
        }

        /**
         * Does nothing while products are still loading. Type 1 subscribes to vipSkus[0] and type
         * 2 to vip2Skus[0]; any other type launches nothing. The host activity must be a
         * BillingNewActivity for the cast to succeed.
         */
        public static void purchaseIntroOffer(IntroBillingDialog dialog) {
            if (!dialog.loading) {

                final PurchaseManager billing = BillingNewActivity.getBilling(((BillingNewActivity) dialog.getActivity()));
                if (dialog.type == 1) {
                    billing.launchSubscriptionFlow(PurchaseManager.vipSkus[0]);
                } else if (dialog.type == 2) {
                    billing.launchSubscriptionFlow(PurchaseManager.vip2Skus[0]);
                }
            }
        }
    }

    /**
     * Static accessor so the nested dialogs can reach the activity's private PurchaseManager.
     */
    static PurchaseManager getBilling(BillingNewActivity activity) {
        return activity.billing;
    }

    /**
     * Regular purchase dialog listing three options for the chosen type, with prices filled in
     * once product data arrives.
     */
    public static class PurchaseDialog extends DialogFragment implements View.OnClickListener {
        private boolean loading = true;
        private int t;
        /**
         * Holds a product list that arrived before the view existed, so that onViewCreated can
         * display it.
         */
        private List<PurchaseManager.ProductItem> pendingProducts = null;

        /**
         * Clears the loading flag so purchaseSelected works, and hides the progress indicator if
         * the view already exists.
         */
        public final void markLoaded() {
            loading = false;
            View v = getView();
            if (null == v) return;
            v.findViewById(android.R.id.progress).setVisibility(View.GONE);
        }

        @Override
        public final void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public final void onClick(View v) {
            // Maps the tapped promotion row to a store package id and opens its store page. The
            // referrer embeds ChatPrefs.getHiNo using percent-encoded '=' (%3D) and '&' (%26), so
            // it stays a single query parameter. For example, a value of 7 gives
            // referrer=utm_source%3Dapp.torvavik.hi_7%26utm_campaign%3Dbonus. A failing
            // startActivity is caught and printed.
            String pkg = null;
            switch (v.getId()) {
                case R.id.layout_get_free_super_likes_10s:
                    pkg = "live.brainbattle";
                    break;
                case R.id.layout_get_free_super_likes_sayhi:
                    pkg = "com.velbetro.sayhi";
                    break;
                case R.id.layout_get_free_super_likes_aha:
                    pkg = "live.aha.n";
                    break;
                case R.id.layout_get_free_super_likes_aloha:
                    pkg = "live.alohanow";
                    break;
            }
            if (null != pkg) {
                String marketUrl = "market://details?id=" + pkg + "&referrer=utm_source%3Dapp.torvavik.hi_"
                        + ChatPrefs.getHiNo(getActivity()) + "%26utm_campaign%3Dbonus";
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(marketUrl));
                    getActivity().startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Type defaults to 0, which onCreateView treats like 3 by inflating the super-like
            // layout.
            t = getArguments().getInt("t", 0);
        }

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The title bar is removed before the layout is inflated.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            switch (t) {
                case 1:
                    return inflater.inflate(R.layout.dialog_buy_vip1, container, false);
                case 2:
                    return inflater.inflate(R.layout.dialog_buy_vip2, container, false);
                default:
                    return inflater.inflate(R.layout.dialog_buy_superlike, container, false);
            }
        }

        @Override
        public final void onStart() {
            super.onStart();

            final Window window = getDialog().getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(AppUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Subscription layouts get the notice placed below the view with id bottom. This cast
            // assumes those two layouts have a RelativeLayout root.
            if (t == 1 || t == 2) {
                ViewGroup layout = (RelativeLayout) view;

                final TextView tvNotice = new TextView(getActivity());
                tvNotice.setTextColor(0xAFE7E7E7);
                tvNotice.setMovementMethod(new ScrollingMovementMethod());
                tvNotice.setText(R.string.subscription_notice);
                RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(getActivity(), 150));
                vlp.addRule(RelativeLayout.BELOW, R.id.bottom);
                layout.addView(tvNotice, layout.getChildCount(), vlp);
            }

            view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);

            view.findViewById(R.id.closeButton).setOnClickListener(new DispatchClickListener(this,3));

            // Type 3 labels its options 5, 25 and 60 super likes; other types label them 1, 3 and
            // 12 months, matching the divisors used in showPrices.
            if (t == 3) {
                ((RadioButton) view.findViewById(R.id.super_like_1)).setText(getString(R.string.privilege_superlikes, "5"));
                ((RadioButton) view.findViewById(R.id.super_like_2)).setText(getString(R.string.privilege_superlikes, "25"));
                ((RadioButton) view.findViewById(R.id.super_like_3)).setText(getString(R.string.privilege_superlikes, "60"));

                // Each promotion row is shown only when its app is not installed. The shared
                // heading becomes visible as soon as any one row is shown.
                if (!ChatStore.isPackageInstalled(getActivity(), "com.velbetro.sayhi")) {
                    view.findViewById(R.id.layout_get_free_super_likes_sayhi).setOnClickListener(this);
                    view.findViewById(R.id.layout_get_free_super_likes_sayhi).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }
                if (!ChatStore.isPackageInstalled(getActivity(), "live.aha.n")) {
                    view.findViewById(R.id.layout_get_free_super_likes_aha).setOnClickListener(this);
                    view.findViewById(R.id.layout_get_free_super_likes_aha).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }
                if (!ChatStore.isPackageInstalled(getActivity(), "live.alohanow")) {
                    view.findViewById(R.id.layout_get_free_super_likes_aloha).setOnClickListener(this);
                    view.findViewById(R.id.layout_get_free_super_likes_aloha).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.tv_get_free_super_likes).setVisibility(View.VISIBLE);
                }

                // The heading text is set only when at least one promotion row made the heading
                // visible.
                if (view.findViewById(R.id.tv_get_free_super_likes).getVisibility() == View.VISIBLE) {
                    ((TextView) view.findViewById(R.id.tv_get_free_super_likes)).setText(getString(R.string.get_free_super_likes) + "\n" + getString(R.string.prompt_explain));
                }

            } else {
                ((RadioButton) view.findViewById(R.id.vip_1)).setText(getString(R.string.privilege_month, 1));
                ((RadioButton) view.findViewById(R.id.vip_2)).setText(getString(R.string.privilege_months, 3));
                ((RadioButton) view.findViewById(R.id.vip_3)).setText(getString(R.string.privilege_months, 12));
            }

            // The confirm button leads to a purchase. purchaseSelected looks up radio_group inside
            // the view it is given, so it needs a view that contains that group.
            view.findViewById(android.R.id.button1).setOnClickListener(new ConfirmClickListener(this,5,view));
            // Only type 3 wires the second button. Its observer is bound to getViewLifecycleOwner,
            // so the observation stops when the dialog's view is destroyed.
            if (t == 3) {
                View b = view.findViewById(android.R.id.button2);
                b.setOnClickListener(new ActionClickListener(this,0));

                final Tracking trk = (Tracking) getActivity().getApplication();
                trk.getHelper().observeReadyState().observe(getViewLifecycleOwner(), new CursorObserver(b, 1));
            }

            // Displays prices that arrived before the view was created.
            if (null != pendingProducts) {
                showPrices(pendingProducts);
            }
        }

        /**
         * Without a view, the list is only stored for onViewCreated to display. Otherwise each
         * product's SKU is matched against the three groups and its price is written to slot 1, 2
         * or 3. SKUs that match nothing are ignored, and an empty list changes nothing.
         */
        private void showPrices(List<PurchaseManager.ProductItem> products) {
            final View v = getView();
            if (v == null) {
                pendingProducts = products;
                return;
            }
            PurchaseManager.ProductItem p;
            final int size = products.size();
            for (int i = 0; i != size; i++) {
                p = products.get(i);
                String sku = p.sku;
                String pp = p.formattedPrice;
                if (sku.equals(PurchaseManager.superLikeSkus[0])) {
                    ((TextView) v.findViewById(R.id.tv_price_1)).setText(pp);
                } else if (sku.equals(PurchaseManager.superLikeSkus[1])) {
                    ((TextView) v.findViewById(R.id.tv_price_2)).setText(pp);
                } else if (sku.equals(PurchaseManager.superLikeSkus[2])) {
                    ((TextView) v.findViewById(R.id.tv_price_3)).setText(pp);
                } else if (sku.equals(PurchaseManager.vipSkus[0])) {
                    ((TextView) v.findViewById(R.id.tv_price_1)).setText(pp + "\n" + pp + "/m");
                } else if (sku.equals(PurchaseManager.vipSkus[1])) {
                    // The monthly figure is priceMicros divided by 3,000,000, with integer
                    // division. For example, 29,990,000 micros gives 9, so the slot shows the
                    // price, a line break, then "9" plus the currency code plus "/m" with no
                    // space.
                    long ma = p.priceMicros;
                    String already = ConcatBuilder.newBuilder(pp, "\n").append(ma / 3000000L).append(p.currencyCode).append("/m").toString();
                    ((TextView) v.findViewById(R.id.tv_price_2)).setText(already);
                } else if (sku.equals(PurchaseManager.vipSkus[2])) {
                    long ma = p.priceMicros;
                    // The monthly figure is priceMicros divided by 12,000,000, with truncation.
                    // For example, 59,990,000 micros gives 4.
                    String already = ConcatBuilder.newBuilder(pp, "\n").append(ma / 12000000L).append(p.currencyCode).append("/m").toString();
                    ((TextView) v.findViewById(R.id.tv_price_3)).setText(already);
                } else if (sku.equals(PurchaseManager.vip2Skus[0])) {
                    ((TextView) v.findViewById(R.id.tv_price_1)).setText(pp + "\n" + pp + "/m");
                } else if (sku.equals(PurchaseManager.vip2Skus[1])) {
                    // Same three-month split as the first group: 29,990,000 micros gives 9 per
                    // month.
                    long ma = p.priceMicros;
                    String already = ConcatBuilder.newBuilder(pp, "\n").append(ma / 3000000L).append(p.currencyCode).append("/m").toString();
                    ((TextView) v.findViewById(R.id.tv_price_2)).setText(already);
                } else if (sku.equals(PurchaseManager.vip2Skus[2])) {
                    // Same twelve-month split: priceMicros / 12,000,000, with the remainder
                    // dropped.
                    long ma = p.priceMicros;
                    String already = ConcatBuilder.newBuilder(pp, "\n").append(ma / 12000000L).append(p.currencyCode).append("/m").toString();
                    ((TextView) v.findViewById(R.id.tv_price_3)).setText(already);
                }
            }
        }

        /**
         * Static entry point for delivering product data; it defers to showPrices, which handles
         * the case where no view exists yet.
         */
        public static void deliverProducts(PurchaseDialog dialog, List<PurchaseManager.ProductItem> products) {
            dialog.showPrices(products);
        }

        /**
         * Does nothing until markLoaded has run. It reads the checked option from radio_group
         * inside v: types 1 and 2 launch a subscription and type 3 a one-time purchase. When
         * nothing is checked (-1), nothing is launched. Any exception, such as a host activity of
         * another class, is printed and shown as a short error_try_later toast.
         */
        public static void purchaseSelected(PurchaseDialog dialog, View v) {
            if (!dialog.loading) {
                try {
                    final PurchaseManager billing = BillingNewActivity.getBilling(((BillingNewActivity) dialog.getActivity()));
                    if (dialog.t == 1) {
                        RadioGroup rg = v.findViewById(R.id.radio_group);
                        int checkedId = rg.getCheckedRadioButtonId();

                        if (checkedId == R.id.vip_1) {
                            billing.launchSubscriptionFlow(PurchaseManager.vipSkus[0]);
                        } else if (checkedId == R.id.vip_2) {
                            billing.launchSubscriptionFlow(PurchaseManager.vipSkus[1]);
                        } else if (checkedId == R.id.vip_3) {
                            billing.launchSubscriptionFlow(PurchaseManager.vipSkus[2]);
                        }
                    } else if (dialog.t == 2) {
                        RadioGroup rg = v.findViewById(R.id.radio_group);
                        int checkedId = rg.getCheckedRadioButtonId();

                        if (checkedId == R.id.vip_1) {
                            billing.launchSubscriptionFlow(PurchaseManager.vip2Skus[0]);
                        } else if (checkedId == R.id.vip_2) {
                            billing.launchSubscriptionFlow(PurchaseManager.vip2Skus[1]);
                        } else if (checkedId == R.id.vip_3) {
                            billing.launchSubscriptionFlow(PurchaseManager.vip2Skus[2]);
                        }
                    } else if (dialog.t == 3) {
                        RadioGroup rg = v.findViewById(R.id.radio_group);

                        int checkedId = rg.getCheckedRadioButtonId();
                        if (checkedId == R.id.super_like_1) {
                            billing.launchPurchaseFlow(PurchaseManager.superLikeSkus[0]);
                        } else if (checkedId == R.id.super_like_2) {
                            billing.launchPurchaseFlow(PurchaseManager.superLikeSkus[1]);
                        } else if (checkedId == R.id.super_like_3) {
                            billing.launchPurchaseFlow(PurchaseManager.superLikeSkus[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showShortToastRes(dialog.getActivity(), R.string.error_try_later);
                }
            }
        }
    }
}
