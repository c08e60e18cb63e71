/*
 * Lists the queued videos by file name, each with its tip text, the progress line the compress
 * screen updates. dataCopy gives a fresh list on each read, so adding or removing in it leaves the
 * adapter's list as it was; a changed tip only shows once its cell is notified.
 */
package clear.phone.dashi.adapter

import clear.phone.dashi.R
import clear.phone.dashi.entity.MediaModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * The videos waiting to be compressed: each cell shows the file name and its progress tip.
 */
class VideoAdapter(list: ArrayList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_video, list) {

    /** A copy of the items, as the picker takes them. */
    val dataCopy: ArrayList<MediaModel>
        get() = ArrayList(data)

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        holder.setText(R.id.tv_video_name, File(item.path).name)
        holder.setText(R.id.tv_video_tip, item.tip)
    }
}
