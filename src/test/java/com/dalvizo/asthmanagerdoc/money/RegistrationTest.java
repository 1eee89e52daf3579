/*
 * Tests registration of a phone number the server has not seen. The first log-in lands on the
 * apply screen, which opens the profile form. The avatar goes through the picker, which finishes
 * once it hands off to the crop screen. Fields and selectors are filled, two work cards come back
 * from a mocked image-selector result, and the form is submitted. The test then reads the stored
 * registration from the backend and fetches each uploaded image. photos writes real PNG files and
 * is also used by SettingsTest.
 */
package com.dalvizo.asthmanagerdoc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.ApplyActivity;
import com.dalvizo.asthmanagerdoc.ui.ClipActivity;
import com.dalvizo.asthmanagerdoc.ui.EditUserInfoActivity;
import com.dalvizo.asthmanagerdoc.ui.SelectAvatarActivity;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.view.EditItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.MoneyApi;

/** The registration form from the apply screen, with avatar pick and crop. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /** Photos on the device: PNG files in the app's cache folder. */
    static ArrayList<String> photos(int count) throws Exception {
        // Each image is a different width (120 + i) with a different pixel value at (5, 5), so no
        // two files are alike.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            BufferedImage image = new BufferedImage(120 + i, 90, BufferedImage.TYPE_INT_RGB);
            image.setRGB(5, 5, 0xFF0000 + i);
            ImageIO.write(image, "png", file);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** A number the server has not seen gets a new account on its first log-in and registers. */
    @Test
    public void newNumberRegistersWithCroppedAvatarAndTwoWorkCards() throws Exception {
        // Resetting wipes any account left by an earlier run, so the number is new again.
        MoneyApi backend = MoneyHost.backend();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity apply = MoneyHost.logIn("13612345678");
        assertTrue(apply instanceof ApplyActivity);
        // The waiting-for-review text is absent before anything is submitted.
        assertFalse(AppHost.visibleTexts(apply).contains("资料已提交，请等待审核"));
        apply.findViewById(R.id.apply_add_btn).performClick();
        EditUserInfoActivity form = (EditUserInfoActivity) MoneyHost.awaitNext();

        // avatar: pick a photo, crop it
        form.findViewById(R.id.edit_user_avatar).performClick();
        SelectAvatarActivity picker = (SelectAvatarActivity) MoneyHost.awaitNext();
        // Calls the picker's selection method directly with a file path, in place of a gallery
        // pick.
        picker.onImageSelected(photos(1).get(0));
        ClipActivity clip = (ClipActivity) MoneyHost.awaitNext();
        // The picker closes once it hands the photo to the crop screen.
        assertTrue(picker.isFinishing());
        clip.findViewById(R.id.avatar_clip_select_btn).performClick();
        // The crop screen closes after confirming, and the cropped avatar returns to the form.
        AppHost.until(clip::isFinishing);

        ((EditItemView) form.findViewById(R.id.edit_user_nickname)).getEditView().setText("王医生");
        ((EditItemView) form.findViewById(R.id.edit_user_email)).getEditView().setText("wang.li@example.com");
        ((EditItemView) form.findViewById(R.id.edit_user_hospital)).getEditView().setText("示例医院");
        // Opens each selector and confirms its preset choice. Location uses the two-column
        // picker's OK button; department and title use the one-column picker's.
        for (int item : new int[] {R.id.edit_user_local, R.id.edit_user_keshi, R.id.edit_user_title}) {
            form.findViewById(item).performClick();
            form.findViewById(item == R.id.edit_user_local ? R.id.edit_user_select_two_ok : R.id.edit_user_select_one_ok).performClick();
            assertFalse(((EditItemView) form.findViewById(item)).getValue().isEmpty());
        }
        GridView grid = form.findViewById(R.id.edit_user_work_card_grid);
        // Cell 0 is built with getView so there is a view to click; the click starts the image
        // selector for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.run(200);
        // The selector's request is answered with two photo paths under "select_result", as a real
        // selector would return them.
        Intent selector = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(form).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos(2)));
        assertEquals(2, grid.getAdapter().getCount());
        // Submit is enabled once every field, the avatar and the cards are set.
        assertTrue(form.findViewById(R.id.edit_user_submit_btn).isEnabled());

        form.findViewById(R.id.edit_user_submit_btn).performClick();
        AppHost.until(form::isFinishing);
        // The registration is looked up by the user id the log-in saved in preferences.
        MoneyApi.Registration sent = backend.registration((String) PreferenceUtils.getValue(form, UserInfoKeys.userIdKey, ""));
        assertEquals("王医生", sent.remarkName);
        assertEquals("wang.li@example.com", sent.email);
        assertEquals("示例医院", sent.orgName);
        assertTrue(TestBackend.fetch(sent.avatar).length > 0);
        // The work cards arrive as one comma-separated string of URLs.
        String[] cards = sent.workCard.split(",");
        assertEquals(2, cards.length);
        for (String card : cards) {
            assertTrue(card, TestBackend.fetch(card).length > 0);
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the pickers opened above
        // Logging in again with the same number now shows the waiting-for-review text.
        assertTrue(AppHost.visibleTexts(MoneyHost.logIn("13612345678")).contains("资料已提交，请等待审核"));
    }
}
