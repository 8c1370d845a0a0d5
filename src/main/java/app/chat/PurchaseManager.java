/*
 * Wraps a billing client for one activity. It connects on construction, loads product prices into
 * static caches, launches purchase and subscription flows, and acts on server results for
 * completed purchases. Once setup succeeds, loading is handed to ProductQueryTask.
 * queryProductDetails asks the client only for products missing from itemCache, and
 * onSkuDetailsLoaded or onProductDetailsLoaded store what comes back and report the ProductItems
 * found. Purchased items pass through handlePurchases. SKUs in vipSkus and vip2Skus go to
 * processPurchase and a PurchaseTask; super-like SKUs go to a SuperLikePurchaseTask.
 * showPurchaseOutcome and postPurchaseResult then acknowledge or consume the purchase and update
 * the UI. The price maps, itemCache, productDetailsEnabled and pendingPurchases are static and
 * shared by every instance.
 */
package app.chat;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.R;
import app.net.request.SuperLikePurchaseTask;

import billing.ProductDetailsListener;
import app.ads.ResultCallback;
import query.SkuDetailsListener;
import task.PurchaseTask;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseManager implements PurchasesUpdatedListener {

    /* 抢先声明内部静态类 */
    public static final class ProductItem {

        /**
         * The product id these prices belong to; it is also the key under which the item sits in
         * itemCache.
         */
        public final String         sku;
        public final String         formattedPrice;
        /**
         * The price in micro-units of currencyCode, where one unit is 1,000,000, so 4990000 means
         * 4.99. For subscriptions it is the price of the last infinitely recurring phase found.
         */
        public final long           priceMicros;
        /**
         * Offer token of the last subscription offer that has an infinitely recurring phase. It is
         * null for one-time products and for items built from SkuDetails.
         */
        public final String         offerToken;
        /**
         * Formatted price of a phase that repeats for a limited number of cycles. Items built from
         * SkuDetails take it from getIntroductoryPrice instead.
         */
        public final String introPrice;
        /**
         * Offer token of the last offer that contains such a limited phase. launchSubscriptionFlow
         * prefers it over offerToken whenever it is non-empty.
         */
        public final String introToken;
        public final String         currencyCode;

        /**
         * For subscriptions, every phase of every offer is scanned, and later matches overwrite
         * earlier ones. Example: offer A has one infinite phase at 9.99; offer B has two cycles at
         * 1.99 followed by an infinite phase at 9.99. The result is introPrice 1.99 with
         * introToken B, and price 9.99 with offerToken B. If no phase recurs infinitely,
         * formattedPrice stays "", priceMicros 0, and offerToken and currencyCode null.
         */
        public ProductItem(ProductDetails skuDetails) {
            this.sku = skuDetails.getProductId();
            if (TextUtils.equals(skuDetails.getProductType(), "subs")) {
                List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.getSubscriptionOfferDetails();
                String price = "", offerToken=null, introPriceToken=null, introPrice=null, currencyCode=null;
                long j=0;
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                    for (ProductDetails.PricingPhase phase : phases) {
                        // Recurrence mode 2 is FINITE_RECURRING; combined with a positive cycle
                        // count, the phase is treated as the introductory price.
                        if (phase.getBillingCycleCount() > 0 && phase.getRecurrenceMode() == 2) {
                            introPrice = phase.getFormattedPrice();
                            introPriceToken = offer.getOfferToken();
                        }
                        // Recurrence mode 1 is INFINITE_RECURRING, the ongoing price after any
                        // introductory phase.
                        if (phase.getRecurrenceMode() == 1) {
                            price = phase.getFormattedPrice();
                            j = phase.getPriceAmountMicros();
                            offerToken = offer.getOfferToken();
                            currencyCode = phase.getPriceCurrencyCode();
                        }
                    }
                }
                this.formattedPrice = price;
                this.priceMicros = j;
                this.offerToken = offerToken;
                this.introToken = introPriceToken;
                this.introPrice = introPrice;
                this.currencyCode = currencyCode;
            } else {
                // Any product type other than "subs" is priced from its one-time purchase offer
                // and carries no offer tokens.
                this.formattedPrice = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                this.priceMicros = skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                this.offerToken = null;
                this.introToken = null;
                this.introPrice = null;
                this.currencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }
        }

        /**
         * Used on the legacy path, when the PRODUCT_DETAILS feature is unsupported. Prices are
         * copied straight from SkuDetails, and both tokens stay null because the legacy flow
         * launches with the SkuDetails itself.
         */
        public ProductItem(SkuDetails productDetails) {
            this.sku = productDetails.getSku();
            TextUtils.equals(productDetails.getType(), "subs");
            this.formattedPrice = productDetails.getPrice();
            this.priceMicros = productDetails.getPriceAmountMicros();
            this.offerToken     = null;
            this.introToken     = null;
            this.introPrice     = productDetails.getIntroductoryPrice();
            this.currencyCode   = productDetails.getPriceCurrencyCode();
        }
    }

    /**
     * handlePurchases and processPurchase loop over indexes 0 to 2, and showPurchaseOutcome reads
     * [0], [1] and [2], so each SKU array must hold exactly three entries.
     */
    public static final String[] vipSkus = new String[] {
            "vip", "vip1_3m", "vip1_1y"
    };
    public static final String[] vip2Skus = new String[]{
            "vip2","vip2_3m","vip2_1y"
    };
    /**
     * Purchases of these SKUs are consumed after a server result of 0 (see handlePurchaseResult),
     * while vip and vip2 purchases are only acknowledged.
     */
    public static final String[] superLikeSkus = new String[]{
            "super_like_5", "super_like_25", "super_like_60"
    };

    /**
     * Holds legacy SkuDetails by product id; it is read by the launch methods when
     * productDetailsEnabled is false. Only the first details stored for a SKU are kept.
     */
    private static final HashMap<String, SkuDetails> productDetailsMap = new HashMap<
            String, SkuDetails>();
    /**
     * Holds ProductDetails by product id; it is read by the launch methods when
     * productDetailsEnabled is true. Only the first details stored for a SKU are kept.
     */
    private static final HashMap<String, ProductDetails> skuDetailsMap = new HashMap<
            String, ProductDetails>();
    /**
     * A SKU found here is never queried again by queryProductDetails, and launchSubscriptionFlow
     * reads the offer tokens from here.
     */
    public static final HashMap<String, ProductItem> itemCache = new HashMap<String, ProductItem>();

    /**
     * Set on each successful billing setup from whether the client supports PRODUCT_DETAILS. It
     * selects the map, the query API and the flow builder for every instance, so the last instance
     * to connect decides.
     */
    private static boolean productDetailsEnabled = false;

    /**
     * Only stored here and read through getSourceType.
     */
    private final int sourceType;

    /**
     * Tokens from purchase.getPurchaseToken() that are being handled. A false from add() means the token is
     * already in flight, so repeated callbacks do not post it twice. Failure paths remove the
     * token; success leaves it, so that purchase is not reprocessed.
     */
    private static HashSet<String> pendingPurchases = new HashSet<String>();

    private final AppCompatActivity activity;
    private final BillingClient billingClient;

    /**
     * Builds the client with this instance as purchase listener and with pending purchases
     * enabled, then starts connecting. Products load only after setup reports OK, so the launch
     * methods do nothing until then.
     */
    public PurchaseManager(AppCompatActivity activity, int sourceType, ResultCallback uiCallback) {
        this.activity   = activity;
        this.sourceType = sourceType;

        final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (PurchaseManager.getBillingClient(PurchaseManager.this) == null) {
                    return;
                }
                final BillingClient billingClient = PurchaseManager.getBillingClient(PurchaseManager.this);
                // Code 0 is BillingResponseCode.OK. On any other code nothing loads and uiCallback
                // is never called.
                if (billingResult.getResponseCode() == 0) {
                    PurchaseManager.setProductDetailsEnabled(billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == 0);
                    // Load the product list off the main thread.
                    SessionManager.executor.execute(new ProductQueryTask(PurchaseManager.this, billingClient, uiCallback));
                }
            }

            // Nothing here reconnects the client after a disconnect.
            @Override
            public void onBillingServiceDisconnected() {
            }

        };

        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(activity);
        billingClientBuilder.setListener(this);
        // The billing library requires enablePendingPurchases before build().
        billingClientBuilder.enablePendingPurchases();
        this.billingClient = billingClientBuilder.build();
        this.billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Passes update=false, which makes showPurchaseOutcome set the activity result and close the
     * billing screen.
     */
    @Override
    public final void onPurchasesUpdated(
            final BillingResult billingResult,
            final List<Purchase> purchases) {
        this.handlePurchases(billingResult, purchases, false);
    }

    /**
     * Only an OK result with purchases in state 1 (PURCHASED) is handled, so pending purchases
     * wait for a later update. Each product id is checked against all three SKU lists.
     * processPurchase loops over every product of the purchase itself, and its pendingPurchases
     * check keeps one token from being queued twice.
     */
    private void handlePurchases(final BillingResult billingResult, final List<Purchase> purchases, boolean update) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && purchases != null) {
            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState()==1) {
                    for (String sku : purchase.getProducts()) {
                        for (int i=0; i<3;i++) {
                            if (vipSkus[i].equals(sku)) {
                                this.processPurchase(purchase, update);
                                break;
                            }
                        }
                        for (int i=0; i<3;i++) {
                            if (vip2Skus[i].equals(sku)) {
                                this.processPurchase(purchase, update);
                                break;
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (superLikeSkus[i].equals(sku)) {
                                // add returns false for a token already in flight, which stops
                                // this SKU's handling.
                                boolean b = pendingPurchases.add(purchase.getPurchaseToken());
                                if (!b) {
                                    break;
                                }
                                AppCompatActivity context = this.activity;
                                String purchaseData = purchase.getOriginalJson();
                                String sign         = purchase.getSignature();
                                // When the session token is null or empty, the value from
                                // ChatPrefs.getHiNo is sent instead, or "" if that value is null.
                                String token = SessionManager.token;
                                if (token == null || token.length() <= 0) {
                                    token = ChatPrefs.getHiNo(context);
                                    if (token == null) {
                                        token = "";
                                    }
                                }
                                ProductResultCallback uiCallback = new ProductResultCallback(this, purchase, update);
                                // With no network, the callback is called at once with 19235 and
                                // no data, and no task is queued.
                                if (!AppUtils.isNetworkConnected(context)) {
                                    uiCallback.onResult(19235, null);
                                    break;
                                } else {
                                    SessionManager.executor.execute(new SuperLikePurchaseTask(context, purchaseData, sign, token, uiCallback));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void processPurchase(final Purchase purchase,

                                 boolean update) {
        String purchaseData = purchase.getOriginalJson();
        String sign         = purchase.getSignature();
        for (String sku : purchase.getProducts()) {
            boolean vip = false;
            for (int i=0; i<3;i++) {
                if (vipSkus[i].equals(sku)) {
                    vip = true;
                    break;
                }
            }
            // The store flag is captured before the server call: ChatStore.isSilenced for vipSkus
            // and isLocked otherwise. showPurchaseOutcome compares it with the flag's value
            // afterwards.
            final boolean silence = vip ? ChatStore.isSilenced() : ChatStore.isLocked();
            boolean acknowledged = false;
            {
                try {
                    // JSON that cannot be parsed leaves acknowledged false, so the purchase is
                    // still processed.
                    JSONObject jsonObj = new JSONObject(purchase.getOriginalJson());
                    acknowledged = jsonObj.optBoolean("acknowledged", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final boolean ack = acknowledged;
            // Returning here also skips any remaining product ids of this purchase.
            if (ack) {
                return;
            }
            {
                // The token is claimed before any work is queued; a duplicate token ends the
                // method.
                boolean b = pendingPurchases.add(purchase.getPurchaseToken());
                if (!b) {
                    return;
                }
            }
            AppCompatActivity context = this.activity;
            // ack is always false at this point, so showPurchaseOutcome acknowledges the purchase
            // when the result code is 0.
            final PurchaseResultCallback uiCallback = new PurchaseResultCallback(this, ack, purchase, update, vip, silence, sku);
            if (!AppUtils.isNetworkConnected(context)) {
                uiCallback.onResult(19235, null);
            } else {
                SessionManager.executor.execute(
                        new PurchaseTask(
                                context,
                                purchaseData,
                                sign,
                                uiCallback, 4));
            }
        }
    }

    /**
     * Looks up the SKU in whichever map matches productDetailsEnabled and returns silently if it
     * has not been loaded yet. The BillingResult of launchBillingFlow is discarded; the outcome
     * arrives through onPurchasesUpdated.
     */
    public final void launchPurchaseFlow(final String sku) {

        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        if (PurchaseManager.productDetailsEnabled) {
            final ProductDetails skuDetails = skuDetailsMap.get(sku);
            if (skuDetails == null) {
                return;
            }
            skuDetails.getOneTimePurchaseOfferDetails();
            final BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(skuDetails);
            BillingFlowParams.ProductDetailsParams params = paramsBuilder.build();
            ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(params);
            billingFlowParamsBuilder.setProductDetailsParamsList(paramsList);
        } else {
            final SkuDetails productDetails = productDetailsMap.get(sku);
            if (productDetails == null) {
                return;
            }
            productDetails.getSku();
            productDetails.getPrice();
            productDetails.getOriginalJson();
            billingFlowParamsBuilder.setSkuDetails(
                    productDetails
            );
        }


        this.billingClient.launchBillingFlow(this.activity, billingFlowParamsBuilder.build()).getClass();
    }

    /**
     * The PRODUCT_DETAILS path also needs the SKU's ProductItem in itemCache to supply an offer
     * token. The token is introToken when it is non-empty, and offerToken otherwise. For example,
     * an item with introToken null and offerToken T launches with T.
     */
    public final void launchSubscriptionFlow(final String sku) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        if (PurchaseManager.productDetailsEnabled) {
            final ProductDetails skuDetails = skuDetailsMap.get(sku);
            final ProductItem itemDetails = itemCache.get(sku);
            if (skuDetails == null || itemDetails == null) {
                return ;
            }
            final BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            final String sub;
            paramsBuilder.setProductDetails(skuDetails);
            sub=TextUtils.isEmpty(itemDetails.introToken)?itemDetails.offerToken:itemDetails.introToken;
            paramsBuilder.setOfferToken(sub);
            BillingFlowParams.ProductDetailsParams params = paramsBuilder.build();
            ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(params);
            builder.setProductDetailsParamsList(paramsList);
        } else {
            final SkuDetails productDetails = productDetailsMap.get(sku);
            if (productDetails == null) {
                return ;
            }
            productDetails.getSku();
            productDetails.getPrice();
            productDetails.getOriginalJson();
            builder.setSkuDetails(productDetails);
        }
        this.billingClient.launchBillingFlow(this.activity, builder.build()).getClass();
    }

    /**
     * Types other than "inapp" and "subs" return without calling uiCallback. SKUs already in
     * itemCache are left out of the query, and when every SKU is cached the callback is answered
     * at once. The listener receives the full skuIds list, so its report also includes SKUs that
     * were cached earlier.
     */
    static void queryProductDetails(final PurchaseManager purchaseManager, BillingClient billingClient, List<String> skuIds, String skuType, ResultCallback uiCallback) {
        if (TextUtils.equals(skuType, "inapp")
                || TextUtils.equals(skuType, "subs")) {

            if (PurchaseManager.productDetailsEnabled) {
                List<QueryProductDetailsParams.Product> unsoldProducts = new ArrayList<>();
                for (String sku : skuIds) {
                    if (!itemCache.containsKey(sku)) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId(sku);
                        productBuilder.setProductType(skuType);
                        unsoldProducts.add(
                                productBuilder.build());
                    }
                }
                if (unsoldProducts.size() > 0) {
                    QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                    queryProductDetailsParamsBuilder.setProductList(unsoldProducts);
                    QueryProductDetailsParams queryProductDetailsParams = queryProductDetailsParamsBuilder.build();
                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsListener(
                                    purchaseManager ,
                                    skuIds,
                                    uiCallback
                            )
                    );
                } else {
                    notifyCachedProducts(skuIds, uiCallback);
                }
            } else {
                // On the legacy path the type is passed as a plain string; here it can only be
                // "subs" or "inapp".
                final boolean subscription = TextUtils.equals(skuType, "subs");
                List<String> unsoldProducts = new ArrayList<String>();
                for (String sku : skuIds) {
                    if (!itemCache.containsKey(sku)) {
                        unsoldProducts.add(sku);
                    }
                }
                if (unsoldProducts.size() > 0) {
                    SkuDetailsParams.Builder querySkuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    querySkuDetailsParamsBuilder.setSkusList(unsoldProducts);
                    querySkuDetailsParamsBuilder.setType(subscription ? "subs" : "inapp");
                    SkuDetailsParams querySkuDetailsParams = querySkuDetailsParamsBuilder.build();
                    billingClient.querySkuDetailsAsync(
                            querySkuDetailsParams,
                            new SkuDetailsListener(
                                    purchaseManager ,
                                    skuIds,
                                    uiCallback
                            )
                    );
                } else {
                    notifyCachedProducts(skuIds, uiCallback);
                }
            }
            }
    }

    /**
     * Stores legacy SkuDetails results, keeping only the first details seen for each SKU. A non-OK
     * result or a null list returns without calling uiCallback.
     */
    public static void onProductDetailsLoaded(PurchaseManager purchaseManager, List<String> skuIds,ResultCallback uiCallback,final BillingResult billingResult, final ArrayList<SkuDetails> skuDetailsList) {

        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
            for (final SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                if (!productDetailsMap.containsKey(sku)) {
                    final String title = skuDetails.getSku();
                    final String price = skuDetails.getPrice();
                    productDetailsMap.put(sku, skuDetails);
                    itemCache.put(
                            sku,
                            new ProductItem(skuDetails));
                }
            }
            notifyCachedProducts(skuIds, uiCallback);
        }
    }

    /**
     * Stores ProductDetails results in skuDetailsMap and itemCache, skipping SKUs already present.
     * uiCallback is called only when the response code is 0.
     */
    public static void onSkuDetailsLoaded(PurchaseManager purchaseManager, List<String> skuIds, ResultCallback uiCallback, final BillingResult billingResult, final ArrayList<ProductDetails> skuDetailsList) {

        if (billingResult.getResponseCode() == 0) {
            for (final ProductDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getProductId();
                if (!skuDetailsMap.containsKey(sku)) {
                        if (TextUtils.equals(skuDetails.getProductType(), "subs")) {
                            List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.getSubscriptionOfferDetails();
                            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                                List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                                for (ProductDetails.PricingPhase phase : phases) {
                                }
                            }
                        } else {
                            skuDetails.getOneTimePurchaseOfferDetails();
                        }


                    skuDetailsMap.put(sku, skuDetails);
                    itemCache.put(
                            sku,
                            new ProductItem(skuDetails));
                }
            }
            notifyCachedProducts(skuIds, uiCallback);
        }
    }

    /**
     * Builds the list in skuIds order and skips SKUs that are not cached, so a product that failed
     * to load is simply absent. For example, skuIds [a, b, c] with only a and c cached reports [a,
     * c]. The code is 0 even when the list is empty.
     */
    private static void notifyCachedProducts(List<String> skuIds, ResultCallback uiCallback) {
        if (uiCallback == null) {
            return;
        }
        List<PurchaseManager.ProductItem> productsFound = new ArrayList<>();
        for (String sku : skuIds) {
            if (itemCache.containsKey(sku)) {
                productsFound.add(itemCache.get(sku));
            }
        }
        uiCallback.onResult(0, productsFound);
    }

    /**
     * Moves handlePurchaseResult onto the UI thread, because it shows toasts, touches fragments
     * and finishes activities.
     */
    public static void postPurchaseResult(
            final int sc, final Purchase purchase, final PurchaseManager context,final boolean resultOk) {
        context.activity.runOnUiThread(() -> handlePurchaseResult(sc, purchase, context, resultOk));
    }

    /**
     * Handles the super-like result. With sc 0 it shows a toast with ChatStore.retryCount and
     * consumes the purchase so the same SKU can be bought again; the token stays in
     * pendingPurchases unless consumption fails. Any other code releases the token, so a later
     * update can retry, and dismisses the "billdlg" purchase dialog.
     */
    public static void handlePurchaseResult(
            int sc, final Purchase purchase, final PurchaseManager context, final boolean resultOk) {
        AppCompatActivity activity = context.activity;
        if (sc == 0) {
            AppUtils.showLongToast(activity, activity.getString(R.string.sys_msg_buy_super_likes_succeed, String.valueOf(ChatStore.retryCount)));
            ConsumeParams.Builder acp = ConsumeParams.newBuilder();
            acp.setPurchaseToken(purchase.getPurchaseToken());
            final ConsumeParams action = acp.build();

            // clearPendingOnError releases the token only when consumption fails.
            context.billingClient.consumeAsync(action, PurchaseManager::clearPendingOnError);
        } else {
            PurchaseManager.pendingPurchases.remove(purchase.getPurchaseToken());
            AppUtils.showShortToastRes(activity, R.string.error_try_later);

            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment f = manager.findFragmentByTag("billdlg");
            if (f instanceof BillingNewActivity.PurchaseDialog) {
                ((BillingNewActivity.PurchaseDialog)f).dismissAllowingStateLoss();
            }
        }

        // When resultOk is false, the billing screen is closed: the current activity if it is a
        // BillingNewActivity, otherwise the one held in activityRef, which may be null or already
        // cleared.
        if (!resultOk) {
            if (activity instanceof BillingNewActivity) {
                activity.finish();
                return;
            }
            Reference ref = BillingNewActivity.activityRef;
            if (ref != null) {
                Activity act = (Activity) ref.get();
                if (act != null) {
                    act.finish();
                }
            }
        }
    }

    public static void clearPendingOnError(BillingResult billingResult, String purchasesToken) {
        if (billingResult.getResponseCode() != 0) {
            PurchaseManager.pendingPurchases.remove(purchasesToken);
        }
    }

    /**
     * Acknowledges the purchase only when sc is 0 and it was not yet acknowledged, and ignores the
     * acknowledgement's result. Any non-zero sc releases the token. The UI work then runs on the
     * UI thread.
     */
    public static void showPurchaseOutcome(
            final PurchaseManager purchaseManager, boolean acknowledged, final Purchase purchase, boolean update, boolean isVip, boolean setSendSysMsg, String sku, int sc) {
        if (sc == 0) {
            if (!acknowledged) {
                AcknowledgePurchaseParams.Builder acp = AcknowledgePurchaseParams.newBuilder();
                acp.setPurchaseToken(purchase.getPurchaseToken());
                final AcknowledgePurchaseParams action = acp.build();
                purchaseManager.billingClient.acknowledgePurchase(action, ackResult -> { });
            }
        } else {
            PurchaseManager.pendingPurchases.remove(purchase.getPurchaseToken());
        }

        final Runnable runnable = () -> {
            final PurchaseManager purchaseManager2 = purchaseManager;
            AppCompatActivity activity = purchaseManager2.activity;

            if (update) {
                boolean cond = isVip ? ChatStore.isSilenced() : ChatStore.isLocked();

                // For updates, a toast appears only when the flag was false before the server call
                // and is true now. For example, isSilenced goes from false to true for "vip1_3m"
                // and the vip toast is shown. No activity is finished on this path.
                if (!setSendSysMsg && cond) {
                    if (sku.equals(PurchaseManager.vipSkus[0]) || sku.equals(PurchaseManager.vipSkus[1]) || sku.equals(PurchaseManager.vipSkus[2])) {
                        AppUtils.showLongToastRes(activity, R.string.sys_msg_buy_super_torvavik_succeed);
                    }else if (sku.equals(vip2Skus[0]) || sku.equals(vip2Skus[1]) || sku.equals(vip2Skus[2])) {
                        AppUtils.showLongToastRes(activity, R.string.sys_msg_buy_who_likes_me_succeed);
                    }
                }
            } else {
                // For purchases from a flow, sc 0 shows the matching success toast and sets
                // RESULT_OK; any other code shows the matching failure toast. The billing screen
                // is closed in both cases.
                if (sc == 0) {
                    if (sku.equals(PurchaseManager.vipSkus[0]) || sku.equals(PurchaseManager.vipSkus[1]) || sku.equals(PurchaseManager.vipSkus[2])) {
                        AppUtils.showLongToastRes(activity, R.string.sys_msg_buy_super_torvavik_succeed);
                    } else if (sku.equals(PurchaseManager.vip2Skus[0]) || sku.equals(PurchaseManager.vip2Skus[1]) || sku.equals(PurchaseManager.vip2Skus[2])) {
                        AppUtils.showLongToastRes(activity, R.string.sys_msg_buy_who_likes_me_succeed);
                    }
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    if (sku.equals(PurchaseManager.vipSkus[0]) || sku.equals(PurchaseManager.vipSkus[1]) || sku.equals(PurchaseManager.vipSkus[2])) {
                        AppUtils.showShortToastRes(activity, R.string.error_buy_supermeetya_failed);
                    } else if (sku.equals(PurchaseManager.vip2Skus[0]) || sku.equals(PurchaseManager.vip2Skus[1]) || sku.equals(PurchaseManager.vip2Skus[2])) {
                        AppUtils.showShortToastRes(activity, R.string.error_buy_wholikesme_failed);
                    }
                }

                if (activity instanceof BillingNewActivity) {
                    activity.finish();
                    return;
                }

                Reference ref = BillingNewActivity.activityRef;
                if (ref != null) {
                    Activity act = (Activity) ref.get();
                    if (act != null) {
                        act.finish();
                    }
                }
            }
        };

        purchaseManager.activity.runOnUiThread(runnable);
    }

    /**
     * These static accessors expose instance and static state to other classes in this package.
     */
    static BillingClient getBillingClient(PurchaseManager purchaseManager) {
        return purchaseManager.billingClient;
    }

    static int getSourceType(PurchaseManager purchaseManager) {
        return purchaseManager.sourceType;
    }

    /**
     * Unlike onPurchasesUpdated, passes update=true, so showPurchaseOutcome neither sets a result
     * nor finishes an activity.
     */
    static void handlePurchasesUpdated(PurchaseManager purchaseManager, final BillingResult billingResult, final List<Purchase> purchases) {
        purchaseManager.handlePurchases(billingResult, purchases, true);
    }

    static boolean isProductDetailsEnabled() {
        return productDetailsEnabled;
    }

    static void setProductDetailsEnabled(boolean enabled) {
        productDetailsEnabled  = enabled;
    }

}
