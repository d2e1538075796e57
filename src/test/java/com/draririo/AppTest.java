/*
 * Drives the app under Robolectric through the LaunchApp helpers. Launches start the launcher
 * activity with different granted permissions and check whether it moves on to MainSplashClass and
 * finishes. Pushes feed data maps to the service that handles messaging events, then inspect the
 * one posted notification. A tap replays that notification's saved intent and reads the URL its
 * WebView loaded.
 */
package com.draririo;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.widget.Button;
import com.google.firebase.iid.*;
import com.google.firebase.messaging.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * getNextStartedActivity gives null when nothing was started, so a screen that stays put fails
     * here with an exception rather than a mismatch.
     */
    static void assertStartedMain(Activity activity) {
        assertEquals(MainSplashClass.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsTheButtonsDecide() throws Exception {
        // No permission is granted, so the start screen waits on its two buttons instead of moving
        // on.
        Activity activity = LaunchApp.launch();
        Button ok = activity.findViewById(R.id.btn_cancel);
        assertEquals("확인", ok.getText().toString());
        assertEquals("닫기", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
        ok.performClick();
        assertStartedMain(activity);
        // The first screen is already finishing, so the second button is tried on a fresh launch.
        activity = LaunchApp.launch();
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void allThreeGrantedGoesStraightOn() throws Exception {
        // With all three permissions already held, launching alone must reach the main screen with
        // no click.
        shadowOf(LaunchApp.app()).grantPermissions(ACCESS_FINE_LOCATION, READ_CONTACTS, CALL_PHONE);
        assertStartedMain(LaunchApp.launch());
    }

    @Test
    public void oneMissingWaits() throws Exception {
        // One of the three is missing, so the screen neither finishes nor starts anything until a
        // button is used.
        shadowOf(LaunchApp.app()).grantPermissions(ACCESS_FINE_LOCATION, READ_CONTACTS);
        Activity activity = LaunchApp.launch();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Resolves whichever service the manifest registers for the messaging action, feeds it one
     * push, and requires exactly one notification to be showing.
     */
    static Notification push(Map<String, String> data) throws Exception {
        ((FirebaseMessagingService) LaunchApp.service("com.google.firebase.MESSAGING_EVENT")).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) LaunchApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(0);
    }

    /**
     * The notification's PendingIntent keeps the intent it would send. Starting that activity lets
     * its WebView report the last URL it loaded, or null when none.
     */
    static String tap(Notification notification) throws Exception {
        return LaunchApp.loadedUrl(LaunchApp.start(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void pushPostsNotificationThatOpensItsUrl() throws Exception {
        push(Map.of("title", "Hello", "msg", "World", "url", "http://localhost/a"));
        // After two pushes push() still sees a single notification, so the second has replaced the
        // first, and it carries the second push's title and URL.
        Notification notification = push(Map.of("title", "Again", "msg", "World", "url", "http://localhost/b"));
        assertEquals("DDC LIFE", notification.getChannelId());
        assertEquals("Again", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://localhost/b", tap(notification));
    }

    @Test
    public void emptyPushStillPostsAndLoadsNothing() throws Exception {
        // Even with no keys a notification is posted, with no title. MainSplashClass loads only an
        // "url2" extra, so null means no URL reached it.
        Notification notification = push(new HashMap<>());
        assertNull(notification.extras.get(Notification.EXTRA_TITLE));
        assertNull(tap(notification));
    }

    @Test
    public void tokenRefreshLogsTheToken() throws Exception {
        ((FirebaseInstanceIdService) LaunchApp.service("com.google.firebase.INSTANCE_ID_EVENT")).onTokenRefresh();
        // The stub hands out one instance with a fixed token, so this matches whatever value the
        // service logged.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("FCMIDService").stream().anyMatch(log -> log.msg.equals("token[" + token + "]")));
    }
}
