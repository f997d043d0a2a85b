/*
 * Shows media items as thumbnails with a check box and lets the user pick up to a maximum number
 * of them. The adapter registers itself as its own item click listener, so each tap reaches
 * `onItemClick`, which edits `selectedItems` and refreshes the touched rows. `convert` then reads
 * `selectedItems` to draw each check box. A limit listener, if set, is told when a tap is refused
 * because the maximum is already reached.
 */
package com.valledor.clock.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.valledor.clock.R;
import com.valledor.clock.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder>
        implements OnItemClickListener {

    /**
     * Live selection shared by `onItemClick`, `convert` and `getSelectedItems`; `contains` and
     * `remove` match items through `MediaModel.equals`, and callers get this same list, not a
     * copy.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private final int maxCount;
    private OnSelectLimitListener limitListener;

    public PickerMediaAdapter(List<MediaModel> data, int max) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = max;
    }

    public PickerMediaAdapter(List<MediaModel> data, int max, ArrayList<MediaModel> defaultData) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = max;
        selectedItems.clear();
        // Preselects the given items, so their check boxes start checked on the first bind.
        selectedItems.addAll(defaultData);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
        MediaModel item = getItem(pos);
        // Tapping an already selected item always deselects it, whatever the maximum.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // With max 1 and one item already chosen, a tap on another item swaps the choice: the
            // old row is cleared and refreshed, then the new item is added below. With max 3 and
            // three chosen, the next branch applies instead, and the tap is refused without
            // changing anything.
            if (maxCount == 1 && selectedItems.size() >= maxCount) {
                // single selection: replace the previously selected item
                int position = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(position);
            } else if (selectedItems.size() >= maxCount) {
                if (limitListener != null) {
                    limitListener.onLimitReached();
                }
                return;
            }
            selectedItems.add(item);
        }
        notifyItemChanged(pos);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 image = holder.getView(R.id.qiv2_item);
        if (item.getFlag() == MediaModel.FLAG_AUDIO) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.icon_audio);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(image);
        }

        CheckBox cb = holder.getView(R.id.cb_item);
        cb.clearFocus();
        // Set from the selection on every bind, because rows are recycled and would otherwise keep
        // an earlier item's check state.
        cb.setChecked(selectedItems.contains(item));

        TextView tv = holder.getView(R.id.tv_item);
        // Images hide the text; audio and video items show their duration.
        if (item.getFlag() == MediaModel.FLAG_IMAGE) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public interface OnSelectLimitListener {
        void onLimitReached();
    }

    public void setLimitListener(OnSelectLimitListener limitListener) {
        this.limitListener = limitListener;
    }

}
