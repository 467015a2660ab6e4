/*
 * Exercises the home menu, the main screen with its drawer and bottom bar, and the mine tab under
 * Robolectric against the test server. home() signs in, launches the home screen and waits until
 * the stored userId matches the account. main() goes on to tap the first system once it is
 * clickable. Other tests launch MainActivity directly, inject server faults, start a bare local
 * HTTP server, or install a security manager that turns a process exit into an exception they can
 * catch.
 */
package com.sydevia.xuesong;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.MainActivity;
import com.sydevia.xuesong.view.activity.AboutActivity;
import com.sydevia.xuesong.view.activity.HomeActivity;
import com.sydevia.xuesong.view.activity.LoginActivity;
import com.sydevia.xuesong.view.fragment.ManageFragment;
import com.sydevia.xuesong.view.fragment.MineFragment;
import com.sydevia.xuesong.view.fragment.MonitoringFragment;
import com.sydevia.xuesong.view.view.BottomNavigationViewEx;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 10: the home menu, the main screen and the mine tab. */
public class HomeMainMineTest extends AppTest {

    private HomeActivity home(String phone) {
        signedInAs(phone);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // An account ending in 1 stores userId 1 and any other stores 2; waiting for it means the
        // sign-in answer has been handled.
        waitFor(() -> SpUtil.get(home, "userId", 0).equals(phone.endsWith("1") ? 1 : 2));
        return home;
    }

    private MainActivity main(String phone) {
        HomeActivity home = home(phone);
        // The first system becomes clickable only after the menu answer enables it.
        waitFor(() -> home.findViewById(R.id.home_1).isClickable());
        click(home.findViewById(R.id.home_1));
        return follow(home, MainActivity.class);
    }

