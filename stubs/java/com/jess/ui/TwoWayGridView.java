/*
 * Stand-in (stubs/) for jess-anders' TwoWayGridView, which no registry serves: a horizontally
 * scrolling grid that lays out its adapter's views in setNumRows rows, column by column.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

public class TwoWayGridView extends HorizontalScrollView {
    private final GridLayout grid;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setOrientation(GridLayout.VERTICAL);
        addView(grid);
    }

    public void setNumRows(int numRows) {
        grid.setRowCount(numRows);
        layoutItems();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layoutItems();
    }

    private void layoutItems() {
        grid.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item's view is built anew with no view to reuse, unlike the library, which
            // recycles views as the grid scrolls.
            grid.addView(adapter.getView(i, null, grid));
        }
    }
}
