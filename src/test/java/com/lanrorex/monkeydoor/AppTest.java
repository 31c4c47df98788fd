package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.RegisteredActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import userapi.UserApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground for the tests: one backend replacement for the whole run, reached through the JVM's
 * proxy settings as the app's real host would be, and a wait that lets OkHttp answer and the main
 * looper deliver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static UserApiServer server;

    /** Once, after Robolectric has set the security providers, so that the backend's TLS uses the same ones as the app's. */
    @Before
    public void startServer() {
        if (server == null) {
            server = UserApiServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", UserApiServer.TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    private static final AtomicInteger mobiles = new AtomicInteger((int) (System.nanoTime() % 50000000));

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return String.format("139%08d", mobiles.incrementAndGet());
    }

    /** Types the text into the EditText with that id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.notice)).getText().toString();
    }

    /** Clicks a button of the latest dialog, found by its text. */
    public static void clickDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) {
            fail("no " + label + " in " + texts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text is label. */
    public static View find(View root, String label) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers an account through the register screen with the check code the server printed; drops the login screen it starts. */
    public static void register(String mobile, String password) {
        RegisteredActivity activity = open(RegisteredActivity.class, null);
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> server.lastCheckCode(mobile) != null);
        type(activity, R.id.et_code, server.lastCheckCode(mobile));
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_password2, password);
        activity.findViewById(R.id.btn_registered).performClick();
        waitFor(activity::isFinishing);
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Logs in through the login screen; the app keeps the Uid and token in its preferences. */
    public static void login(String mobile, String password) {
        LoginActivity activity = open(LoginActivity.class, null);
        type(activity, R.id.et_phone, mobile);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
    }

    /** A new account, logged in. */
    public static String loginNewAccount() {
        String mobile = newMobile();
        register(mobile, "pass1234");
        login(mobile, "pass1234");
        return mobile;
    }

    /** Sets an account's balance on the server: new accounts open with none and no paid card credits any. */
    public static void fund(String mobile, String yuan) throws Exception {
        Field f = UserApiServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        f = store.getClass().getDeclaredField("byMobile");
        f.setAccessible(true);
        Object user = ((Map<?, ?>) f.get(store)).get(mobile);
        f = user.getClass().getDeclaredField("Balance");
        f.setAccessible(true);
        f.set(user, new BigDecimal(yuan));
    }

    /** Starts the activity with the intent (null for none) and runs it to resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** HomeActivity switched to the mine tab. */
    public static HomeActivity openMine() {
        HomeActivity activity = open(HomeActivity.class, null);
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks a row of the mine tab (HomeActivity opened with flag 3) and returns the intent it starts. */
    public static Intent mineRow(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("flag", 3);
        HomeActivity home = open(HomeActivity.class, intent);
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Clicks the view with that id and waits for the toast. */
    public static void click(Activity activity, int id, String toast) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> toast.equals(lastToast()));
    }

    /** The text of the TextView with that id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every visible, non-empty text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
