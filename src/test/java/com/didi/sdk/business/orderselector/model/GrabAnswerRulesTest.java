/*
 * Feeds raw JSON answers through SelectableOrderGrabResult.parseFromStriveRequest and checks the
 * result code and the fields read from them. Errno 0 gives SUCCESS, errnos 22130 and 2009 give
 * WAIT with timing fields, and anything else, including an empty string, gives OTHER.
 */
package com.didi.sdk.business.orderselector.model;

import static org.junit.Assert.assertEquals;

import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult.StriveOrderResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The grab engine acts on how a dGrabOrder / dQueryStriveStatus answer is read:
 * errno 0 is a success, "still deciding" makes it poll with normalised timings, other refusals
 * carry the backend's own title.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabAnswerRulesTest {

    private static SelectableOrderGrabResult parse(String json) {
        return SelectableOrderGrabResult.parseFromStriveRequest(json);
    }

    @Test
    public void stillDecidingPollsWithTimingsInMillisecondsAndDefaults() {
        // Traced: yuying_timeout 5 becomes 5000 ms, yuying_query_cnt 0 becomes 3 retries, and
        // yuying_query_freq -1 becomes 3.
        SelectableOrderGrabResult r = parse("{\"errno\":22130,\"yuying_timeout\":5,\"yuying_query_cnt\":0,\"yuying_query_freq\":-1}");
        assertEquals(StriveOrderResultCode.WAIT, r.getStriveOrderResultCode());
        assertEquals(5000L, r.waitPushStriveResult);
        assertEquals(3, r.maxRetryCount);
        assertEquals(3L, r.waitHttpStriveResult);

        // A yuying_timeout of 0 falls back to 9000 ms.
        SelectableOrderGrabResult none = parse("{\"errno\":2009,\"yuying_timeout\":0}");
        assertEquals(StriveOrderResultCode.WAIT, none.getStriveOrderResultCode());
        assertEquals(9000L, none.waitPushStriveResult);
    }

    @Test
    public void successAndRefusalsByErrno() {
        SelectableOrderGrabResult ok = parse("{\"errno\":0,\"oid\":\"5001\",\"title\":\"Grabbed\"}");
        assertEquals(StriveOrderResultCode.SUCCESS, ok.getStriveOrderResultCode());
        assertEquals("Grabbed", ok.getTitle());

        // With no top-level title, title and text are taken from the nested data object.
        SelectableOrderGrabResult offline = parse("{\"errno\":2005,\"errmsg\":\"go online to take orders\","
                + "\"data\":{\"title\":\"You are offline\",\"text\":\"Go online first\"}}");
        assertEquals(StriveOrderResultCode.OTHER, offline.getStriveOrderResultCode());
        assertEquals("You are offline", offline.getTitle());
        assertEquals("Go online first", offline.getText());

        // When both exist, the top-level title wins over data.title.
        SelectableOrderGrabResult unknown = parse("{\"errno\":777,\"title\":\"Top\",\"data\":{\"title\":\"Inner\"}}");
        assertEquals(StriveOrderResultCode.OTHER, unknown.getStriveOrderResultCode());
        assertEquals("Top", unknown.getTitle());
    }

    @Test
    public void anEmptyAnswerIsARefusalOfNoKnownKind() {
        // Parsing an empty string must give OTHER rather than throw.
        assertEquals(StriveOrderResultCode.OTHER, parse("").getStriveOrderResultCode());
    }
}
