package com.didi.sdk.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bottom dialog of linked picker columns between a title view and an action view: each column's
 * items come from its ColumnProvider, given the items selected in the columns before it, so
 * changing a column refills the ones after it.
 */
public class FreePicker<T extends PickerItem> extends DialogFragment {
    private ColumnProvider<T>[] providers;
    private final List<List<T>> columns = new ArrayList<>();
    private final List<PickerView> pickers = new ArrayList<>();
    private DividerParam divider;
    private int[] selectedPositions;
    private View titleView;
    private View actionView;

    public void setColumnProviders(ColumnProvider<T>[] providers) {
        this.providers = providers;
    }

    /** The same columns given as data providers (one per column). */
    @SuppressWarnings("unchecked")
    public void setDataProviders(final PickerDataProvider<T>... dataProviders) {
        ColumnProvider<T>[] cols = new ColumnProvider[dataProviders.length];
        for (int i = 0; i < dataProviders.length; i++) {
            final PickerDataProvider<T> dp = dataProviders[i];
            cols[i] = dp::getData;
        }
        this.providers = cols;
    }

    /** Kept for the caller; the platform picker draws its own dividers. */
    public void setDivider(DividerParam param) {
        divider = param;
    }

    /** The column views, in column order (empty until the dialog is shown). */
    public List<PickerView> getPickerViews() {
        return pickers;
    }

    /** The position to select in each column (applied now, or when the columns are made). */
    public void setSelectedPositions(int[] positions) {
        selectedPositions = positions;
        applySelectedPositions();
    }

    private void applySelectedPositions() {
        if (selectedPositions == null) {
            return;
        }
        for (int i = 0; i < selectedPositions.length && i < pickers.size(); i++) {
            pickers.get(i).setSelectedPosition(selectedPositions[i]);
            fill(i + 1);
        }
    }

    /** Hands the current selection to onItemsSelected. */
    public void notifySelected() {
        int[] positions = new int[pickers.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = pickers.get(i).getValue();
        }
        onItemsSelected(getSelectedItems(), positions);
    }

    /** Called by notifySelected with the selected item and position of each column. */
    public void onItemsSelected(List<T> items, int[] positions) {
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setActionView(View view) {
        actionView = view;
    }

    /** The item selected in each column, in column order. */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            List<T> items = columns.get(i);
            if (items.isEmpty()) {
                break;
            }
            int index = i < pickers.size() ? pickers.get(i).getValue() : 0;
            selected.add(items.get(Math.min(index, items.size() - 1)));
        }
        return selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (titleView != null) {
            detach(titleView);
            root.addView(titleView);
        }
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        pickers.clear();
        columns.clear();
        int n = providers != null ? providers.length : 0;
        for (int i = 0; i < n; i++) {
            final int column = i;
            PickerView picker = new PickerView(inflater.getContext());
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> fill(column + 1));
            pickers.add(picker);
            columns.add(Collections.<T>emptyList());
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        fill(0);
        applySelectedPositions();
        root.addView(row);
        if (actionView != null) {
            detach(actionView);
            root.addView(actionView);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Refills the columns from index from on, each from the selection before it. */
    private void fill(int from) {
        for (int i = from; i < pickers.size(); i++) {
            List<T> items = providers[i].provide(getSelectedItems().subList(0, Math.min(i, getSelectedItems().size())));
            if (items == null) {
                items = Collections.emptyList();
            }
            columns.set(i, items);
            PickerView picker = pickers.get(i);
            String[] labels = new String[Math.max(1, items.size())];
            for (int k = 0; k < items.size(); k++) {
                labels[k] = items.get(k).getLabel();
            }
            if (items.isEmpty()) {
                labels[0] = "";
            }
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(0);
        }
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /** One column. */
    public static class PickerView extends NumberPicker {
        public PickerView(Context context) {
            super(context);
        }

        public void setSelectedPosition(int position) {
            setValue(Math.max(getMinValue(), Math.min(position, getMaxValue())));
        }
    }
}
