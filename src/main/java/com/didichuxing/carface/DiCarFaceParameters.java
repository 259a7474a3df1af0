/*
 * Holds the inputs of one car-face check, built through Builder. build() copies the three values
 * without checking them, so an empty token is only caught when startCarFace rejects it with code
 * 101.
 */
package com.didichuxing.carface;

/** One car-face check: its session, token and launch data. */
public class DiCarFaceParameters {
    public final String sessionId;
    public final String token;
    public final String data;

    /**
     * Copies the builder's values, so later setter calls on the builder do not change an already
     * built object.
     */
    private DiCarFaceParameters(Builder b) {
        sessionId = b.sessionId;
        token = b.token;
        data = b.data;
    }

    public static class Builder {
        private String sessionId;
        private String token;
        private String data;

        public Builder setSessionId(String s) { sessionId = s; return this; }
        public Builder setToken(String t) { token = t; return this; }
        public Builder setData(String d) { data = d; return this; }

        /**
         * Unset fields stay null; each build() call gives a new object.
         */
        public DiCarFaceParameters build() {
            return new DiCarFaceParameters(this);
        }
    }
}
