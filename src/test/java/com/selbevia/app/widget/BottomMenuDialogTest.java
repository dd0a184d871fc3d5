/*
 * Shows BottomMenuDialog with a map of labels to listeners and checks that each entry becomes a
 * clickable row, that dividers separate the rows, and that the cancel button closes the dialog.
 */
package com.selbevia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BottomMenuDialogTest extends AppTestBase {

    /**
     * The items are set before show, and then the row container is looked up in the shown dialog.
     */
    private static LinearLayout show(BottomMenuDialog dialog, Map<String, View.OnClickListener> items) {
        dialog.setItems(items);
        dialog.show();
        return (LinearLayout) dialog.findViewById(R.id.bm_content);
    }

    @Test
    public void itemsAreRowsThatRunTheirListenersAndCancelCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> clicked = new ArrayList<>();
        Map<String, View.OnClickListener> items = new LinkedHashMap<>();
        items.put("拍照", v -> clicked.add("拍照"));
        items.put("相册", v -> clicked.add("相册"));

        BottomMenuDialog dialog = new BottomMenuDialog(activity);
        LinearLayout rows = show(dialog, items);
        assertEquals(3, rows.getChildCount());  // row, divider, row
        assertFalse(rows.getChildAt(1) instanceof TextView);
        // Steps over the divider at index 1; each click must add that row's own label last.
        for (int i = 0; i < 3; i += 2) {
            TextView row = (TextView) rows.getChildAt(i);
            row.performClick();
            assertEquals(row.getText().toString(), clicked.get(clicked.size() - 1));
        }
        assertTrue(clicked.containsAll(items.keySet()));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        items.remove("相册");
        // A fresh dialog with one item builds one row and no divider.
        rows = show(new BottomMenuDialog(activity), items);
        assertEquals(1, rows.getChildCount());
        assertEquals("拍照", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        // The third click came from the new dialog's row, run by the same listener.
        assertEquals(3, clicked.size());
    }
}
