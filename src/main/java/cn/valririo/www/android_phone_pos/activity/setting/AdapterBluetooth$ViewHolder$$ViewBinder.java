/*
 * Binds the icon, name and checkmark views of a Bluetooth list row into an
 * AdapterBluetooth.ViewHolder by resource id, and clears those three fields on unbind. Each lookup
 * throws if the row layout lacks the id.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class AdapterBluetooth$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.AdapterBluetooth.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.iconIv = finder.castView(finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'"), R.id.icon_iv, "field 'iconIv'");
        target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.selectIv = finder.castView(finder.findRequiredView(source, R.id.select_iv, "field 'selectIv'"), R.id.select_iv, "field 'selectIv'");
    }

    @Override
    public void unbind(T target) {
        target.iconIv = null;
        target.nameTv = null;
        target.selectIv = null;
    }
}
