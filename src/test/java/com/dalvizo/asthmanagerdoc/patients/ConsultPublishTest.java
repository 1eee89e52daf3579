/*
 * Publishes suggestions to a patient from ConsultPublishActivity and checks the stored post on the
 * server through ApiClient and TestBackend. One test adds text and two generated photos and
 * expects both to be uploaded and the post to top the patient page's history. Another checks that
 * the send button follows whether the text is empty. A third attaches a lesson from the teaching
 * picker. The @Before method starts TestBackend's server, and PatientPageTest.openPage or
 * Screens.logIn supplies the logged-in doctor.
 */
package com.dalvizo.asthmanagerdoc.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.ui.ConsultPublishActivity;
import com.dalvizo.asthmanagerdoc.ui.MultiImageSelectorActivity;
import com.dalvizo.asthmanagerdoc.ui.TeatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Publishing a suggestion with photos, the empty publish, and the teaching picker. */
@RunWith(RobolectricTestRunner.class)
public class ConsultPublishTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void backend() {
        TestBackend.server();
    }

    /**
     * Fetches the user's history through ApiClient and returns its first entry, which the tests
     * take as the newest post; an empty list makes get(0) throw.
     */
    private static HistoryAskListData newest(String userId) {
        HistoryAskData data = TestBackend.<HistoryAskData>call(cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .requestHistoryAsk(userId, "1", "0", "1", cb)).body();
        return data.dataList.get(0);
    }

    /**
     * Writes a 40 by 30 PNG filled with one colour to the app's cache directory and returns its
     * path. The two test photos use different colours, so their files differ. The
     * try-with-resources block closes the stream before the path is returned.
     */
    private static String photo(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void aTextSuggestionWithTwoPhotosUploadsBothAndAppearsInTheHistory() throws IOException {
        Activity page = PatientPageTest.openPage("20001", "张三");
        page.findViewById(R.id.history_ask_add).performClick();
        Activity publish = AppHost.settle(page, 1000);
        assertEquals(ConsultPublishActivity.class, publish.getClass());
        ((EditText) publish.findViewById(R.id.consult_publish_content)).setText("晚上咳嗽时先吸一次沙丁胺醇，两周后复诊");

        // the grid's add tile opens the photo picker, whose result lists the chosen files
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = publish.findViewById(R.id.consult_publish_photos_grid_view);
        // Position 0 is the grid's add tile. With storage and camera permissions granted just
        // before, the click starts MultiImageSelectorActivity for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("first.png", Color.RED));
        chosen.add(photo("second.png", Color.BLUE));
        // The picker's answer is fed back through the shadow, with the chosen paths under
        // "select_result". The grid then holds 3 tiles: the two photos and the add tile.
        Shadows.shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(3, grid.getAdapter().getCount());

        AppHost.run(500);
        publish.findViewById(R.id.consult_publish_title_btn).performClick();
        // Waits for the publish screen to finish before querying the server, so the post is stored
        // by the time newest reads it.
        AppHost.until(publish::isFinishing);

        HistoryAskListData post = newest("20001");
        assertEquals("晚上咳嗽时先吸一次沙丁胺醇，两周后复诊", post.content);
        assertEquals("2", post.contentType);
        // The server keeps the photo addresses as one comma-separated string. Two entries, each
        // fetched with a non-empty body, show that both uploads arrived.
        String[] urls = post.picUrls.split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertTrue(TestBackend.fetch(url).length > 0);
        }
        // the patient page underneath refreshes its history
        AppHost.until(() -> PatientPageTest.history(page).indexOf("晚上咳嗽时先吸一次沙丁胺醇，两周后复诊") == 0);
    }

    @Test
    public void anEmptyTextWithNoPhotoCannotBePublished() {
        Screens.logIn();
        Activity publish = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ConsultPublishActivity.class)
                .putExtra("userId", "20001").putExtra("userType", 1));
        TextView send = publish.findViewById(R.id.consult_publish_title_btn);
        // With empty text and no photo, the send button starts disabled. It turns on with a single
        // character and off again when the text is cleared.
        assertFalse(send.isEnabled());
        EditText content = publish.findViewById(R.id.consult_publish_content);
        content.setText("x");
        assertTrue(send.isEnabled());
        content.setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void theTeachingPickerReturnsTheChosenLessonToThePublishScreen() {
        Screens.logIn();
        Activity publish = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ConsultPublishActivity.class)
                .putExtra("userId", "20001").putExtra("userType", 1));
        publish.findViewById(R.id.consult_publish_bottom2_item2).performClick();
        Activity teach = AppHost.settle(publish, 1000);
        assertEquals(TeatActivity.class, teach.getClass());
        // The lesson list lives in the teaching screen's first support fragment, so it is looked
        // up through that fragment's view.
        Fragment lessons = ((FragmentActivity) teach).getSupportFragmentManager().getFragments().get(0);
        ListView list = lessons.getView().findViewById(R.id.list);
        // Footer rows are subtracted, so the wait ends once both lessons are loaded.
        AppHost.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        list.performItemClick(null, 0, 0);
        AppHost.run(200);
        // Picking row 0 finishes the teaching screen and puts the lesson title on the publish
        // screen. The stored post is then expected to carry contentType "6" and that title.
        assertTrue(teach.isFinishing());
        assertEquals("如何正确使用吸入装置", ((TextView) publish.findViewById(R.id.consult_publish_teach_title)).getText().toString());

        publish.findViewById(R.id.consult_publish_title_btn).performClick();
        AppHost.until(publish::isFinishing);
        HistoryAskListData post = newest("20001");
        assertEquals("6", post.contentType);
        assertEquals("如何正确使用吸入装置", post.lessionVideoTitle);
    }
}
