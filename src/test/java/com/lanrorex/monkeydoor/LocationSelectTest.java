/*
 * Opens LocationSelectActivity and checks three ways a place is chosen: tapping a nearby place
 * listed after the fix, tapping an input tip for typed text, and tips limited by distance when the
 * fix has no city. The private open waits until the place list has rows, so each test starts after
 * the fix and the nearby search have answered. column reads one text view from every list row
 * through the adapter. assertResult checks that the activity is finishing with RESULT_OK and the
 * expected name, lat and lng extras.
 */
package com.lanrorex.monkeydoor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.LocationSelectActivity;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map picker: places near the fix, input tips for a typed name, the chosen place handed back. */
public class LocationSelectTest extends AppTest {
    /** After the fix the list shows the current position first, then the places within 200 m; a tap returns one. */
    @Test
    public void nearbyPlacePicked() {
        LocationSelectActivity map = open();
        // Opening the screen must request storage write permission; getLastRequestedPermission
        // reads the most recent request.
        assertTrue(Arrays.asList(shadowOf(map).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ListView places = map.findViewById(R.id.lvlocations);
        assertEquals("深圳市", ((TextView) map.findViewById(R.id.common_title)).getText().toString());
        // The first row is the fix itself, prefixed with "[当前位置]", followed by five nearby places
        // in this order.
        assertEquals(Arrays.asList("[当前位置]福中三路2002号市民广场", "市民广场", "市民中心", "深圳少年宫", "深圳图书馆", "深圳音乐厅"),
                column(places, R.id.location_Title));
        View first = places.getAdapter().getView(0, null, places);
        // Only the current-position row shows its marker image; the other rows use INVISIBLE,
        // which keeps their layout space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.location_Image).getVisibility());
        assertEquals(View.INVISIBLE, places.getAdapter().getView(1, null, places).findViewById(R.id.location_Image).getVisibility());
        // Position 4 is the fifth row, 深圳图书馆 in the list checked above.
        places.performItemClick(null, 4, 4);
        assertResult(map, "深圳图书馆", 22.5445, 114.0575);
    }

    /** Typing shows tips in the fix's city with their distance; no match shows the notice; blank hides the panel. */
    @Test
    public void inputTipsPicked() {
        LocationSelectActivity map = open();
        View panel = map.findViewById(R.id.pp_tiplocations);
        ListView tips = map.findViewById(R.id.pplocation_lvtips);
        type(map, R.id.locationsearch, "华强北");
        // Tips arrive asynchronously after typing, so the test waits until exactly one is listed.
        waitFor(() -> tips.getCount() == 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A tip row shows the name, the distance from the fix and the address; this distance is in
        // km (2.87km), while the library tip below is shown in m.
        assertEquals(Arrays.asList("华强北商业街", "2.87km", "福田区华强北路1019号"), texts(tips.getAdapter().getView(0, null, tips)));
        type(map, R.id.locationsearch, "北京路");
        // A name with no match in the fix's city shows the notice and hides the tips list.
        waitFor(() -> map.findViewById(R.id.pplocation_notice).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tips.getVisibility());
        // Text of spaces only hides the whole panel at once; no wait is needed.
        type(map, R.id.locationsearch, "  ");
        assertEquals(View.GONE, panel.getVisibility());
        type(map, R.id.locationsearch, "图书馆");
        waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getCount() == 1);
        String distance = ((TextView) tips.getAdapter().getView(0, null, tips).findViewById(R.id.tipitem_distance)).getText().toString();
        // Metres with a fraction, matched by pattern because the decimals depend on the distance
        // calculation.
        assertTrue(distance, distance.matches("161\\.\\d+m"));
        // Picking the tip returns the same name and coordinates as picking from the nearby list.
        tips.performItemClick(null, 0, 0);
        assertResult(map, "深圳图书馆", 22.5445, 114.0575);
    }

    /** With no city in the fix the tips are not limited to a city, but places 100 km or more away are dropped. */
    @Test
    public void tipsBeyond100kmDropped() throws IOException {
        Path fix = Files.createTempFile("fix", ".properties");
        // A fix with latitude and longitude but no city key.
        Files.write(fix, "latitude=22.5431\nlongitude=114.0579\n".getBytes());
        System.setProperty("amap.location.file", fix.toString());
        // The finally block clears the property and deletes the file even when an assertion fails.
        try {
            LocationSelectActivity map = open();
            ListView tips = map.findViewById(R.id.pplocation_lvtips);
            type(map, R.id.locationsearch, "公园");
            waitFor(() -> tips.getCount() > 0);
            // Only the two parks within 100 km of the fix remain, in this order.
            assertEquals(Arrays.asList("购物公园", "莲花山公园"), column(tips, R.id.tipitem_Title));
        } finally {
            System.clearProperty("amap.location.file");
            Files.delete(fix);
        }
    }

    /**
     * Waits for at least one place row, which appears only after the fix.
     */
    private static LocationSelectActivity open() {
        LocationSelectActivity map = open(LocationSelectActivity.class, null);
        ListView places = map.findViewById(R.id.lvlocations);
        waitFor(() -> places.getCount() > 0);
        return map;
    }

    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so every row
            // is read whether or not it is on screen.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void assertResult(Activity map, String name, double lat, double lng) {
        // isFinishing shows that finish() has been called after the result was set.
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent data = shadowOf(map).getResultIntent();
        assertEquals(name, data.getStringExtra("name"));
        // Doubles are compared with a 1e-9 tolerance; the default of 0 appears only if the extra
        // is missing.
        assertEquals(lat, data.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(lng, data.getDoubleExtra("lng", 0), 1e-9);
    }
}
