/*
 * List adapter that flattens two lists of TagInfo into rows. A header row comes before each
 * non-empty list, followed by rows holding up to two tags side by side. Each row carries a view
 * type (1 and 2 for the two headers, 0 for tag rows), so getView inflates the matching layout and
 * recycled views keep their shape. After enableSelection, tapping a tag toggles its checked flag,
 * adds or removes its tagId in the shared selectedTagIds list, and redraws. clearSelection resets
 * the flags and ids, and setTags rebuilds the rows.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.didi.sdk.R;
import com.didi.sdk.business.order_serving.tripend.rating.base.util.EmptyChecks;
import com.didi.sdk.business.order_serving.tripend.rating.entity.TagInfo;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    /**
     * Flattened rows in display order, rebuilt by buildItems; getView and the click listeners
     * index into it by position.
     */
    private List<TagItem> items;

    /**
     * Caches the two cells of a type-0 row and is attached as that row view's tag.
     */
    private class TagViewHolder {
        public KfTextView textOne, textTwo;
    }

    /**
     * One row. Header rows have both tags null; tag rows have tagOne set, and tagTwo is null only
     * for the last row of an odd-sized list. The checked flags belong to the row, not the TagInfo,
     * so they are lost when the rows are rebuilt.
     */
    private class TagItem {
        public int viewType;
        public TagInfo tagOne, tagTwo;
        public boolean checkedOne, checkedTwo;

        public TagItem(TagInfo tagOne, TagInfo tagTwo, int viewType) {
            this.checkedOne = false;
            this.checkedTwo = false;
            this.tagOne = tagOne;
            this.tagTwo = tagTwo;
            this.viewType = viewType;
        }
    }

    /**
     * Until enableSelection is called, cells are drawn in the normal style and get no click
     * listener.
     */
    private boolean selectable = false;
    /**
     * Ids of the currently checked tags, in the order they were tapped. The click listeners and
     * clearSelection keep it in step with the row flags.
     */
    private final ArrayList<Long> selectedTagIds = new ArrayList<Long>();
    private final Context context;

    public TagAdapter(List<TagInfo> tagsOne, List<TagInfo> tagsTwo, Context context) {
        this.context = context;
        items = new ArrayList<TagItem>();

        buildItems(tagsOne, tagsTwo);
    }

    public void enableSelection() {
        selectable = true;
    }

    /**
     * Returns the live list rather than a copy, so it reflects later taps.
     */
    public ArrayList<Long> getSelectedTagIds() {
        return selectedTagIds;
    }

    public void clearSelection() {
        selectedTagIds.clear();
        for (TagItem item : items) {
            item.checkedOne = false;
            item.checkedTwo = false;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from new lists, and the fresh rows start unchecked. selectedTagIds is not
     * touched here, so it keeps ids from earlier taps until clearSelection.
     */
    public void setTags(List<TagInfo> one, List<TagInfo> two) {
        items.clear();
        buildItems(one, two);
        this.notifyDataSetChanged();

    }

    /**
     * For example, one = [a, b, c] and two = [d] give [header 1, (a, b), (c, -), header 2, (d,
     * -)], five rows. A null or empty list adds neither a header nor rows.
     */
    private void buildItems(List<TagInfo> one, List<TagInfo> two) {
        if (!EmptyChecks.isEmpty(one)) {
            TagItem item = new TagItem(null, null, 1);
            items.add(item);
        }
        addTagItems(one);
        if (!EmptyChecks.isEmpty(two)) {
            TagItem item = new TagItem(null, null, 2);
            items.add(item);
        }
        addTagItems(two);
    }

    private void addTagItems(List<TagInfo> tags) {
        if (EmptyChecks.isEmpty(tags)) {
            return;
        }
        // Steps by two; the last pair of an odd-sized list gets a null second tag.
        for (int i = 0; i < tags.size(); i = i + 2) {
            if (i + 1 < tags.size()) {
                TagItem item = new TagItem(tags.get(i), tags.get(i + 1), 0);
                items.add(item);
            } else {
                TagItem item = new TagItem(tags.get(i), null, 0);
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return EmptyChecks.sizeOf(items);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TagItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every viewType used by the rows (0, 1 and 2). ListView then recycles a view
        // only into a row of the same type, which keeps the holder cast in getView valid.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only new views are inflated. A recycled view already has the layout for this type,
        // because the recycler keeps the types apart.
        if (view == null) {
            if (getItemViewType(position) == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.kefu_evaluate_tag_second_title,
                                                            viewGroup, false);
            } else if (getItemViewType(position) == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.kefu_evaluate_tag_first_title,
                                                            viewGroup, false);
            } else if (getItemViewType(position) == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.kefu_evaluate_tag_item,
                                                            viewGroup, false);
                TagViewHolder holder = new TagViewHolder();
                holder.textOne = (KfTextView) view.findViewById(R.id.tvFirst);
                holder.textTwo = (KfTextView) view.findViewById(R.id.tvSecond);
                view.setTag(holder);
            }
        }

        if (getItemViewType(position) == 0) {
            TagViewHolder holder = (TagViewHolder) view.getTag();
            // A missing tag or empty text hides the cell with INVISIBLE, which keeps its width, so
            // a single tag stays in the left column.
            if (getItemAt(position).tagOne != null && !TextUtils.isEmpty(getItemAt(position).tagOne.text)) {
                holder.textOne.setText(getItemAt(position).tagOne.text);
                holder.textOne.setVisibility(View.VISIBLE);
                // The checked style needs both the row flag and selection enabled. The else branch
                // resets recycled cells that were drawn as checked before.
                if (getItemAt(position).checkedOne && selectable) {
                    holder.textOne.setBackgroundResource(R.drawable.kefu_evluate_tag_checked);
                    holder.textOne.setTextColor(context.getResources().getColor(R.color.kefu_evaluate_item_selected_txt_color));
                } else {
                    holder.textOne.setBackgroundResource(R.drawable.kefu_evluate_tag_normal);
                    holder.textOne.setTextColor(context.getResources().getColor(R.color.kefu_evaluate_item_normal_txt_color));
                }
                if (selectable) {
                    // The row position is stored on the cell so the shared listener knows which
                    // row was tapped.
                    holder.textOne.setTag(position);
                    holder.textOne.setOnClickListener(onTagOneClick);
                }
            } else {
                holder.textOne.setVisibility(View.INVISIBLE);
            }


            if (getItemAt(position).tagTwo != null && !TextUtils.isEmpty(getItemAt(position).tagTwo.text)) {
                holder.textTwo.setText(getItemAt(position).tagTwo.text);
                holder.textTwo.setVisibility(View.VISIBLE);
                if (getItemAt(position).checkedTwo && selectable) {
                    holder.textTwo.setBackgroundResource(R.drawable.kefu_evluate_tag_checked);
                    holder.textTwo.setTextColor(context.getResources().getColor(R.color.kefu_evaluate_item_selected_txt_color));
                } else {
                    holder.textTwo.setBackgroundResource(R.drawable.kefu_evluate_tag_normal);
                    holder.textTwo.setTextColor(context.getResources().getColor(R.color.kefu_evaluate_item_normal_txt_color));
                }
                if (selectable) {
                    holder.textTwo.setTag(position);
                    holder.textTwo.setOnClickListener(onTagTwoClick);
                }
            } else {
                holder.textTwo.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(position) == 2) {
            // Header 2 at position 0 means the first list was empty, so it gets no top padding;
            // anywhere else it gets top padding to separate it from the rows above.
            if (position == 0) {
                view.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_tag_bottom));

            } else {
                view.setPadding(0,
                        context.getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_tag_top),
                        0,
                        context.getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_tag_bottom));

            }
        }
        return view;
    }

    private final View.OnClickListener onTagOneClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Toggles the left tag: its id is removed when it was checked and added otherwise,
            // then the flag flips and the list redraws. Boxing with Long.valueOf makes remove use
            // the object overload instead of removing by index.
            int pos = (Integer) view.getTag();
            if (getItemAt(pos).checkedOne) {
                selectedTagIds.remove(Long.valueOf(getItemAt(pos).tagOne.tagId));
            } else {
                selectedTagIds.add(Long.valueOf(getItemAt(pos).tagOne.tagId));
            }
            getItemAt(pos).checkedOne = !getItemAt(pos).checkedOne;
            TagAdapter.this.notifyDataSetChanged();
        }
    };

    private final View.OnClickListener onTagTwoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int pos = (Integer) view.getTag();

            // Same toggle for the right tag of the row.
            if (getItemAt(pos).checkedTwo) {
                selectedTagIds.remove(Long.valueOf(getItemAt(pos).tagTwo.tagId));
            } else {
                selectedTagIds.add(Long.valueOf(getItemAt(pos).tagTwo.tagId));
            }
            getItemAt(pos).checkedTwo = !getItemAt(pos).checkedTwo;
            TagAdapter.this.notifyDataSetChanged();
        }
    };
}
