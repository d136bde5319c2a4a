/*
 * Builds a confirmation dialog with a message, a print check box that starts ticked, and either a
 * cancel/OK pair or a single confirm button. The message comes in through newInstance's arguments
 * and is read back in onCreateDialog. Every button dismisses the dialog first and then reports to
 * the inherited callback: OK passes the check box state as a "print" extra, and the single confirm
 * button passes null. onResume then sizes and offsets the window.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

class SimpleCheckDialogFragment : BaseDialogFragment() {
    /**
     * Chooses which button row onCreateDialog shows: false keeps the cancel/OK pair, true shows
     * only the confirm button.
     */
    private var singleBtnMode = false
    /**
     * When non-empty this labels both the OK and confirm buttons; null or empty keeps the layout's
     * own text.
     */
    private var confirmText: String? = null
    private var cancelText: String? = null
    /**
     * Sets the dialog's cancelable flag and also decides whether the key listener swallows Back.
     */
    private var canCancel = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val msg = arguments?.getString("msg")
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.dialog_check_simple, null, false)
        val msgTv = root.findViewById<View>(R.id.msg_tv) as TextView
        val printLl = root.findViewById<View>(R.id.print_ll) as LinearLayout
        val printCb = root.findViewById<View>(R.id.print_cb) as CheckBox
        val cancelBtn = root.findViewById<View>(R.id.cancel_btn) as Button
        val okBtn = root.findViewById<View>(R.id.ok_btn) as Button
        val confirmBtn = root.findViewById<View>(R.id.confirm_btn) as Button
        val doubleBtnLl = root.findViewById<View>(R.id.double_btn_ll) as LinearLayout
        val singleBtnLl = root.findViewById<View>(R.id.single_btn_ll) as LinearLayout
        // A null or empty message leaves the layout's default text in place.
        if (msg != null && msg.isNotEmpty()) msgTv.text = msg
        // The print option starts ticked on every creation, so OK reports print=true unless the
        // user clears it.
        printCb.isChecked = true
        if (!TextUtils.isEmpty(confirmText)) {
            okBtn.text = confirmText
            confirmBtn.text = confirmText
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.text = cancelText
        }
        // Tapping anywhere on the row toggles the check box, not only the box itself.
        printLl.setOnClickListener(CheckToggleListener(printCb))
        cancelBtn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismissing before calling back means whatever the callback does happens
                    // after the dialog is already closing.
                    this@SimpleCheckDialogFragment.dismiss()
                    callback?.onCancel()
                }
            }
        )
        okBtn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@SimpleCheckDialogFragment.dismiss()
                    if ((callback != null)) {
                        val intent = Intent()
                        // Receivers read the "print" boolean extra to learn whether the box was
                        // ticked at the moment of the tap.
                        intent.putExtra("print", printCb.isChecked)
                        callback?.onConfirm(intent)
                    }
                }
            }
        )
        confirmBtn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@SimpleCheckDialogFragment.dismiss()
                    if ((callback != null)) {
                        // The single-button path sends no Intent, so receivers of onConfirm must
                        // accept a null argument.
                        callback?.onConfirm(null)
                    }
                }
            }
        )
        // Exactly one button row is visible; the other is GONE so it takes no space.
        if (!singleBtnMode) {
            singleBtnLl.visibility = View.GONE
            doubleBtnLl.visibility = View.VISIBLE
        } else {
            doubleBtnLl.visibility = View.GONE
            singleBtnLl.visibility = View.VISIBLE
        }
        dialog.setContentView(root)
        dialog.setCancelable(canCancel)
        // Enter confirms, Escape cancels, Back is swallowed when the dialog is not cancelable
        dialog.setOnKeyListener(
            object : DialogInterface.OnKeyListener {
                override fun onKey(
                    dialogInterface: DialogInterface?,
                    keyCode: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only key-down events are handled; key-up and other actions fall through to
                    // return false.
                    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            okBtn.performClick()
                            return true
                        }
                        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            cancelBtn.performClick()
                            return true
                        }
                        // When the dialog is cancelable, Back is left to the dialog's own
                        // handling, which cancels it without going through cancelBtn's listener.
                        if (keyCode == KeyEvent.KEYCODE_BACK && !canCancel) {
                            return true
                        }
                    }
                    return false
                }
            }
        )
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Both the dialog and its window are asserted non-null, so this fragment must be shown as
        // a dialog by the time it resumes.
        val dialog = getDialog()!!
        val window = dialog.getWindow()!!
        val params = window.attributes
        // y shifts the window from its gravity position by a fixed pixel amount; width comes from
        // a dimension resource and height follows the content.
        params.y = 220
        params.width = UiHelper.getDimensionPx(R.dimen.dialog_width_mini)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT.toInt()
        window.attributes = params
    }

    companion object {
        /**
         * Stores msg under the "msg" key that onCreateDialog reads; a null msg shows the layout
         * default.
         */
        fun newInstance(msg: String?): SimpleCheckDialogFragment {
            val dialog = SimpleCheckDialogFragment()
            val arguments = Bundle()
            arguments.putString("msg", msg)
            dialog.setArguments(arguments)
            return dialog
        }
    }
}
