package com.garvidor.didi.ipcall.manager;

/**
 * description: 业务分层路由
 */
public class NotifyRouter {

    private static class Holder {
        private static NotifyRouter instance = new NotifyRouter();
    }

    public static NotifyRouter getInstance() {
        return Holder.instance;
    }

    /**
     * Customer-service calls and the driver's video-review calls both go to NotifyPresenter, which picks
     * its texts by source type.
     */
    public void dispatchStatus(NotifyStatus status, boolean customerService) {
        if (customerService) {
            NotifyPresenter.getInstance().updateNotify(status);
            return;
        }
        NotifyPresenter.getInstance().updateNotify(status);
    }
}
