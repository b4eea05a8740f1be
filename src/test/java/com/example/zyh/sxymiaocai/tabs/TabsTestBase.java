package com.example.zyh.sxymiaocai.tabs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tab and info-page tests: screens opened here are closed after each test, so their
 * event subscriptions don't outlive it.
 */
abstract class TabsTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    static Application app() {
        return (Application) BaseApplication.appContext;
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** The main screen as the guide starts it. */
    ActivityController<MainActivity> startMain() {
        return start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        VersionUpdateService.isDownloading = false;
        // FileProvider keeps the folders of the first app it saw; each test has an app with folders of its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next screen the app starts and returns its intent. */
    static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The texts of each row of a list, as its adapter draws them. */
    static List<List<String>> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
