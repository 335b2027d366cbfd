/*
 * Exercises NetAccess requests and NetResult's judgement of a reply against the test server. A
 * request is built with request, setParams and setFlag, then sent with byPost. The listener copies
 * the four callback values into fields that each test waits on. NetAccess.API_ROOT names a system
 * property holding the server root, and rewrite moves any host in a code URL onto that root, which
 * lets the dead-port test aim requests elsewhere. MQuery is checked on real views from the loading
 * layout.
 */
package com.synorio.www.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.synorio.www.R;
import com.synorio.www.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetAccessTest extends ServerTest {
    /**
     * success is a Boolean so that null can mean no reply has been handled yet; every network test
     * waits for it to turn non-null.
     */
    private Boolean success;
    private String body, flag;
    private VolleyError error;

    /**
     * Arguments in order: whether the transport succeeded, the reply body, the Volley error, and
     * the flag given to setFlag.
     */
    private final NetAccess.NetAccessListener listener = (s, o, e, f) -> {
        success = s;
        body = o;
        error = e;
        flag = f;
    };

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void postsTheFormAndHandsTheReplyBackWithItsFlag() {
        Activity a = activity();
        Map<String, String> map = new HashMap<>();
        map.put("version", "1");
        map.put("sign", "abc");
        NetAccess.request(a).setParams(map).setFlag("check").byPost(Urls.version, listener);
        waitFor(() -> success != null);

        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        // ctrl was not among the set params, so byPost takes it from the Urls.version address and
        // sends it along with the form.
        assertEquals("checkversion", sent.get("ctrl"));
        assertEquals("1", sent.get("version"));
        assertEquals("abc", sent.get("sign"));
        assertTrue(success);
        assertEquals("check", flag);
        assertTrue(NetResult.isSuccess(a, success, body, error));
    }

    @Test
    public void aReplyOfSuccess0ShowsItsMessage() {
        Activity a = activity();
        Map<String, String> map = new HashMap<>();
        map.put("version", "x");
        NetAccess.request(a).setParams(map).setFlag("check").byPost(Urls.version, listener);
        waitFor(() -> success != null);

        // The transport succeeded, yet isSuccess is false because the reply's success field is 0,
        // and the reply's message is shown as a toast.
        assertTrue(success);
        assertFalse(NetResult.isSuccess(a, success, body, error));
        assertEquals("版本号有误", lastToast());
    }

    @Test
    public void aPortWhereNothingListensGivesAVolleyError() throws Exception {
        Activity a = activity();
        int port;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves that
        // port with nothing listening when the request is sent.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String root = System.getProperty(NetAccess.API_ROOT);
        System.setProperty(NetAccess.API_ROOT, "http://127.0.0.1:" + port);
        try {
            NetAccess.request(a).setFlag("dead").byPost(Urls.version, listener);
            waitFor(() -> success != null);
        } finally {
            // Restored before the assertions run, so a failing assertion cannot leave later tests
            // aimed at the dead port.
            System.setProperty(NetAccess.API_ROOT, root);
        }
        assertFalse(success);
        assertNull(body);
        assertNotNull(error);
        assertEquals("dead", flag);
        assertFalse(NetResult.isSuccess(a, success, body, error));
        assertEquals("网络连接失败，请稍后再试", lastToast());
    }

    @Test
    public void everyHostOfTheCodeIsSentToTheSetRoot() {
        System.setProperty(NetAccess.API_ROOT, "http://127.0.0.1:1");
        try {
            assertEquals("http://127.0.0.1:1/?act=api&ctrl=login",
                    NetAccess.rewrite("https://www.mall.example/?act=api&ctrl=login"));
            assertEquals("http://127.0.0.1:1?act=fxapi", NetAccess.rewrite("http://www.shop-api.example?act=fxapi"));
        } finally {
            System.setProperty(NetAccess.API_ROOT, server.root());
        }
    }

    @Test
    public void netResultRefusesABodyThatIsNotJson() {
        Activity a = activity();
        // A body that is not JSON gets a fixed toast, while a JSON body with success 0 has its msg
        // shown instead.
        assertFalse(NetResult.isSuccess(a, true, "<html>", null));
        assertEquals("服务器返回数据有误", lastToast());
        assertFalse(NetResult.isSuccess(a, true, "{\"success\":0,\"msg\":\"请先登录\"}", null));
        assertEquals("请先登录", lastToast());
    }

    @Test
    public void mQuerySetsTextVisibilityAndClicksOnRealViews() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.loading);
        // MQuery works from an Activity or from a View, and both find the same TextView by id. id,
        // text, clicked and visibility are chained here, so each returns an MQuery.
        MQuery mq = new MQuery(a);
        final int[] clicks = {0};
        mq.id(R.id.loading_text).text("稍等").clicked(v -> clicks[0]++);
        TextView tv = a.findViewById(R.id.loading_text);
        assertEquals("稍等", tv.getText().toString());
        assertEquals("稍等", new MQuery(a.getWindow().getDecorView()).id(R.id.loading_text).getText().toString());
        tv.performClick();
        assertEquals(1, clicks[0]);
        mq.id(R.id.loading_text).visibility(View.GONE);
        assertEquals(View.GONE, tv.getVisibility());
    }
}
