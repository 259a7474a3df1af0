/* Billing stand-in for the payment channels' SDKs (WeChat Pay, Alipay, card and credit providers): every pay answers unpaid; only a test's own call may make it answer paid. */
package paychannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.envconfig.HostRouter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the payment channels' SDKs (WeChat Pay, Alipay, the card and credit providers),
 * which are not rebuilt. Every pay answers UNPAID. Only a test's own call may change that:
 * {@link #answerNext(int)} makes the next pay answer PAID (the channel then reports the trade paid
 * to the pay backend stand-in, as a real channel's server would) or CANCELLED.
 */
public final class PayChannels {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;

    public interface Callback {
        void onResult(int result, String msg);
    }

    private static volatile int next = UNPAID;
    private static volatile String lastTrade;
    private static volatile int lastChannel;

    private PayChannels() {
    }

    /** Test hook: the answer of the next pay (PAID or CANCELLED); afterwards UNPAID again. */
    public static void answerNext(int result) {
        next = result;
    }

    public static String lastTrade() {
        return lastTrade;
    }

    public static int lastChannel() {
        return lastChannel;
    }

    public static boolean isSupported(int channelId) {
        return channelId > 0;
    }

    /** Pays the channel's order of the trade; the answer comes on the main thread. */
    public static void pay(Context context, final int channelId, final String outTradeId, String payString,
                           final Callback callback) {
        lastTrade = outTradeId;
        lastChannel = channelId;
        final int result = next;
        next = UNPAID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == PAID) {
                    reportPaid(outTradeId, channelId);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, result == UNPAID ? "unpaid" : "");
                    }
                });
            }
        }, "pay-channel").start();
    }

    /** The channel's server telling the pay backend stand-in that the trade is paid. */
    private static void reportPaid(String outTradeId, int channelId) {
        String base = HostRouter.backendUrl();
        if (base == null || outTradeId == null) {
            return;
        }
        try {
            URL url = new URL(base + "/_admin/pay/paid");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(("out_trade_id=" + URLEncoder.encode(outTradeId, "UTF-8") + "&channel_id=" + channelId)
                        .getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException ignored) {
            // the trade stays unpaid
        }
    }
}
