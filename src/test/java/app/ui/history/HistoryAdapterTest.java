/*
 * Checks that HistoryAdapter.setOrder re-sorts the items given to setItems for each OrderType,
 * either by date string or by start word ignoring case.
 */
package app.ui.history;

import static org.junit.Assert.assertEquals;

import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.OrderType;
import com.cylebex.france.sayfrance.data.TextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {
    /**
     * Applies an order, then joins the start words in the adapter's current order, so one string
     * captures the whole sequence.
     */
    private String order(HistoryAdapter adapter, OrderType type) {
        adapter.setOrder(type);
        StringBuilder words = new StringBuilder();
        for (TextData data : adapter.getItems()) words.append(data.getStartWord());
        return words.toString();
    }

    @Test
    public void theFourOrdersSortByDateOrNameIgnoringCase() {
        ArrayList<TextData> items = new ArrayList<>();
        items.add(new TextData("1", LocaleType.MAIN, "b", LocaleType.SUB, "", "2026-01-01 00:00:00"));
        items.add(new TextData("2", LocaleType.MAIN, "C", LocaleType.SUB, "", "2026-01-03 00:00:00"));
        items.add(new TextData("3", LocaleType.MAIN, "a", LocaleType.SUB, "", "2026-01-02 00:00:00"));
        // A null first constructor argument is enough here, since only setItems, setOrder and
        // getItems are used.
        HistoryAdapter adapter = new HistoryAdapter(null, "_HISTORY");
        adapter.setItems(items);
        // By date, C is newest, then a, then b. By name ignoring case the order is a, b, C,
        // whereas plain code-point order would put C first.
        assertEquals("Cab", order(adapter, OrderType.DATE_DESC));
        assertEquals("baC", order(adapter, OrderType.DATE_ASC));
        assertEquals("abC", order(adapter, OrderType.NAME_ASC));
        assertEquals("Cba", order(adapter, OrderType.NAME_DESC));
    }
}
