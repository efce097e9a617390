/*
 * Robolectric tests of the account screens, where every result depends on server replies.
 * Robolectric records started activities without running them, so each screen is started by hand,
 * and a launch is checked by reading the next started intent and, when needed, starting that
 * intent directly. Activity results are handed back explicitly. Asynchronous replies are awaited
 * with waitFor and waitForToast.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torrazo.xtreader.section.AboutUsActivity_;
import com.torrazo.xtreader.section.FeedbackActivity_;
import com.torrazo.xtreader.section.HomeActivity_;
import com.torrazo.xtreader.section.LoginActivity_;
import com.torrazo.xtreader.section.RegisterActivity_;
import com.torrazo.xtreader.section.UserInformationActivity_;
import com.torrazo.xtreader.section.classify.TestActivity_;
import com.torrazo.xtreader.utils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login, register, the personal centre, feedback and about.
 */
public class AccountTest extends ServerTestCase {

    /**
     * Types the text into the EditText with that id in the given activity.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginAndRegisterChecksSayTheirMessages() {
        LoginActivity_ login = start(LoginActivity_.class, intent(LoginActivity_.class));
        // Each row holds a mobile number, a password and the expected toast: an empty number, a
        // 7-digit number, no password, then a 5-character password below the 6-18 range.
        String[][] cases = {{"", "", "请输入手机号！"}, {"1390000", "", "请输入正确的手机号！"},
                {"13900000000", "", "请输入密码！"}, {"13900000000", "12345", "请输入6-18位密码！"}};
        for (String[] c : cases) {
            type(login, R.id.edt_mobile, c[0]);
            type(login, R.id.edt_pwd, c[1]);
            // Both fields are retyped on the same login screen, so each case runs with only its
            // own inputs.
            login.findViewById(R.id.btn_login_login).performClick();
            waitForToast(c[2]);
        }
        RegisterActivity_ register = start(RegisterActivity_.class, intent(RegisterActivity_.class));
        type(register, R.id.edt_mobile, "13900000000");
        // A valid number with two different passwords stops at the mismatch check.
        type(register, R.id.edt_pwd, "secret1");
        type(register, R.id.edt_rePwd, "secret2");
        register.findViewById(R.id.btn_register_register).performClick();
        waitForToast("两次密码不一致！");
    }

    @Test
    public void registerReturnsToLoginWhichLogsInAndTheCentreShowsTheUser() throws Exception {
        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        // Opens the mine tab, so home shows the centre whose name label and exit row are checked
        // later.
        home.findViewById(R.id.ll_mine).performClick();
        LoginActivity_ login = start(LoginActivity_.class, intent(LoginActivity_.class));
        login.findViewById(R.id.btn_login_register).performClick();
        // Keeps the intent that login sent to register, so register's result can be passed back
        // with it.
        Intent toRegister = nextStarted(login);
        RegisterActivity_ register = start(RegisterActivity_.class, toRegister);
        // Swaps 139 for 138 in newUser's number to get the number registered here.
        String userName = newUser().replace("139", "138");
        type(register, R.id.edt_mobile, userName);
        type(register, R.id.edt_pwd, "secret1");
        type(register, R.id.edt_rePwd, "secret1");
        register.findViewById(R.id.btn_register_register).performClick();
        // Register finishes once the server accepts the number.
        waitFor(register::isFinishing);
        // Robolectric does not route results between activities, so register's result is handed to
        // login, which then logs in and finishes.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(login::isFinishing);
        assertTrue(SharedPreferencesManager.isLogin());
        assertEquals(userName, SharedPreferencesManager.getUserInfo().getUserName());
        // Home picks up the login asynchronously; its name label then reads 修改昵称.
        waitFor(() -> text(home, R.id.tv_userName).equals("修改昵称"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_exit).getVisibility());

        // the same name again is refused
        RegisterActivity_ again = start(RegisterActivity_.class, intent(RegisterActivity_.class));
        type(again, R.id.edt_mobile, userName);
        type(again, R.id.edt_pwd, "secret1");
        type(again, R.id.edt_rePwd, "secret1");
        again.findViewById(R.id.btn_register_register).performClick();
        waitForToast("该手机号已注册");

        home.findViewById(R.id.ll_user).performClick();
        // With a user logged in, the user row opens the information screen instead of login.
        assertEquals(UserInformationActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
        // Exit asks for confirmation; the next line presses the dialog's positive button.
        home.findViewById(R.id.ll_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out sets the label back to 登录, hides the exit row and clears the stored login.
        waitFor(() -> text(home, R.id.tv_userName).equals("登录"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_exit).getVisibility());
        assertFalse(SharedPreferencesManager.isLogin());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity_ login = start(LoginActivity_.class, intent(LoginActivity_.class));
        // newUser's number with the password secret2 must be refused, leaving no login stored.
        type(login, R.id.edt_mobile, newUser());
        type(login, R.id.edt_pwd, "secret2");
        login.findViewById(R.id.btn_login_login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(SharedPreferencesManager.isLogin());
    }

    @Test
    public void personalCentreRowsOpenTheirScreens() {
        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        // With no login, the user row goes to login, and the my-comments row only toasts 请先登录.
        home.findViewById(R.id.ll_mine).performClick();
        home.findViewById(R.id.ll_user).performClick();
        assertEquals(LoginActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_feedBack).performClick();
        assertEquals(FeedbackActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_aboutUs).performClick();
        assertEquals(AboutUsActivity_.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_goodAppraise).performClick();
        // Rating opens the store page through a market URI for this package.
        assertEquals("market://details?id=com.torrazo.xtreader", nextStarted(home).getDataString());
        home.findViewById(R.id.ll_myComment).performClick();
        waitForToast("请先登录");
    }

    @Test
    public void feedbackNeedsTenCharactersThenThanks() {
        FeedbackActivity_ feedback = start(FeedbackActivity_.class, intent(FeedbackActivity_.class));
        // Three characters, under the ten the form requires.
        type(feedback, R.id.edt_content, "太短了");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitForToast("内容少于10个字");
        // Sixteen characters, enough to submit; the screen closes after the thanks.
        type(feedback, R.id.edt_content, "希望能增加夜间模式的更多配色方案");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutOpensTheTestScreenWhichCloses() {
        AboutUsActivity_ about = start(AboutUsActivity_.class, intent(AboutUsActivity_.class));
        // The about screen's test row opens TestActivity, whose back arrow finishes it.
        about.findViewById(R.id.rl_testActivity).performClick();
        Intent test = nextStarted(about);
        assertEquals(TestActivity_.class.getName(), test.getComponent().getClassName());
        TestActivity_ screen = start(TestActivity_.class, test);
        screen.findViewById(R.id.iv_headLeft).performClick();
        assertTrue(screen.isFinishing());
    }
}
