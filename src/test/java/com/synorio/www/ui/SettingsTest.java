/*
 * Drives the settings screen and the screens reached from it through Robolectric: the update
 * check, cache clearing, feedback, help pages and sign-out, customer service, the web screen, the
 * help list and the flowers screen. Tests start screens with start or Robolectric.buildActivity
 * and act through performClick. Results are read from labels, toasts, the latest popup window and
 * the next intent a screen starts. Some tests check against rows in the server tables that
 * ServerTest exposes as server, and the update test changes one row and puts it back.
 */
package com.synorio.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.synorio.www.MainActivity;
import com.synorio.www.R;
import com.synorio.www.ServerTest;
import com.synorio.www.utils.AppNameUtis;
import com.synorio.www.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /**
     * Reads the popup most recently shown anywhere in the application, or null if none has been
     * shown. Callers read it just after the click that should open one, so an earlier popup would
     * be returned if that click opened nothing.
     */
    private static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void checksForUpdatesAgainstTheServersVersion() {
        // The row map is kept because its version entry is changed in place further down.
        Map<String, String> latest = server.table("version").get(0);
        SettingActivity a = start(SettingActivity.class);
        // The update label is awaited rather than read at once, since the check against the server
        // finishes after the screen starts.
        waitFor(() -> "有新版本可用".equals(text(a.getWindow().getDecorView(), R.id.update_tv)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.update_tv2).getVisibility());

        a.findViewById(R.id.update).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        assertEquals("发现新版本，是否立即更新？", text(pop, R.id.pop_title));
        ListView lines = pop.findViewById(R.id.update_list);
        // The update list in the popup is expected to hold exactly two lines.
        assertEquals(2, lines.getAdapter().getCount());
        pop.findViewById(R.id.ok).performClick();
        // Confirming the popup must start an intent whose data is the url column of the same
        // version row.
        assertEquals(latest.get("url"), shadowOf(a).getNextStartedActivity().getDataString());

        String held = latest.get("version");
        // Setting the server's version to "1" should make the same click report that the app is up
        // to date. The finally block restores the old value even if the wait fails, so later reads
        // of the table see the original row.
        latest.put("version", "1");
        try {
            a.findViewById(R.id.update).performClick();
            waitFor(() -> "已是最新版本".equals(lastToast()));
        } finally {
            latest.put("version", held);
        }
    }

    @Test
    public void clearsTheCacheAfterItsPopup() throws Exception {
        SettingActivity a = start(SettingActivity.class);
        // The file is created in the cache directory so that its absence afterwards proves the
        // cache was emptied. createNewFile returns false if the file already exists, and that
        // fails the test here.
        File cached = new File(a.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.clear).performClick();
        View pop = popup().getContentView();
        assertEquals("确定要清除缓存吗？", text(pop, R.id.pop_title));
        pop.findViewById(R.id.ok).performClick();
        // Three seconds of main-looper time are run so that work posted with a delay of up to that
        // long finishes before the toast and the file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("缓存已清空", lastToast());
        assertFalse(cached.exists());
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        signedIn(start(LoginActivity.class), "13600000001");
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.feedback).performClick();
        MyFeedbackActivity a = opened(settings, MyFeedbackActivity.class);
        // Submitting before any text is typed must be refused with a toast and nothing sent.
        a.findViewById(R.id.ok).performClick();
        assertEquals("反馈内容不能为空", lastToast());
        type(a, R.id.feedback, "希望增加更多商品");
        a.findViewById(R.id.ok).performClick();
        waitFor(() -> "感谢您的反馈".equals(lastToast()));
        // A successful submission clears the input field.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.feedback));
        // The newest row is the last one in the feedback table.
        Map<String, String> kept = server.table("feedback").get(server.table("feedback").size() - 1);
        assertEquals("希望增加更多商品", kept.get("content"));
    }

    @Test
    public void helpPagesOpenAndLogOutSignsOut() {
        SettingActivity out = start(SettingActivity.class);
        // On a screen started while signed out, the log-out row is hidden.
        assertEquals("log-out shows only when signed in", View.GONE, out.findViewById(R.id.loginout).getVisibility());

        signedIn(out, "13600000002");
        // A new SettingActivity is started so that the checks below read a screen created after
        // sign-in.
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.faq).performClick();
        WebActivity faq = opened(a, WebActivity.class);
        // The FAQ row opens WebActivity, and its WebView has loaded the help URL. The help_ly row
        // is checked only through the url extra of the next intent.
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.main_web)).getLastLoadedUrl().endsWith("help&ctrl=usehelp"));
        a.findViewById(R.id.help_ly).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("help&ctrl=commproblem"));

        assertEquals(View.VISIBLE, a.findViewById(R.id.loginout).getVisibility());
        a.findViewById(R.id.loginout).performClick();
        // Logging out empties the stored token and finishes the settings screen.
        assertEquals("", Token.getToken(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerServiceShowsThePhoneAndOpensOnlineService() {
        MainActivity main = start(MainActivity.class);
        // MainActivity is started first and the service URL is awaited until non-empty, so that
        // the online-service check below has a URL to compare.
        waitFor(() -> !AppNameUtis.getServiceUrl(main).isEmpty());
        ServiceActivity a = start(ServiceActivity.class);
        assertEquals("400-800-1234", text(a.getWindow().getDecorView(), R.id.phone));

        a.findViewById(R.id.call_phone).performClick();
        View pop = popup().getContentView();
        assertEquals("400-800-1234", text(pop, R.id.pop_phone));
        pop.findViewById(R.id.ok).performClick();
        // Confirming the phone popup must start an ACTION_CALL intent whose data is the tel: URI
        // of the displayed number.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        a.findViewById(R.id.online_service).performClick();
        WebServiceActivity web = opened(a, WebServiceActivity.class);
        // The online-service screen loads exactly the stored service URL.
        assertEquals(AppNameUtis.getServiceUrl(a), shadowOf((WebView) web.findViewById(R.id.main_web)).getLastLoadedUrl());
    }

    @Test
    public void theWebScreenShowsItsPageAndCloses() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://www.shop-api.example/?mod=wap&act=help&ctrl=course");
        intent.putExtra("title", "返利教程");
        // setup() runs the screen through create, start and resume with the given intent, so the
        // title and URL extras are already applied.
        WebActivity a = org.robolectric.Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("返利教程", text(a.getWindow().getDecorView(), R.id.WebTitleTxt));
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) a.findViewById(R.id.main_web)).getLastLoadedUrl());
        // The intent carries no share text, so the share button must stay gone.
        assertEquals("no share text, no share button", View.GONE, a.findViewById(R.id.webShare).getVisibility());
        // a link on the same site opens in the screen; one to another site, in the browser
        WebView web = a.findViewById(R.id.main_web);
        // shouldOverrideUrlLoading returns false for the same site, which keeps loading in the
        // WebView. For another site it returns true and starts an ACTION_VIEW intent for the link
        // instead.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop-api.example/?mod=wap&act=help"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/page", browser.getDataString());
        a.findViewById(R.id.webBack).performClick();
        // With no page history, the back button finishes the screen instead of going back.
        assertTrue("back with no history closes", a.isFinishing());

        // A second screen is built because the first one is already finishing, so the close button
        // needs a screen of its own.
        WebActivity b = org.robolectric.Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        b.findViewById(R.id.webClose).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void helpListsItsQuestionsAndAnswers() {
        HelpActivity a = start(HelpActivity.class);
        ExpandableListView list = a.findViewById(R.id.help_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Three question groups are expected. Passing null as convertView makes the adapter build
        // a fresh row for each view read below.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View q = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("如何获得返利？", text(q, R.id.help_title));
        View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertTrue(text(answer, R.id.detail_tv).startsWith("通过本应用打开商品并下单"));
    }

    @Test
    public void flowersShowTheCountsTheScreenIsGiven() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyFlowerActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("nickname", "小红");
        intent.putExtra("my_flower", "12");
        intent.putExtra("get_flower", "3");
        MyFlowerActivity a = org.robolectric.Robolectric.buildActivity(MyFlowerActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The title is the nickname extra with a fixed suffix, and each count extra gets a unit
        // added. For example, "12" becomes the my_flower label.
        assertEquals("小红的鲜花", text(root, R.id.title));
        assertEquals("12朵", text(root, R.id.my_flower));
        assertEquals("3朵", text(root, R.id.get_flower));
        a.findViewById(R.id.help_img).performClick();
        // The help icon only has to start an intent that carries a url extra.
        assertNotNull(shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
