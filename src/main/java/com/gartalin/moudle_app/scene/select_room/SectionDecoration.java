/*
 * Draws group headers and dividers for a RecyclerView whose rows are grouped by a set id that
 * DecorationCallback supplies for each adapter position. getItemOffsets reserves topGap pixels
 * above each row that starts a group. onDraw paints a grey band with the group name into that
 * space, or a 2-pixel line at the top of other rows. onDrawOver then paints headers over the rows,
 * with the topmost one pinned to the list top and pushed up when its group's last row scrolls
 * past. All three compare set ids of neighbouring positions, so the callback must give a stable id
 * for every position.
 */
package com.gartalin.moudle_app.scene.select_room;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.gartalin.moudle_app.R;

public class SectionDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "SectionDecoration";
    /**
     * Queried for each visible child on every layout and draw pass, so its lookups should be
     * cheap.
     */
    private DecorationCallback callback;
    private TextPaint textPaint;
    private Paint paint;
    /**
     * textHeight is the pixel height of the bounds of "100" at the header text size, and topGap,
     * the band height, is twice that: for example, 14 px text gives a 28 px band.
     */
    private int topGap;
    private int textHeight;

    //分组回调
    interface DecorationCallback {

        // 获取每个分组的name
        String getGroupName(int position);

        // 获取每个分组的Id
        int getSetId(int position);
    }

    public SectionDecoration(Context context,  DecorationCallback decorationCallback) {
        Resources res = context.getResources();
        this.callback = decorationCallback;

        paint = new Paint();
        paint.setColor(Color.LTGRAY);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(res.getDimension(R.dimen.default_collapsed_text_size));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        // Digits have no descenders, so their bounds give a fixed text height that is used for
        // header padding and for placing the baseline.
        textPaint.getTextBounds("100", 0, "100".length(), rect);
        textHeight = rect.height();
        topGap = textHeight *2;
    }


    /**
     * 相当于padding 或者margin 确定每一个item的位置
     *
     * @param outRect 需要绘制的范围
     * @param view 需要绘制的view
     * @param parent recyclerView
     * @param state recyclerView的控制器
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        Log.i(TAG,"getItemOffsets：" + pos);

        // The first row, and each row whose set id differs from the previous row's, gets the
        // header gap; every other row gets none.
        if (pos == 0 || isFirstInGroup(pos)) {
            outRect.top = topGap;
        } else {
            outRect.top = 0;
        }
    }

    //绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();  //左侧边界
        int right = parent.getWidth() - parent.getPaddingRight();  //右侧边界
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String groupName = callback.getGroupName(position);
            if (groupName == null || groupName.length() == 0) {
                c.drawRect(left, child.getTop(), right, child.getTop(), paint);
                return;
            }

            // 只有是同一组的第一个才显示悬浮栏
            if (position == 0 || isFirstInGroup(position)) {
                // The band fills the gap reserved by getItemOffsets, from the child top minus
                // topGap down to the child top.
                float mBottom = child.getTop();
                float mTop = child.getTop() - topGap;

                c.drawRect(left, mTop, right, mBottom, paint);
                // Placing the baseline 1.5 text heights below the band top centres the text: with
                // band top 100 and textHeight 14 the text runs from 107 to 121 inside a band from
                // 100 to 128.
                double textY = mTop + textHeight * 1.5;
                c.drawText(groupName, left + textHeight,(float) textY, textPaint);
            }else { //普通的分割线
                // Other rows get a 2-pixel line that starts at their top edge.
                float mTop = child.getTop();
                float mBottom = child.getTop() + 2;

                c.drawRect(left, mTop, right, mBottom, paint);
            }
        }
    }

    /**
     * drawOver()是重写RecyclerView.ItemDecoration中的另外一个方法，它的调用会在draw()方法调用之后。
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so these headers cover the rows beneath
        // them.
        super.onDrawOver(c, parent, state);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int width = parent.getWidth();
        int left = parent.getPaddingLeft();
        int right = width - parent.getPaddingRight();
        // Starting at -1 means the first visible child always counts as a new group, unless its
        // own set id is -1.
        int preSetId = -1;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            int setId = callback.getSetId(position);
            int lastSetId = preSetId;
            preSetId = setId;
            // A header is drawn only for a visible child that starts a new run of set ids among
            // the visible children; the first such child gives the pinned header.
            if (lastSetId != setId) {
                String groupName = callback.getGroupName(position);

                if (groupName == null || groupName.length() == 0) continue;

                int viewBottom = view.getBottom();
                // Clamping to topGap keeps the topmost header fully inside the list while its row
                // is scrolled partly off; lower rows keep their header in the gap above them.
                float top = Math.max(topGap, view.getTop());

                // position+1 是为了防止与下一个Group所悬浮的View重叠，所以当找到下一个ItemView时，计算这个长度进行相应偏移
                if (position + 1 < itemCount) {
                    int nextSectionId = callback.getSetId(position + 1);
                    // When the next position is in another group and this row's bottom has risen
                    // above the header bottom, the header ends at the row bottom, so the next
                    // group pushes it up: with topGap 28 and row bottom 20, the band runs from -8
                    // to 20.
                    if (setId != nextSectionId && viewBottom < top) top = viewBottom;
                }
                c.drawRect(left, top - topGap, right, top, paint);
                // A baseline half a text height above the band bottom centres the text, just as in
                // onDraw.
                c.drawText(groupName, left + textHeight,  top - textHeight / 2, textPaint);
            }
        }
    }



    /**
     * @param pos //当前位置
     * @return 当前Item是否是为同一组的第一个
     */
    private boolean isFirstInGroup(int pos) {
        // Position 0 has no predecessor; any other row starts a group when its set id differs from
        // the previous one. For example, ids 3, 3, 5 mark positions 0 and 2.
        if (pos == 0) {
            return true;
        } else {
            int preSetId = callback.getSetId(pos - 1);
            int currentSetId = callback.getSetId(pos);
            return preSetId != currentSetId;
        }
    }


}
