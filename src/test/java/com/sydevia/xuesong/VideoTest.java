/*
 * Tests a project's surveillance device list and the video screen that plays one camera, both
 * against the test server. The list is paged by Constants.defaultLimit, a shared static that each
 * test may lower and resetLimit restores. Devices are groups of an ExpandableListView whose
 * cameras load when the group is expanded, and tap and tapCamera click rows as a finger would.
 * VideoActivity gets its camera as a SerializableMap extra built by camera. It fetches an access
 * token unless a stored one is still unexpired, stores it with its expiry, and hands it to
 * EZOpenSDK.
 */
package com.sydevia.xuesong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.activity.SurveillanceVideoActivity;
import com.sydevia.xuesong.view.activity.VideoActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the surveillance list and video playback. */
public class VideoTest extends AppTest {

    /**
     * Path prefix of the device requests, used to set faults on the list and camera endpoints.
     */
    private static final String DEVICES = "application/lcgh/commonpass/android/device/";

    /**
     * Constants.defaultLimit is static and outlives a test, so it goes back to 50 after each one.
     */
    @After
    public void resetLimit() {
        Constants.defaultLimit = 50;
    }

    /** Taps the row of a group or child (a packed position) as a finger would. */
    static void tap(ExpandableListView list, long packed) {
        idle();
        // getFlatListPosition turns the packed group or child position into a flat index.
        // getChildAt counts only laid-out rows, so the first visible position is subtracted to
        // find the row view. The idle calls before and after let layout and the click's work
        // settle.
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    /**
     * Expands the group, waits until exactly one camera has loaded under it, then taps that
     * camera, so it suits only groups with a single camera.
     */
    private static void tapCamera(ExpandableListView list, int group) {
        tap(list, ExpandableListView.getPackedPositionForGroup(group));
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(group) == 1);
        tap(list, ExpandableListView.getPackedPositionForChild(group, 0));
    }

