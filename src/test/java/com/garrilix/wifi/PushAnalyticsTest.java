/*
 * Sends a push message through JPush delivery, checks the notification it produces, fires its
 * content intent and follows the JumpPage extra from WelcomeActivity through HomeActivity to
 * SpeedUpActivity; a second test opens the settings screen and looks for its analytics event in
 * Robolectric's log. Both tests share one test backend, started once before the class and stopped
 * after it. After each step that hands work to the main looper, the test idles that looper so the
 * queued work runs before the next assertion reads its result.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/** A push message becomes a notification that opens the app on its jump page; job events reach analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is static state shared by every test in this class, so it is started once
        // rather than per test.
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void pushNotificationOpensTheAppOnItsJumpPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "Speed up";
        message.notificationContent = "Your WiFi can be faster";
        // The extras travel as a JSON string, and its JumpPage value is what the test later reads
        // back from the WelcomeActivity intent.
        message.notificationExtras = "{\"JumpPage\":\"toSJJS\"}";
        JPushInterface.deliver(app, message, false);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 relies on this delivery being the only notification posted in the test's fresh
        // application.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your WiFi can be faster", shadowOf(shown).getContentText());
        // Sending the PendingIntent makes Robolectric record the activity start on the application
        // shadow, which the next lines read back.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("toSJJS", welcome.getStringExtra("JumpPage"));

        // the start screens hand the extras on to the reward-mode home, which opens the jump page
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        // Any bind to PollingService made while HomeActivity is set up receives the binder of this
        // freshly built service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                new PollingService().onBind(new Intent()));
        // The welcome intent's extras, JumpPage included, are copied into the HomeActivity intent
        // in the same way the start screens pass them on.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtras(welcome.getExtras())).setup();
        HomeActivity home = controller.get();
        Intent next;
        // HomeActivity may start other screens first, so the loop drains its started-activity
        // queue. It skips intents with no component until it reaches SpeedUpActivity or the queue
        // is empty.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !SpeedUpActivity.class.getName().equals(next.getComponent().getClassName())));
        assertEquals(SpeedUpActivity.class.getName(), next.getComponent().getClassName());
        // The first shell is torn down before the second is built, so only one HomeActivity is
        // alive at a time.
        controller.pause().stop().destroy();

        // toHome selects the first tab again while the bar's own first select is still pending
        controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("JumpPage", HomeActivity.JUMP_HOME)).setup();
        // isShown is true only if the bar and every one of its ancestors are visible, so a
        // repeated first-tab select that hid it would fail here.
        assertTrue(controller.get().findViewById(R.id.navigationBar).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void openingTheSettingsReachesAnalyticsWithItsEventId() {
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        boolean found = false;
        // The analytics library's lines are kept under the MobclickAgent tag. The trailing space
        // in the prefix stops a longer event id that begins with count_into_function from
        // matching.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            found |= item.msg.startsWith("event count_into_function ");
        }
        assertTrue(found);
    }
}
