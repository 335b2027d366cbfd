/*
 * Exercises the shake screen and the QR scan screen through Robolectric. Before each test, every
 * media source is given a 200 ms duration with no preparation delay. accelerate feeds
 * accelerometer readings straight into ShakeActivity.onSensorChanged, and shaken lists, in table
 * order, the goods ids that the shakes table holds for a user's tid. Shake tests compare those
 * rows with what the screen and its result popup show. The scan test paints a QR code into a
 * camera preview frame and hands it to the preview callback.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShakeScanTest extends ServerTest {

    /** The device plays the shake sound: 200 ms long. */
    @org.junit.Before
    public void soundPlays() {
        // MediaInfo(200, 0) means a 200 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Builds a fresh accelerometer event with the given axis values and a fixed timestamp of 1. It
     * calls the screen's listener method directly instead of going through the sensor manager.
     */
    private static void accelerate(ShakeActivity a, float x, float y, float z) {
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).setTimestamp(1).build());
    }

    /**
     * Rows are matched on the user column against the user's tid. The goods ids come back in table
     * order, so index 0 is the earliest shake.
     */
    private static List<String> shaken(Map<String, String> user) {
        return server.table("shakes").stream().filter(r -> r.get("user").equals(user.get("tid")))
                .map(r -> r.get("goodsid")).collect(Collectors.toList());
    }

    @Test
    public void shakeNeedsASignedInUser() {
        ShakeActivity a = start(ShakeActivity.class);
        // Without a signed-in user, the shake screen finishes and sends the user to LoginActivity.
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShakeListensOnlyWhileItShows() {
        signedIn(start(LoginActivity.class), "13200000002");
        // The controller is kept so that pause and resume can be driven by hand. hasListener shows
        // whether the screen is registered with the sensor manager at each step.
        ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShadowSensorManager sensors = shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE));
        assertTrue(sensors.hasListener(c.get()));
        c.pause();
        assertFalse("paused, no shake reaches it", sensors.hasListener(c.get()));
        c.resume();
        assertTrue(sensors.hasListener(c.get()));
    }

    @Test
    public void aShakePastTheThresholdOpensAnotherItemToBuyOrShare() {
        Map<String, String> user = signedIn(start(LoginActivity.class), "13200000001");
        ShakeActivity a = start(ShakeActivity.class);
        View root = a.getWindow().getDecorView();
        // Opening the screen records one shake and fills in its item before any movement.
        waitFor(() -> shaken(user).size() == 1 && !text(root, R.id.goods_title).isEmpty());
        assertEquals(server.find("goods", "id", shaken(user).get(0)).get("goods_title"), text(root, R.id.goods_title));

        // Every axis stays below 15 in absolute value, so no popup may appear.
        accelerate(a, 9.8f, 3, 14.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("below 15 is no shake", popup());

        // Two readings with the y axis past 15 in absolute value (-15.5, then 18) are sent. Two
        // seconds of looper time then cover the 200 ms sound and any delayed work.
        accelerate(a, 0, -15.5f, 9.8f);
        accelerate(a, 0, 18, 9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PopupWindow pop = popup();
        View card = pop.getContentView();
        waitFor(() -> shaken(user).size() == 2 && !text(card, R.id.title).isEmpty() && !text(card, R.id.shake_msg).isEmpty());
        // The second shake must record a different item from the first.
        assertNotEquals(shaken(user).get(0), shaken(user).get(1));
        Map<String, String> item = server.find("goods", "id", shaken(user).get(1));
        assertEquals(item.get("goods_title"), text(card, R.id.title));
        assertTrue(server.table("shake_messages").stream().anyMatch(m -> m.get("text").equals(text(card, R.id.shake_msg))));

        card.findViewById(R.id.buy_now).performClick();
        // The click's result depends on the item. With shop_id "3", it starts an intent carrying
        // the jd_url. With a coupon price other than "0.00", it starts one carrying the goods id.
        // Otherwise no intent is started. Every branch must still record a footmark for the item.
        if (item.get("shop_id").equals("3")) {
            assertEquals(item.get("jd_url"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        } else if (!item.get("yhq_price").equals("0.00")) {
            assertEquals(item.get("id"), shadowOf(a).getNextStartedActivity().getStringExtra("gid"));
        } else {
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        waitFor(() -> server.find("footmarks", "goodsid", item.get("id")) != null);

        card.findViewById(R.id.share).performClick();
        // The share popup is now the latest popup. The WeChat friend button must share to WEIXIN
        // with a target URL ending in the stored tid.
        View share = popup().getContentView();
        share.findViewById(R.id.wechat_friend).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertTrue(ShareAction.last.targetUrl.endsWith("&tid=" + com.synorio.www.utils.SPUtils.getPrefString(a, "tid", "")));

        // After the card is dismissed, the shake button triggers a third recorded shake without
        // any sensor input.
        pop.dismiss();
        a.findViewById(R.id.shake).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shaken(user).size() == 3);
    }

    @Test
    public void scanOpensTheLinkOfAQrCodeInThePreview() throws Exception {
        // The camera permission is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MipcaCaptureActivity a = start(MipcaCaptureActivity.class);
        Camera.Size size = a.camera.getParameters().getPreviewSize();
        // The buffer is sized for a YUV 4:2:0 frame: width×height luma bytes plus half as many
        // chroma bytes. For example, 640×480 gives 460800. Filling it with 255 makes a blank white
        // frame.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 255);
        shadowOf(a.camera).invokePreviewCallback(blank);
        assertNull("a frame with no code is skipped", shadowOf(a).getNextStartedActivity());

        String link = "http://www.shop-api.example/?mod=wap&act=topic&id=9";
        // The code is drawn as a square whose side is the shorter frame edge, into the top-left of
        // the luma plane. Each pixel sits at y*width+x, with 0 for a dark module and 255 for a
        // light one, and the chroma bytes stay untouched.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = blank.clone();
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        shadowOf(a.camera).invokePreviewCallback(frame);
        // A decoded link opens WebActivity with it as the url extra, and the scan screen finishes.
        assertEquals(link, opened(a, WebActivity.class).getIntent().getStringExtra("url"));
        assertTrue(a.isFinishing());
    }
}
