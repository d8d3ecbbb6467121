/*
 * Lays out visible children in a grid of equal cells. onMeasure finds the largest child and
 * remeasures every visible child to exactly that size. onLayout picks the column count whose
 * horizontal and vertical gaps come closest, then places each child in its cell. GONE children are
 * skipped throughout. onLayout depends on the maximum sizes stored by the latest onMeasure.
 */
package and.p2l.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {
    /**
     * Written by onMeasure and read by onLayout to compute the gaps.
     */
    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    // The constructor XML inflation uses.
    public DashboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // region Inherited Methods
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset variables that will measure maximum width and height
        maxChildWidth = 0;
        maxChildHeight = 0;

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        // The height bound also uses the parent's width, so children are first measured inside a
        // square as wide as the parent.
        int heightSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            // Skip GONE views
            if (child.getVisibility() == View.GONE)
                continue;

            // Measure each child with AT_MOST so that they can get as big as their desired size
            child.measure(widthSpec, heightSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Measure all child views again according to maximum size
        widthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(widthSpec, heightSpec);
        }

        // The requested size is one cell, the largest child, not the grid total. resolveSize then
        // applies the parent's spec to it.
        int resolvedWidth = resolveSize(maxChildWidth, widthMeasureSpec);
        int resolvedHeight = resolveSize(maxChildHeight, heightMeasureSpec);

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentWidth = right - left;
        int parentHeight = bottom - top;
        int childCount = getChildCount();
        int visibleCount = 0;

        for (int k = 0; k < childCount; ++k) {
            if (getChildAt(k).getVisibility() != View.GONE) {
                visibleCount++;
            }
        }

        // If no children to layout, just return
        if (visibleCount == 0) {
            return;
        }

        // Trace for 6 children of 100x100 in 600x400: 1 column gives gaps 250 and -28, delta 278.
        // 2 columns give 133 and 25, delta 108. 3 columns give 75 and 66, delta 9. 4 columns give
        // 40 and 66, delta 26 ×10 = 260, which is not better, so the loop settles on 3 columns and
        // 2 rows.
        int columnCount = 1;
        int rowCount = visibleCount;
        int prevBestDelta = Integer.MAX_VALUE;
        int horizontalSpacing = 0;
        int verticalSpacing = 0;

        // Add columns while the horizontal and vertical spacing get closer to each other
        while (true) {
            rowCount = ((visibleCount - 1) / columnCount) + 1;

            horizontalSpacing = (parentWidth - (maxChildWidth) * columnCount) / (columnCount + 1);
            verticalSpacing = (parentHeight - (maxChildHeight) * rowCount) / (rowCount + 1);

            int delta = Math.abs(verticalSpacing - horizontalSpacing);

            // Grids whose last row is not full get a tenfold delta so full grids win.
            if (rowCount * columnCount != visibleCount) {
                delta *= 10;
            }

            // A worse or equal delta means the previous column count was best, so its values are
            // recomputed before stopping.
            if (delta >= prevBestDelta) {
                columnCount--;

                rowCount = ((visibleCount - 1) / columnCount) + 1;

                horizontalSpacing = (parentWidth - (maxChildWidth) * columnCount) / (columnCount + 1);
                verticalSpacing = (parentHeight - (maxChildHeight) * rowCount) / (rowCount + 1);

                break;
            } else {
                prevBestDelta = delta;
            }

            // Stops once all children fit in one row, since more columns cannot reduce the rows
            // further.
            if (rowCount == 1) {
                break;
            } else {
                columnCount++;
            }
        }

        // Negative gaps mean the cells don't fit. With zero gaps the cells are shrunk by the size
        // formulas below.
        horizontalSpacing = Math.max(0, horizontalSpacing);
        verticalSpacing = Math.max(0, verticalSpacing);

        // Cell size comes from the space left after the gaps, not from the measured size. In the
        // trace it is (600-4·75)/3 = 100 wide and (400-3·66)/2 = 101 tall.
        int childWidth = (parentWidth - (columnCount + 1) * horizontalSpacing) / columnCount;
        int childHeight = (parentHeight - (rowCount + 1) * verticalSpacing) / rowCount;

        int visibleIdx = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            int row = visibleIdx / columnCount;
            int col = visibleIdx % columnCount;

            // In the trace the fifth visible child (index 4) is at row 1, col 1, so left =
            // 75·2+100 = 250 and top = 66·2+101 = 233.
            int childLeft = horizontalSpacing * (col + 1) + childWidth * col;
            int childTop = verticalSpacing * (row + 1) + childHeight * row;
            int childRight;
            int childBottom;

            // With no gap, the last column reaches the right edge and the last row reaches the
            // bottom edge of this view, in its own coordinates.
            if (horizontalSpacing == 0 && col == columnCount - 1) {
                // Integer division can leave remainder pixels, e.g. 601 px over 3 columns gives
                // 200 each with 1 px over, and this lets the edge cell absorb it.
                childRight = parentWidth;
            } else {
                childRight = childLeft + childWidth;
            }

            if (verticalSpacing == 0 && row == rowCount - 1) {
                childBottom = parentHeight;
            } else {
                childBottom = childTop + childHeight;
            }

            child.layout(childLeft, childTop, childRight, childBottom);

            visibleIdx += 1;
        }
    }

    // endregion
}
