/*
 * Follows security messages from the server to the screen. signIn signs a user in and waits until
 * the server has recorded the device's push channel. receive then posts each message to the
 * server's /push/send endpoint and waits until PushMessageStore counts them all as unread under
 * the user's CRC32 uid. signIn sets the fields main and crc that every other helper reads, so each
 * test must call it first. The tests check notifications, the first tab's unread dot, list order
 * and grouping, swipe-delete, what each row's action starts, and links opened through
 * SplashActivity.
 */
package com.baidu.passport.securitycenter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.PushMsgListActivity;
import com.baidu.passport.securitycenter.activity.SplashActivity;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.PushMessageStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import standin.server.AppEndpoints;
import standin.server.PassportServer;
import standin.server.SapiEndpoints;

/** Security messages the server pushes: stored, notified, counted, listed, and what each row leads to. */
public class PushMessagesTest extends AppTestCase {

    /**
     * Set by signIn; receive, openList and store all read from it.
     */
    private MainActivity main;
    /**
     * The decimal CRC32 of the signed-in uid. Stored messages, unread counts and the list intent's
     * extra are keyed by this value, not the raw uid.
     */
    private String crc;

    @After
    public void clearDomains() {
        // AUTHORIZED_DOMAINS is static, so a domain added by one test would otherwise authorize
        // links in later tests.
        SapiEndpoints.AUTHORIZED_DOMAINS.clear();
    }

    @Test
    public void serverMessagesAreNotifiedCountedListedAndRead() throws Exception {
        signIn("push-reader");
        // Sends messages at levels 1, 2 and 3, in that order, to exercise each notification
        // behaviour.
        receive(new String[][] {{"Sign-in", "1", "bdscenter://ucenter/sensitive"},
                {"Email", "2", "bdscenter://ucenter/bindemail"}, {"Password", "3", "bdscenter://ucenter/resetpsw"}});
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size()); // level 1 is stored without a notification; level 3 cannot be cleared
        assertTrue((shown.get(1).flags & Notification.FLAG_NO_CLEAR) != 0);
        // Sending the level-3 notification's PendingIntent must open the list for this user's
        // CRC32 uid.
        shown.get(1).contentIntent.send();
        Screens.runUntil(() -> false, 200);
        // The start is read from the application rather than an activity, because the
        // PendingIntent is sent from outside any activity.
        Intent fromNotification = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushMsgListActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals(crc, fromNotification.getStringExtra("extra_crc32_uid"));

