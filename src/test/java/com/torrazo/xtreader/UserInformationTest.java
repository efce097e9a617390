/*
 * Runs the user-information screen end to end under Robolectric against the test server. A new
 * user logs in from the home screen's mine tab, saves a nickname, mark and gender, and then picks
 * a head picture through the gallery chooser. The test then checks the stored UserInfo, the
 * uploaded image bytes and the profile that a fresh server login returns.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torrazo.xtreader.entity.UserInfo;
import com.torrazo.xtreader.section.ChoiceImageDialogActivity_;
import com.torrazo.xtreader.section.HomeActivity_;
import com.torrazo.xtreader.section.UserInformationActivity_;
import com.torrazo.xtreader.utils.MD5Utils;
import com.torrazo.xtreader.utils.SharedPreferencesManager;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class UserInformationTest extends ServerTestCase {

    @Test
    public void baseInfoAndHeadPictureAreSavedAndShownInTheCentre() throws Exception {
        String userName = newUser();
        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        home.findViewById(R.id.ll_mine).performClick();
        login(userName);
        // A fresh user has no nickname yet, so the name field is expected to show this prompt text
        // until one is saved.
        waitFor(() -> text(home, R.id.tv_userName).equals("修改昵称"));

        home.findViewById(R.id.ll_user).performClick();
        UserInformationActivity_ info = start(UserInformationActivity_.class, nextStarted(home));
        info.findViewById(R.id.tv_headRight).performClick();
        // Saving before any field is filled must be refused with the nickname prompt toast.
        waitForToast("请输入昵称");
        ((EditText) info.findViewById(R.id.edt_nickName)).setText("书虫");
        ((EditText) info.findViewById(R.id.edt_mark)).setText("爱读书");
        ((RadioButton) info.findViewById(R.id.rbtn_female)).setChecked(true);
        info.findViewById(R.id.tv_headRight).performClick();
        // The accepted save is expected to finish the screen with RESULT_OK, after which home
        // should show the new nickname.
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        waitFor(() -> text(home, R.id.tv_userName).equals("书虫"));

        // A new instance opened by a plain intent must load the saved mark, so the mark has to
        // have been stored and not just kept in the first screen.
        UserInformationActivity_ again = start(UserInformationActivity_.class, intent(UserInformationActivity_.class));
        assertEquals("爱读书", text(again, R.id.edt_mark));
        again.findViewById(R.id.iv_icon).performClick();
        // The intent is kept so that the chooser's result can later be delivered back to again for
        // this same request.
        Intent toChoice = nextStarted(again);
        ChoiceImageDialogActivity_ choice = start(ChoiceImageDialogActivity_.class, toChoice);
        choice.findViewById(R.id.tv_gallery).performClick();
        Intent pick = nextStarted(choice);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(choice.getCacheDir(), "head.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The exact bytes are compared after the round trip through the server, so they only need
        // to come back unchanged.
        Files.write(picture.toPath(), bytes);
        // The gallery itself never runs; receiveResult hands the chooser the file's Uri as if the
        // pick had returned it, and the chooser should then finish.
        shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(choice.isFinishing());

        // The chooser's result is passed on to again by hand, paired with the intent that started
        // it.
        shadowOf(again).receiveResult(toChoice, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // The wait is on the .png suffix rather than on any change to the stored icon.
        waitFor(() -> SharedPreferencesManager.getUserInfo().getIcon().endsWith(".png"));
        UserInfo saved = SharedPreferencesManager.getUserInfo();
        // Fetching the saved address must return exactly the bytes written.
        assertArrayEquals(bytes, new URL(saved.getIcon()).openStream().readAllBytes());
        // A fresh login reads the profile back from the server, independent of the app's local
        // copy.
        String login = post("/api/login", "userName", userName, "password", MD5Utils.getMd5Str("secret1"));
        // sex 2 is the value that checking the female button is expected to send.
        assertTrue(login.contains("\"nickName\":\"书虫\"") && login.contains(saved.getIcon()) && login.contains("\"sex\":2"));
    }
}
