/*
 * Base for the app's Robolectric tests. Before each test it starts a StubServer and publishes its
 * URL in the xuesong.server system property, and it stops the server afterwards. The helpers act
 * as a user and the system would: they store the sign-in header, launch activities, follow started
 * intents, click, drag and let frames pass, all by running the main looper. waitFor keeps idling
 * the looper while background calls finish.
 */
package com.sydevia.xuesong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.stub.StubServer;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.activity.ProjectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh in-process stand-in server, the way the app reaches its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // The host's part: Retrofit and OkHttp tell Android by this name, and on Android Retrofit
        // delivers callbacks on the main thread, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A server is started before every test, so the faults one test sets apply only to its own
        // server.
        server = StubServer.start();
        // The property is set anew for each test, since the URL belongs to that test's server.
        System.setProperty("xuesong.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the credentials as a sign-in does, so later screens call the server as that user. */
    protected void signedInAs(String phone) {
        // Example: phone 13800000001 gives "Basic " plus the Base64 of 13800000001:123456; NO_WRAP
        // keeps the value on one line, as a header needs.
        String auth = "Basic " + Base64.encodeToString((phone + ":123456").getBytes(), Base64.NO_WRAP);
        SpUtil.put(RuntimeEnvironment.getApplication(), "cookie", auth);
    }

    /** Runs the main looper while background calls finish, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock limit; each round idles the looper, checks the condition, then sleeps
        // 20 ms so worker threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs only messages already due; it does not move the looper clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only once the time is up, and it fails the test.
        fail("condition not met in 10 s");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity returned is
        // already showing.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The project hub as the projects list opens it, for that project. */
    protected static ProjectListActivity projectHub(int projectId) {
        Map<String, Object> project = new HashMap<>();
        // The id is stored as a double, the way Gson delivers numbers, so the hub reads the map as
        // if it came from JSON.
        project.put("projectId", (double) projectId);
        Map<String, Object> map = new HashMap<>();
        map.put("toolBatTitle", "项目");
        map.put("project", project);
        SerializableMap holder = new SerializableMap();
        holder.setMap(map);
        // The map travels in a SerializableMap under the extra name map.
        return launch(ProjectListActivity.class, new Intent().putExtra("map", holder));
    }

    /** Launches the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        // Comparing class names lets the failure message name the activity that was actually
        // started.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName());
        }
        return launch(expected, next);
    }

    protected static void click(View view) {
        // performClick runs the listener at once; idle then runs whatever the listener posted.
        view.performClick();
        idle();
    }

    /** Lets a second of frames pass: time advances and the window is drawn, as on a display. */
    protected static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Example: 20 rounds of 50 ms give 1 s of looper time, and each round is followed by a
        // full draw of the window.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Drags a finger over the view by dy pixels: positive pulls down, negative pulls up. */
    protected static void drag(View view, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All events share the down time t; the event times step by 10 ms and end at t + 110.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Example: a dy of -300 moves the finger 30 px up per step and reaches y - 300 on the
            // tenth step.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
