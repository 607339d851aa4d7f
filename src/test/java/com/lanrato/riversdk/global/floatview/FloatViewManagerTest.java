/*
 * Robolectric tests of FloatViewManager's floating button, which is placed in the activity's
 * content view from function info fetched from the test server's float routes. The tests cover how
 * the button follows pause, resume and destroy, the GameHelperActivity screen it opens, the file
 * download before showing, hiding the button by dropping it on the hidden bar, and the rules for
 * when it may show. The button is found by scanning the direct children of android.R.id.content,
 * and "shown" means present and VISIBLE. The server's report counters are cleared in setUp, so
 * each test sees only its own reports.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatwindow.download.FileDownloader;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.floatview.view.GlobalHiddenBar;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.FloatRoutes;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {
    private FloatViewManager manager;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        FloatRoutes.REPORTS.clear();
        LanguageConfig.getInstance().setLanguage("en-US");
        SdkDataManager.getInstance().loadConfig(null, SDKConfig.class.getName());
        // A fresh singleton: the first-show report is made once per instance.
        Field instance = FloatViewManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = FloatViewManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the activity first gives the manager a content view to add the button to once
        // function info arrives.
        manager.onResume(activity);
    }

    @Test
    public void fetchShowsButtonThatFollowsPauseResumeAndDestroy() throws Exception {
        // No button exists until function info has been fetched.
        assertNull(floatView());
        manager.fetchFunctionInfo(activity);
        TestSupport.await(this::shown);
        // Pausing hides the button, and resuming shows it again. Each change is applied only after
        // the main looper runs.
        manager.onPause(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(shown());
        manager.onResume(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(shown());
        // show_window must be reported once although the button was shown twice. The 300 ms sleep
        // gives any duplicate report time to arrive.
        TestSupport.await(() -> FloatRoutes.REPORTS.containsKey("show_window"));
        Thread.sleep(300);
        assertEquals(1, (int) FloatRoutes.REPORTS.get("show_window"));

        // After destroy the button is removed, and a later resume does not bring it back.
        manager.destroy();
        assertNull(floatView());
        manager.onResume(activity);
        ShadowLooper.idleMainLooper();
        assertNull(floatView());
    }

    @Test
    public void helperScreenListsFunctionsAndActsOnTaps() throws Exception {
        manager.fetchFunctionInfo(activity);
        TestSupport.await(this::shown);
        AtomicInteger switched = new AtomicInteger();
        // Counts calls to the game's switch callback, so tapping the third item can be checked.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH,
                (code, result) -> switched.incrementAndGet());
        floatView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The helper screen is built from the very intent the button click started.
        GameHelperActivity helper = Robolectric.buildActivity(GameHelperActivity.class, intent).setup().get();
        RecyclerView list = helper.findViewById(ResourceUtils.getResourceId(helper, "rv_funtions"));
        // Three functions come from the server. In portrait the list is plain, not a grid.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        ImageView background = helper.findViewById(ResourceUtils.getResourceId(helper, "iv_bg"));
        ImageView icon = list.getChildAt(0).findViewById(ResourceUtils.getResourceId(helper, "iv_icon"));
        // The background and the first icon load asynchronously, so the test waits for their
        // drawables.
        TestSupport.await(() -> background.getDrawable() != null && icon.getDrawable() != null);
        TestSupport.await(() -> FloatRoutes.REPORTS.containsKey("open_window"));

        // Item 0 opens the support page in SDKWebActivity with lang=en-US. Item 1 opens the apps
        // page for gameId 1001. Item 2 calls the switch callback once and finishes the helper.
        tap(list, 0);
        Intent web = shadowOf(helper).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith("SDKWebActivity"));
        assertTrue(String.valueOf(web.getExtras()).contains("support.html#/mylist?lang=en-US"));
        tap(list, 1);
        assertEquals("https://gfbapps.sample.example/?gameId=1001", shadowOf(helper).getNextStartedActivity().getDataString());
        tap(list, 2);
        assertEquals(1, switched.get());
        assertTrue(helper.isFinishing());

        // With the landscape qualifier the same list becomes a two-column grid.
        RuntimeEnvironment.setQualifiers("+land");
        GameHelperActivity land = Robolectric.buildActivity(GameHelperActivity.class).setup().get();
        RecyclerView grid = land.findViewById(ResourceUtils.getResourceId(land, "rv_funtions"));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        land.findViewById(ResourceUtils.getResourceId(land, "btn_close")).performClick();
        assertTrue(land.isFinishing());
    }

    @Test
    public void closedHelperScreensHandTheSwitchHandlerBack() {
        AtomicInteger switched = new AtomicInteger();
        SDKCallback game = (code, result) -> switched.incrementAndGet();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, game);
        // One helper is opened and destroyed first, so the later checks run after an earlier
        // screen has already been closed.
        Robolectric.buildActivity(GameHelperActivity.class).setup().destroy();
        ActivityController<GameHelperActivity> open = Robolectric.buildActivity(GameHelperActivity.class).setup();
        // While a helper is open, calling the registered switch handler finishes that screen, and
        // the game's callback is still reached once.
        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH).onResult(1, null);
        assertTrue(open.get().isFinishing());
        open.destroy();
        // Destroying the helper puts the game's own handler object back.
        assertSame(game, SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH));
        assertEquals(1, switched.get());
    }

    @Test
    public void downloadThenShowGetsTheServersFilesAndShowsEvenWhenDownloadFails() throws Exception {
        // Without function info there is nothing to download or show.
        manager.downloadThenShow(activity, true);
        ShadowLooper.idleMainLooper();
        assertNull(floatView());

        manager.fetchFunctionInfo(activity);
        TestSupport.await(this::shown);
        // Hidden first, so the next await proves that downloadThenShow showed the button.
        hide();
        manager.downloadThenShow(activity, true);
        TestSupport.await(this::shown);
        assertTrue(FileDownloader.getInstance().isSuccess());

        hide();
        // Info naming two icons on a host the download does not succeed for makes FileDownloader
        // report failure, yet the button is still shown.
        manager.setFunctionInfo(info("1", 2));
        manager.downloadThenShow(activity, true);
        TestSupport.await(this::shown);
        assertFalse(FileDownloader.getInstance().isSuccess());
    }

    /**
     * Pauses and confirms the button is hidden, so a later await on shown() proves that something
     * showed it again.
     */
    private void hide() {
        manager.onPause(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(shown());
    }

    @Test
    public void droppingButtonOnHiddenBarHidesIt() throws Exception {
        manager.setFunctionInfo(info("1", 1));
        manager.onResume(activity);
        ShadowLooper.idleMainLooper();
        GlobalFloatView view = floatView();
        // A press and a move to (80, 80) start a drag, which adds a GlobalHiddenBar to the content
        // view.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 80, 80);
        ShadowLooper.idleMainLooper();
        GlobalHiddenBar bar = child(GlobalHiddenBar.class);
        // Offset that moves the button's centre onto the centre of the bar's hidden area. For
        // example, bar left 100, hidden width 40, button x 50 and width 20 give 100 + 20 - 50 - 10
        // = 60, so the touch moves to x 140.
        float x = bar.getLeft() + bar.getHiddenAreaWidth() / 2f - view.getX() - view.getWidth() / 2f;
        float y = bar.getTop() + bar.getHiddenAreaHeight() / 2f - view.getY() - view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_MOVE, 80 + x, 80 + y);
        // Releasing over the hidden area hides the button and removes the bar.
        touch(view, MotionEvent.ACTION_UP, 80 + x, 80 + y);
        assertFalse(shown());
        assertNull(child(GlobalHiddenBar.class));
    }

    @Test
    public void buttonStaysHiddenUnlessEnabledIdleAndListed() {
        // sdk_state "0" hides the button even with items, state "1" with no items hides it, and a
        // null state with one item shows it.
        assertShown(false, info("0", 3));
        assertShown(false, info("1", 0));
        assertShown(true, info(null, 1));
        // While a request is in progress the button stays hidden even with valid info.
        manager.setRequesting(true);
        assertShown(false, info("1", 1));
        manager.setRequesting(false);

        // ShowFloatView "false" in config, applied after a destroy, keeps the button hidden.
        SdkDataManager.getInstance().getConfig().putStringData("RiverSDK.ShowFloatView", "false");
        manager.destroy();
        manager.onResume(activity);
        assertShown(false, info("1", 1));
    }

    /**
     * Pauses at the end so the next case starts from a hidden button.
     */
    private void assertShown(boolean expected, FunctionInfo info) {
        manager.setFunctionInfo(info);
        manager.onResume(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(expected, shown());
        manager.onPause(activity);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds FunctionInfo from JSON with Gson. A null state is written as JSON null, not as a
     * string. Icons are numbered from 0: info("1", 2) gives sdk_state "1" and two entries whose
     * icons end in /0 and /1.
     */
    private static FunctionInfo info(String state, int items) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < items; i++) {
            list.append(i == 0 ? "" : ",").append("{\"FUNCTION_ICON\":\"https://cdn.sample.example/").append(i).append("\"}");
        }
        return new Gson().fromJson("{\"sdk_state\":" + (state == null ? "null" : "\"" + state + "\"")
                + ",\"sdk_bg_url\":\"https://cdn.sample.example/bg\",\"function_lists\":[" + list + "]}", FunctionInfo.class);
    }

    private static void tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
    }

    /**
     * Down time and event time are both the current uptime, and the meta state is 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private boolean shown() {
        View view = floatView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private GlobalFloatView floatView() {
        return child(GlobalFloatView.class);
    }

    /**
     * Returns the first direct child of the content view with the given type, or null; deeper
     * views are not searched.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }
}
