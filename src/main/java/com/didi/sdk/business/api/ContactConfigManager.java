package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;

/**
 * Contacting the passenger by chat: through IMService (the registered IMServiceProvider). An
 * order may be given as an IMOrderInfo or a ServingOrderInfo; its chat session is that of its
 * business line and passenger.
 */
public final class ContactConfigManager {
    private static final ContactConfigManager INSTANCE = new ContactConfigManager();

    public static ContactConfigManager getInstance() {
        return INSTANCE;
    }

    private ContactConfigManager() {
    }

    /** The screen the chats are opened over when none is given: the home, while it lives. */
    private java.lang.ref.WeakReference<android.app.Activity> host;

    public void attach(android.app.Activity activity) {
        host = new java.lang.ref.WeakReference<>(activity);
    }

    private static int businessId(Object order) {
        if (order instanceof IMServiceProvider.IMOrderInfo) return ((IMServiceProvider.IMOrderInfo) order).getBusinessId();
        if (order instanceof ServingOrderInfo) return ((ServingOrderInfo) order).getBusinessId();
        return 0;
    }

    private static long passengerId(Object order) {
        if (order instanceof IMServiceProvider.IMOrderInfo) return ((IMServiceProvider.IMOrderInfo) order).getPassengerId();
        if (order instanceof ServingOrderInfo) return ((ServingOrderInfo) order).getPassengerId();
        return 0L;
    }

    public boolean isContactEnabled() {
        return IMService.getInstance().isImAvailable();
    }

    public boolean isImEnabled() {
        return isContactEnabled();
    }

    /** Opens the chat with the passenger of order. */
    public void openChat(Context context, Object order) {
        if (order != null) IMService.getInstance().openSession(businessId(order), passengerId(order));
    }

    public void openIm(Context context, Object order) { openChat(context, order); }
    public void startChat(Context context, Object order) { openChat(context, order); }
    public void startContact(Context context, Object order) { openChat(context, order); }

    public String getSessionId(int businessId, long passengerId) {
        return IMService.getInstance().getSessionId(businessId, passengerId);
    }

    public void clearSession(int businessId, long passengerId) {
        IMService.getInstance().closeSession(businessId, passengerId);
    }

    public void leaveSession(int businessId, long passengerId) {
        clearSession(businessId, passengerId);
    }

    /** Unread counts are shown when chat is available. */
    public boolean isUnreadCountEnabled() {
        return isContactEnabled();
    }

    /** The badge text of an unread count: the number, "99+" above 99, empty for none. */
    public String formatUnreadCount(int count) {
        return count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count);
    }

    /** The unread-count badges made for list items (createImView), dropped by dispose(). */
    private final java.util.List<ImView> imViews = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** An unread-count badge of one chat session, for an item to place over its message button. */
    public static final class ImView implements IMServiceProvider.ContactView {
        private final android.widget.TextView view;
        private String sessionId;

        ImView(Context context, android.util.AttributeSet attrs, int defStyle) {
            view = new android.widget.TextView(context, attrs, defStyle);
            view.setVisibility(android.view.View.GONE);
        }

        public android.view.View getView() {
            return view;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void setControlInfo(IMServiceProvider.ContactBtnControlInfo info) {
            if (info == null || info.showType != 1) view.setVisibility(android.view.View.GONE);
        }

        @Override
        public void setText(CharSequence text) {
            view.setText(text);
        }

        @Override
        public void setVisibility(int visibility) {
            view.setVisibility(visibility);
        }
    }

    public ImView createImView(Context context, android.util.AttributeSet attrs, int defStyle) {
        ImView imView = new ImView(context, attrs, defStyle);
        imViews.add(imView);
        return imView;
    }

    /** Binds a message button and its badge to the order's chat control (ContactButtonHelper). */
    public void bindMessageView(android.view.View button, IMServiceProvider.ContactView badge,
                                android.view.View.OnClickListener onClick,
                                IMServiceProvider.ContactBtnControlInfo controlInfo, Runnable onClicked) {
        com.didi.sdk.business.view.contact.ContactButtonHelper.bindContactButton(button, badge, onClick, controlInfo, onClicked);
    }

    /** Lets go of the badges made so far and of their sessions. */
    public void dispose() {
        for (ImView imView : imViews) {
            imView.setSessionId(null);
        }
        imViews.clear();
    }
}
