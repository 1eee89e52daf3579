package com.dalvizo.asthmanagerdoc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.api.ApiClient;

import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run in Robolectric: starts activities the way the system would (each
 * startActivity the app makes opens that screen), runs the main looper and its delayed messages
 * while requests to the stand-in backend come back, and reads what the screen shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts an activity from an intent, as the launcher or another screen would. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity start(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Runs the app from the given screen until it settles: opens each screen it starts and
     * returns the last one opened (or the given one), after quietMillis without a new screen.
     */
    public static Activity settle(Activity current, long quietMillis) {
        long quietUntil = System.currentTimeMillis() + quietMillis;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < Math.min(quietUntil, end)) {
            run(100);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietUntil = System.currentTimeMillis() + quietMillis;
            }
        }
        return current;
    }

    /** Lets the main looper run for the given app time, giving network threads a moment too. */
    public static void run(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 50) {
            looper.idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        looper.idle();
    }

    /** Runs until the condition holds (network answers included), or fails after 15 s. */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            run(50);
        }
    }

    /**
     * A rule for each test class: when a test ends, lets the app's requests still in flight come
     * back and their answers run on the main looper, so that none lands in the next test.
     */
    public static TestRule quiet() {
        return new TestWatcher() {
            @Override
            protected void finished(Description description) {
                okhttp3.Dispatcher dispatcher = dispatcher();
                long end = System.currentTimeMillis() + 5000;
                while (dispatcher != null && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0
                        && System.currentTimeMillis() < end) {
                    run(50);
                }
                run(200);
            }
        };
    }

    /** The dispatcher of the app's one HTTP client (ApiClient keeps it), or null before any call. */
    private static okhttp3.Dispatcher dispatcher() {
        try {
            java.lang.reflect.Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object client = instance.get(null);
            if (client == null) {
                return null;
            }
            java.lang.reflect.Field http = ApiClient.class.getDeclaredField("httpClient");
            http.setAccessible(true);
            return ((okhttp3.OkHttpClient) http.get(client)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons and edit fields included), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
