/*
 * Draws group headers for a RecyclerView whose adapter is a GroupAdapter. getItemOffsets reserves
 * a header-tall gap above each item the adapter marks as a header and a 1-pixel gap above the
 * others. onDraw paints a background, the group name and a divider line into each reserved header
 * gap. onDrawOver then paints a sticky header for the first visible item's group at the top, which
 * is pushed upward when the next item starts a new group. Nothing is drawn or offset unless the
 * adapter is a GroupAdapter, and onDrawOver also needs a LinearLayoutManager.
 */
package com.sollavo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.utils.AppUtils;

import java.util.Objects;

public class GroupDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Rect mTextRect;

    private Paint mItemHeaderPaint;
    private int mItemHeaderHeight;
    private int mTextPaddingLeft;
    private int mDp1;
    private Paint mTextPaint;
    private Paint mLinePaint;

    public GroupDecoration(Context context) {

        this.context = context;
        // One header height serves as the reserved gap, the painted band and the sticky header, so
        // all three stay in step.
        mItemHeaderHeight = AppUtils.dp2px(context, 40f);
        mTextPaddingLeft = AppUtils.dp2px(context, 6f);
        mDp1 = AppUtils.dp2px(context, 1f);

        mTextRect = new Rect();

        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(Color.WHITE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is in raw pixels, while the other dimensions are converted from dp.
        mTextPaint.setTextSize(46f);
        mTextPaint.setColor(Color.parseColor("#A5CDCB"));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#E2F2F1"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() instanceof GroupAdapter) {
            if (((GroupAdapter) parent.getAdapter()).isItemHeader(parent.getChildLayoutPosition(view))) {
                // The item's top moves down by the header height, leaving the band that onDraw
                // fills above the child's top.
                outRect.top = mItemHeaderHeight;
            } else {
                // The 1-pixel gap is raw pixels, not dp.
                outRect.top = 1;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() instanceof GroupAdapter) {
            GroupAdapter adapter = (GroupAdapter) parent.getAdapter();

            int childCount = parent.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = parent.getChildAt(index);
                int pos = parent.getChildLayoutPosition(childAt);
                if (adapter.isItemHeader(pos)) {
                    // 绘制头背景色
                    c.drawRect(0, childAt.getTop() - mItemHeaderHeight, parent.getWidth(), childAt.getTop(), mItemHeaderPaint);
                    // The text bounds give the text height used to centre the baseline in the
                    // band. If the band is 120 px and the text is 34 px tall, the baseline sits at
                    // band top + 60 + 17 = 77.
                    mTextPaint.getTextBounds(adapter.getGroupName(pos), 0, adapter.getGroupName(pos).length(), mTextRect);
                    // 绘制头文字
                    c.drawText(adapter.getGroupName(pos), mTextPaddingLeft, childAt.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2f + mTextRect.height() / 2f, mTextPaint);

                    // 绘制分割线
                    c.drawRect(0, childAt.getTop() - mDp1, parent.getWidth(), childAt.getTop(), mLinePaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() instanceof GroupAdapter) {
            GroupAdapter adapter = (GroupAdapter) parent.getAdapter();

            LinearLayoutManager layoutManager = (LinearLayoutManager) Objects.requireNonNull(parent.getLayoutManager());
            // This returns -1 when no item is visible, which the check below filters out.
            int currentPos = layoutManager.findFirstVisibleItemPosition();
            if (currentPos >= 0) {
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(currentPos);
                // Throws NullPointerException with the position in the message if no holder is
                // laid out for it.
                Objects.requireNonNull(holder, " Null error findViewHolderForAdapterPosition " + currentPos);
                View childView = holder.itemView;// 当前 pos 第一个 view

                int viewAdapterPosition = currentPos + 1;// 得到当前可见 view 的下一个pos
                // If the item after the first visible one starts a group, the sticky header must
                // yield to that item's header as it scrolls up.
                boolean nextIsHeader = adapter.isItemHeader(viewAdapterPosition);// 判断下一个pos 是否是 headerView

                if (nextIsHeader) {
                    // 首先绘制顶部headerView固定在顶部
                    // 第二是绘制 childView 的bottom 只要小于 mHeaderHeight ,顶部 headview 就会被顶上去，
                    // 即 绘制区域随着 childView.getBottom() 一点点的缩小，知道达到临界点

                    int bottom = Math.min(mItemHeaderHeight, childView.getBottom());
                    c.drawRect(0, childView.getTop() - mItemHeaderHeight, parent.getWidth(), bottom, mItemHeaderPaint);
                    mTextPaint.getTextBounds(adapter.getGroupName(currentPos), 0, adapter.getGroupName(currentPos).length(), mTextRect);
                    // The baseline is raised by however much the band was clipped. With a 120 px
                    // band and the child's bottom at 50 px, bottom is 50, so the text moves up 70
                    // px and leaves with the band.
                    c.drawText(adapter.getGroupName(currentPos), mTextPaddingLeft, mItemHeaderHeight / 2f + mTextRect.height() / 2f - (mItemHeaderHeight - bottom), mTextPaint);
                } else {
                    // mItemHeaderHeight 固定绘制
                    c.drawRect(0, 0, parent.getWidth(), mItemHeaderHeight, mItemHeaderPaint);
                    mTextPaint.getTextBounds(adapter.getGroupName(currentPos), 0, adapter.getGroupName(currentPos).length(), mTextRect);
                    // No header follows, so the band stays fixed at the top with its divider at
                    // the band's bottom edge.
                    c.drawText(adapter.getGroupName(currentPos), mTextPaddingLeft, mItemHeaderHeight / 2f + mTextRect.height() / 2f, mTextPaint);

                    // 绘制分割线
                    c.drawRect(0, mItemHeaderHeight - mDp1, parent.getWidth(), mItemHeaderHeight, mLinePaint);
                }
            } else {
                // Reached only when the layout manager reports no visible position, so no sticky
                // header is drawn.
                Log.i("rxsdk", "findFirstVisibleItemPosition " + currentPos);
            }
        }
    }
}
