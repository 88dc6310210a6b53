/*
 * Renders each BleInfo in the rename list as a row with its name, MAC and an outcome label; the
 * Context kept at construction resolves the label strings.
 */
package com.calvoza.otatool.ui.rename.manual;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.BleInfo;

public class ManualRenameAdapter extends BaseQuickAdapter<BleInfo, BaseViewHolder> {
    private Context context;
    ManualRenameAdapter(Context context,int layout) {
        super(layout);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BleInfo bleInfo) {
        String name=bleInfo.getName();
        holder.setText(R.id.tv_device_name,name);
        holder.setText(R.id.tv_device_mac,bleInfo.getMac());
        // Status 1 shows the failed text and 2 the succeed text; any other value falls through to
        // the no-operation text.
        if (bleInfo.getStatus()==1)
            holder.setText(R.id.tv_update_state,context.getString(R.string.failed));
        else if (bleInfo.getStatus()==2)
            holder.setText(R.id.tv_update_state,context.getString(R.string.succeed));
        else holder.setText(R.id.tv_update_state,context.getString(R.string.no_operating));
    }
}
