/*
 * Holds a product list on top of BaseEntity. The List field has no setter in this class, so until
 * something outside fills it, getProducts returns null. Each ProductsBean carries one product's
 * IDs, name, description, price and currency code.
 */
package com.taltator.norravia.plugins.pay.model;

import com.taltator.norravia.core.model.BaseEntity;

import java.util.ArrayList;

public class GetProductsEntity extends BaseEntity {

    private ArrayList<ProductsBean> List;

    /**
     * Returns the stored list itself, so any change the caller makes to it also changes this
     * entity.
     */
    public ArrayList<ProductsBean> getProducts() {
        return List;
    }

    /**
     * Accessor names differ from the field names. getProductId and setProductId use ID, the
     * StoreProductId pair uses StoreProductID, and the Description pair uses Desc.
     */
    public static class ProductsBean {

        private String ID;
        private String GameProductID;
        private String StoreProductID;
        private String Name;
        private String Desc;
        private double Price;

        private String CurrencyCode;

        public String getProductId() {
            return ID;
        }

        public void setProductId(String productId) {
            ID = productId;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public void setGameProductID(String gameProductID) {
            GameProductID = gameProductID;
        }

        public String getStoreProductId() {
            return StoreProductID;
        }

        public void setStoreProductId(String storeProductId) {
            StoreProductID = storeProductId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDescription() {
            return Desc;
        }

        public void setDescription(String description) {
            Desc = description;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            CurrencyCode = currencyCode;
        }
    }
}
