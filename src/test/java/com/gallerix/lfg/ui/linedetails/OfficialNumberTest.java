package com.gallerix.lfg.ui.linedetails;

import static com.gallerix.lfg.ui.linedetails.PlayerTest.click;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.open;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.plays;
import static com.gallerix.lfg.ui.linedetails.PlayerTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallerix.lfg.Host;
import com.gallerix.lfg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The player of a line with official numbers (line 3, hascode): keypad search and the all-records layer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OfficialNumberTest {
    @Before
    public void setUp() {
        // Must run before open: it starts the server, binds the shared service and registers media
        // for every record link.
        PlayerTest.host();
    }

    @After
    public void tearDown() {
        // Destroys the service as the system would, so the next test's host binds a new one.
        PlayerTest.service.onDestroy();
    }

    /** Titles shown in this list, once it shows the expected number of them. */
    static List<String> titles(Activity a, int list, int count) {
        RecyclerView rv = a.findViewById(list);
        // The list must be visible with exactly count children, because rows are read by child
        // index and rows that are not laid out are not children.
        Host.waitFor(count + " items", () -> rv.isShown() && rv.getChildCount() == count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_result_title)).getText().toString());
        return out;
    }

    static View item(Activity a, int list, String title) {
        RecyclerView rv = a.findViewById(list);
        // Looks the title up among the current children; a title not shown gives index -1, and
        // getChildAt then returns null.
        return rv.getChildAt(titles(a, list, rv.getChildCount()).indexOf(title));
    }

    @Test
    public void keypadFindsRecordsByNumber() {
        PlayerTest.user("13900090003", 3);
        Activity a = PlayerTest.open(3, true).get();
        // Opening starts record 0 with no input.
        plays(a, 3, 0, "编号101 Work 101");
        click(a, R.id.btn_number_1);
        click(a, R.id.btn_number_0);
        // Keypad digits are appended to the search field in the order pressed.
        assertEquals("10", text(a, R.id.et_search));
        // Both records whose numbers start with 10 are listed, in record order.
        assertEquals(List.of("编号101 Work 101", "编号102 Work 102"), titles(a, R.id.rv_search, 2));
        item(a, R.id.rv_search, "编号102 Work 102").performClick();
        plays(a, 3, 1, "编号102 Work 102");
        // Picking a search result closes the top layer.
        assertEquals(View.GONE, a.findViewById(R.id.ctl_top_layer).getVisibility());
        // Each click on iv_search toggles the search panel, as the next three assertions show.
        click(a, R.id.iv_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ctl_search).getVisibility());
        click(a, R.id.iv_search);
        assertEquals(View.GONE, a.findViewById(R.id.ctl_search).getVisibility());
        // With the search panel closed, the record list shows all five records of the line.
        assertEquals(5, titles(a, R.id.rv_recods, 5).size());
        click(a, R.id.iv_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ctl_search).getVisibility());
        // The search panel and the record list are never shown together.
        assertEquals(View.GONE, a.findViewById(R.id.rv_recods).getVisibility());
        click(a, R.id.iv_search);
        // The fifth record is picked from the list and plays at position 4.
        item(a, R.id.rv_recods, "编号204 Work 204").performClick();
        plays(a, 3, 4, "编号204 Work 204");
        assertEquals(View.GONE, a.findViewById(R.id.ctl_top_layer).getVisibility());
    }
}
