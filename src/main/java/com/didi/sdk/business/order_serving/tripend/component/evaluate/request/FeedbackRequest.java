/*
 * Builds and sends the two feedback calls, one for satisfaction and one for a questionnaire
 * answer, through NetClient to the URL from ServiceUrlProvider. Both use the thread type fixed at
 * construction, MAIN by default, hand the caller's callback to NetClient.send and return its
 * result. submitSatisfaction also flattens the chosen tags into two pipe-separated strings with
 * buildTagString.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.request;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateTag;
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价接口请求处理内容
 */
public class FeedbackRequest {

    /**
     * Applied to every request built by this instance. The package-private constructor lets a
     * thread type other than MAIN be set.
     */
    private final ThreadType threadType;

    public FeedbackRequest() {
        this(ThreadType.MAIN);
    }

    FeedbackRequest(ThreadType threadType) {
        this.threadType = threadType;
    }

    //dPostFeedbackSatisfactionBwh
    public Object submitSatisfaction(String curRadioText, List<EvaluateTag> curRadioTag, String oid,
                                     int state, NetCallback<NTripDetailResponse> callBack) {
        Map<String, String> multipartBodyParams = new HashMap<>();
        // Both tag keys are always sent. With a null or empty tag list, each value is an empty
        // string.
        multipartBodyParams.put("option_tag_id_list", buildTagString(curRadioTag, 0));
        // Entry i here lines up with entry i of the id list, since both strings walk curRadioTag
        // in the same order.
        multipartBodyParams.put("option_tag_text_list", buildTagString(curRadioTag, 1));
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .url(ServiceUrlProvider.getInstance().getServiceUrl())
                .api("dPostFeedbackSatisfactionBwh")
                .threadType(threadType)
                .param("oid", oid)
                .param("option_state", state)
                .param("content", curRadioText)
                .params(multipartBodyParams);

        return NetClient.getInstance().send(builder.build(), callBack);
    }

    /**
     * @param type 0：拼接评价标签id，1：拼接评价标签text
     */
    private String buildTagString(List<EvaluateTag> tagCollection, int type) {
        // The empty string covers both null and empty lists before any joining.
        if (tagCollection == null || tagCollection.size() == 0) {
            return "";
        }
        StringBuilder tagBuilder = new StringBuilder();
        int collectionSize = tagCollection.size();
        // Example: ids a, b, c with type 0 give a|b|c. With three tags and any type other than 0
        // or 1, only separators are added, giving ||. A null id or text appends the text null.
        for (int i = 0; i < collectionSize; i++) {
            if (type == 0) {
                tagBuilder.append(tagCollection.get(i).tagId);
            } else if (type == 1) {
                tagBuilder.append(tagCollection.get(i).tagInfo);
            }
            // Adds a separator after every element but the last, so one tag gives no pipe.
            if (i < collectionSize - 1) {
                tagBuilder.append("|");
            }
        }
        return tagBuilder.toString();
    }

    //dPostFeedbackQuestionBwh
    public Object submitQuestion(String oid, String questionId, String questionBody, int questionLevel, int satisfactionState,
                                 String answerString, NetCallback<BaseNetResponse> qtnnaireCallBack) {
        // The questionLevel argument goes out as question_stage, and satisfactionState goes out as
        // answer_state.
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .url(ServiceUrlProvider.getInstance().getServiceUrl())
                .api("dPostFeedbackQuestionBwh")
                .threadType(threadType)
                .param("oid", oid)
                .param("question_id", questionId)
                .param("question_body", questionBody)
                .param("question_stage", questionLevel)
                .param("answer_state", satisfactionState)
                .param("answer_text", answerString);
        // The result goes to qtnnaireCallBack, and NetClient's return value is passed back
        // unchanged.
        return NetClient.getInstance().send(builder.build(), qtnnaireCallBack);
    }
}
