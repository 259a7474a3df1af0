// Stand-in for the thread-naming build transform's runtime (com.instrument.thread), not on a registry: plain java.lang.Thread.
package com.instrument.thread.factory;

/** Threads with a name (the build's thread-naming step left these calls). */
public final class NamedThreads {
    private NamedThreads() {
    }

    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }
}
