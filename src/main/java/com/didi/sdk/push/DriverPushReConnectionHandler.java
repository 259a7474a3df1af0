/*
 * Reacts to each push connection result by return code: it schedules a delayed reconnect, resets
 * the retry counter, or reconnects at once. Reconnects are posted to a main-looper Handler, so
 * PushClient.startPushInternal runs on the main thread. mRetryCount grows with each delayed retry
 * to lengthen the delay and is reset only by the success or no-retry codes.
 */
package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 重连接入口
 */
@ServiceProvider
public class DriverPushReConnectionHandler implements PushConnectionListener {

    // 连接失败以后重试的间隔时间
    private static final int RETRY_CONNECTION_INTERVAL = 3000;

    // 最大重连间隔
    private static final int MAX_RETRY_INTERVAL = 5000;

    // 重连次数达到该值后使用最大重连间隔
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * What for a delayed retry; pending ones are removed before each new one, so at most one waits
     * at a time.
     */
    private static final int ERROR_RETRY_CONNECT = 1;

    // 立即强制重连
    private static final int ERROR_FORCE_RETRY_CONNECT = 2;

    // 重试连接次数
    private int mRetryCount = 0;

    /**
     * Both message kinds lead to the same restart call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR_RETRY_CONNECT:
                case ERROR_FORCE_RETRY_CONNECT:
                    PushClient.getClient().startPushInternal();
                    break;
            }
        }
    };

    /**
     * pushClient连接的回调
     *
     * @param connResult 连接结果
     */
    @Override
    public void onConnection(PushConnResult connResult) {
        int retCode = connResult.getRetCode();
        handleError(retCode);
    }

    /**
     * Codes not listed here fall through to handleUnknownError.
     */
    private void handleError(int errorCode) {
        switch (errorCode) {
            case -1:
            case -15:
            case -18:
            case -19:
            case -20:
            case 100:
            case 120:
            case 140:
            case 150:
            case 160:
            case 170:
            case 180:
                retryConnection();
                break;
            case 0:
            case 110:
            case 130:
            case -21:
            case -17:
                // 如果返回的状态码为成功或者不需要重连的错误码，重置重试次数即可
                mRetryCount = 0;
                break;
            // Sent with no delay; it neither counts as a retry nor cancels a pending delayed one.
            case 190:
                // 重连
                forceRetryConnect();
                break;
            default:
                // 处理其余错误码
                handleUnknownError(errorCode);
        }
    }

    /**
     * Codes other than -6 and -9 to -13 are ignored and leave the counter unchanged.
     */
    private void handleUnknownError(int errorCode) {
        switch (errorCode) {
            case -9:
            case -10:
            case -11:
            case -12:
            case -13:
                retryConnection();
                break;
            case -6:
                retryConnection();
                break;
            default:
                break;
        }
    }

    /**
     * 服务出错，进行重新连接接口
     */
    private void retryConnection() {
        mRetryCount++;
        // 重试次数越多，重连间隔越长
        int delay = RETRY_CONNECTION_INTERVAL;
        // Counts 1–4 wait 3000 ms, counts 5–20 wait 5000 ms, and from 21 onward 10000 ms.
        if (mRetryCount > 4 * MAX_RETRY_COUNT) {
            delay = MAX_RETRY_INTERVAL * 2;
        } else if (mRetryCount >= MAX_RETRY_COUNT) {
            delay = MAX_RETRY_INTERVAL;
        }
        // 移除尚未执行的重连消息
        handler.removeMessages(ERROR_RETRY_CONNECT);
        // Delay is measured from the moment the failed result is handled.
        handler.sendEmptyMessageDelayed(ERROR_RETRY_CONNECT, delay);
    }

    private void forceRetryConnect() {
        handler.sendEmptyMessage(ERROR_FORCE_RETRY_CONNECT);
    }
}
