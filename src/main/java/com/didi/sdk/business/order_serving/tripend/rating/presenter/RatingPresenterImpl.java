/*
 * Drives the rating screen in two steps: loadRating fetches the configuration, keeps the whole
 * response, strips braces from the voice text and shows it, and submitRating sends the user's
 * choices and shows the returned rating. Both turn loading on first and send a non-zero errno or
 * missing data through the same onFailure. The stored configuration is read at submit time to set
 * the ban value. onAttach must run before either call.
 */
package com.didi.sdk.business.order_serving.tripend.rating.presenter;

import android.text.TextUtils;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingSubmitInfo;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRatingConfig;
import com.didi.sdk.business.order_serving.tripend.rating.repository.RatingRepository;
import com.didi.sdk.business.order_serving.tripend.rating.view.RatingConfigView;

public class RatingPresenterImpl extends com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenterImpl implements RatingPresenter {

    private RatingRepository repository;
    private RatingConfigView view;
    /**
     * Set on every config response, including error responses, so a failed load still replaces an
     * earlier config.
     */
    private RpcRatingConfig ratingConfig;

    @Override
    protected void onAttach(com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks v) {
        view = (RatingConfigView) v;
        repository = new RatingRepository(context);
    }

    @Override
    public void loadRating(final RatingData arguments) {
        view.setLoading(true);
        repository.fetchConfig(arguments, new BanCallback<RpcRatingConfig>() {
            @Override
            public void onSuccess(RpcRatingConfig ratingConfig) {
                RatingPresenterImpl.this.ratingConfig = ratingConfig;
                if (ratingConfig.errno == 0 && ratingConfig.data != null) {

                    preprocessVoiceText(ratingConfig);

                    view.hideContent();
                    view.showContent();
                    view.showConfig(ratingConfig.data);
                } else {
                    // Sends server errors down the same path as network errors: content shown,
                    // view finished, message displayed.
                    onFailure(new Exception(ratingConfig.errmsg));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.showContent();
                // A config failure closes the view, while a submit failure leaves it open for
                // another try.
                view.finishView();
                view.showMessage(view.getString(2131756641));
            }
        });
    }

    /**
     * 去掉播报文字中的第一个'{'和最后一个'}'
     * @param ratingConfig 评分基础信息
     */
    private void preprocessVoiceText(RpcRatingConfig ratingConfig) {
        String voiceText = ratingConfig.data.voiceText;
        if (TextUtils.isEmpty(voiceText)) {
            return;
        }

        StringBuilder sb = new StringBuilder(voiceText);
        // For "a{b}c}" the first '{' at index 1 goes, giving "ab}c}", and then the last '}' goes,
        // giving "ab}c". One of each is removed at most, and an unmatched or reversed brace is
        // dropped on its own.
        int indexOfStart = sb.indexOf("{");
        if (indexOfStart != -1) {
            sb.deleteCharAt(indexOfStart);
        }

        // Searched after the first deletion, so this index already reflects the shifted
        // characters.
        int indexOfEnd = sb.lastIndexOf("}");
        if (indexOfEnd != -1) {
            sb.deleteCharAt(indexOfEnd);
        }

        ratingConfig.data.voiceText = sb.toString();
    }

    /**
     * 提交 评分信息
     * @param ratingInfo 评分信息
     */
    @Override
    public void submitRating(final RatingData data, final RatingSubmitInfo ratingInfo) {
        view.setLoading(true);
        repository.submitRating(data, ratingInfo, new BanCallback<com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating>() {
            @Override
            public void onSuccess(com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating rating) {
                if (rating.errno == 0 && rating.data != null) {
                    view.showContent();

                    // 配置中已限价时直接视为限价，否则按提交结果决定限价状态
                    if (rating != null) {
                        // If the config has hasBaned set to 1, that decides ban, ahead of both the
                        // request's ban flag and the server's banStatus.
                        if (ratingConfig != null
                                && ratingConfig.data != null
                                && ratingConfig.data.banInfo != null
                                && ratingConfig.data.banInfo.hasBaned == 1) {
                            rating.data.ban = 1;
                        } else if (data.ban == 1) {
                            // 参数要求限价，以服务端返回的限价状态为准
                            rating.data.ban = rating.data.banStatus;
                            // A banStatus of 0 after a requested ban shows the server's
                            // banToastText; any other value shows no extra message.
                            if (rating.data.banStatus == 0) {
                                view.showMessage(rating.data.banToastText);
                            }
                        } else {
                            // 不用限价
                            rating.data.ban = 0;
                        }
                        view.showRatingInfo(rating.data);
                    }
                } else {
                    onFailure(new Exception(rating.errmsg));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.showContent();
                view.showMessage(view.getString(2131756641));
            }
        });
    }
}
