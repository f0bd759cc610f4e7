/*
 * Tests moving between the main sections: a doctor account logs in, MainActivity is built, and
 * each drawer item or tab is clicked in turn. After each click one test checks which section
 * fragment is visible and which title shows. The other fakes scroll events on the history list and
 * checks that the tab bar hides and then shows again.
 */
package com.velnovel.singular.mobile.module.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Moving between the main sections with the drawer and the tabs; the tab bar hides and shows on scroll. */
@RunWith(RobolectricTestRunner.class)
public class MainSectionsJobTest {
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Login happens before the activity is built, so the activity starts with the session
        // already open.
        assertEquals(200, TestBackend.login("doctor.rossi@clinic.test", "Doctor123"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void drawerAndTabsShowEachSection() throws Exception {
        // Each row holds the view to click, the fragment that must then be visible, and the title
        // it must show; the last four rows reach sections through the tabs that the drawer rows
        // already reached.
        int[][] sections = {
                {R.id.menu_statistics, R.id.fragment_statistic, R.string.statistics},
                {R.id.menu_history, R.id.fragment_history, R.string.history},
                {R.id.menu_inbox_primary, R.id.fragment_inbox, R.string.primary},
                {R.id.menu_share, R.id.fragment_share, R.string.share_my_data},
                {R.id.menu_info, R.id.fragment_myprofile, R.string.user_info},
                {R.id.menu_settings, R.id.fragment_setting, R.string.settings},
                {R.id.menu_about, R.id.fragment_about, R.string.about},
                {R.id.menu_measurement, R.id.fragment_measure, R.string.measurement},
                {R.id.history_tab, R.id.fragment_history, R.string.history},
                {R.id.statistic_tab, R.id.fragment_statistic, R.string.statistics},
                {R.id.inbox_tab, R.id.fragment_inbox, R.string.primary},
                {R.id.measurement_tab, R.id.fragment_measure, R.string.measurement},
        };
        for (int[] section : sections) {
            main.findViewById(section[0]).performClick();
            TestBackend.await(() -> shown(section[1]));
            // Of these eight section fragments, only the one the row expects may be visible after
            // its click.
            for (int other : new int[]{R.id.fragment_measure, R.id.fragment_statistic, R.id.fragment_history,
                    R.id.fragment_inbox, R.id.fragment_share, R.id.fragment_myprofile, R.id.fragment_setting,
                    R.id.fragment_about}) {
                assertEquals(other == section[1], shown(other));
            }
            assertEquals(main.getString(section[2]),
                    ((TextView) main.findViewById(R.id.title_top_text)).getText().toString());
        }
    }

    @Test
    public void scrollingTheHistoryHidesThenShowsTheTabBar() throws Exception {
        main.findViewById(R.id.history_tab).performClick();
        TestBackend.await(() -> shown(R.id.fragment_history));
        // The history fragment's view is searched for its first RecyclerView.
        RecyclerView list = findRecycler(main.getSupportFragmentManager().findFragmentById(R.id.fragment_history).getView());
        // A positive dy, as when the list is dragged down its content, hides the bar.
        scroll(list, 40);
        assertFalse(main.isTabShow());
        // the bar ignores a second change within a second
        Thread.sleep(1100);
        // Scrolling back the other way after the wait shows the bar again.
        scroll(list, -40);
        assertTrue(main.isTabShow());
    }

    private boolean shown(int fragment) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(fragment);
        // A section counts as shown when its fragment is not hidden.
        return !shown.isHidden();
    }

    /** What the list reports to its scroll listeners when the user drags it by dy. */
    private static void scroll(RecyclerView list, int dy) throws Exception {
        // RecyclerView keeps its scroll listener in a private field, read here by reflection so
        // onScrolled can be called directly with the chosen dy.
        Field listener = RecyclerView.class.getDeclaredField("mScrollListener");
        listener.setAccessible(true);
        ((RecyclerView.OnScrollListener) listener.get(list)).onScrolled(list, 0, dy);
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
