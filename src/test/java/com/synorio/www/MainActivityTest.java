/*
 * Opens the main screen against the test server and checks the bottom bar: four tabs, the labels
 * of the first and last, the home tab checked at start, the server's settings read back through
 * AppNameUtis, and a tap on the me tab checking it.
 */
package com.synorio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synorio.www.utils.AppNameUtis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void opensWithFourTabsAndFetchesTheAppSettings() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup bar = a.findViewById(R.id.radiogroup);
        assertEquals(4, bar.getChildCount());
        assertEquals("首页", ((RadioButton) bar.getChildAt(0)).getText().toString());
        assertEquals("我的", ((RadioButton) bar.getChildAt(3)).getText().toString());
        assertTrue(((RadioButton) a.findViewById(R.id.tab_home)).isChecked());

        // The settings reply arrives asynchronously, so the looper runs until the service phone is
        // no longer empty.
        waitFor(() -> !AppNameUtis.getServicePhone(a).isEmpty());
        assertEquals(server.table("settings").get(0).get("service_phone"), AppNameUtis.getServicePhone(a));
        assertEquals("集分宝", AppNameUtis.getFanliName(a));

        a.findViewById(R.id.tab_me).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.tab_me)).isChecked());
    }
}
