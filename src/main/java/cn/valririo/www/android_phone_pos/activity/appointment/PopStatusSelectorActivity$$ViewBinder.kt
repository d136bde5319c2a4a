/*
 * Binds the close_ib view of a PopStatusSelectorActivity to its onClick through a debouncing click
 * listener; unbind releases nothing.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import cn.valririo.www.android_phone_pos.faceDoor.R

class `PopStatusSelectorActivity$$ViewBinder`<T : PopStatusSelectorActivity> : ButterKnife.ViewBinder<T> {
	override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
		finder.findRequiredView<View>(source, R.id.close_ib, "method 'onClick'").setOnClickListener(object : DebouncingOnClickListener() {
			override fun doClick(view: View?) {
				target.onClick()
			}

		})
	}

	override fun unbind(target: T) {
	}
}
