/*
 * A list adapter with one row per Bluetooth device in a batch OTA run. Each row shows name, MAC, a
 * status label and a progress bar. Progress is kept in one field shared by all rows rather than
 * per device. updateDownload stores the new percentage, marks the row as upgrading and rebinds it,
 * and convert then draws that value or resets it depending on the row's status.
 */
package com.calvoza.otatool.ui.ota.batch;

import android.content.Context;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.BleInfo;

public class OtaUpgradeAdapter extends BaseQuickAdapter<BleInfo, BaseViewHolder> {

    private Context context;
    /**
     * Last reported progress percentage, shared by every row. convert sets it back to 0 when a row
     * reaches an end state.
     */
    private int download;

    OtaUpgradeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, BleInfo item) {
        String name = item.getName();
        helper.setText(R.id.tv_device_name, name);
        helper.setText(R.id.tv_device_mac, item.getMac());
        ProgressBar pb_download = helper.getView(R.id.pb_download);
        if (item.getStatus() == 2) {
            helper.setText(R.id.tv_update_state, context.getString(R.string.succeed));
            helper.setText(R.id.tv_download, "100%");
            pb_download.setProgress(100);
            download = 0;
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.tv_update_state, context.getString(R.string.upgrading));
            helper.setText(R.id.tv_download, String.format("%s%%",download));
            pb_download.setProgress(download);
        } else if (item.getStatus() == 1) {
            // For a failure at 99% or more, the row shows 0% instead of a nearly full bar.
            if (download >= 99) {
                download = 0;
            }
            helper.setText(R.id.tv_update_state, context.getString(R.string.failed));
            helper.setText(R.id.tv_download,  String.format("%s%%",download));
            pb_download.setProgress(download);
            download = 0;
        } else if (item.getStatus() == 4) {
            download = 0;
            helper.setText(R.id.tv_update_state, context.getString(R.string.same_version));
            helper.setText(R.id.tv_download,  String.format("%s%%",download));
            pb_download.setProgress(download);
        } else if (item.getStatus() == 5) {
            download = 0;
            helper.setText(R.id.tv_update_state, context.getString(R.string.connection_failed));
            helper.setText(R.id.tv_download, String.format("%s%%",download));
            pb_download.setProgress(download);
        } else if (item.getStatus() == 6) {
            helper.setText(R.id.tv_update_state, context.getString(R.string.verification_failed));
            helper.setText(R.id.tv_download, String.format("%s%%",download));
            pb_download.setProgress(download);
            download = 0;
        } else if (item.getStatus() == 7) {
            helper.setText(R.id.tv_update_state, context.getString(R.string.upgrading_unusual));
            helper.setText(R.id.tv_download, String.format("%s%%",download));
            pb_download.setProgress(download);
            download = 0;
        } else {
            helper.setText(R.id.tv_update_state, context.getString(R.string.no_operating));
            helper.setText(R.id.tv_download, "0%");
            pb_download.setProgress(0);
        }
    }

    /**
     * Rebinds only when the percentage has changed, so repeated reports cost nothing. setData
     * replaces the item at position, which redraws that row through convert with status 3.
     */
    public void updateDownload(int position, int download) {
        if (download != this.download) {
            BleInfo item = getItem(position);
            item.setStatus(3);
            this.download = download;
            setData(position, item);
        }
    }
}
