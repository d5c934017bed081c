/*
 * Serializable holder for three independent version strings, each null until set.
 */
package com.taltator.norravia.core.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming a
 * field breaks reading instances that were serialized earlier.
 */
public class AgreementVersion implements Serializable {
    private String user;
    private String pri;
    private String credit;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPri() {
        return pri;
    }

    public void setPri(String pri) {
        this.pri = pri;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
