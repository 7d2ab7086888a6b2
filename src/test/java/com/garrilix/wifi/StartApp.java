package com.garrilix.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric as the
 * phone would, starts each activity the app starts in turn, prints each screen reached with its
 * visible texts and saves a screenshot of the last one. Not a test: surefire's default includes
 * skip it; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        // -Dtool_switch=1 makes the backend stand-in's config choose tool mode
        BackendServer.set("tool_switch", System.getProperty("tool_switch", "0"));
        // The same launcher intent is later handed to buildActivity, so the first screen gets the
        // action and category a home screen would send.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match only; with no launcher declared the list is empty and get(0)
        // throws IndexOutOfBoundsException.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity, so only
            // real activities are built.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + name + " is not in the build yet (README lists what stays out).");
            return;
        }
        // the host grants what the app asks for (phone state, storage, location)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Must run before the launcher is built, so any bind to PollingService during its setup
        // already resolves to the service's own binder.
        TestBackend.hostServices();
        Activity screen = Robolectric.buildActivity(launcher, main).setup().get();
        // Twelve rounds cap the walk so a pair of screens starting each other cannot loop forever;
        // each round can take about 20 s when the agree retry also waits.
        for (int step = 0; step < 12; step++) {
            Intent next = waitForNext(screen);
            print(screen);
            // The latest dialog may belong to an earlier screen, so it only counts if it is still
            // showing and holds btn_agree.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next == null && dialog != null && dialog.isShowing()
                    && dialog.findViewById(R.id.btn_agree) != null) {
                System.out.println("agree: " + ((TextView) dialog.findViewById(R.id.btn_agree)).getText());
                dialog.findViewById(R.id.btn_agree).performClick();
                next = waitForNext(screen);
            }
            // A null component means an implicit intent with no class to build, so the walk ends
            // there as well.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The next screen is built from the started intent itself, so it receives whatever
            // extras the previous screen put in.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Drains posted main-looper work so the last screen's layout and pending UI updates are
        // done before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height, which a decor view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the process's working directory; mkdirs creates the
        // folder on the first run.
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        TestBackend.stop();
    }

    /** Runs the main looper (and gives the backend's answers real time) until the screen starts another, 10 s at most. */
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        // 20 rounds of 500 ms looper time plus a 500 ms real sleep give about 10 s of both
        // simulated and wall time. The real sleep lets backend answers from other threads arrive
        // between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is handed out once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(500);
        }
        return null;
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        // Each collected text starts with a newline, so the class name is followed by one indented
        // line per text.
        System.out.println("screen: " + screen.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Visibility is checked first, so a hidden or gone view drops its whole subtree, visible
        // children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so only texts a user could read are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
