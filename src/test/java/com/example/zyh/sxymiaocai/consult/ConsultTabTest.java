/*
 * Robolectric tests of MainActivity's consult tab, which loads home data from the server, shows
 * the balance, question types and experts, and starts other screens from its tiles and lists.
 * openConsultTab logs in, stores a city in prefs, builds MainActivity, switches to the tab and
 * waits for the expert list to fill. shownDialog finds a showing dialog by a view inside it. The
 * city, location and token tests build MainActivity themselves so they can set the city, location
 * permissions, last-known positions or token before it is created.
 */
package com.example.zyh.sxymiaocai.consult;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FindTeacherActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyBillActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.utils.DataStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consult tab of MainActivity: its home data, its tiles and rows, the red packet and the city.
 */
public class ConsultTabTest extends AppTestBase {

    /** Logs in, keeps the given city and opens the consult tab; waits until the experts are listed. */
    static MainActivity openConsultTab(String phone, String city) throws Exception {
        loginAs(phone);
        // The city is saved before the activity is built, so the expert list loaded for the tab
        // follows that city.
        prefs().saveData("city", city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tv_consult_main).performClick();
        AdapterView<?> experts = main.findViewById(R.id.hot_teacher);
        // Returning only after the experts are listed lets callers click rows and read adapter
        // items at once.
        waitUntil(() -> experts.getAdapter() != null && experts.getAdapter().getCount() > 0);
        return main;
    }

    /** The shown dialog that holds the given view, or null. */
    static Dialog shownDialog(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs already dismissed, so each one is also checked
            // for isShowing.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void consultHomeShowsBalanceTypesAndCityExperts() throws Exception {
        MainActivity main = openConsultTab("13940000001", "北京");
        View root = main.getWindow().getDecorView();
        // The balance text appears once the home data has arrived.
        waitUntil(() -> texts(root).contains("0.00元"));
        List<String> texts = texts(root);
        // With that city saved, an expert from it is listed and an expert from elsewhere is not.
        assertTrue(texts.toString(), texts.contains("孙立"));
        assertFalse(texts.contains("吴桐"));
        assertTrue(texts.contains("税务问题"));
        // Exactly one more-label lies outside the expert list; labels inside the list are
        // subtracted from the total.
        assertEquals(1, Collections.frequency(texts, "更多") - Collections.frequency(texts(main.findViewById(R.id.hot_teacher)), "更多"));
        String cached = DataStore.getData(SXYApplication.miaoCaiDir, ApiUrls.CONSULT_HOME_URL);
        // The cached home response lacks that label, so the label shown on screen does not come
        // from the cached text.
        assertFalse(cached.contains("更多"));
    }

