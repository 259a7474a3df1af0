/*
 * Static helpers shared by the pay tests. They start the backend with its default seed, post JSON
 * to its admin calls to add bills or mark them paid, and return a copy of a bill read from its
 * state. They also advance Robolectric's main looper until a condition holds. Admin failures of
 * any kind surface as AssertionError, so the calling test fails at that step.
 */
package com.kf.universal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared steps of the pay tests: the backend stand-in's bills, and running the main looper. */
public final class PayTestSupport {

    /**
     * Not instantiable; only the static methods are meant to be used.
     */
    private PayTestSupport() {
    }

    public static Backend startBackend() {
        return Backend.start(Backend.DEFAULT_SEED);
    }

    /** POSTs JSON to an admin call of the backend stand-in; returns the reply. */
    public static JsonObject admin(Backend backend, String call, String json) {
        try {
            // The call name is appended to the admin path, so "pay/bill" posts to the backend URL
            // followed by /_admin/pay/bill.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/_admin/" + call).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The "\\A" delimiter makes next() return the whole body. An empty body is read as
            // "{}", which gives an empty object.
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            // Wrapping the failure lets the helpers throw no checked exceptions and makes the
            // calling test fail.
            throw new AssertionError(e);
        }
    }

    /** Adds a bill; returns its out_trade_id. */
    public static String addBill(Backend backend, String json) {
        // The reply must contain out_trade_id. The returned id is the key that bill and setPaid
        // look up later.
        return admin(backend, "pay/bill", json).get("out_trade_id").getAsString();
    }

    /** The test's own call that sets a bill paid. */
    public static void setPaid(Backend backend, String tradeId) {
        admin(backend, "pay/paid", "{\"out_trade_id\":\"" + tradeId + "\"}");
    }

    /**
     * Scans the "bills" array for a matching out_trade_id while holding the state's lock. It
     * returns a deep copy, so the caller never reads the live state, and it returns null when no
     * bill matches.
     */
    public static JsonObject bill(Backend backend, String tradeId) {
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("bills")) {
                if (tradeId.equals(e.getAsJsonObject().get("out_trade_id").getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is measured in wall-clock time, while each round moves the looper's clock
        // forward by 100 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idleFor runs the tasks that are due and advances the main looper's clock, so delayed
            // posts such as polls fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each advance, so at least one round runs even when
            // timeoutMs is 0.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives background threads time to post their replies onto
                // the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the interruption is not lost.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
