/*
 * Checks two pieces of shared app code under Robolectric: how BaseFragment turns scroll amounts
 * into show or hide calls on its tab listener, and the static data that AppContext keeps, namely
 * the parameter explanation list and the patient height. TabListener records every call and
 * mirrors the last state, so the test can count the calls and check their order.
 */
package com.velnovel.singular.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.bean.ParamExplanationBean;
import com.velnovel.singular.mobile.common.listener.ISwitchTabListener;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentAndAppContextTest {

    /** Records the calls and keeps the shown state like MainActivity. */
    private static class TabListener implements ISwitchTabListener {
        /**
         * Starts as true, so the first downward scroll has shown tabs to hide.
         */
        boolean shown = true;
        final List<Boolean> calls = new ArrayList<>();

        @Override
        public void onSwitchTabStatus(boolean isShow) {
            calls.add(isShow);
            // Kept so that isTabShow answers with whatever the last call set.
            shown = isShow;
        }

        @Override
        public boolean isTabShow() {
            return shown;
        }
    }

    @Test
    public void scrollingDownHidesTheTabsAndScrollingUpShowsThem() {
        BaseFragment fragment = new BaseFragment();
        fragment.switchTabStatus(10); // no listener yet: nothing happens
        TabListener listener = new TabListener();
        fragment.setSwitchTabListener(listener);

        // These four scroll amounts are expected to give exactly two calls, a hide and then a
        // show; the other two amounts make no call.
        fragment.switchTabStatus(10);
        fragment.switchTabStatus(3);
        fragment.switchTabStatus(0);
        fragment.switchTabStatus(-50);

        assertEquals(2, listener.calls.size());
        assertEquals(false, listener.calls.get(0));
        assertEquals(true, listener.calls.get(1));
    }

    @Test
    public void explanationListIsIndexedByParameterPosition() {
        List<ParamExplanationBean> list = AppContext.getParamExplanationList();
        // One entry per PARAM_NAME entry, 33 here.
        assertEquals(33, list.size());
        assertEquals(AppContext.PARAM_NAME.length, list.size());
        // Only the first 30 entries are checked against ParameterByteBean positions; the last
        // entry is the folded bp entry.
        for (int i = 0; i < 30; i++) {
            assertEquals(i, ParameterByteBean.getParamKeyPosition(list.get(i).getKey()));
        }
        assertEquals("bp", list.get(32).getKey());
        assertTrue(list.get(32).isFold());
    }

    @Test
    public void heightIsKeptInTenthsOfACentimetre() {
        AppContext.setPatientHeightInt("175.5");
        // 175.5 is stored as 1755, in tenths of a centimetre; null resets it to 0.
        assertEquals(1755, AppContext.getPatientHeightInt());
        AppContext.setPatientHeightInt(null);
        assertEquals(0, AppContext.getPatientHeightInt());
    }
}
