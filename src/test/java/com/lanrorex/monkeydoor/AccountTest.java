package com.lanrorex.monkeydoor;

import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 12 and 13: register with a check code, then log in. */
public class AccountTest extends AppTest {
    @Test
    public void registeredAccountLogsIn() {
        String mobile = newMobile();
        register(mobile, "pass1234");
        assertEquals("注册成功", lastToast());
        login(mobile, "pass1234");
        assertFalse(LD_PreferencesUtil.getStringData("UID", "").isEmpty());
        assertFalse(LD_PreferencesUtil.getStringData("APP_TOKEN", "").isEmpty());
    }
}
