/*
 * Holds a product list on top of BaseEntity's fields, each product carrying store and game IDs, a
 * name, a description, a price and a currency. Several accessor names differ from the fields they
 * touch: getProducts reads List, getProductId reads ID and getDescription reads Desc, so mapping
 * by field name and mapping by accessor name give different keys.
 */
package com.taltator.norravia.core.model.gmo;

import com.taltator.norravia.core.model.BaseEntity;

import java.util.ArrayList;

public class GetProductsEntity extends BaseEntity{

    /**
     * Named List but typed ArrayList; it has no setter, and getProducts returns it as is, so it
     * stays null until filled some other way.
     */
    private ArrayList<ProductsBean> List;

    public ArrayList<ProductsBean> getProducts() {
        return List;
    }

    public static class ProductsBean{

        private String GameProductID;
        private String StoreProductID;
        private String Name;
        private String Desc;
        /**
         * Held as a double, so a price such as 0.1 is a binary floating-point value, not an exact
         * decimal.
         */
        private double Price;
        private String CurrencyCode;
        private String ID;

        public String getProductId() {
            return ID;
        }

        public void setProductId(String productId) {
            this.ID = productId;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public void setGameProductID(String GameProductID) {
            this.GameProductID = GameProductID;
        }

        public String getStoreProductId() {
            return StoreProductID;
        }

        public void setStoreProductId(String storeProductId) {
            this.StoreProductID = storeProductId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getDescription() {
            return Desc;
        }

        public void setDescription(String description) {
            this.Desc = description;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            this.Price = price;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.CurrencyCode = currencyCode;
        }
    }
}
