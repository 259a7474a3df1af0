/*
 * Collects a checkout-started credit payment, usable wherever a HebePayParams is expected. The
 * Builder's constructor takes the four fields every payment needs. Its setters add the optional
 * tracking fields and the contract JSON, and build hands back the object.
 */
package com.garmetro.finance.hebe;

/** A credit payment started from the checkout, with the checkout's tracking fields. */
public class HebePayKfParams extends HebePayParams {
    private String utmSource;
    private String utmMedium;
    private String utmCampaign;
    private String utmContent;
    private String channelId;

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public String getUtmContent() {
        return utmContent;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Every setter writes straight into the one instance created with the Builder, so build
     * returns that same object each time, and setters called after build still change what was
     * returned.
     */
    public static class Builder {
        private final HebePayKfParams p = new HebePayKfParams();

        public Builder(String accountId, String orderId, String bizInfo, long actualAmount) {
            p.accountId = accountId;
            p.orderId = orderId;
            p.bizInfo = bizInfo;
            p.actualAmount = actualAmount;
        }

        public Builder setUtmSource(String v) {
            p.utmSource = v;
            return this;
        }

        public Builder setUtmMedium(String v) {
            p.utmMedium = v;
            return this;
        }

        public Builder setUtmCampaign(String v) {
            p.utmCampaign = v;
            return this;
        }

        public Builder setUtmContent(String v) {
            p.utmContent = v;
            return this;
        }

        public Builder setChannelId(String v) {
            p.channelId = v;
            return this;
        }

        /**
         * contractInfo is the JSON that HebePayParams.getContractInfo parses. Left unset, that
         * method returns null and HebeSdk.onPaid reports success without starting the contract
         * page.
         */
        public Builder setContractInfo(String v) {
            p.contractInfo = v;
            return this;
        }

        public HebePayKfParams build() {
            return p;
        }
    }
}
