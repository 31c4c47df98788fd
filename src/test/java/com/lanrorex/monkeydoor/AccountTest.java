/*
 * Robolectric tests that drive the account screens against the test server: registering with a
 * check code, logging in, remembering the password, logging out, and the server's not-logged-in
 * and logged-in-elsewhere answers. Each test uses a fresh mobile number from the base class, fills
 * fields, clicks buttons and checks the resulting toast, stored preferences, started intents or
 * dialogs. Steps that depend on a server reply poll with waitFor before asserting.
 */
package com.lanrorex.monkeydoor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.ChangePasswordActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.RegisteredActivity;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with a check code, then log in. */
public class AccountTest extends AppTest {
    @Test
    public void registeredAccountLogsIn() {
        // A fresh number for each test, so registration is not refused as already registered.
        String mobile = newMobile();
        register(mobile, "pass1234");
        assertEquals("注册成功", lastToast());
        login(mobile, "pass1234");
        // Login success is shown by non-empty UID and APP_TOKEN preferences.
        assertFalse(LD_PreferencesUtil.getStringData("UID", "").isEmpty());
        assertFalse(LD_PreferencesUtil.getStringData("APP_TOKEN", "").isEmpty());
    }

    /** Login carries mobile and password over TLS: the backend gets it on its https side. */
    @Test
    public void loginTravelsOverTls() {
        String mobile = newMobile();
        register(mobile, "pass1234");
        login(mobile, "pass1234");
        // server.lastScheme maps a request path to the scheme its last request arrived on.
        assertEquals("https", server.lastScheme.get("/api/Account/Login"));
    }

    /** Register refuses empty fields, a bad or registered mobile, mismatched passwords and a wrong check code. */
    @Test
    public void registerRejectsBadInput() {
        RegisteredActivity activity = open(RegisteredActivity.class, null);
        // Each click names the message expected after it, so the order follows the screen's
        // checks: mobile, new password, confirmation, code, then whether the passwords match. The
        // code button alone checks the mobile format.
        click(activity, R.id.btn_registered, "请输入手机号");
        click(activity, R.id.btn_code, "请输入正确的手机号");
        String mobile = newMobile();
        type(activity, R.id.et_phone, mobile);
        click(activity, R.id.btn_registered, "请输入新密码");
        type(activity, R.id.et_password, "abc123");
        click(activity, R.id.btn_registered, "请输入确认密码");
        type(activity, R.id.et_password2, "abc124");
        click(activity, R.id.btn_registered, "请输入验证码");
        type(activity, R.id.et_code, "x");
        // The confirmation differs only in its last character, so once every field is filled the
        // mismatch is reported ahead of any check of the code "x".
        click(activity, R.id.btn_registered, "两次密码不一样,请重新输入");
        type(activity, R.id.et_password2, "abc123");
        activity.findViewById(R.id.btn_code).performClick();
        // Waits until the server holds a code for this number and the button has been made
        // unclickable for its countdown.
        waitFor(() -> server.lastCheckCode(mobile) != null && !activity.findViewById(R.id.btn_code).isClickable());
        assertTrue(text(activity, R.id.btn_code).startsWith("重新发送("));
        // With matching passwords, the code "x" is now rejected, and the screen stays open.
        click(activity, R.id.btn_registered, "验证码错误或已过期");
        assertFalse(activity.isFinishing());

        RegisteredActivity again = open(RegisteredActivity.class, null);
        // A fixed number that the test server treats as registered: the code request is refused
        // and the button stays clickable, so no countdown starts.
        type(again, R.id.et_phone, "13800000000");
        click(again, R.id.btn_code, "该手机号已注册");
        assertTrue(again.findViewById(R.id.btn_code).isClickable());
    }

