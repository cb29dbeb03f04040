package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the store's billing library. It connects at once, knows the prices of its own price
 * list only, and answers every purchase flow unpaid (cancelled), unless a test calls
 * approvePurchasesForTests(true). Every answer is posted to the main looper.
 */
public class BillingClient {
    private static final String ID = "br.com.belvizo.palavracantada.";
    private static final Map<String, ProductDetails> PRICE_LIST = new HashMap<>();

    static {
        price("BRL", 3990000,
                "vemdancarcomagente.rodagigante", "vemdancarcomagente.passinho", "vemdancarcomagente.batepalma",
                "pecompe.pezinho", "pecompe.sapatonovo", "pecompe.caminhada", "pecompe.pulacorda",
                "paulecoesandreca.amizade", "paulecoesandreca.bicicleta",
                "clipes.arcoiris", "clipes.trenzinho", "clipes.estrela",
                "cantigasderoda.cirandalua", "cantigasderoda.quintal",
                "vamosbrincar.acorda", "vamosbrincar.escondeesconde", "vamosbrincar.bolhas");
        price("BRL", 5990000, "paulecoesandreca", "cantigasderoda");
        price("BRL", 7990000, "vemdancarcomagente", "clipes", "vamosbrincar");
        price("BRL", 9990000, "pecompe");
        price("BRL", 29990000, "promo.pt");
        price("USD", 1990000, "venabailar.palmitas", "venabailar.asaltar", "venabailar.lunabaila");
        price("USD", 4490000, "venabailar");
        price("USD", 3990000, "promo.es");
    }

    private static boolean approvePurchases;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static void price(String currencyCode, long priceAmountMicros, String... names) {
        NumberFormat format = NumberFormat.getCurrencyInstance(currencyCode.equals("BRL") ? new Locale("pt", "BR") : Locale.US);
        for (String name : names) {
            PRICE_LIST.put(ID + name, new ProductDetails(ID + name, format.format(priceAmountMicros / 1e6), priceAmountMicros, currencyCode));
        }
    }

    /**
     * For tests only: purchase flows launched after approvePurchasesForTests(true) are paid;
     * false (the default) cancels them again. The switch is static: reset it after the test.
     */
    public static void approvePurchasesForTests(boolean approve) {
        approvePurchases = approve;
    }

    /**
     * For tests only: the service drops this client's connection.
     */
    public void disconnectForTests() {
        handler.post(() -> stateListener.onBillingServiceDisconnected());
    }

    /**
     * Ignores the context; the library builds a client bound to it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        // Always reports OK without contacting any service, and only once the looper runs.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (PRICE_LIST.containsKey(product.productId)) list.add(PRICE_LIST.get(product.productId));
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * Shows no purchase screen: it returns OK at once and posts the paid or cancelled answer.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (approvePurchases) {
            List<Purchase> purchases = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
                String id = item.productDetails.getProductId();
                purchases.add(new Purchase(id, "token." + id));
            }
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Ignores the token and always answers OK.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No check that a listener was set; the library's build() throws without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
