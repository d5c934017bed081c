/* Stand-in for ONE store IAP's IapResult (result codes and their descriptions). */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK(0, "Success"),
    RESULT_USER_CANCELED(1, "User pressed back or canceled a dialog"),
    RESULT_SERVICE_UNAVAILABLE(2, "The network connection is down"),
    RESULT_BILLING_UNAVAILABLE(3, "This billing API version is not supported for the type requested"),
    RESULT_ITEM_UNAVAILABLE(4, "The requested product is not available"),
    RESULT_DEVELOPER_ERROR(5, "Invalid arguments provided to the API"),
    RESULT_ERROR(6, "Fatal error during the API action"),
    RESULT_ITEM_ALREADY_OWNED(7, "Failure to purchase since item is already owned"),
    RESULT_ITEM_NOT_OWNED(8, "Failure to consume since item is not owned"),
    RESULT_FAIL(9, "Failure to pay"),
    RESULT_NEED_LOGIN(10, "Needs login to the store"),
    RESULT_NEED_UPDATE(11, "Needs update of the store"),
    RESULT_SECURITY_ERROR(12, "Abnormal app request"),
    IAP_ERROR_DATA_PARSING(1001, "Data parsing error"),
    IAP_ERROR_SIGNATURE_VERIFICATION(1002, "Signature verification error"),
    IAP_ERROR_ILLEGAL_ARGUMENT(1003, "Illegal argument"),
    IAP_ERROR_UNDEFINED_CODE(1004, "Undefined code"),
    IAP_ERROR_SIGNATURE_NOT_VALIDATION(1005, "Signature is not valid");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static IapResult getResult(int code) {
        for (IapResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return IAP_ERROR_UNDEFINED_CODE;
    }
}