    /** Login refuses empty fields and a wrong password; 记住密码 brings back mobile and password next time, otherwise only the mobile. */
    @Test
    public void loginRemembersPassword() {
        String mobile = newMobile();
        register(mobile, "pass1234");
        LoginActivity activity = open(LoginActivity.class, null);
        click(activity, R.id.btn_login, "请输入账号");
        type(activity, R.id.et_phone, mobile);
        click(activity, R.id.btn_login, "请输入密码");
        type(activity, R.id.et_password, "pass9999");
        // A wrong password leaves the screen open for another try.
        click(activity, R.id.btn_login, "手机号或密码错误");
        assertFalse(activity.isFinishing());
        type(activity, R.id.et_password, "pass1234");
        ((CheckBox) activity.findViewById(R.id.cb_password)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);

        LoginActivity next = open(LoginActivity.class, null);
        assertEquals(mobile, text(next, R.id.et_phone));
        assertEquals("pass1234", text(next, R.id.et_password));
        assertTrue(((CheckBox) next.findViewById(R.id.cb_password)).isChecked());
        ((CheckBox) next.findViewById(R.id.cb_password)).setChecked(false);
        next.findViewById(R.id.btn_login).performClick();
        waitFor(next::isFinishing);

        LoginActivity third = open(LoginActivity.class, null);
        assertEquals(mobile, text(third, R.id.et_phone));
        assertEquals("", text(third, R.id.et_password));
        assertFalse(((CheckBox) third.findViewById(R.id.cb_password)).isChecked());
    }

    /** Logout clears the login and leaves for LoginActivity; the mine tab then shows its login prompt, which logs in back to the mine tab. */
    @Test
    public void logoutShowsLoginPrompt() {
        String mobile = loginNewAccount();
        HomeActivity home = openMine();
        home.findViewById(R.id.tv_loginout).performClick();
        // Logout starts LoginActivity with ToHome set, finishes the home screen and empties the
        // stored UID.
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertTrue(out.getBooleanExtra("ToHome", false));
        assertTrue(home.isFinishing());
        assertEquals("", LD_PreferencesUtil.getStringData("UID", ""));

        HomeActivity again = openMine();
        // With the UID cleared, the mine tab shows its 未登录 prompt and a 登录 button.
        assertTrue(texts(again.getWindow().getDecorView()).contains("未登录"));
        ((Button) find(again.getWindow().getDecorView(), "登录")).performClick();
        Intent prompt = shadowOf(again).getNextStartedActivity();
        // The prompt passes flag 3 to login, and login hands the same flag back to HomeActivity so
        // it returns to the mine tab.
        assertEquals(3, prompt.getIntExtra("flag", -1));
        LoginActivity login = open(LoginActivity.class, prompt);
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, "pass1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("flag", -1));
    }

    /** A Service call without login answers -1 and opens login; after a second login elsewhere the first device gets -2 and the 请登录 dialog. */
    @Test
    public void serviceCallsPromptLogin() {
        // No one is logged in, so the change-password call is answered with -1, which shows a
        // toast and starts LoginActivity.
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        type(change, R.id.et_password, "a");
        type(change, R.id.et_password_new, "b");
        type(change, R.id.et_confirm_again, "b");
        click(change, R.id.btn_confirm, "您尚未登陆，请先登陆!");
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        String mobile = loginNewAccount();
        String firstToken = LD_PreferencesUtil.getStringData("APP_TOKEN", "");
        // Logging the same account in again issues a new token; putting the first token back makes
        // this device the one logged in elsewhere, so the mine tab's next call gets -2.
        login(mobile, "pass1234");
        LD_PreferencesUtil.saveStringData("APP_TOKEN", firstToken);
        HomeActivity home = openMine();
        // Polls until the latest dialog contains LD_AlertDialog's title view, since it appears
        // only after the server replies.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ld_alert_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录", ((TextView) dialog.findViewById(R.id.ld_alert_title)).getText().toString());
        assertEquals("您的账号在其它地方登录!", ((TextView) dialog.findViewById(R.id.ld_alert_message)).getText().toString());
        // The dialog's 登录 button starts LoginActivity with ToHome set.
        clickDialogButton("登录");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ToHome", false));
    }
}
