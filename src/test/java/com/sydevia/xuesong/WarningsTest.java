/*
 * Tests the warnings on MainActivity's manage tab and a project's alarms in AlarmActivity: paging,
 * claiming, entering a result, deleting and server failures. manageTabController signs in, stores
 * userId 1 and fully sets up MainActivity. Rows are reached through row, which scrolls the
 * RecyclerView so the holder exists, and text, which yields null for a missing row. Claims and
 * results go through the meHandle or alarmBtn buttons and the result dialog that submit fills.
 * Constants.defaultLimit is the shared page size and goes back to 50 after each test.
 */
package com.sydevia.xuesong;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydevia.xuesong.api.RetrofitClient;
import com.sydevia.xuesong.api.ServiceApi;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.MainActivity;
import com.sydevia.xuesong.view.activity.AlarmActivity;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.fragment.ManageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the warnings of the manage tab and a project's alarms: claim, result, delete. */
public class WarningsTest extends AppTest {

    /**
     * Path prefix of the warning requests, used to set faults on list, deal and delete.
     */
    private static final String WARNINGS = "application/lcgh/commonpass/android/warn/";

    @After
    public void resetLimit() {
        Constants.defaultLimit = 50;
    }

    private MainActivity manageTab() {
        return manageTabController().get();
    }

