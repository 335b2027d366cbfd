package com.synorio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.synorio.server.ShopServer;
import com.synorio.www.network.NetAccess;
import com.synorio.www.utils.Md5;
import com.synorio.www.utils.SPUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Tests that run the app against the API server, started once in-process on a free port. */
public abstract class ServerTest {
    protected static ShopServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty(NetAccess.API_ROOT, server.root());
        }
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the app says when a request does not get through. */
    protected static final String NETWORK_ERROR = "网络连接失败，请稍后再试";

    /** Runs the steps with the server out of reach, so that every request fails as on a lost network. */
    protected static void offline(Runnable steps) {
        ShadowToast.reset();
        System.setProperty(NetAccess.API_ROOT, "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty(NetAccess.API_ROOT, server.root());
        }
    }

    /** Tells the list's scroll listener that a scroll came to rest, as the user lifting a finger does. */
    protected static void scrollStops(AbsListView list) {
        try {
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives replies already on their way time to reach the main looper. */
    protected static void idleLater() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen the activity started last, asserted to be of the given class, opened as the app opens it. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A user the server knows, signed in on this device; password 123456. */
    protected static Map<String, String> signedIn(Context c, String phone) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("tid", String.valueOf(20000 + server.table("users").size()));
        u.put("username", phone);
        u.put("nickname", "用户" + phone.substring(7));
        u.put("pwd", Md5.MD5("123456"));
        for (String f : new String[] {"phone", "email", "zfb_au", "realname", "address", "head_img"}) u.put(f, "");
        u.put("phone", phone);
        u.put("token", UUID.randomUUID().toString());
        server.table("users").add(u);
        SPUtils.setPrefString(c, "token", u.get("token"));
        return u;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
