/*
 * Sends NetRequest.queryList requests that yield no usable list and records every callback of one
 * listener as a string. The calls list is shared by the listener and queryList, which clears it,
 * waits for the first entry and then idles the main looper a further 200 ms. A second callback
 * arriving in that time would show up as a second entry.
 */
package com.lanrorex.monkeydoor;

import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.VisitFeeResult;
import com.lanrorex.monkeydoor.okhttp.NetRequest;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** NetRequest's answers that carry no usable data: each reaches fail once, with its code, and never success. */
public class NetRequestTest extends AppTest {
    /**
     * Entries are "success n" or "code message", in arrival order.
     */
    private final List<String> calls = new ArrayList<>();

    private final NetRequest.OnQueryListListener<VisitFeeResult> listener = new NetRequest.OnQueryListListener<VisitFeeResult>() {
        @Override
        public void success(List<VisitFeeResult> list) {
            calls.add("success " + list.size());
        }

        @Override
        public void fail(String err, int stutas) {
            calls.add(stutas + " " + err);
        }
    };

    /** Runs one list query and returns what reached the listener. */
    private List<String> queryList(String url) {
        calls.clear();
        new NetRequest<VisitFeeResult>().queryList(url, VisitFeeResult.class, new HashMap<>(), listener);
        waitFor(() -> !calls.isEmpty());
        // This extra idle after the first callback is what lets the one-element lists below prove
        // that exactly one callback came.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return calls;
    }

    @Test
    public void unusableAnswersFailOnce() {
        loginNewAccount();
        // Two bodies that give no usable list both fail with code -5, each with its own message;
        // the unreachable host fails with -6.
        assertEquals("[-5 数据异常]", queryList(Constant.GET_VISIT_FEE_URL).toString());
        assertEquals("[-5 数据解析异常]", queryList(Constant.FWSM_URL + "S010101").toString());
        // Port 1 on localhost is expected to refuse the connection, so the request fails before
        // any answer arrives.
        assertEquals("[-6 请检查您的网络]", queryList("http://localhost:1/api/Service/getVisitFee").toString());
    }
}