    private ActivityController<MainActivity> manageTabController() {
        // Stores userId 1 before setup, so the activity finds it from its first creation. setup
        // runs the activity through create, start and resume.
        signedInAs("13800000001");
        SpUtil.put(RuntimeEnvironment.getApplication(), "userId", 1);
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("toolBatTitle", "x")).setup();
    }

    /** The number of warnings the list shows: the rows telling of no network or no data count none. */
    private static int shown(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // No adapter yet, or a first row whose view type is not 1, counts as none. For example, an
        // adapter holding one no-data row yields 0, not 1.
        return adapter == null || adapter.getItemViewType(0) != 1 ? 0 : adapter.getItemCount();
    }

    /** Runs the main looper for that long, so that answers on their way arrive. */
    private static void pause(long millis) {
        // Polls until the wall clock passes the end, instead of sleeping, so the main looper keeps
        // running in the meantime.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The row at that adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lays the row out. A position that still has no holder gives null,
        // which text passes on as null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the result into the open result dialog and confirms. */
    private static void submit(Dialog dialog, String result) {
        ((EditText) dialog.findViewById(R.id.resultEdit)).setText(result);
        click(dialog.findViewById(R.id.resultConfirm));
    }

    @Test
    public void manageTabClaimsRecoversAndDeletesAWarning() {
        // With a page size of 6 the first load shows 6 warnings. An upward pull from the last row
        // adds the remaining 5, making 11, and a downward pull from the top reloads the first 6.
        Constants.defaultLimit = 6;
        MainActivity main = manageTab();
        RecyclerView list = main.findViewById(R.id.recycleViewManage);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        View first = row(list, 0);
        assertEquals("线路温度过高(68.5℃)", text(first, R.id.faultProjectContent));
        assertEquals("滨江花园一期", text(first, R.id.cautionProjectContent));
        assertEquals("--", text(first, R.id.affirm));
        row(list, 5);
        drag((View) list.getParent(), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        row(list, 0);
        drag((View) list.getParent(), 300);
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // The first tap claims the warning: the button reads in progress and the handler's name
        // appears. The button stays enabled so the caller can enter a result.
        click(row(list, 0).findViewById(R.id.meHandle));
        waitFor(() -> "处理中".equals(text(row(list, 0), R.id.meHandle)) && "张伟".equals(text(row(list, 0), R.id.affirm)));
        assertTrue(row(list, 0).findViewById(R.id.meHandle).isEnabled());

        // A second tap on one's own claimed warning opens the result dialog. After the result, the
        // processed mark shows and the button is gone.
        click(row(list, 0).findViewById(R.id.meHandle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        submit(dialog, "已更换线缆");
        waitFor(() -> !dialog.isShowing() && row(list, 0).findViewById(R.id.processed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.meHandle).getVisibility());

        click(row(list, 0).findViewById(R.id.delete));
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("是否删除?", ((TextView) delete.findViewById(R.id.resetText)).getText().toString());
        // The back key does not close the delete dialog, so resultDelete is what cancels it.
        // Tapping delete again reuses the same dialog object, whose confirm deletes the warning
        // and brings the next one to the top.
        delete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        delete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(delete.isShowing());
        click(delete.findViewById(R.id.resultDelete));
        assertFalse(delete.isShowing());
        click(row(list, 0).findViewById(R.id.delete));
        click(delete.findViewById(R.id.resultConfirm));
        waitForToast("删除成功");
        waitFor(() -> "线路电流偏高(18.1A)".equals(text(row(list, 0), R.id.faultProjectContent)));
        assertFalse(delete.isShowing());
    }

    @Test
    public void refusalsOfEmptyResultsAndOthersWarnings() throws Exception {
        MainActivity main = manageTab();
        RecyclerView list = main.findViewById(R.id.recycleViewManage);
        // With the limit back at 50, all 11 warnings arrive on the first load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Warning 3 is in the hands of user 2; warning 8 in the caller's.
        assertEquals("处理中", text(row(list, 2), R.id.meHandle));
        assertFalse(row(list, 2).findViewById(R.id.meHandle).isEnabled());
        assertEquals("李娜", text(row(list, 2), R.id.affirm));
        // Warning 8 is already the caller's, so its button opens the result dialog. Empty and
        // blank results are refused at once with a toast and keep the dialog open.
        click(row(list, 7).findViewById(R.id.meHandle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        submit(dialog, "");
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(dialog, "   ");
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.resultDelete));
        assertFalse(dialog.isShowing());

        // User 2 claims warning 2 while user 1 still sees it open.
        signedInAs("13800000002");
        // The session is switched and dealWarn is called directly, so warning 2 is claimed on the
        // server behind the screen's back.
        ServiceApi other = RetrofitClient.getInstance().createRetrofit().create(ServiceApi.class);
        assertEquals("0000", other.dealWarn(2, null).execute().body().getCode());
        // Tapping the now stale row shows the already-handled toast. The row then refreshes to the
        // other handler with a disabled button.
        click(row(list, 1).findViewById(R.id.meHandle));
        waitForToast("该告警已被他人处理");
        waitFor(() -> "李娜".equals(text(row(list, 1), R.id.affirm)));
        assertFalse(row(list, 1).findViewById(R.id.meHandle).isEnabled());
    }

    @Test
    public void projectAlarmsArePagedClaimedAndRecovered() {
        // With a page size of 2, the monitoring tab lists two projects. The first project's alarms
        // load 2, then 4 after an upward pull from the last row, and the third alarm cannot be
        // claimed.
        Constants.defaultLimit = 2;
        MainActivity main = manageTab();
        click(main.findViewById(R.id.navigation_monitoring));
        RecyclerView projects = main.findViewById(R.id.recycleViewMonitoring);
        waitFor(() -> projects.getChildCount() == 2);
        click(projects.getChildAt(0));
        ProjectListActivity hub = follow(main, ProjectListActivity.class);
        click(hub.findViewById(R.id.alarmLayout));
        AlarmActivity alarms = follow(hub, AlarmActivity.class);

        RecyclerView list = alarms.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, 1);
        drag((View) list.getParent(), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("B相电压过高", text(row(list, 2), R.id.projectName));
        assertFalse(row(list, 2).findViewById(R.id.alarmBtn).isEnabled());

        // The same button object is read before and after the claim, so its new text shows that
        // the row view was updated in place.
        Button button = row(list, 0).findViewById(R.id.alarmBtn);
        assertEquals("处理", button.getText().toString());
        click(button);
        waitFor(() -> "处理中".equals(button.getText().toString()));
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        submit(dialog, "已降温");
        // After the result the row reads recovered and is disabled. The list holds 2 items again,
        // so the result reloads the first page.
        waitFor(() -> !dialog.isShowing() && "已恢复".equals(text(row(list, 0), R.id.alarmBtn)));
        assertFalse(row(list, 0).findViewById(R.id.alarmBtn).isEnabled());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void manageTabKeepsItsWarningsAndClosesItsSpinnerWhenTheServerFails() {
        Constants.defaultLimit = 6;
        // The controller is kept so the activity can be closed at the end, and the fragment is
        // read by reflection for its loadingDialog.
        ActivityController<MainActivity> controller = manageTabController();
        MainActivity main = controller.get();
        ManageFragment fragment = ReflectionHelpers.getField(main, "manageFragment");
        RecyclerView list = main.findViewById(R.id.recycleViewManage);
        View refresh = (View) list.getParent();
        waitFor(() -> shown(list) == 6);

        // An HTTP error on refresh shows the no-network rows until the next pull.
        server.fault(WARNINGS + "list", 500);
        RecyclerView.Adapter<?> listed = list.getAdapter();
        row(list, 0);
        drag(refresh, 300);
        // The failed refresh installs a different adapter, so the test waits on a new object and
        // then checks that the spinner closed.
        waitFor(() -> list.getAdapter() != listed);
        assertFalse(fragment.loadingDialog.isShowing());
        server.fault(WARNINGS + "list", null);
        drag(refresh, 300);
        waitFor(() -> shown(list) == 6);

        // A refused and a dropped next page leave the warnings shown, and the next pull loads
        // that page.
        server.fault(WARNINGS + "list", 200);
        row(list, 5);
        drag(refresh, -300);
        waitForToast("服务繁忙");
        server.fault(WARNINGS + "list", 0);
        RecyclerView.Adapter<?> before = list.getAdapter();
        drag(refresh, -300);
        // The dropped page also swaps the adapter, yet shown still counts the first 6. A clean
        // pull then makes 6 + 5 = 11.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(6, shown(list));
        server.fault(WARNINGS + "list", null);
        row(list, 5);
        drag(refresh, -300);
        waitFor(() -> shown(list) == 11);

        // A refused result or delete closes the spinner and leaves its dialog open.
        server.fault(WARNINGS + "deal", 200);
        server.fault(WARNINGS + "delete", 200);
        ShadowToast.reset();
        // Row 7 is the caller's own warning, so its button goes straight to the result dialog.
        click(row(list, 7).findViewById(R.id.meHandle));
        Dialog result = ShadowDialog.getLatestDialog();
        submit(result, "已更换线缆");
        waitForToast("服务繁忙");
        assertFalse(fragment.loadingDialog.isShowing());
        assertTrue(result.isShowing());
        click(result.findViewById(R.id.resultDelete));
        // The delete confirm is refused as well. The test waits for the spinner to close and then
        // checks that the dialog stays open.
        click(row(list, 0).findViewById(R.id.delete));
        Dialog delete = ShadowDialog.getLatestDialog();
        click(delete.findViewById(R.id.resultConfirm));
        waitFor(() -> !fragment.loadingDialog.isShowing());
        assertTrue(delete.isShowing());
        click(delete.findViewById(R.id.resultDelete));

        // An answer that arrives after the screen closed is dropped.
        row(list, 0);
        drag(refresh, 300);
        // A downward pull leaves a list request in flight while the screen is paused, stopped and
        // destroyed. pause(1500) lets its answer arrive, and the test passes only if handling it
        // throws nothing.
        controller.pause().stop().destroy();
        pause(1500);
    }

    @Test
    public void projectAlarmsKeepTheirRowsWhenTheServerFails() {
        Constants.defaultLimit = 2;
        signedInAs("13800000001");
        // The first alarm load answers 500 yet still sets an adapter and closes the spinner.
        // Refused and dropped next pages then keep 2 rows, and a clean pull reaches 4, with the
        // third alarm in place.
        server.fault(WARNINGS + "list", 500);
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.alarmLayout));
        AlarmActivity alarms = follow(hub, AlarmActivity.class);
        RecyclerView list = alarms.findViewById(R.id.recycleView);
        View refresh = (View) list.getParent();
        waitFor(() -> list.getAdapter() != null);
        assertFalse(alarms.loadingDialog.isShowing());
        server.fault(WARNINGS + "list", null);
        drag(refresh, 300);
        waitFor(() -> shown(list) == 2);

        server.fault(WARNINGS + "list", 200);
        row(list, 1);
        drag(refresh, -300);
        waitForToast("服务繁忙");
        server.fault(WARNINGS + "list", 0);
        RecyclerView.Adapter<?> listed = list.getAdapter();
        drag(refresh, -300);
        waitFor(() -> list.getAdapter() != listed);
        assertEquals(2, shown(list));
        server.fault(WARNINGS + "list", null);
        row(list, 1);
        drag(refresh, -300);
        waitFor(() -> shown(list) == 4);
        assertEquals("B相电压过高", text(row(list, 2), R.id.projectName));
    }
}
