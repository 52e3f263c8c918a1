package com.nearme.gamecenter.sdk.pay.component.helper;

import android.util.Pair;

import java.util.Currency;
import java.util.Locale;

/**
 * The country and currency codes that the cashier takes for a region.
 */
public class RegionCurrency {

    /**
     * (country, ISO 4217 currency) of the region (an ISO 3166 country code); the currency is ""
     * when the region has none.
     */
    public static Pair<String, String> resolve(String region) {
        String country = region == null ? "" : region.toUpperCase(Locale.ROOT);
        String currency = "";
        try {
            Currency regionCurrency = Currency.getInstance(new Locale("", country));
            if (regionCurrency != null) {
                currency = regionCurrency.getCurrencyCode();
            }
        } catch (IllegalArgumentException e) {
            // Not a country with a currency.
        }
        return new Pair<>(country, currency);
    }
}
