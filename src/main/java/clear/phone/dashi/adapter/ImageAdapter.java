/*
 * Binds FileModel items to the shared item_media cell: the thumbnail comes from MediaUtils and the
 * overlay colour follows the item's own sel flag, so a caller that flips setSel must notify the
 * adapter before the cell repaints.
 */
package clear.phone.dashi.adapter;

import clear.phone.dashi.R;
import clear.phone.dashi.entity.FileModel;
import clear.phone.dashi.util.MediaUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Grid of files: each cell shows the picture and whether it is selected.
 */
public class ImageAdapter extends BaseQuickAdapter<FileModel, BaseViewHolder> {
    public ImageAdapter(List<FileModel> data) {
        super(R.layout.item_media, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileModel item) {
        MediaUtils.showThumbnail(holder.getView(R.id.iv_media), item.getPath());
        holder.setBackgroundResource(R.id.v_media_sel, item.isSel() ? R.color.selected : R.color.unselected);
    }
}
