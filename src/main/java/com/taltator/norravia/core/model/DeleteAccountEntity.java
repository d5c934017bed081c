/*
 * Holds a flag, a wait-day count and a nested Destroy record, none of them checked against each
 * other.
 */
package com.taltator.norravia.core.model;

public class DeleteAccountEntity {
    /**
     * This is a boxed Boolean, so it can be null, and if (e.getHasCoolDays()) unboxes it and
     * throws NullPointerException when it is unset.
     */
    private Boolean HasCoolDays;
    private int UserDestroyWaitDays;
    /**
     * The accessors spell the type as DeleteAccountEntity.Destroy. In expression position inside
     * this class, the simple name Destroy means this field.
     */
    private Destroy Destroy;

    public Boolean getHasCoolDays() {
        return HasCoolDays;
    }

    public void setHasCoolDays(Boolean hasCoolDays) {
        HasCoolDays = hasCoolDays;
    }

    public int getUserDestroyWaitDays() {
        return UserDestroyWaitDays;
    }

    public void setUserDestroyWaitDays(int userDestroyWaitDays) {
        UserDestroyWaitDays = userDestroyWaitDays;
    }

    public DeleteAccountEntity.Destroy getDestroy() {
        return Destroy;
    }

    public void setDestroy(DeleteAccountEntity.Destroy destroy) {
        Destroy = destroy;
    }

    public static class Destroy {
        private String ID;
        /**
         * A primitive int, so an unset State reads 0.
         */
        private int State;
        /**
         * Both times are 32-bit ints holding at most 2,147,483,647. DestroyAtStr is stored
         * separately, and nothing keeps it matching DestroyAt.
         */
        private int DestroyAt;
        private int CreatedAt;
        private String DestroyAtStr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public int getDestroyAt() {
            return DestroyAt;
        }

        public void setDestroyAt(int destroyAt) {
            DestroyAt = destroyAt;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int createdAt) {
            CreatedAt = createdAt;
        }

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }

        public void setDestroyAtStr(String destroyAtStr) {
            DestroyAtStr = destroyAtStr;
        }
    }
}
