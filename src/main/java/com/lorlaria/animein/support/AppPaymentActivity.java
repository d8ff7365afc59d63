/*
 * A base activity that wraps the Play Billing client for subclasses. onCreate builds and connects
 * a BillingClient, and a successful connection calls the cekHistory and getPriceLocation hooks.
 * buyProduct stores the product type, queries details for one product ID and launches the billing
 * flow with the first match. Results arrive at purchasesUpdatedListener, which acknowledges
 * purchased items and then consumes in-app ones before calling finishPurchase. The productType,
 * productDetails and purchase fields are overwritten at each step, so a later buyProduct call
 * replaces the state of an earlier flow.
 */
package com.lorlaria.animein.support;

import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AppPaymentActivity extends RootActivity {

    static final String TAG = "InAppPurchaseTag";
    protected BillingClient billingClient;
    protected ProductDetails productDetails;
    /**
     * Set by buyProduct and used as a BillingClient.ProductType value; makePurchase and
     * consumePurchase compare it ignoring case to choose between the subscription and in-app
     * paths.
     */
    protected String productType;
    /**
     * Holds the most recent item passed to completePurchase; consumePurchase and finishPurchase
     * read this field rather than a parameter.
     */
    protected Purchase purchase;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * True from the moment a successful purchase update arrives until consumePurchase starts, so
     * subclasses can tell that a purchase is being processed.
     */
    protected boolean isOnProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingSetup();
    }

    private void billingSetup(){
        // The listener set here receives the result of every billing flow launched through this
        // client, and pending purchases are enabled before build as the library requires.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The hooks run only after an OK setup; a failed setup only logs, so neither
                // history nor prices are loaded.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.i(TAG, "OnBillingSetupFinish connected");
                    cekHistory();
                    getPriceLocation();
                } else {
                    Log.i(TAG, "OnBillingSetupFinish failed : "+billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; the connection is not restarted here.
                Log.i(TAG, "OnBillingSetupFinish connection lost");
            }
        });
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // An OK result can still carry a null list, so both conditions are checked before any
            // purchase is processed.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
                isOnProcess = true;
                loadingPurchase();
                for (Purchase purchase : purchases){
                    completePurchase(purchase);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.i(TAG, "onPurchasesUpdated: Purchase Canceled");
            } else {
                Log.i(TAG, "onPurchasesUpdated: Error : "+result.getDebugMessage());
            }
        }
    };

    /**
     * Empty hooks for subclasses: cekHistory runs after connecting, loadingPurchase when a
     * purchase update starts processing, helpPurchase on the UI thread when no product matched.
     */
    protected void cekHistory(){}

    protected void loadingPurchase(){}

    protected void helpPurchase(){}

    public void buyProduct(String product, String type){
        // The type must be stored before the query, because queryProduct and the later purchase
        // steps read productType.
        productType = type;
        queryProduct(product);
    }

    private void queryProduct(String productId){
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                                .setProductType(productType)
                                .build())).build();
        // The callback may arrive off the UI thread, which is why the no-product hook is posted
        // with runOnUiThread.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Decides by list emptiness alone and takes only the first ProductDetails, since a
                // single product ID was queried.
                if (!productDetailsList.isEmpty()){
                    productDetails = productDetailsList.get(0);
                    makePurchase();
                    runOnUiThread(()->{
                    });
                } else {
                    Log.i(TAG, "onProductDetailsResponse: No products");
                    runOnUiThread(() -> helpPurchase());
                }
            }
        });
    }

    protected void getPriceLocation(){
    }

    private void makePurchase(){
        ImmutableList productDetailsParamsList;
        // Subscriptions need an offer token to launch the flow; the first offer of the product is
        // used, while in-app products need none.
        if (productType.equalsIgnoreCase(BillingClient.ProductType.SUBS)){
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build());
        } else productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // Opens the purchase screen; its outcome comes back through purchasesUpdatedListener, not
        // as a return value.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    private void completePurchase(Purchase item){
        purchase = item;
        // Only PURCHASED items go on to acknowledgement; pending items are stored in purchase but
        // go no further.
        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            runOnUiThread(()->{
                acknowledgePurchase(item);
            });
        }
    }

   private void acknowledgePurchase(Purchase item){
        // Already acknowledged items skip straight to consumption. If acknowledgement does not
        // return OK, neither consume nor finishPurchase runs.
        if (!item.isAcknowledged()){
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        consumePurchase();
                    }
                }
            });
        } else {
            consumePurchase();
        }
   }

   private void consumePurchase(){
        isOnProcess = false;
        // In-app products are consumed so they can be bought again, and finishPurchase waits for
        // an OK consume. Subscriptions call finishPurchase at once, on whichever thread reached
        // this point.
        if (productType.equalsIgnoreCase(BillingClient.ProductType.INAPP)){
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        runOnUiThread(()->{
                            finishPurchase(purchase);
                        });
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } else {
            finishPurchase(purchase);
        }
   }

    /**
     * Hook for subclasses, called with the completed purchase once it has been acknowledged and,
     * for in-app products, consumed.
     */
    protected void finishPurchase(Purchase item){
    }
}
