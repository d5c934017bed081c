package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * pay/getProducts reply: result code and the products of the player's store.
 */
public class ProductBeans {
    private int result;
    /**
     * Null when the reply has no products field.
     */
    private List<ProductsBean> products;

    public int getResult() {
        return result;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    /**
     * One product: the SDK product id, its id in the store, the store, the price and the ISO 4217
     * numeric currency code (840 USD, 392 JPY, 410 KRW, ...).
     */
    public static class ProductsBean {
        private String productId;
        private String storeProductId;
        private String storeId;
        /**
         * Kept as the sent string, so no decimal rounding happens in parsing.
         */
        private String price;
        /**
         * The numeric code, not the three-letter one; NorraViaUtils turns it into text with
         * String.valueOf, e.g. 392 becomes "392".
         */
        private int currencyCode;

        public String getProductId() {
            return productId;
        }

        public String getStoreProductId() {
            return storeProductId;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getPrice() {
            return price;
        }

        public int getCurrencyCode() {
            return currencyCode;
        }

        @Override
        public String toString() {
            return "ProductsBean{productId='" + productId + "', storeProductId='" + storeProductId + "', storeId='"
                    + storeId + "', price='" + price + "', currencyCode=" + currencyCode + '}';
        }
    }
}
