package clear.phone.dashi.activty

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Confirm handler for the exact-size result dialog: dismisses only, activity stays open.
 */
internal object ExactSizeDoneListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
