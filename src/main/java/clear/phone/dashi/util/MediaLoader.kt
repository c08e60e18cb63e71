/*
 * Queries the media store for images or for videos on external storage and turns each row into a
 * MediaModel, newest first by date added. The query runs on the caller's thread and the callback
 * is called before load returns, with an empty list when the resolver gives no cursor.
 */
package clear.phone.dashi.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import clear.phone.dashi.entity.MediaModel

/**
 * Reads the pictures or videos on external storage from the media store, newest first.
 */
object MediaLoader {
    interface MediaLoadCallback {
        fun onMediaLoaded(items: ArrayList<MediaModel>)
    }

    fun loadImages(context: Context, callback: MediaLoadCallback) =
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callback)

    fun loadVideos(context: Context, callback: MediaLoadCallback) =
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callback)

    private fun load(context: Context, uri: Uri, callback: MediaLoadCallback) {
        val items = ArrayList<MediaModel>()
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT
        )
        context.contentResolver.query(uri, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use {
            // Column indexes 0, 1 and 2 follow the projection order: path, width, height.
            while (it.moveToNext()) items.add(MediaModel(it.getString(0), it.getInt(1), it.getInt(2)))
        }
        callback.onMediaLoaded(items)
    }
}
