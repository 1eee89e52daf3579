/*
 * Tests the whole update path. The server publishes release 2 (1.1.0), and logging in makes the
 * main screen start UpdateAppService with a download intent. The test runs that service itself,
 * waits for the saved APK file name, and checks the file's content on disk. It then reopens the
 * main screen, finds the install button among the shown dialogs and checks the install intent. The
 * After step sets the release back to 1 (1.0.0), so later tests' log-ins find no newer version.
 */
package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.service.UpdateAppService;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check on the main screen, the APK download by UpdateAppService, and the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @After
    public void withdrawTheRelease() {
        // Runs even when the test fails, so no other test's log-in starts a download.
        TestBackend.server().release("1", "1.0.0");
    }

    @Test
    public void newerVersionIsDownloadedItsNameStoredAndItsInstallOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is needed to write the APK to shared storage.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Version code 2 is newer than the seeded release 1, so the update check finds an update.
        TestBackend.server().release("2", "1.1.0");
        Activity main = MessagesHost.logIn();
        assertTrue(main instanceof MainActivity);
        // The peek leaves the intent queued; the next line then takes it.
        AppHost.until(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent download = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), download.getComponent().getClassName());

        // Robolectric does not run started services by itself. The test builds the service from
        // the captured intent and delivers one start command (flags 0, startId 1).
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
        // The name starts with a slash, so joining it to the download folder below gives a valid
        // path.
        String name = "/asthma_doc_release_1.1.0.apk";
        AppHost.until(() -> name.equals(PreferenceUtils.getValue(app, "saveFileName", "")));
        // Path is the storage path, then the folder name "asthmaDocDownload", then the saved name.
        File apk = new File(StorageUtils.getStoragePath() + "asthmaDocDownload" + name);
        // The server's APK body names the file and the version, so this checks that the right
        // release was saved byte for byte.
        assertEquals("APK asthma_doc_1.1.0.apk version 1.1.0 (2)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // A fresh main screen, with a saved file name present, shows the install dialog.
        AppHost.start(MainActivity.class);
        android.view.View install = null;
        // Keeps the last shown dialog holding the install button; if none holds it, install stays
        // null and the click throws.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            install = dialog.findViewById(R.id.update_save_btn) != null ? dialog.findViewById(R.id.update_save_btn) : install;
        }
        install.performClick();
        Intent prompt = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, prompt.getAction());
        assertEquals("application/vnd.android.package-archive", prompt.getType());
        // The APK is handed over as a content URI of the app's FileProvider authority.
        assertEquals("com.dalvizo.asthmanagerdoc.fileprovider", prompt.getData().getAuthority());
        // Offering the install clears the saved name.
        assertEquals("", PreferenceUtils.getValue(app, "saveFileName", ""));
    }
}
