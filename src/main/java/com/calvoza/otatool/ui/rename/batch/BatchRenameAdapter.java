/*
 * Binds each BleInfo in the batch list to a row showing its name, its MAC and the outcome of its
 * rename. The context passed in is kept only to look up the outcome strings.
 */
package com.calvoza.otatool.ui.rename.batch;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.BleInfo;

/**
 * 重命名
 */
public class BatchRenameAdapter extends BaseQuickAdapter<BleInfo, BaseViewHolder> {
    private Context context;

    BatchRenameAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    /**
     * 赋值
     *
     * @param baseViewHolder 当前 item
     * @param deviceBean     数据对象
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, BleInfo deviceBean) {
        String name = deviceBean.getName();
        baseViewHolder.setText(R.id.tv_device_name, name);
        baseViewHolder.setText(R.id.tv_device_mac, deviceBean.getMac());
        // Status 1 shows the failure text and 2 the success text. Any other value, such as the 0
        // given to a freshly scanned device, shows the not-yet-operated text.
        if (deviceBean.getStatus() == 1) {
            baseViewHolder.setText(R.id.tv_update_state, context.getString(R.string.failed));
        } else if (deviceBean.getStatus() == 2) {
            baseViewHolder.setText(R.id.tv_update_state, context.getString(R.string.succeed));
        } else {
            baseViewHolder.setText(R.id.tv_update_state, context.getString(R.string.no_operating));
        }
    }
}
