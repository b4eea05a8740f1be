/*
 * Robolectric tests for the city label on the main screen and the city picker popup it opens from
 * the consult tab. The first test saves a city to preferences before building the main screen and
 * reads the label. The second test drives the popup's letter bar with a touch event and taps the
 * list, the hot-city grid and the search box. It checks the results through toasts, selections and
 * visibility.
 */
package com.example.zyh.sxymiaocai.teachers;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LocationPopupWindow;
import com.example.zyh.sxymiaocai.ui.entity.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** city-pick: the consult tab's city label on the main screen, and the city picker it opens. */
public class CityPickTest extends TeachersTestBase {

    @Test
    public void savedCityIsOnTheLabelAtStart() {
        // A short name is shown as saved. A five-character name is cut to its first four
        // characters plus "...".
        prefs().saveData("city", "天津");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("天津", main.locationText.getText().toString());
        prefs().saveData("city", "呼和浩特市");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("呼和浩特...", main.locationText.getText().toString());
    }

    @Test
    public void letterBarJumpsToTheCitySearchFindsAndTapsToast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consult tab is selected before the label is tapped.
        main.findViewById(R.id.tv_consult_main).performClick();
        main.locationText.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof LocationPopupWindow && pop.isShowing());
        View content = pop.getContentView();
        StickyListHeadersListView cities = content.findViewById(R.id.list);
        View bar = content.findViewById(R.id.side_bar);
        // The bar has no height until the popup is laid out, and a touch position is only
        // meaningful after that.
        waitUntil(() -> bar.getHeight() > 0);

        // The bar is split into 26 equal slots, and y is the middle of the eighth slot, index 7.
        // For example, a height of 520 gives y = 520 × 7.5 / 26 = 150.
        float y = bar.getHeight() * (7 + 0.5f) / 26;
        // A touch-down at x = 5, with down time 0 and no meta state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The jump selects a row in the wrapped list; the wait ends once the selection is no
        // longer -1.
        waitUntil(() -> cities.getWrappedList().getSelectedItemPosition() >= 0);
        City picked = (City) cities.getWrappedList().getSelectedItem();
        assertEquals("杭州市", picked.getName());

        cities.getWrappedList().performItemClick(null, cities.getWrappedList().getSelectedItemPosition(), 0);
        assertEquals("杭州市", ShadowToast.getTextOfLatestToast());
        GridView hot = content.findViewById(R.id.gridlayout_hot_city);
        // Tapping the hot-city grid at position 2 must toast that cell's name.
        hot.performItemClick(null, 2, 0);
        assertEquals("城市2", ShadowToast.getTextOfLatestToast());

        ((EditText) content.findViewById(R.id.edt_input_location)).setText("州");
        // Typing "州" must fill the search list with exactly these four matches, in this order, and
        // hide the main list.
        ListView found = content.findViewById(R.id.lv_location_search);
        waitUntil(() -> texts(found).equals(Arrays.asList("广州市", "杭州市", "苏州市", "温州市")));
        assertEquals(View.INVISIBLE, cities.getVisibility());
    }
}
