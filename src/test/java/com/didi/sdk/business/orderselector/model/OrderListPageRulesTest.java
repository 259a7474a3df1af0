/*
 * Parses order-hall pages with Gson and runs the same normalising calls the lists rely on before
 * showing them. Instant and self-select pages turn hasNext off when they hold fewer than 30
 * orders, even if has_next is 1. For reserve pages, mergeStrivedOrder puts the grabbed group first
 * as one chained entry, and a LiveOrderCancelWatcher following that entry through LiveData reports
 * a passenger cancel only for oids inside the group.
 */
package com.didi.sdk.business.orderselector.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.orderselector.cancel.LiveOrderCancelWatcher;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * How an order-hall page (dGetCyborgOrderList / dSearchCyborgOrderInfo) is read
 * before the lists show it: paging stops on a short page, a grabbed reserve group leads the list,
 * and a cancel of any order of that group reaches the list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListPageRulesTest {

    private static final Gson GSON = new Gson();

    /**
     * Builds a JSON array of n orders with oids o0 to o(n-1); for example orders(2) gives
     * [{"oid":"o0"},{"oid":"o1"}].
     */
    private static String orders(int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"oid\":\"o").append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    @Test
    public void aPageShortOfThirtyStopsPagingWhateverTheServerSays() {
        InstantOrderListResponse r = GSON.fromJson("{\"errno\":0,\"data\":{\"has_next\":1,\"order_list\":" + orders(12)
                + ",\"sort_type_set\":[{\"type\":1,\"name\":\"near\"},{\"type\":2,\"name\":\"price\"}]}}",
                InstantOrderListResponse.class);
        // has_next is 1 but 12 is under 30, so applyDefaults turns hasNext off; the second sort
        // type reports index 1.
        InstantOrderListResponse.OrderInfo page = r.getData().applyDefaults();
        assertFalse(page.hasNext());
        assertEquals(1, page.getSortTypeList().get(1).getIndex());
        InstantOrderListResponse full = GSON.fromJson("{\"errno\":0,\"data\":{\"has_next\":1,\"order_list\":" + orders(30)
                + "}}", InstantOrderListResponse.class);
        // Exactly 30 orders is a full page, so has_next 1 is kept.
        assertTrue(full.getData().applyDefaults().hasNext());

        // the self-select page (its orders carry their own grab button) follows the same rule
        SelectorOrderListResponse s = GSON.fromJson("{\"errno\":0,\"data\":{\"has_next\":1,\"order_list\":"
                + "[{\"oid\":\"p1\",\"grab_button\":{\"title\":\"Grab\"}}],\"tag_set\":[{\"name\":\"A\",\"type\":\"a\"}]}}",
                SelectorOrderListResponse.class);
        // One order is also a short page, so normalize turns hasNext off; the tag arrives
        // unselected.
        SelectorOrderListResponse.OrderInfo selectPage = s.getData().normalize();
        assertFalse(selectPage.hasNext());
        assertEquals("p1", selectPage.getOrderList().get(0).mOid);
        assertFalse(selectPage.getTagSetList().get(0).isSelect());
    }

    @Test
    public void grabbedReserveGroupLeadsTheListAndItsCancelsReachTheList() {
        ReserveOrderListResponse r = GSON.fromJson("{\"errno\":0,\"data\":{\"order_list\":[{\"oid\":\"r9\"}],"
                + "\"strived_orders\":[{\"order_list\":[{\"oid\":\"s1\"},{\"oid\":\"s2\"}]}]}}", ReserveOrderListResponse.class);
        ReserveOrderListResponse.Data page = r.getData();
        page.normalize();
        // After the merge, index 0 holds one StrivedReserveOrder for s1 with s2 reachable through
        // getNext, and the plain order r9 moves to index 1.
        page.mergeStrivedOrder();
        ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder head =
                (ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) page.getOrderList().get(0);
        assertEquals("s1", head.mOid);
        assertEquals("s2", head.getNext().mOid);
        assertEquals("r9", page.getOrderList().get(1).mOid);

        List<String> cancelled = new ArrayList<>();
        MutableLiveData<ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder> strived = new MutableLiveData<>();
        // The callback records each reported oid with who cancelled, so the list's contents show
        // what reached it.
        LiveOrderCancelWatcher watcher = new LiveOrderCancelWatcher(strived,
                (oid, byDriver) -> cancelled.add(oid + (byDriver ? "/driver" : "/passenger")));
        // setValue is the main-thread LiveData setter, and the test runs on the main looper.
        strived.setValue(head);

        CancelProcessor.PassengerCancelOrderMsg second = new CancelProcessor.PassengerCancelOrderMsg();
        second.oid = "s2";
        // s2 is the second order in the chain, not its head, and is still reported; r9 sits
        // outside the group and is not, leaving one entry.
        watcher.onPassengerCancelOrder(second);
        CancelProcessor.PassengerCancelOrderMsg other = new CancelProcessor.PassengerCancelOrderMsg();
        other.oid = "r9";
        watcher.onPassengerCancelOrder(other);
        assertEquals(1, cancelled.size());
        assertEquals("s2/passenger", cancelled.get(0));
        watcher.clear2();
    }
}
