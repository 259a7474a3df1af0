// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

/** Who uses the own-navigation pages and how their requests identify the app; the host sets it at start. */
public final class SelfDrivingParams {
    /** The signed-in user. */
    public interface Provider {
        String getUid();

        String getToken();

        String getPhone();
    }

    private static final SelfDrivingParams INSTANCE = new SelfDrivingParams();
    /** Until the host sets one: the app's signed-in user. */
    private Provider provider = new Provider() {
        @Override
        public String getUid() {
            return com.didi.sdk.business.api.UserInfoProvider.getInstance().getUid();
        }

        @Override
        public String getToken() {
            return com.didi.sdk.business.api.UserInfoProvider.getInstance().getToken();
        }

        @Override
        public String getPhone() {
            return com.didi.sdk.business.api.UserInfoProvider.getInstance().getPhone();
        }
    };
    private String driverId = "";
    private String terminalId = "";
    private String accKey = "";
    private String requesterType = "driver";
    private int productId;

    private SelfDrivingParams() {
    }

    public static SelfDrivingParams getInstance() {
        return INSTANCE;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getAccKey() {
        return accKey;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
    }

    public String getRequesterType() {
        return requesterType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
