/*
 * Confirm action of the exact-size completion dialog: it closes the dialog and leaves the activity
 * open.
 */
package clear.phone.dashi.activty

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object ExactSizeDoneListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
