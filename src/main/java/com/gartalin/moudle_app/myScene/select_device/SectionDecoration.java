/*
 * Draws grouped section headers on a RecyclerView. getItemOffsets reserves a band of topGap pixels
 * above the first item of each group. onDraw fills that band with a light-gray bar and the group
 * name, and draws a thin divider above the other items. onDrawOver paints a header pinned to the
 * top of the list, which the next group's header pushes up as it arrives. Grouping comes entirely
 * from DecorationCallback: adjacent positions with equal getSetId share a group, and getGroupName
 * supplies the label.
 */
package com.gartalin.moudle_app.myScene.select_device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gartalin.moudle_app.R;

public class SectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Called directly for every position in all three passes, so it must be non-null before the
     * list lays out.
     */
    private DecorationCallback callback;
    private Paint paint;
    /**
     * Header band height, twice textHeight; getItemOffsets and both draw passes rely on this same
     * value.
     */
    private int topGap;
    private TextPaint textPaint;
    /**
     * Pixel height of the bounds of "100" in textPaint; it is used as the left text inset and to
     * place the baseline.
     */
    private int textHeight;
    private static final String TAG = "SectionDecoration";

    public SectionDecoration(Context context, DecorationCallback decorationCallback) {
        Resources resources = context.getResources();
        callback = decorationCallback;
        paint = new Paint();
        paint.setColor(Color.LTGRAY);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(resources.getDimension(R.dimen.default_collapsed_text_size));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        // Digits have no descenders, so the measured height spans baseline to glyph top. If it
        // measures 20px, topGap is 40px and header text starts 20px inside the left padding.
        textPaint.getTextBounds("100", 0, 3, rect);
        textHeight = rect.height();
        topGap = textHeight * 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        Log.i(TAG, "getItemOffsets：" + position);
        // With set ids [1,1,2], positions 0 and 2 get a 40px top offset and position 1 gets none.
        if ((position == 0) || isFirstInGroup(position)) {
            outRect.top = topGap;
        } else {
            outRect.top = 0;
        }
    }



    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Bars span the content width inside the padding, so they line up with the items.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            //获得view对应的组
            String groupName = callback.getGroupName(position);
            if (TextUtils.isEmpty(groupName)) {
                //没有设置groupName
                c.drawRect(left, view.getTop(), right, view.getTop(), paint);
                // Returning here ends the whole pass, so children after this one get no header or
                // divider in this frame.
                return;
            }
            if ((position == 0) || isFirstInGroup(position)) {
                // The bar fills exactly the gap that getItemOffsets reserved above this view.
                float top = view.getTop() - topGap;
                float bottom = view.getTop();
                // The baseline at top + 1.5 × textHeight centres the glyphs in a band of 2 ×
                // textHeight: with textHeight 20, the text runs from top+10 to top+30 inside a
                // 40px band.
                c.drawRect(left, top, right, bottom, paint);
                //这里需要知道文字的高度，对应坐标起点是文本的左下角 baseline
                c.drawText(groupName, left + textHeight, (float) (top + textHeight * 1.5), textPaint);
            } else {
                // Items inside a group reserve no offset, so this 2px divider is painted over the
                // top edge of the view itself.
                float top =  view.getTop() ;
                float bottom = view.getTop() +2;
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 为每一组第一个视图绘制分组信息
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Children are visited in layout order, and preId skips children whose set id equals the
        // previous child's. As a result only the first visible child of each run of equal set ids
        // draws a header here.
        super.onDrawOver(c, parent, state);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int preId = -1;
        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            int setId = callback.getSetId(position);
            if (preId == setId) {
                continue;
            }
            preId = setId;
            String groupName = callback.getGroupName(position);
            if (TextUtils.isEmpty(groupName)) {
                continue;
            }
            int viewBottom = view.getBottom();
            //取较大值，当某一组第一个对应的view被fixedtop时，会在上滑时被下一个view逐渐顶上去
            //保证无论如何，显示的组名始终靠近view顶部
            float textY = Math.max(topGap, view.getTop());
            // The guard keeps getSetId from being asked for a position past the last item.
            if (position + 1 < itemCount) {
                //下一个view属于另一组时，组内最后一个view进入了header
                if (callback.getSetId(position + 1) != setId && (viewBottom < textY)) {
                    // If the pinned group's last view has bottom 25, which is below textY 40, and
                    // the next item belongs to another group, the header moves to -15..25 and
                    // slides off as the next header approaches.
                    textY = viewBottom;
                }
            }
            // The baseline textY - textHeight/2 sits 1.5 × textHeight below the band top, matching
            // onDraw, so the pinned header covers the one underneath without a visible shift.
            c.drawRect(left, textY - topGap, right, textY, paint);
            c.drawText(groupName, left + textHeight, textY - textHeight / 2, textPaint);
        }
    }

    /**
     * Implemented by the list owner; an empty group name suppresses both the header bar and the
     * pinned header for that item.
     */
    interface DecorationCallback {

        /**
         * @param pos
         * @return 根据pos获得所在组的name
         */
        String getGroupName(int pos);

        /**
         * Grouping assumes every item of a group sits in one contiguous run, since only
         * neighbouring positions are compared.
         */
        int getSetId(int pos);

    }

    /**
     * @param pos
     * @return 判断此view是否是某个组的第一个
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            int group_id1 = callback.getSetId(pos - 1);
            int group_id2 = callback.getSetId(pos);
            return group_id1 != group_id2;
        }
    }

}
