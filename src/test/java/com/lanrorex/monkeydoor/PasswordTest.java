/*
 * Robolectric tests for recovering a password with a check code and for changing it while logged
 * in. The find-password flow registers an account, then reads the code the test server issued with
 * server.lastCheckCode so it can be typed in. Each step is checked by its toast, the intent it
 * starts and whether the screen finishes. Success is shown by a real login with the new password.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Intent;

import com.lanrorex.monkeydoor.activity.ChangePasswordActivity;
import com.lanrorex.monkeydoor.activity.FindPasswordActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a password with a check code, change it while logged in. */
public class PasswordTest extends AppTest {
    /**
     * Types the check code, the new password and its confirmation. An empty string leaves that
     * field blank, so the validation tests can leave one out at a time.
     */
    private static void fill(Activity activity, String code, String password, String password2) {
        type(activity, R.id.et_code, code);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_password2, password2);
    }

    /** A check code sent to a registered mobile sets a new password that then logs in; the old one no longer does. */
    @Test
    public void foundPasswordLogsIn() {
        String mobile = newMobile();
        register(mobile, "pass1234");
        FindPasswordActivity activity = open(FindPasswordActivity.class, null);
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.btn_code).performClick();
        // Waits for two things: the server must have issued a code for this mobile, and the send
        // button must be unclickable. Only then is the code read and typed.
        waitFor(() -> server.lastCheckCode(mobile) != null && !activity.findViewById(R.id.btn_code).isClickable());
        fill(activity, server.lastCheckCode(mobile), "newpass9", "newpass9");
        click(activity, R.id.btn_registered, "找回密码成功");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ToHome", false));
        assertTrue(activity.isFinishing());

        // A fresh login screen must refuse the old password and stay open before the login helper
        // tries the new one.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, "pass1234");
        click(login, R.id.btn_login, "手机号或密码错误");
        assertFalse(login.isFinishing());
        login(mobile, "newpass9");
    }

    /** Find password refuses empty fields, mismatched passwords, an unregistered mobile and a wrong code; back returns to login. */
    @Test
    public void findPasswordRejectsBadInput() {
        // Opened with flag 2, so the back button later is expected to pass that flag on to
        // LoginActivity.
        FindPasswordActivity activity = open(FindPasswordActivity.class,
                new Intent().putExtra("flag", 2));
        // The send-code and submit buttons both check the phone field first.
        click(activity, R.id.btn_code, "请输入手机号");
        click(activity, R.id.btn_registered, "请输入手机号");
        String mobile = newMobile();
        type(activity, R.id.et_phone, mobile);
        // After the phone, the checks run in order: new password, confirmation, then code. The
        // mismatch check comes only once all fields are filled.
        click(activity, R.id.btn_registered, "请输入新密码");
        fill(activity, "", "abc123", "");
        click(activity, R.id.btn_registered, "请输入确认密码");
        fill(activity, "", "abc123", "abc123");
        click(activity, R.id.btn_registered, "请输入验证码");
        fill(activity, "000000", "abc123", "abc124");
        click(activity, R.id.btn_registered, "两次密码不一样,请重新输入");
        // The mobile is not registered until the register call below. Sending a code is refused
        // here, and the button stays clickable.
        click(activity, R.id.btn_code, "该手机号尚未注册");
        assertTrue(activity.findViewById(R.id.btn_code).isClickable());

        register(mobile, "pass1234");
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> server.lastCheckCode(mobile) != null && !activity.findViewById(R.id.btn_code).isClickable());
        // A real code has been issued, but x is typed instead. The server's refusal keeps the
        // screen open.
        fill(activity, "x", "abc123", "abc123");
        click(activity, R.id.btn_registered, "验证码错误或已过期");
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.common_back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("flag", -1));
        assertTrue(back.getBooleanExtra("ToHome", false));
    }

    /** A logged-in user changes the password, is sent to login, and the new password logs in. */
    @Test
    public void changedPasswordLogsIn() {
        String mobile = loginNewAccount();
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, null);
        // The old password typed here is the one the test relies on loginNewAccount having set.
        type(activity, R.id.et_password, "pass1234");
        type(activity, R.id.et_password_new, "changed7");
        type(activity, R.id.et_confirm_again, "changed7");
        click(activity, R.id.btn_confirm, "密码修改成功，请重新登陆...");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        login(mobile, "changed7");
    }

    /** Change password refuses empty fields, mismatched new passwords and a wrong old password, staying on the screen. */
    @Test
    public void changePasswordRejectsBadInput() {
        loginNewAccount();
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, null);
        // Empty fields are refused one at a time in order: old password, new password,
        // confirmation. Then comes the mismatch check.
        click(activity, R.id.btn_confirm, "密码不能为空");
        type(activity, R.id.et_password, "wrong000");
        click(activity, R.id.btn_confirm, "新密码不能为空");
        type(activity, R.id.et_password_new, "changed7");
        click(activity, R.id.btn_confirm, "再次确认密码不能为空");
        type(activity, R.id.et_confirm_again, "changed8");
        click(activity, R.id.btn_confirm, "两次输入新密码不相同，请重新输入");
        type(activity, R.id.et_confirm_again, "changed7");
        // The wrong old password is reported only after every local check passes. The screen stays
        // open and starts no activity.
        click(activity, R.id.btn_confirm, "原密码错误");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
