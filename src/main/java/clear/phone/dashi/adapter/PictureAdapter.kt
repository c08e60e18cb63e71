/*
 * Lists the pictures queued on the picture compress screen, with thumbnails only. arrayListData
 * builds a new list each time it is read, typed with nullable elements for the picker, and
 * updateData swaps in a whole new list with null entries dropped.
 */
package clear.phone.dashi.adapter

import clear.phone.dashi.R
import clear.phone.dashi.entity.MediaModel
import clear.phone.dashi.util.MediaUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The pictures waiting to be compressed.
 */
class PictureAdapter(list: ArrayList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_media, list) {

    /** A copy of the items, as the picker takes them. */
    val arrayListData: ArrayList<MediaModel?>
        get() = ArrayList(data)

    fun updateData(list: List<MediaModel?>?) = setList(list?.filterNotNull())

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        MediaUtils.showThumbnail(holder.getView(R.id.iv_media), item.path)
    }
}
