/*
 * Exposes the parts of a RecordServiceProvider that ServiceLoader looks up once, when the lazily
 * created singleton is first used. Most getters pass the provider's objects through and return
 * null without it. getRecordController and getProtocolService always return a usable object
 * instead. That object acts as not recording, or not confirmed, when the provider or its state
 * manager is missing.
 */
package com.didi.sdk.business.api;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The recording service's parts, from the RecordServiceProvider that ServiceRegistry registers.
 * RecordService, RecordManager, BusinessServiceProvider and BusinessServiceManager give this one.
 */
public final class ServiceHub {
    private static final class Holder {
        static final ServiceHub INSTANCE = new ServiceHub();
    }

    public static ServiceHub getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Stays null when no provider is registered. getRecordServiceProvider returns it as is, so
     * callers of that method must check for null.
     */
    private final RecordServiceProvider delegate = ServiceLoader.load(RecordServiceProvider.class).get();

    private ServiceHub() {
    }

    public RecordServiceProvider getRecordServiceProvider() {
        return delegate;
    }

    /** Starts and stops recording (nothing without a recording service). */
    public RecordServiceProvider.RecordController getRecordController() {
        final RecordServiceProvider.RecordStateManager m = delegate != null ? delegate.getRecordStateManager() : null;
        // A state manager that already implements RecordController is returned directly. Otherwise
        // each call builds a new wrapper that forwards to it, reporting not recording and ignoring
        // every call when it is null.
        if (m instanceof RecordServiceProvider.RecordController) return (RecordServiceProvider.RecordController) m;
        return new RecordServiceProvider.RecordController() {
            @Override public boolean isRecording() { return m != null && m.isRecording(); }
            @Override public void startRecord() { if (m != null) m.startRecord(); }
            @Override public void stopRecord() { if (m != null) m.stopRecord(); }
            @Override public void addRecordEventListener(RecordServiceProvider.RecordEventListener l) { if (m != null) m.addRecordEventListener(l); }
            @Override public void removeRecordEventListener(RecordServiceProvider.RecordEventListener l) { if (m != null) m.removeRecordEventListener(l); }
        };
    }

    public RecordServiceProvider.RecordController getRecorder() { return getRecordController(); }
    public RecordServiceProvider.RecordController getRecordNotifier() { return getRecordController(); }

    public ServingOrderInfo getServingOrderInfo() {
        return delegate != null ? delegate.getServingOrder() : null;
    }

    public RecordServiceProvider.AudioRecordConfig getAudioRecordConfig() {
        return delegate != null ? delegate.getConfig() : null;
    }

    /** Whether the driver confirmed the recording protocol (the record service's grant). */
    public ProtocolService getProtocolService() {
        // isConfirmed asks the provider anew on each call rather than keeping one answer.
        return () -> delegate != null && delegate.isProtocolConfirmed();
    }

    public interface ProtocolService {
        boolean isConfirmed();
    }

    public RecordServiceProvider.RecordErrorListener getEventReporter() {
        return delegate != null ? delegate.getRecordErrorListener() : null;
    }
}
