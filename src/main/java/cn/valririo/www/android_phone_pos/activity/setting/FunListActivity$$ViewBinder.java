/*
 * Binds the title bar views and the list view of the function list screen to FunListActivity's
 * fields by id, and clears them in unbind. Each lookup fails if the layout lacks the id or the
 * view has another type.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * Serves FunListActivity and its subclasses; the fields must stay non-private so these assignments
 * compile.
 */
public class FunListActivity$$ViewBinder<T extends FunListActivity> implements ButterKnife.ViewBinder<T> {
    public FunListActivity$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.funLs = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.fun_ls, "field 'funLs'"), R.id.fun_ls, "field 'funLs'");
    }

    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.funLs = null;
    }
}
