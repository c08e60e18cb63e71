// Stand-in for Anko's startActivity (not served here): an Intent to T with the pairs as extras.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Parcelable

inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Unlike Anko, null and Long values throw here, and lists go in as Parcelable lists, not
        // Serializable.
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is ArrayList<*> -> @Suppress("UNCHECKED_CAST") intent.putParcelableArrayListExtra(key, value as ArrayList<out Parcelable>)
            else -> throw IllegalArgumentException("Extra $key has an unsupported type")
        }
    }
    startActivity(intent)
}