        AppFlows.selectTab(main, R.id.tab_first);
        // Unread messages make the first tab show the dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.checking_message_point).getVisibility());
        Activity list = openList();
        List<String> texts = Screens.texts(list);
        // The list shows newest first, so the received order Sign-in, Email, Password appears
        // reversed.
        assertTrue(texts.toString(), texts.indexOf("Password") < texts.indexOf("Email")
                && texts.indexOf("Email") < texts.indexOf("Sign-in"));
        List<PushMessage> rows = messages(list);
        assertFalse("-1".equals(rows.get(0).spaceTime)); // the newest row shows the group's time
        // The oldest row of the group carries "-1", meaning it shows no time of its own.
        assertEquals("-1", rows.get(2).spaceTime);
        // Opening the list marks the messages read; this happens asynchronously, so the test
        // polls.
        assertTrue(Screens.runUntil(() -> store().getUnreadCount(crc) == 0, 5000));
        // Leaving the tab and coming back makes it re-read the unread count, after which the dot
        // hides.
        AppFlows.selectTab(main, R.id.tab_third);
        AppFlows.selectTab(main, R.id.tab_first);
        assertEquals(View.GONE, main.findViewById(R.id.checking_message_point).getVisibility());
    }

    @Test
    public void swipeDeleteAsksThenRemoves() throws Exception {
        signIn("push-deleter");
        // Old arrives before New, so New is row 0 and is the row swiped and deleted.
        receive(new String[][] {{"Old", "2", "bdscenter://ucenter/sensitive"}, {"New", "2", "bdscenter://ucenter/bindmobile"}});
        Activity list = openList();
        ListView view = list.findViewById(R.id.list_view);
        swipeLeft(view, 0);
        view.getChildAt(0).findViewById(R.id.delete).performClick();
        Screens.runUntil(() -> false, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(list).contains("确定删除这条消息？"));
        // Until the dialog is confirmed, nothing has been removed from the store.
        assertEquals(2, store().getMessagesByUid(crc).size());
        dialog.findViewById(R.id.positive_btn).performClick();
        // After confirming, only Old remains, in both the store and the adapter.
        assertEquals("Old", store().getMessagesByUid(crc).get(0).getMessageKey());
        assertEquals(1, store().getMessagesByUid(crc).size());
        assertEquals(1, view.getAdapter().getCount());
    }

    @Test
    public void bindEmailMessageStartsTheEmailFlow() throws Exception {
        signIn("push-emailer");
        receive(new String[][] {{"Email", "2", "bdscenter://ucenter/bindemail"}});
        Activity list = openList();
        list.findViewById(R.id.guide_action).performClick();
        Intent[] flow = new Intent[1];
        // The one-slot array lets the lambda keep the intent it consumes, since a lambda cannot
        // assign a local variable.
        assertTrue(Screens.runUntil(() -> (flow[0] = shadowOf(list).getNextStartedActivity()) != null, 10000));
        assertEquals("bindemail", flow[0].getStringExtra("extra_operation"));
        assertNotNull(flow[0].getStringExtra("extra_url"));
    }

    @Test
    public void linkOpensOnlyForAnAuthorizedHost() throws Exception {
        SapiEndpoints.AUTHORIZED_DOMAINS.add("example.com");
        signIn("push-linker");
        receive(new String[][] {{"Other", "2", "https://www.other.org/notice"}, {"Ours", "2", "https://m.pay.example.com/notice"}});
        Activity list = openList();
        ListView view = list.findViewById(R.id.list_view);
        // Row 0 is Ours (the newest) and shows its action; Other's action is INVISIBLE rather than
        // gone.
        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(R.id.guide_action).getVisibility());
        assertEquals(View.INVISIBLE, view.getChildAt(1).findViewById(R.id.guide_action).getVisibility());
        view.getChildAt(0).findViewById(R.id.guide_action).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        // The browser reads the extra key "EXTRA_URL", written in upper case.
        assertEquals(messages(list).get(0).getTarget(), web.getStringExtra("EXTRA_URL"));
        // The browser screen stays open for the authorized host.
        assertFalse(Screens.start(web).isFinishing());
        // The browser itself refuses the other host, however it is reached.
        assertTrue(Screens.start(web.putExtra("EXTRA_URL", messages(list).get(1).getTarget())).isFinishing());
    }

    @Test
    public void aTargetWithNoHostIsListedWithoutAnAction() throws Exception {
        signIn("push-nohost");
        // "bdscenter:notice" is an opaque URI with no host, so its row hides the action entirely
        // (GONE).
        receive(new String[][] {{"Notice", "2", "bdscenter:notice"}});
        Activity list = openList();
        assertTrue(Screens.texts(list).contains("Notice"));
        assertEquals(View.GONE, list.findViewById(R.id.guide_action).getVisibility());
    }

    @Test
    public void notificationLinksReachTheList() throws Exception {
        signIn("push-opener");
        receive(new String[][] {{"Sign-in", "2", "bdscenter://ucenter/sensitive"}, {"Ours", "2", "https://m.example.com/a"}});
        // Opens each stored message's own target with the message attached under "push_message".
        // Whatever the target, the splash screen and the screen after it must end up starting this
        // user's list.
        for (PushMessage message : store().getMessagesByUid(crc)) {
            Activity splash = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getTarget()))
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                    .putExtra("push_message", message));
            assertTrue(Screens.runUntil(splash::isFinishing, 5000));
            Activity next = Screens.next(splash);
            Screens.runUntil(() -> false, 300);
            Intent list = shadowOf(next).getNextStartedActivity();
            assertEquals(PushMsgListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(crc, list.getStringExtra("extra_crc32_uid"));
        }
    }

    @Test
    public void messagesLinkListsTheSignedInAccountsMessages() throws Exception {
        signIn("push-msglink");
        receive(new String[][] {{"Sign-in", "2", "bdscenter://ucenter/sensitive"}, {"Email", "2", "bdscenter://ucenter/bindemail"}});
        Activity splash = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdscenter://push/msg"))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        assertTrue(Screens.runUntil(splash::isFinishing, 5000));
        Activity next = Screens.next(splash);
        Screens.runUntil(() -> false, 300);
        // Screens.next(next) is the list started by the screen the splash screen opened; both
        // received messages must be in it.
        assertEquals(2, messages(Screens.next(next)).size());
    }

    @Test
    public void timeChangeSyncsTheOffsetWithTheServer() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // The broadcast is limited to the app's package. Its receiver must resync, bringing the
        // offset within 2 seconds of the server. The null check covers getRsync returning a boxed
        // value.
        prefs.setRsync(3600L);
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(main.getPackageName()));
        assertTrue(Screens.runUntil(() -> prefs.getRsync() != null && Math.abs(prefs.getRsync()) <= 2, 15000));
    }

    // ---- helpers ----

    private void signIn(String name) throws Exception {
        main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // Also waits for the server to record push_channel, so messages posted afterwards can
        // reach this device.
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null
                && AppEndpoints.account(prefs.getCurLoginAccount().getBduss()).push.containsKey("push_channel"), 20000));
        CRC32 crc32 = new CRC32();
        crc32.update(prefs.getCurLoginAccount().getUid().getBytes());
        crc = String.valueOf(crc32.getValue());
    }

    /** The server sends each {title, level, target} to the signed-in user's device; all arrive. */
    private void receive(String[][] messages) throws Exception {
        String uid = SecurityPrefs.getInstance(main).getCurLoginAccount().getUid();
        for (String[] m : messages) {
            // A form-encoded body; the description is the title followed by " text".
            String body = "uid=" + enc(uid) + "&title=" + enc(m[0]) + "&description=" + enc(m[0] + " text")
                    + "&level=" + m[1] + "&target=" + enc(m[2]);
            HttpURLConnection c = (HttpURLConnection) new URL(PassportServer.baseUrl() + "/push/send").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // The server must accept each message with status 200 before the next one is sent.
            assertEquals(200, c.getResponseCode());
            c.disconnect();
            Screens.runUntil(() -> false, 50); // one after another, so each gets its own row in order
        }
        // Waits up to 15000 ms until every message is counted as unread. This relies on the user
        // having no earlier messages, which is why each test signs in under a different name.
        assertTrue(Screens.runUntil(() -> store().getUnreadCount(crc) == messages.length, 15000));
    }

    /** The list from the first tab's message icon, laid out on a 720-pixel-wide screen. */
    private Activity openList() throws Exception {
        AppFlows.selectTab(main, R.id.tab_first);
        main.findViewById(R.id.check_message_layout).performClick();
        Activity list = Screens.next(main);
        // Renders the list to an image named "push-list", which also lays out the rows before
        // tests read them.
        Screens.png(list, "push-list");
        return list;
    }

    /**
     * Sends four events 20 ms apart along the row's vertical middle: DOWN at x=600, MOVE to 560
     * and 400, then UP at 200, a 400-pixel leftward drag. All x values lie inside the 720-pixel
     * width openList lays out.
     */
    private static void swipeLeft(ListView view, int row) {
        View child = view.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {600, 560, 400, 200};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
        }
        // A positive scrollX on the delete button's parent means the row slid open to reveal the
        // button.
        assertTrue(((View) child.findViewById(R.id.delete).getParent()).getScrollX() > 0); // slid open
    }

    /**
     * Reads the rows from the adapter rather than the child views, so rows not currently laid out
     * are included too.
     */
    private static List<PushMessage> messages(Activity list) {
        ListView view = list.findViewById(R.id.list_view);
        List<PushMessage> result = new ArrayList<PushMessage>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            result.add((PushMessage) view.getAdapter().getItem(i));
        }
        return result;
    }

    private PushMessageStore store() {
        return PushMessageStore.getInstance(main);
    }

    /**
     * URL-encodes the text as UTF-8 for the form body; for example, a space becomes "+".
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