    @Test
    public void homeEnablesTheOpenSystemAndOpensTheMainScreen() {
        HomeActivity home = home("13800000001");
        waitFor(() -> home.findViewById(R.id.home_1).isClickable());
        // An enabled system shows its selected icon.
        assertEquals(R.drawable.home_selected_1,
                shadowOf(((android.widget.ImageView) home.findViewById(R.id.home_imageview_1)).getDrawable()).getCreatedFromResId());
        click(home.findViewById(R.id.home_1));
        MainActivity main = follow(home, MainActivity.class);
        // The main screen's toolbar title is taken from the tapped system's label.
        assertEquals(((TextView) home.findViewById(R.id.home_textview_1)).getText().toString(),
                ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
    }

    @Test
    public void homeDisablesTheSystemWhenClosedToTheUserOrUnreachable() {
        // The second account has the system closed, so the entry is not clickable.
        HomeActivity closed = home("13800000002");
        assertFalse(closed.findViewById(R.id.home_1).isClickable());

        // A 500 from the menu endpoint keeps the entry disabled and the loading dialog closed.
        server.fault("application/lcgh/commonpass/menu/top", 500);
        HomeActivity refused = home("13800000001");
        waitFor(() -> !refused.findViewById(R.id.home_1).isClickable());
        assertFalse(refused.loadingDialog.isShowing());

        // With the server stopped, the entry falls back to its unselected icon and stays
        // unclickable.
        server.stop();
        signedInAs("13800000001");
        HomeActivity offline = launch(HomeActivity.class, new Intent());
        waitFor(() -> R.drawable.home_unselected_1 == shadowOf(((android.widget.ImageView)
                offline.findViewById(R.id.home_imageview_1)).getDrawable()).getCreatedFromResId());
        assertFalse(offline.findViewById(R.id.home_1).isClickable());
    }

    @Test
    public void mainScreenDrawerAndBottomBarSwitchTheFragments() {
        MainActivity main = main("13800000001");
        NavigationView navigation = main.findViewById(R.id.navigationView);
        Menu menu = navigation.getMenu();
        // For this account only the first drawer item is enabled; items 1 to 8 stay disabled.
        waitFor(() -> menu.getItem(0).isEnabled());
        for (int i = 1; i <= 8; i++) {
            assertFalse(menu.getItem(i).isEnabled());
        }
        waitFor(() -> Boolean.TRUE.equals(SpUtil.get(main, "allowReset", false)));
        ManageFragment manage = (ManageFragment) visible(main);

        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Tapping the toolbar opens the drawer; frames() runs before the state is checked so the
        // opening takes effect.
        click(main.findViewById(R.id.toolbarLayout));
        frames(main);
        assertTrue(drawer.isDrawerOpen(navigation));

        click(main.findViewById(R.id.navigation_monitoring));
        assertTrue(visible(main) instanceof MonitoringFragment);
        click(main.findViewById(R.id.navigation_mine));
        assertTrue(visible(main) instanceof MineFragment);
        // Choosing the first drawer item brings back the same ManageFragment instance, sets the
        // toolbar title and closes the drawer.
        menu.performIdentifierAction(R.id.style_1, 0);
        frames(main);
        assertSame(manage, visible(main));
        assertEquals(menu.getItem(0).getTitle().toString(),
                ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
        assertFalse(drawer.isDrawerOpen(navigation));
        // Three fragments in all, so switching shows and hides existing ones rather than adding
        // more.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Returns the only fragment that is not hidden, fails if two are shown, and returns null if
     * all are hidden.
     */
    private static android.support.v4.app.Fragment visible(MainActivity main) {
        idle();
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertNull("two fragments shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void drawerItemStaysDisabledWhenTheSystemIsClosed() {
        signedInAs("13800000002");
        // Launched directly with a toolbar title extra, skipping the home screen.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("toolBatTitle", "x"));
        waitFor(() -> Boolean.FALSE.equals(SpUtil.get(main, "allowReset", true)));
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        assertFalse(menu.getItem(0).isEnabled());
    }

    @Test
    public void mainScreenAndMineTabSurviveHttpErrorsAndAnEmptyDetail() throws Exception {
        signedInAs("13800000001");
        // Every request under the common prefix fails with 500.
        server.fault("application/lcgh/commonpass/", 500);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("toolBatTitle", "x"));
        click(main.findViewById(R.id.navigation_mine));
        waitForToast("网络异常");
        // A fixed wait of 300 ms measured by wall clock, before the loading dialog is checked.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end); // the main screen's own calls come back too
        MineFragment mine = (MineFragment) visible(main);
        assertFalse(mine.loadingDialog.isShowing());

        // A success answer without its detail: the mine tab shows its placeholder, not a crash.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with a success code but no detail.
        bare.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"0000\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        try {
            server.fault("application/lcgh/commonpass/", null);
            MainActivity again = launch(MainActivity.class, new Intent().putExtra("toolBatTitle", "x"));
            // The property is set after the second screen is launched and before the mine tab is
            // tapped.
            System.setProperty("xuesong.server", "http://127.0.0.1:" + bare.getAddress().getPort() + "/");
            click(again.findViewById(R.id.navigation_mine));
            // The missing detail shows as the text "null" instead of crashing.
            waitFor(() -> "null".equals(((TextView) again.findViewById(R.id.companyName)).getText().toString()));
        } finally {
            // stop(0) shuts the bare server down at once.
            bare.stop(0);
        }
    }

    @Test
    public void bottomBarMovesOnlyTheLastBoundPagerAndUnbindsFully() {
        signedInAs("13800000001");
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("toolBatTitle", "x"));
        BottomNavigationViewEx bar = main.findViewById(R.id.bottomNavigationView);
        ViewPager first = pager(main);
        ViewPager second = pager(main);
        // Two pagers are bound in turn; only the last one must follow the bar.
        bar.bindViewPager(first, false);
        bar.bindViewPager(second, false);
        bar.selectItem(2);
        assertEquals(2, second.getCurrentItem());
        assertEquals(0, first.getCurrentItem());
        assertTrue(visible(main) instanceof MineFragment);

        // Binding null unbinds the pager, after which selections reach only the listener.
        bar.bindViewPager(null, false);
        List<Integer> chosen = new ArrayList<>();
        bar.setOnNavigationItemSelectedListener(item -> chosen.add(item.getItemId()));
        bar.selectItem(1);
        assertEquals(List.of(R.id.navigation_monitoring), chosen);
    }

    private static ViewPager pager(MainActivity main) {
        // A three-page pager of blank views, one page per bar item.
        ViewPager pager = new ViewPager(main);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    private static void back(MainActivity main) {
        // A full key press, down then up, as the back handling sees it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = main("13800000001");
        SecurityManager previous = System.getSecurityManager();
        // Permits every check but turns System.exit into a SecurityException carrying the status,
        // so the exit can be asserted without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Waiting past two seconds makes the next press count as a first press again.
            Thread.sleep(2100);
            ShadowToast.reset();
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // A second press within two seconds exits with status 0.
            back(main);
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void mineShowsTheUserAboutAndLogsOutAfterConfirming() {
        MainActivity main = main("13800000001");
        click(main.findViewById(R.id.navigation_mine));
        // Waits for the user's name to load into the mine tab.
        waitFor(() -> "张伟".equals(((TextView) main.findViewById(R.id.companyName)).getText().toString()));
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.telephone)).getText().toString());

        click(main.findViewById(R.id.aboutLinearLayout));
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        TextView paragraph = about.findViewById(R.id.about_content1);
        // The first paragraph is a two-character prefix followed by the string converted by
        // toFullWidth.
        assertEquals("缩进" + AboutActivity.toFullWidth(about.getString(R.string.about_content1)), paragraph.getText().toString());
        ForegroundColorSpan[] spans = ((Spanned) paragraph.getText()).getSpans(0, 2, ForegroundColorSpan.class);
        // The prefix's colour has alpha 0, so it indents the text without being seen.
        assertEquals(0, spans[0].getForegroundColor() >>> 24);

        click(main.findViewById(R.id.exitLoginLinearLayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog and keeps the stored cookie.
        click(dialog.findViewById(R.id.logoffDelete));
        assertFalse(dialog.isShowing());
        assertFalse(((String) SpUtil.get(main, "cookie", "")).isEmpty());

        click(main.findViewById(R.id.exitLoginLinearLayout));
        // Confirming opens login, finishes the main screen and clears both cookie and JSESSIONID
        // to empty strings.
        click(dialog.findViewById(R.id.logoffConfirm));
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SpUtil.get(RuntimeEnvironment.getApplication(), "cookie", "x"));
        assertEquals("", SpUtil.get(RuntimeEnvironment.getApplication(), "JSESSIONID", "x"));
    }
}
