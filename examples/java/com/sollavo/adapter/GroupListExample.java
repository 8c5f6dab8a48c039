/*
 * Builds a seven-row grocery list under Robolectric, lays it out at 480 by 800 pixels with a
 * GroupDecoration, and prints what the decoration did. main runs the single test through JUnitCore
 * and exits with 0 on success and 1 otherwise. The test measures and lays out the list before it
 * reads the offsets, then draws onto a bitmap-backed canvas whose drawText override logs each
 * header. Groceries serves both the group name (column 0) and the bound text (column 1) from
 * ITEMS, so GroupAdapter.isItemHeader sees group heads at positions 0, 2 and 5.
 */
package com.sollavo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Example: a list of fruits, vegetables and nuts with GroupDecoration, laid out and drawn on
 * Robolectric. It prints each item's top offset and every header text that the decoration draws.
 * Run: mvn -q compile exec:exec -Dstart.main=com.sollavo.adapter.GroupListExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupListExample {
    /**
     * Each row is {group name, item text}. Rows of one group must stay next to each other, because
     * a header is decided only by comparing a row with the row before it. Moving "pea" after
     * "almond" would give Vegetable a second header and Nut two.
     */
    private static final String[][] ITEMS = {
            {"Fruit", "apple"}, {"Fruit", "pear"}, {"Vegetable", "leek"}, {"Vegetable", "kale"},
            {"Vegetable", "pea"}, {"Nut", "almond"}, {"Nut", "pecan"}};

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(GroupListExample.class).wasSuccessful() ? 0 : 1);
    }

    static class Groceries extends GroupAdapter<RecyclerView.ViewHolder> {
        @Override
        public String getGroupName(int position) {
            return ITEMS[position][0];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Every row is a fixed 60 pixels tall, so consecutive tops in the printout differ by
            // 60 plus whatever top offset the decoration gives a header row.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(ITEMS[position][1]);
        }

        @Override
        public int getItemCount() {
            return ITEMS.length;
        }
    }

    @Test
    public void show() {
        // The set-up activity supplies the context for the list, its TextViews and the decoration.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Groceries());
        list.addItemDecoration(new GroupDecoration(activity));
        // The list is never attached to a window, so it is measured and laid out by hand. Without
        // these two calls it would have no children to print and nothing to draw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The layout manager reports the top inset the decoration gave this child during
            // layout.
            System.out.println("item " + ((TextView) child).getText() + " top offset "
                    + list.getLayoutManager().getTopDecorationHeight(child) + " at y " + child.getTop());
        }
        // The Canvas subclass intercepts drawText to print the baseline y of each text drawn, then
        // still draws it onto the bitmap.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(@NonNull String text, float x, float y, @NonNull Paint paint) {
                System.out.println("header " + text + " drawn at y " + y);
                super.drawText(text, x, y, paint);
            }
        });
    }
}
