package com.lanrorex.monkeydoor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.BindCodeActivity;
import com.lanrorex.monkeydoor.activity.BindCodeDescActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.RecommendCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show and copy my recommend code, bind one, list my recommendations. */
public class RecommendTest extends AppTest {
    /** The mine tab's recommend-code row, once the account has loaded: the intent it starts. */
    private static Intent recommendRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("flag", 3);
        HomeActivity home = open(HomeActivity.class, intent);
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_amount)).length() > 0);
        home.findViewById(R.id.ll_recommend_code).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Submits a code on the bind screen and returns the toast. */
    private static String bind(String code, int typeId) {
        BindCodeActivity bind = open(BindCodeActivity.class, null);
        bind.findViewById(typeId).performClick();
        type(bind, R.id.et_code, code);
        ShadowToast.reset();
        bind.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    /** The mine row shows my code; copy puts it on the clipboard; the links open binding and its list. */
    @Test
    public void codeShownAndCopied() {
        loginNewAccount();
        Intent intent = recommendRow();
        String code = intent.getStringExtra("Code");
        assertTrue(code, code.matches("RC\\d{4}"));
        RecommendCodeActivity activity = open(RecommendCodeActivity.class, intent);
        assertEquals(code, ((TextView) activity.findViewById(R.id.recommend_code)).getText().toString());
        activity.findViewById(R.id.btn_copy).performClick();
        assertEquals("已复制到剪切板", lastToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.tv_bind_code).performClick();
        assertEquals(BindCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_bind_code_desc).performClick();
        assertEquals(BindCodeDescActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A binding shows in the code owner's list with the chosen type, the binder and the date. */
    @Test
    public void ownerSeesBinding() {
        String owner = loginNewAccount();
        String code = recommendRow().getStringExtra("Code");
        String binder = loginNewAccount();
        assertEquals("绑定成功", bind(code, R.id.rb_technician));
        login(owner, "pass1234");
        BindCodeDescActivity list = open(BindCodeDescActivity.class, null);
        ListView rows = list.findViewById(R.id.refresh_listview);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("师傅", binder, LocalDate.now().toString()), texts(rows.getAdapter().getView(0, null, rows)));
    }

    /** Unknown and own codes are refused, and a second binding after a first. */
    @Test
    public void bindingRefusals() {
        loginNewAccount();
        String other = recommendRow().getStringExtra("Code");
        loginNewAccount();
        String own = recommendRow().getStringExtra("Code");
        assertEquals("推荐码不存在", bind("XX0000", R.id.rb_user));
        assertEquals("不能绑定自己的推荐码", bind(own, R.id.rb_user));
        assertEquals("绑定成功", bind(other, R.id.rb_user));
        assertEquals("您已绑定过推荐码", bind(other, R.id.rb_user));
    }
}
