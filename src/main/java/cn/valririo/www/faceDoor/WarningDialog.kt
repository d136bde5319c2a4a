/*
 * Shows a warning dialog whose text holds a tappable document link, plus two buttons that report
 * the user's choice through a callback. The link opens the document in CommWebActivity. Each
 * button reports its code first and then dismisses the dialog.
 */
package cn.valririo.www.faceDoor

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper

class WarningDialog : DialogFragment() {
    companion object
    /**
     * Lateinit: setResultCallback must be called before either button is tapped, or reading
     * callback throws.
     */
    private lateinit var callback: (ok: Int) -> Unit

    fun setResultCallback(callback: (ok: Int) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_doc, container, false)
        val docContentTv = view.findViewById<TextView>(R.id.doc_content_tv)
        val content = SpannableString(getString(R.string.doc_content))
        // The document link starts at character 19 of the text
        content.setSpan(object : ClickableSpan() {
            // Starts CommWebActivity with the document address, the document name as title and a
            // flag that shows a back button.
            override fun onClick(view: View) {
                val intent = Intent(requireActivity(), CommWebActivity::class.java)
                intent.putExtra("args_url", "https://pos-vendor.example/landing/agree/documentation/yzsrlkm.html")
                intent.putExtra("title", getString(R.string.doc_name))
                intent.putExtra("showBack", true)
                ActivityLauncher.open(requireActivity(), intent)
            }

            // Colors the linked span with link_color and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.link_color)
                ds.isUnderlineText = false
            }
        }, 19, content.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        docContentTv.text = content
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        docContentTv.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            callback.invoke(0)
            dismiss()
        }
        // OK reports -1 and cancel reports 0, so callers tell the two buttons apart by these
        // values.
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            callback.invoke(-1)
            dismiss()
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Centers the window and sets its width from warning_dialog_width while the height wraps
        // its content; the !! asserts that the dialog and its window exist once the fragment
        // resumes.
        dialog!!.window!!.setGravity(Gravity.CENTER)
        dialog!!.window!!.setLayout(UiHelper.getDimensionPx(R.dimen.warning_dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT)
    }
}
