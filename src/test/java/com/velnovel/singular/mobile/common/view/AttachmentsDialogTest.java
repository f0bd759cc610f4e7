/*
 * Shows an editable AttachmentsDialog over a list of two attachments and clicks its remove
 * controls, which are found by walking the view tree. The listener records the reported position
 * together with the list size at that moment. This shows the item is already gone from the
 * caller's list before onItemRemove runs. Removing the last item is expected to close the dialog.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovel.singular.mobile.sdk.bean.Attachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An editable AttachmentsDialog takes the item out of the caller's list before it reports, and closes with the last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentsDialogTest {

    @Test
    public void removeTakesItemOutOfSharedListThenReportsItsPositionAndTheLastCloses() {
        final List<Attachment> list = new ArrayList<>();
        Attachment first = attachment("a.pdf");
        Attachment second = attachment("b.png");
        list.add(first);
        list.add(second);
        final List<String> reports = new ArrayList<>();
        // The dialog works on the caller's own list, so its removals show up in list.
        AttachmentsDialog dialog = new AttachmentsDialog(RuntimeEnvironment.getApplication(), list, 400, true);
        dialog.setOnAttachmentListener(new AttachmentsDialog.OnAttachmentListener() {
            @Override
            public void onItemRemove(int position) {
                reports.add(position + ":" + list.size());
            }

            @Override
            public void onItemClick(Attachment attachment) {
            }
        });

        dialog.show();
        List<TextView> removes = new ArrayList<>();
        // The remove controls are found by their text, one per attachment.
        findRemoveControls(dialog.getWindow().getDecorView(), removes);
        assertEquals(2, removes.size());
        // The first control removes the first attachment, leaving the second.
        removes.get(0).performClick();

        assertEquals(1, list.size());
        assertSame(second, list.get(0));
        // The list was already shorter when the caller heard of the removal.
        assertEquals("[0:1]", reports.toString());
        assertTrue(dialog.isShowing());

        // the last one: the dialog closes
        removes.clear();
        // Searched again, so only the controls of items still shown are clicked.
        findRemoveControls(dialog.getWindow().getDecorView(), removes);
        removes.get(0).performClick();
        assertTrue(list.isEmpty());
        assertFalse(dialog.isShowing());
    }

    private static Attachment attachment(String name) {
        Attachment attachment = new Attachment();
        attachment.setFileName(name);
        return attachment;
    }

    private static void findRemoveControls(View view, List<TextView> out) {
        // A control is a TextView whose whole text is that single character; other views are
        // searched depth-first in child order, so the controls come in list order.
        if (view instanceof TextView && "\u00D7".contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findRemoveControls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
