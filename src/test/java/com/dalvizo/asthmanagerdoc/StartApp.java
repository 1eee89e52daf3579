package com.dalvizo.asthmanagerdoc;

import android.app.Activity;

import com.dalvizo.asthmanagerdoc.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its users would, with Robolectric as the host (README, "Start"): the
 * stand-in backend, the launcher screen, the start-up path; then writes a PNG of the screen it
 * ends on and prints that screen's texts. Not a test: run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.server();
        Activity screen = AppHost.settle(AppHost.start(WelcomeActivity.class), 3000);
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        AppHost.screenshot(screen, png);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
