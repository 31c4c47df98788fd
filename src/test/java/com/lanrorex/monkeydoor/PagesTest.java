/*
 * Robolectric tests for the mine tab's web pages, the home banner, contact us, the feedback form
 * and the WeChat pay result screen. Each flow starts from a click and reads the intent it would
 * launch with shadowOf(activity).getNextStartedActivity(). The test checks that intent's target
 * class and extras, then opens it with open(...) and checks the screen that appears. web() holds
 * the checks shared by every WebViewActivity page, and wxResult() gives a response straight to
 * onResp.
 */
package com.lanrorex.monkeydoor;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.lanrorex.monkeydoor.activity.FeeBackActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.LinkUsActivity;
import com.lanrorex.monkeydoor.activity.WebViewActivity;
import com.lanrorex.monkeydoor.utils.LD_AlertDialog;
import com.lanrorex.monkeydoor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, web pages, contact us, the WeChat pay result. */
public class PagesTest extends AppTest {
    /**
     * Checks that the intent targets WebViewActivity and carries the URL in the WebViewUrl extra.
     * It then launches the activity and checks three things: the title text, the URL the shadow
     * WebView last loaded, and that the WebView's save-password setting is off.
     */
    private static WebViewActivity web(Intent intent, String url, String title) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("WebViewUrl"));
        WebViewActivity page = open(WebViewActivity.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.common_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(((WebView) page.findViewById(R.id.web_view)).getSettings().getSavePassword());
        return page;
    }

    /** Common problems and about us open their pages in WebViewActivity with their titles. */
    @Test
    public void minePagesOpenInWebView() {
        login("13800000000", "123456");
        web(mineRow(R.id.ll_common_problem), "http://userapi.company.example/home/ProblemInfo", "常见问题");
        web(mineRow(R.id.ll_about_us), "http://workerapi.company.example/Home/aboutus", "公司简介");
    }

    /** A home banner (banner1.png is P001, banner2.png P002) opens its picture page. */
    @Test
    public void bannerOpensItsPage() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView categories = home.findViewById(R.id.recyclerview);
        // The slider is read only after the category list holds more than one item, so the test
        // waits for the home data to arrive first.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 1);
        BaseSliderView slide = ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider();
        slide.getView().performClick();
        // Strips every non-digit from the slide's image URL and prefixes P00, so a URL whose only
        // digit is the 2 in banner2.png gives P002.
        String code = "P00" + slide.getUrl().replaceAll("\\D", "");
        // Banner pages are expected to open with an empty title.
        web(shadowOf(home).getNextStartedActivity(), "http://api.example/Home/PictrueInfo?code=" + code, "");
    }

    /** Contact us opens from the mine tab and dials the service number. */
    @Test
    public void contactUsDials() {
        login("13800000000", "123456");
        Intent intent = mineRow(R.id.ll_service_phone);
        assertEquals(LinkUsActivity.class.getName(), intent.getComponent().getClassName());
        LinkUsActivity linkUs = open(LinkUsActivity.class, intent);
        linkUs.findViewById(R.id.tv_service_phone).performClick();
        // Robolectric records the dial intent instead of starting it, so the test can check its
        // action and the tel: URI.
        Intent dial = shadowOf(linkUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
    }

    /** Feedback opens from the mine tab, submits and closes. */
    @Test
    public void feedbackSubmits() {
        loginNewAccount();
        Intent intent = mineRow(R.id.ll_feedback);
        assertEquals(FeeBackActivity.class.getName(), intent.getComponent().getClassName());
        FeeBackActivity feedback = open(FeeBackActivity.class, intent);
        type(feedback, R.id.et_title, "建议");
        type(feedback, R.id.et_content, "希望增加夜间服务");
        feedback.findViewById(R.id.btn_confirm).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈已提交", lastToast());
    }

    /** An empty or blank title, or an empty content, is refused on the screen and the form stays. */
    @Test
    public void feedbackChecks() {
        login("13800000000", "123456");
        FeeBackActivity feedback = open(FeeBackActivity.class, null);
        // The title is checked first, so an empty form reports the missing title, not the missing
        // content.
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入标题", lastToast());
        type(feedback, R.id.et_title, "建议");
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入意见反馈", lastToast());
        // A title of spaces only gets the same message as an empty one, even with content filled
        // in.
        type(feedback, R.id.et_title, "  ");
        type(feedback, R.id.et_content, "内容");
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入标题", lastToast());
        // None of the refused submits closes the form.
        assertFalse(feedback.isFinishing());
    }

    /**
     * Opens a fresh WXPayEntryActivity and calls onResp directly, as the WeChat SDK would, so each
     * response is tested on its own screen.
     */
    private static WXPayEntryActivity wxResult(BaseResp resp) {
        WXPayEntryActivity activity = open(WXPayEntryActivity.class, null);
        activity.onResp(resp);
        return activity;
    }

    /**
     * Builds a pay response with only errCode set: 0 means paid, -1 failed and -2 cancelled in
     * these tests.
     */
    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** A paid WeChat result confirms "交易成功", then opens home and closes. */
    @Test
    public void wxPaidOpensHome() {
        WXPayEntryActivity activity = wxResult(pay(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LD_AlertDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("交易成功"));
        // While the success dialog is showing, the activity stays open. Only the confirm button
        // starts HomeActivity and finishes it.
        assertFalse(activity.isFinishing());
        clickDialogButton("确定");
        assertEquals("支付成功", lastToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Failed and cancelled WeChat payments say so and close; another response type shows its code and closes. */
    @Test
    public void wxFailedOrCancelled() {
        assertTrue(wxResult(pay(-1)).isFinishing());
        assertEquals("支付失败", lastToast());
        assertTrue(wxResult(pay(-2)).isFinishing());
        assertEquals("交易已取消", lastToast());
        // A response that is not a PayResp, with only errStr set. The toast carries a code and
        // that errStr, and the activity still closes.
        SendAuth.Resp other = new SendAuth.Resp();
        other.errStr = "x";
        assertTrue(wxResult(other).isFinishing());
        assertEquals("错误码：1错误信息:x", lastToast());
    }
}