    @Test
    public void surveillancePagesTheDevicesAndOpensACameraUnlessStoppedOrFinished() {
        signedInAs("13800000001");
        // With a page size of 2 the five devices arrive in pages of 2, 2 and 1. A further upward
        // drag adds nothing and leaves the list unshifted at translation 0, and a downward drag
        // reloads the first page alone.
        Constants.defaultLimit = 2;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.monitoringLayout));
        SurveillanceVideoActivity screen = follow(hub, SurveillanceVideoActivity.class);
        ExpandableListView list = screen.findViewById(R.id.listView);
        View refresh = screen.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        drag(refresh, -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        drag(refresh, -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 5);
        drag(refresh, -300);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0f, list.getTranslationY(), 0);
        drag(refresh, 300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        drag(refresh, -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);

        // Groups 1 and 3 hold a stopped and a finished device. Tapping their camera only shows a
        // toast and opens nothing, and group 1 ends collapsed.
        tapCamera(list, 1);
        assertEquals("设备已停用", ShadowToast.getTextOfLatestToast());
        tapCamera(list, 3);
        assertEquals("设备已完成", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isGroupExpanded(1));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Group 2 has no camera, so expanding it shows a toast and leaves no child.
        tap(list, ExpandableListView.getPackedPositionForGroup(2));
        waitForToast("未添加摄像头");
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(2));

        // Opening group 0 collapses the others. Its camera row therefore sits at child index 1,
        // right below the header. Tapping it starts VideoActivity, with the camera map carrying
        // its serial number.
        tapCamera(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(2));
        assertEquals("1号配电箱摄像头（运行）", ((TextView) list.getChildAt(1).findViewById(R.id.nameTextView)).getText().toString());
        VideoActivity video = follow(screen, VideoActivity.class);
        Map<?, ?> camera = ((SerializableMap) video.getIntent().getSerializableExtra("map")).getMap();
        assertEquals("C00000001", camera.get("serialNumber"));
    }

    private static VideoActivity play(String apiKey, String secret) {
        return launch(VideoActivity.class, camera(apiKey, secret));
    }

    /**
     * Builds the map VideoActivity reads from its map extra: name, status 2.0 stored as a Double,
     * key, secret and serial number.
     */
    private static Intent camera(String apiKey, String secret) {
        Map<String, Object> camera = new HashMap<>();
        camera.put("deviceName", "1号配电箱摄像头");
        camera.put("deviceStatus", 2.0);
        camera.put("apiKey", apiKey);
        camera.put("secret", secret);
        camera.put("serialNumber", "C00000001");
        SerializableMap holder = new SerializableMap();
        holder.setMap(camera);
        return new Intent().putExtra("map", holder);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String stored(String key) {
        return (String) SpUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void videoFetchesATokenThenReusesItUntilItExpiresAndTellsARefusal() {
        // A refused secret gives the token-failure toast. Loading stops at 0%, the tip stays
        // hidden and no token is stored.
        VideoActivity refused = play("appkey0001", "wrong");
        waitForToast("token获取失败");
        assertEquals("0%", text(refused, R.id.loading_text));
        assertEquals(View.GONE, refused.findViewById(R.id.realplay_tip_tv).getVisibility());
        assertEquals("", stored("accessToken"));

        // A good secret stores a token whose expiry lies more than a day ahead and sets it on the
        // EZOpenSDK singleton. Loading then reaches 80% and shows the connect-failure tip.
        VideoActivity first = play("appkey0001", "secret0001");
        waitFor(() -> !stored("accessToken").isEmpty());
        String token = stored("accessToken");
        assertTrue((Long) SpUtil.get(first, "expireTime", 0L) > System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertEquals(token, ReflectionHelpers.getField(EZOpenSDK.getInstance(), "mAccessToken"));
        assertEquals("80%", text(first, R.id.loading_text));
        assertEquals(first.getString(R.string.realplay_fail_connect_device), text(first, R.id.realplay_tip_tv));

        // With the server stopped, a third screen makes no token request and shows no toast,
        // because the stored token is still unexpired and is reused.
        server.stop();
        ShadowToast.reset();
        VideoActivity second = play("appkey0001", "secret0001");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, second.findViewById(R.id.realplay_tip_tv).getVisibility());

        // Once the expiry is in the past, the next screen asks for a token again, and with the
        // server down it fails.
        SpUtil.put(second, "expireTime", System.currentTimeMillis() - 1000);
        play("appkey0001", "secret0001");
        waitForToast("token获取失败");
    }

    @Test
    public void surveillanceKeepsItsGroupsAndClosesItsSpinnerWhenTheServerFails() {
        signedInAs("13800000001");
        Constants.defaultLimit = 2;
        // The first device list answers 500. The no-network view appears and the spinner closes,
        // and after the fault is lifted a downward pull loads two groups.
        server.fault(DEVICES + "list", 500);
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.monitoringLayout));
        SurveillanceVideoActivity screen = follow(hub, SurveillanceVideoActivity.class);
        ExpandableListView list = screen.findViewById(R.id.listView);
        View refresh = screen.findViewById(R.id.refreshLayout);
        waitFor(() -> screen.findViewById(R.id.nothingNetwork).getVisibility() == View.VISIBLE);
        assertFalse(screen.loadingDialog.isShowing());
        server.fault(DEVICES + "list", null);
        drag(refresh, 300);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter().getGroupCount() == 2);
        tap(list, ExpandableListView.getPackedPositionForGroup(0));
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

        // A refused and a dropped next page leave the groups shown, and the next pull loads that page.
        server.fault(DEVICES + "list", 200);
        drag(refresh, -300);
        waitForToast("服务繁忙");
        server.fault(DEVICES + "list", 0);
        // The failed page still installs a new adapter, so the test waits on a new adapter object
        // and then checks that it keeps the same two groups.
        Object shown = list.getExpandableListAdapter();
        drag(refresh, -300);
        waitFor(() -> list.getExpandableListAdapter() != shown);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        server.fault(DEVICES + "list", null);
        drag(refresh, -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);

        // A refused camera list closes the spinner.
        server.fault(DEVICES + "camera", 200);
        // Expanding group 2 requests its cameras, which are refused. The spinner must close
        // anyway.
        tap(list, ExpandableListView.getPackedPositionForGroup(2));
        waitFor(() -> !screen.loadingDialog.isShowing());
    }

    @Test
    public void videoTellsAFailedTokenAnswerAndMakesNoPlayerOnceClosed() {
        // A 500 from the token endpoint ends in the same failure toast as a refused secret.
        server.fault("api/lapp/token/get", 500);
        play("appkey0001", "secret0001");
        waitForToast("token获取失败");
        server.fault("api/lapp/token/get", null);

        // The screen is created and destroyed at once while its token request is still out. After
        // the token arrives and the looper idles, its player field must still be null.
        VideoActivity closed = Robolectric.buildActivity(VideoActivity.class, camera("appkey0001", "secret0001")).create().destroy().get();
        waitFor(() -> !stored("accessToken").isEmpty());
        idle();
        assertNull(ReflectionHelpers.getField(closed, "player"));
    }
}
