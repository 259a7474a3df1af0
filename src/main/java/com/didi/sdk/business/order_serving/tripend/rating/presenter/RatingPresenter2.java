/*
 * Loads rating info and, when a fetch fails or returns a non-zero errno or no data, retries it on
 * the main thread every 10 seconds until one succeeds. onAttach must run first, since it creates
 * the view, repository and Handler that the other methods use. The retry Runnable is created on
 * the first failure and reused; stopPolling cancels a pending run and blocks new ones, and
 * startPolling lifts the block and posts a run at once. A success shows the data and drops the
 * Runnable, so later start and stop calls do nothing.
 */
package com.didi.sdk.business.order_serving.tripend.rating.presenter;

import android.os.Handler;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating;
import com.didi.sdk.business.order_serving.tripend.rating.repository.RatingRepository;
import com.didi.sdk.business.order_serving.tripend.rating.view.RatingResultView;

public class RatingPresenter2 extends com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenterImpl implements RatingPresenterApi {

    private RatingRepository repository;
    private RatingResultView view;
    private Handler handler;
    private PollTask pollTask;
    /**
     * Set by stopPolling and cleared by startPolling; while true, a failure still creates the task
     * but posts nothing.
     */
    private boolean paused;

    @Override
    protected void onAttach(com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks v) {
        view = (RatingResultView) v;
        repository = new RatingRepository(context);
        handler = new Handler(android.os.Looper.getMainLooper());
    }

    @Override
    public void startPolling() {
        // pollTask exists only after the first failure, so before that neither start nor stop
        // posts or removes anything.
        paused = false;
        if (pollTask == null) {
            return;
        }
        handler.post(pollTask);
    }

    @Override
    public void stopPolling() {
        paused = true;
        if (pollTask == null) {
            return;
        }
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void loadRating(final RatingData data) {
        /**
         * 加载评分，失败时延迟后重新获取
         */
        repository.fetchRating(data, new BanCallback<RpcRating>() {
            @Override
            public void onSuccess(RpcRating rating) {
                if (rating.errno == 0 && rating.data != null) {
                    view.hideContent();
                    view.showRatingInfo(rating.data);
                    if (pollTask != null) {
                        // Removes any run still queued, such as one posted by startPolling while
                        // this fetch was in flight.
                        handler.removeCallbacks(pollTask);
                        pollTask = null;
                    }
                } else {
                    scheduleRetry();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                scheduleRetry();
            }

            private void scheduleRetry() {
                if (pollTask == null) {
                    // The task holds this same callback, so each retried fetch reports back here
                    // and can schedule the next retry.
                    pollTask = new PollTask(data, this);
                }
                // Each failure while not paused schedules exactly one more run after 10,000 ms,
                // so polling ends once a fetch succeeds.
                if (paused) {
                    return;
                }
                handler.postDelayed(pollTask, 10 * 1000);
            }
        });
    }

    private class PollTask implements Runnable{
        private final RatingData data;
        private final BanCallback<RpcRating> callback;

        public PollTask(RatingData data, BanCallback<RpcRating> callback) {
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (repository != null) {
                repository.fetchRating(data,callback);
            }
        }
    }
}