    @Test
    public void hotTypeOpensFindTeacherWithType() throws Exception {
        MainActivity main = openConsultTab("13940000002", "全国");
        AdapterView<?> grid = main.findViewById(R.id.hot_type);
        // There are four type cells: the first sends typeid 1 with its name, and the last,
        // position 3, starts the finder with an empty bundle.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FindTeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("data").getInt("typeid"));
        assertEquals("税务问题", next.getBundleExtra("data").getString("typeName"));
        grid.performItemClick(null, 3, 0);
        next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getBundleExtra("data").isEmpty());
    }

    @Test
    public void tilesAndRowsOpenTheirScreens() throws Exception {
        MainActivity main = openConsultTab("13940000003", "全国");
        // Each tile id is paired with the screen it must start; getNextStartedActivity consumes
        // the Intent, so each check sees only its own tile's launch.
        Object[][] tiles = {{R.id.balance, MyBillActivity.class}, {R.id.recharge, RechargeActivity.class},
                {R.id.go_consult, QuestionActivity.class}, {R.id.find_teacher, FindTeacherActivity.class},
                {R.id.my_zixun_new, MyZiXunActivity.class}, {R.id.to_be_evaluated, MyZiXunActivity.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.to_be_confirm).performClick();
        // parameter 2 opens my consultations filtered to be confirmed, as 5 does for to-be-rated
        // in MyConsultsTest.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getBundleExtra("data").getInt("parameter"));
        // no consultation under way: the notice shows instead of the consulting list
        main.findViewById(R.id.beging_consult).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        AdapterView<?> experts = main.findViewById(R.id.hot_teacher);
        experts.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), next.getComponent().getClassName());
        // The expert id in the bundle must equal the id of the adapter's first item.
        assertEquals(((ExpertListResponse.ExpertProfile) experts.getAdapter().getItem(0)).getId(),
                next.getBundleExtra("data").getInt("expertid"));
        AdapterView<?> specials = main.findViewById(R.id.check_type);
        // Position 1 of the special list sends the whole entity, whose web URL is built on
        // ApiUrls.HOST.
        specials.performItemClick(null, 1, 0);
        next = shadowOf(main).getNextStartedActivity();
        SelectEntity.SEntity entity = (SelectEntity.SEntity) next.getSerializableExtra("entity");
        assertEquals("财务外包", entity.getName());
        assertEquals(ApiUrls.HOST + "h5/special/outsourcing.html", entity.getWebUrl());
    }

    @Test
    public void redPacketShowsOnceAndLeadsToExperts() throws Exception {
        MainActivity main = openConsultTab("13940000004", "全国");
        // The red-packet dialog shows on the first opening; clicking its image closes it and opens
        // the finder.
        waitUntil(() -> shownDialog(R.id.imgv_red_packet) != null);
        Dialog packet = shownDialog(R.id.imgv_red_packet);
        packet.findViewById(R.id.imgv_red_packet).performClick();
        assertFalse(packet.isShowing());
        assertEquals(FindTeacherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // reset clears Robolectric's record of shown dialogs, so the check below sees only what
        // the second activity shows.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AdapterView<?> experts = again.findViewById(R.id.hot_teacher);
        waitUntil(() -> experts.getAdapter() != null);
        // A second MainActivity shows no packet, so showing it once is remembered across activity
        // instances.
        assertNull(shownDialog(R.id.imgv_red_packet));
    }

    @Test
    public void locatedCityIsOfferedAndSaved() throws Exception {
        loginAs("13940000005");
        prefs().saveData("city", "北京");
        // All three permissions are granted so that the location lookup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider reports the same point, so the result does not depend on which provider
        // the app reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location shanghai = new Location(provider);
            shanghai.setLatitude(31.2304);
            shanghai.setLongitude(121.4737);
            shadowOf(lm).setLastKnownLocation(provider, shanghai);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitUntil(() -> shownDialog(R.id.tv_location) != null);
        Dialog dialog = shownDialog(R.id.tv_location);
        // The dialog offers the located city while the saved city is still the old one.
        assertEquals("您当前的定位城市是上海,是否切换到上海？", ((TextView) dialog.findViewById(R.id.tv_location)).getText().toString());
        // currentcity already holds the located city before the user answers.
        assertEquals("上海", prefs().getData("currentcity"));
        // Confirming copies the located city into city and into the location label.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("上海", prefs().getData("city"));
        assertEquals("上海", main.locationText.getText().toString());
    }

    @Test
    public void firstRunSavesNationwideAndShowsCover() throws Exception {
        loginAs("13940000006");
        // An empty saved city is the first-run case, which stores the nationwide value.
        prefs().saveData("city", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals("全国", prefs().getData("city"));
        PopupWindow cover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(cover.isShowing());
        // While the cover shows, the window is dimmed to alpha 0.3; tapping its button restores 1.
        assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.001);
        cover.getContentView().findViewById(R.id.tv_iknow).performClick();
        assertFalse(cover.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001);
        // no location permission granted here
        assertEquals("没有权限,请手动开启定位权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginAsksToLogInAgain() throws Exception {
        loginAs("13940000007");
        prefs().saveData("token", "expired");
        prefs().saveData("city", "全国");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits for a started Intent whose tuichu extra is yes; each poll consumes one started
        // Intent, so other launches are skipped.
        waitUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && "yes".equals(next.getStringExtra("tuichu"));
        });
    }
}
