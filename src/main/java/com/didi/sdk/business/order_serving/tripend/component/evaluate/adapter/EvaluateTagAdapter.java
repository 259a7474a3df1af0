/*
 * Shows evaluation tags in a recycler and tracks which ones the user toggles. setTags drops tags
 * for which isBlankText holds on tagId or tagInfo, then each bind sets the text and style. Outside
 * select mode 1, each bind also wires a click that flips the tag's own selected flag, restyles the
 * view, adds or removes the tag in selectedTags and tells the listener. The selected flag lives on
 * each EvaluateTag, while selectedTags records only changes made by clicks here.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.order_serving.tripend.component.evaluate.listener.OnTagCheckedListener;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateTag;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价标签选择
 */
public class EvaluateTagAdapter extends RecyclerView.Adapter<TagViewHolder> {

    private final Context context;
    private List<EvaluateTag> tags;
    /**
     * A value of 1 makes the list read-only: every tag is drawn in the selected style and gets no
     * click listener. Any other value allows toggling.
     */
    private final int selectMode;
    private OnTagCheckedListener listener;
    /**
     * Kept in click order. A tag that arrives already selected but is never clicked is not in this
     * list.
     */
    private final List<EvaluateTag> selectedTags = new ArrayList<>();

    public EvaluateTagAdapter(Context context, int selectMode) {
        this.context = context;
        this.selectMode = selectMode;
    }

    public void setListener(OnTagCheckedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(2131493389, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        bindTag(holder, position);
    }

    private void bindTag(@NonNull TagViewHolder holder, int position) {
        // Guards binding until setTags has supplied a non-empty list.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        holder.textView.setText(tags.get(position).tagInfo);
        // 模式1：仅展示为选中样式，不可点击
        if (selectMode == 1) {
            // Uses the same background and colour pair as the selected branch below.
            applyStyle(holder, 2131230847, 2131099785);
            return;
        }
        if (tags.get(position).isSelected()) {
            applyStyle(holder, 2131230847, 2131099785);
        } else {
            applyStyle(holder, 2131230910, 2131099762);
        }
        // The lambda captures this position and holder, and a later rebind of the holder replaces
        // it.
        holder.textView.setOnClickListener(v -> onTagClicked(position, holder, v));
    }

    private void applyStyle(TagViewHolder holder, int backgroundDrawable, int textColor) {
        // Any null holder is ignored without a style change.
        if (holder != null) {
            holder.textView.setBackgroundResource(backgroundDrawable);
            holder.textView.setTextColor(context.getResources().getColor(textColor));
        }
    }

    @Override
    public int getItemCount() {
        // Relies on setTags having run, since setTags always stores a non-null list, empty for
        // null input.
        return tags.size();
    }

    public void setTags(List<EvaluateTag> tags) {
        this.tags = filterValidTags(tags);
    }

    /**
     * Returns a new list in input order. Null or empty input gives an empty list.
     */
    private List<EvaluateTag> filterValidTags(List<EvaluateTag> tags) {
        List<EvaluateTag> validTags = new ArrayList<>();
        if (tags == null || tags.isEmpty()) {
            return validTags;
        }
        for (EvaluateTag tag : tags) {
            if (!SpannableUtilsKt.isBlankText(tag.tagId) && !SpannableUtilsKt.isBlankText(tag.tagInfo)) {
                validTags.add(tag);
            }
        }
        return validTags;
    }

    public List<EvaluateTag> getSelectedTags() {
        // Returns the live field, so callers see later clicks and can change it.
        return selectedTags;
    }

    private void onTagClicked(int position, TagViewHolder holder, View v) {
        EvaluateTag curTag = tags.get(position);
        // Example: an unselected tag clicked once becomes selected and is appended; a second click
        // clears it and removes it. EvaluateTag does not override equals, so remove matches by
        // identity.
        curTag.setSelected(!curTag.isSelected());
        if (curTag.isSelected()) {
            applyStyle(holder, 2131230847, 2131099785);
            selectedTags.add(tags.get(position));
        } else {
            applyStyle(holder, 2131230910, 2131099762);
            selectedTags.remove(tags.get(position));
        }
        if (listener != null) {
            // The listener receives the tag's state after the flip.
            listener.onTagChecked(curTag, curTag.isSelected());
        }
    }

}
