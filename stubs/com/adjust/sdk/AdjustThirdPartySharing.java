/* Stand-in for Adjust's AdjustThirdPartySharing (sharing consent and its granular options); Adjust sends it nowhere. */
package com.adjust.sdk;

public class AdjustThirdPartySharing {

    public AdjustThirdPartySharing(Boolean isEnabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
    }
}
