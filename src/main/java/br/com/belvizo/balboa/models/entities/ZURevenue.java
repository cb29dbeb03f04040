package br.com.belvizo.balboa.models.entities;

/**
 * A store price: amount in millionths of the currency unit and its ISO currency code.
 */
public class ZURevenue {

    private final int priceAmountMicros;
    private final String currencyCode;

    public ZURevenue(int priceAmountMicros, String currencyCode) {
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    /**
     * The price in currency units, e.g. 4.99.
     */
    public double getPrice() {
        return priceAmountMicros / 1e6;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
