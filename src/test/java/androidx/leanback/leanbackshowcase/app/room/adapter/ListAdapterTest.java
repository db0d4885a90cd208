package androidx.leanback.leanbackshowcase.app.room.adapter;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;

import java.util.List;

public class ListAdapterTest {

    @Test
    public void aNewListReplacesTheOldOneAndNotifiesItsObservers() {
        ListAdapter<String> adapter = new ListAdapter<>();
        int[] changes = new int[1];
        adapter.registerObserver(new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        adapter.setItems(List.of("a", "b", "c"));
        adapter.setItems(List.of("d"));
        assertEquals(1, adapter.size());
        assertEquals("d", adapter.get(0));

        adapter.setItems(null);
        assertEquals(0, adapter.size());
        assertEquals(3, changes[0]);
    }
}
