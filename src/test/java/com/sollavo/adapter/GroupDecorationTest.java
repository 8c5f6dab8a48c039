/*
 * Lays out a 300 by 400 RecyclerView of six 100 px rows in groups A, A, B, B, B, C with
 * GroupDecoration. It checks each visible row's top offset and the header texts that get drawn.
 * Letters supplies only group names and empty views. draw records every drawText call, in order,
 * through a Canvas subclass.
 */
package com.sollavo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GroupDecorationTest {
    /**
     * Rows 0, 2 and 5 start a new group.
     */
    private static final String[] GROUPS = {"A", "A", "B", "B", "B", "C"};

    private static class Letters extends GroupAdapter<RecyclerView.ViewHolder> {
        @Override
        public String getGroupName(int position) {
            return GROUPS[position];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // A fixed 100 px row height means only four rows are laid out within the 400 px
            // height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return GROUPS.length;
        }
    }

    private static List<String> draw(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // The canvas is backed by a real bitmap so drawing runs normally. Only the text calls are
        // captured.
        list.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(@NonNull String text, float x, float y, @NonNull Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void headersGetTheirOffsetAndTheFirstVisibleGroupIsPinned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        Letters adapter = new Letters();
        list.setAdapter(adapter);
        list.addItemDecoration(new GroupDecoration(activity));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);

        int header = com.sollavo.utils.AppUtils.dp2px(activity, 40f);
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row of a group gets the full header height and the other rows get 1,
            // giving header, 1, header, 1 for rows 0 to 3.
            offsets.add(layout.getTopDecorationHeight(list.getChildAt(i)));
        }
        assertEquals(List.of(header, 1, header, 1), offsets);
        // onDraw draws each visible header, onDrawOver pins the first visible group.
        assertEquals(List.of("A", "B", "A"), draw(list));

        list.scrollBy(0, 300);
        List<String> texts = draw(list);
        // After a 300 px scroll the top visible row belongs to group B, so the pinned header drawn
        // last reads "B".
        assertEquals("B", texts.get(texts.size() - 1));

        // Positions outside 0 to 5 are reported as not headers instead of throwing.
        assertFalse(adapter.isItemHeader(-1));
        assertFalse(adapter.isItemHeader(GROUPS.length));
    }
}
