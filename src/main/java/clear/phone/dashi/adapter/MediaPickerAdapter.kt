/*
 * Picker grid whose selection lives in the adapter's own list, not on the items. A tap removes an
 * item that is selected, otherwise adds it unless maxCount is already reached, and the listener
 * hears either about the limit or about the new count. convert colours each cell by membership in
 * that list, and getSelectedItems hands out a copy; minCount is only stored here, for the screen
 * to check.
 */
package clear.phone.dashi.adapter

import clear.phone.dashi.R
import clear.phone.dashi.entity.MediaModel
import clear.phone.dashi.util.MediaUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Picker grid: a tap toggles an item, up to the maximum count.
 */
class MediaPickerAdapter(items: ArrayList<MediaModel>, preselected: ArrayList<MediaModel>?) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_media, items) {

    interface SelectionListener {
        fun onMaxReached()
        fun onSelectionChanged(selectedCount: Int)
    }

    /**
     * Starts from a copy of preselected, so a null list gives an empty selection; membership uses
     * MediaModel's data-class equality on path, width and height.
     */
    private val selected = ArrayList<MediaModel>(preselected.orEmpty())
    private var maxCount = 1
    private var minCount = 1
    private var listener: SelectionListener? = null

    init {
        setOnItemClickListener { _, _, position -> toggle(getItem(position)) }
    }

    fun setMaxCount(max: Int) { maxCount = max }
    fun getMaxCount() = maxCount
    fun setMinCount(min: Int) { minCount = min }
    fun getMinCount() = minCount
    fun setListener(listener: SelectionListener) { this.listener = listener }
    fun getSelectedItems() = ArrayList(selected)
    fun getSelectedCount() = selected.size

    private fun toggle(item: MediaModel) {
        // remove returns true when the item was selected, which doubles as the unselect step; only
        // a new item reaches the limit check. With maxCount 2 and two chosen, a third tap calls
        // onMaxReached and changes nothing.
        if (!selected.remove(item)) {
            if (selected.size >= maxCount) {
                listener?.onMaxReached()
                return
            }
            selected.add(item)
        }
        // Repaints only the tapped cell, and the listener gets the count after the list has
        // changed.
        notifyItemChanged(getItemPosition(item))
        listener?.onSelectionChanged(selected.size)
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        MediaUtils.showThumbnail(holder.getView(R.id.iv_media), item.path)
        holder.setBackgroundResource(R.id.v_media_sel, if (item in selected) R.color.selected else R.color.unselected)
    }
}
