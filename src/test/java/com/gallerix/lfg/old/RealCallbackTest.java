/*
 * Exercises RealCallback, the old stack's OkHttp callback, both through real calls to the server
 * and through hand-built responses passed straight to onResponse. Got records whichever of
 * onSuccess or onFailure fires, and deliver() waits until one has. The tests tie each way of
 * failing to a NormalFailed error type: errcode envelopes, a refused connection, non-JSON and
 * empty bodies, and a 503 whose body must be closed. The last test checks that the VIP guiders
 * request sends the token header and that GET query values survive encoding.
 */
package com.gallerix.lfg.old;

import static com.gallerix.lfg.old.networkutil.basehttp.NormalFailed.ErrorType.AUTHENTICATE_FAILED;
import static com.gallerix.lfg.old.networkutil.basehttp.NormalFailed.ErrorType.CONNECTION_FAILED;
import static com.gallerix.lfg.old.networkutil.basehttp.NormalFailed.ErrorType.OTHERS;
import static com.gallerix.lfg.old.networkutil.basehttp.NormalFailed.ErrorType.SERVER_ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.Host;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.basehttp.UrlUtil;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpUtils;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/** The old stack's RealCallback: a parsed result, and the error type of each way a call fails. */
@RunWith(RobolectricTestRunner.class)
public class RealCallbackTest {
    static {
        Host.server();
    }

    /** Keeps what reached the screen: a NormalResult or a NormalFailed. */
    static class Got extends RealCallback {
        /**
         * Null until a callback fires; deliver() polls it through Host.waitFor.
         */
        Object got;
        @Override public void onSuccess(NormalResult<Call, Response> result) { got = result; }
        @Override public void onFailure(NormalFailed<Call> error) { got = error; }
    }

    /**
     * Serves both enqueued calls, whose callback comes later, and answer() consumers, which call
     * onResponse at once so the wait ends immediately.
     */
    private static Object deliver(Consumer<RealCallback> call) {
        Got cb = new Got();
        call.accept(cb);
        Host.waitFor("callback", () -> cb.got != null);
        return cb.got;
    }

    private static NormalFailed<?> fail(Consumer<RealCallback> call) {
        // The cast throws if the call succeeded, so a failure test cannot pass on a success.
        return (NormalFailed<?>) deliver(call);
    }

    /** A 200 response with this body, as OkHttp would hand it over. */
    private static Consumer<RealCallback> answer(String body) {
        return answer(200, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    private static Consumer<RealCallback> answer(int code, ResponseBody body) {
        // The Call argument is null and the request carries only the server's base URL.
        // RealCallback has just the response to work from.
        return cb -> {
            try {
                cb.onResponse(null, new Response.Builder().request(new Request.Builder().url(Host.server().baseUrl()).build())
                        .protocol(Protocol.HTTP_1_1).code(code).message("OK").body(body).build());
            } catch (IOException e) {
                // Consumer.accept cannot throw checked exceptions, so an IOException from
                // onResponse is rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void successDeliversTheResultJsonText() {
        NormalResult<?, ?> r = (NormalResult<?, ?>) deliver(RealHttpInstance::getVersion);
        assertEquals("1.0.0", JSON.parseObject(r.getData()).getString("version"));
    }

    @Test
    public void errorEnvelopesAreTypedByErrcode() {
        // A never-issued token gives the token-expired envelope and AUTHENTICATE_FAILED. An
        // unknown line gives OTHERS with the server's message, and errcode 501 in a built envelope
        // gives SERVER_ERROR.
        NormalFailed<?> f = fail(cb -> RealHttpInstance.getMyQuestions("never-issued", cb));
        assertEquals(AUTHENTICATE_FAILED, f.getErrorType());
        assertEquals("用户令牌过期", f.getErrorMsg());
        f = fail(cb -> RealHttpInstance.getLineAllComments("no-such-line", "", cb));
        assertEquals(OTHERS, f.getErrorType());
        assertEquals("线路不存在 (no such line: no-such-line)", f.getErrorMsg());
        assertEquals(SERVER_ERROR, fail(answer("{\"status\":1,\"errcode\":501,\"errmsg\":\"busy\"}")).getErrorType());
    }

    @Test
    public void httpTransportAndBodyFailures() {
        // Port 1 on loopback is used so the connection fails before any response exists, which
        // maps to CONNECTION_FAILED.
        assertEquals(OTHERS, fail(RealHttpInstance::getHomePageData).getErrorType());
        assertEquals(CONNECTION_FAILED, fail(cb -> OkHttpUtils.getInstance().getmOkHttpClient()
                .newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).enqueue(cb)).getErrorType());
        // An HTML body and an empty body both fail JSON parsing and map to OTHERS.
        assertEquals(OTHERS, fail(answer("<html>busy</html>")).getErrorType());
        assertEquals(OTHERS, fail(answer("")).getErrorType());
        boolean[] closed = {false};
        // The forwarding source flags its close, so the 503 case also checks that RealCallback
        // closes the response body on error.
        BufferedSource busy = Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("busy")) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        });
        // Content length 4 matches the four bytes of "busy".
        assertEquals(OTHERS, fail(answer(503, ResponseBody.create(null, 4, busy))).getErrorType());
        assertTrue(closed[0]);
    }

    @Test
    public void vipGuidersSendTheTokenAndGetValuesAreEncoded() {
        String[] token = {null};
        Got cb = new Got() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the header from the request the response belongs to, before the normal
                // handling runs.
                token[0] = response.request().header("token");
                super.onResponse(call, response);
            }
        };
        RealHttpInstance.getVipGuiders("tok-1", cb);
        Host.waitFor("vip guiders", () -> cb.got != null);
        assertEquals("tok-1", token[0]);
        // A space, & and = in the value would break a raw query. Parsing the URL back must give
        // the original value, Chinese characters included.
        String url = UrlUtil.getBizUrlGET(UrlUtil.BizUrlPart.VIP_GUIDERS, Collections.singletonMap("keyword", "a b&c=d 蒙娜丽莎"));
        assertEquals("a b&c=d 蒙娜丽莎", HttpUrl.parse(url).queryParameter("keyword"));
    }
}
