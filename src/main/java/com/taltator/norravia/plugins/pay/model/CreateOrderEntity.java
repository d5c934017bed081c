/*
 * Wraps the result of creating an order as a BaseEntity subclass. Its single Order field holds the
 * nested OrderEntity, which carries the order's ID, store name, store product ID, game extra data
 * and creation time. Accessors pass references in and out without validation, so a missing Order
 * simply reads as null.
 */
package com.taltator.norravia.plugins.pay.model;

import com.taltator.norravia.core.model.BaseEntity;

public class CreateOrderEntity extends BaseEntity {

    private OrderEntity Order;

    public OrderEntity getOrder() {
        return Order;
    }

    public void setOrder(OrderEntity order) {
        this.Order = order;
    }

    /**
     * Being a static nested class, it can be created and filled without any CreateOrderEntity
     * instance, then attached through setOrder.
     */
    public static class OrderEntity {
        private String GameExtraData;
        private String ID;
        private String StoreName;
        private String StoreProductID;
        /**
         * A primitive long, so an order whose creation time was never set reads as 0 rather than
         * null.
         */
        private long CreatedAt;

        public long getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(long createdAt) {
            this.CreatedAt = createdAt;
        }

        public String getGameExtraData() {
            return GameExtraData;
        }

        public void setGameExtraData(String gameExtraData) {
            this.GameExtraData = gameExtraData;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setStoreName(String storeName) {
            this.StoreName = storeName;
        }

        public String getStoreProductID() {
            return StoreProductID;
        }

        public void setStoreProductID(String storeProductID) {
            this.StoreProductID = storeProductID;
        }
    }
}
