package com.lanrorex.monkeydoor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.lanrorex.monkeydoor.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the backend replacement comes up, HomeActivity opens as the launcher would on a
 * phone-sized screen, and once the home screen has its data its visible texts are printed and a
 * picture of it is written to target/start.png. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        HomeActivity activity = open(HomeActivity.class, null);
        RecyclerView categories = activity.findViewById(R.id.recyclerview);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 1);
        // Robolectric's TabHost puts the tab indicators on the host itself; a device puts them in the tab bar.
        FragmentTabHost host = activity.findViewById(R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        List<View> indicators = new ArrayList<>();
        while (host.getChildCount() > 1) {
            indicators.add(host.getChildAt(1));
            host.removeViewAt(1);
        }
        for (View indicator : indicators) {
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.addView(indicator);
        }
        tabs.setCurrentTab(host.getCurrentTab());
        // Picasso hands the downloaded pictures back after a short delay on the main looper's clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (String text : texts(root)) {
            System.out.println("SCREEN: " + text);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN: picture written to target/start.png");
    }
}
