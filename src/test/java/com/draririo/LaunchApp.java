/*
 * Helpers and a runnable entry point that play the app under Robolectric. Components are found the
 * way Android would, through the package manager and manifest, then built and driven through their
 * lifecycle. Results are read back from shadow state. run() refreshes the token and launches. It
 * can press a button chosen by the "press" property and prints what started. When "push" is set,
 * it sends that push and taps every posted notification.
 */
package com.draririo;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.Button;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.*;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** The start command, Robolectric playing Android: mvn -q test -Dtest=LaunchApp [-Dpress=LABEL] [-Dpush="title|msg|url"] */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Limits resolution to the app's own package. If no service handles the action, resolveService
     * gives null and this throws.
     */
    static Service service(String action) throws Exception {
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        String name = app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
    }

    /**
     * Needs an explicit component in the intent. setup() runs create, start and resume, so work
     * done in onCreate has happened on return.
     */
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Walks the view tree depth first, printing every button and clicking each whose text equals
     * the label. A null label matches none, so nothing is pressed.
     */
    static void press(View view, String label) {
        if (view instanceof Button button) {
            System.out.println("button: " + button.getText());
            if (button.getText().toString().equals(label)) button.performClick();
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) press(group.getChildAt(i), label);
        }
    }

    @Test
    public void run() throws Exception {
        // Sends Android log output to the console so the token line from the refresh shows.
        ShadowLog.stream = System.out;
        ((FirebaseInstanceIdService) service("com.google.firebase.INSTANCE_ID_EVENT")).onTokenRefresh();
        Activity activity = launch();
        press(activity.getWindow().getDecorView(), System.getProperty("press"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (next == null ? "nothing" : next.getComponent().getClassName()) + ", start screen finishing: " + activity.isFinishing());
        if (System.getProperty("push") == null) return;
        // The bar is escaped because split takes a regex. "Hi|There" gives only a title and a
        // message, and parts past the third are ignored. Trailing empty parts are dropped, so
        // "Hi||x" keeps x as url but "Hi||" yields just a title.
        String[] keys = {"title", "msg", "url"}, values = System.getProperty("push").split("\\|");
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < Math.min(values.length, 3); i++) data.put(keys[i], values[i]);
        ((FirebaseMessagingService) service("com.google.firebase.MESSAGING_EVENT")).onMessageReceived(new RemoteMessage(data));
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT) + " on " + n.getChannelId());
            System.out.println("tapped, loaded: " + loadedUrl(start(shadowOf(n.contentIntent).getSavedIntent())));
        }
    }
}
