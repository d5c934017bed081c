/*
 * Groups compile-time string constants next to a mutable list of type strings carried by the
 * request.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class AgreementReq {
    /**
     * Nothing in this class reads these constants or checks that Type holds only these values.
     */
    public static final String IS_BACK = "IS_BACK";

    public static final String AGREEMENT_VERSION = "agreement_version";
    public static final String AGREEMENT_TYPE = "agreement_type";

    public static final String PRIVACY_AGREEMENT = "privacy_agreement";
    public static final String PERSONAL_INFORMATION_HANDLING_POLICY = "personal_information_handling_policy";
    public static final String CREDIT_INVESTIGATION = "credit_investigation";

    public static final String USER_AGREEMENT = "user_agreement";
    public static final String REFUND_AGREEMENT = "refund_agreement";
    public static final String MINORS_SHOP_AGREEMENT = "minors_shop_agreement";
    public static final String SPECIFIC_COMMERCIAL_TRANSACTION_ACT = "specific_commercial_transaction_act";
    public static final String FUND_SETTLEMENT_ALGORITHM = "fund_settlement_algorithm";

    /**
     * Null until set. The setter keeps the caller's list reference, so later edits to that list
     * show through getType.
     */
    private List<String> Type;

    public List<String> getType() {
        return Type;
    }

    public void setType(List<String> type) {
        Type = type;
    }
}
