// Stand-in for the thread-naming build transform's runtime (com.instrument.thread), not on a registry: plain java.lang.Thread.
package com.instrument.thread.naming;

/** Names a thread (the build's thread-naming step left these calls). */
public final class NamedThreads {
    private NamedThreads() {
    }

    public static <T extends Thread> T setThreadName(T thread, String name) {
        if (thread != null && name != null) {
            thread.setName(name);
        }
        return thread;
    }
}
