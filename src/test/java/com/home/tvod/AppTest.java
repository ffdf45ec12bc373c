package com.home.tvod;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.home.tvod.activity.SplashActivity;
import com.home.tvod.backend.Backend;
import com.home.tvod.player.PlaybackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the backend replacement on the settings' port and the app from its launcher, which
 * reads the settings; helpers wait for the app's background work and follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startApp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() throws InterruptedException {
        leavePlayers();
        // The requests still under way finish before the backend stops: a request cut off by the stop
        // could leave the app's serial AsyncTask queue waiting for an answer in the next test.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        backend.stop();
    }

    /**
     * Leaves every player screen the test left open (pause, stop, destroy), as the system would, so that no
     * player's timer outlives the test and acts in the next one.
     */
    private static void leavePlayers() {
        Map<?, ?> records = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
        for (Object record : new ArrayList<>(records.values())) {
            Activity activity = ReflectionHelpers.getField(record, "activity");
            if (activity instanceof PlaybackActivity && !activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
    }

    /** Runs the main looper and lets background tasks answer until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next Activity the app started, of that class, built and shown as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent() {
        Intent[] found = new Intent[1];
        waitUntil("a started activity", () ->
                (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown (visible) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull(v);
        return v;
    }
}
