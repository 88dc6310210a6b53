/*
 * Shows scanned BLE devices as rows with a name, a "MAC:"-prefixed address and a checkbox, and
 * keeps the user's picks in a map keyed by adapter position. Each checkbox is redrawn from that
 * map, and getListSelect hands the picked devices to the fragment.
 */
package com.calvoza.otatool.ui.devicelist;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.BleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BleDeviceListAdapter extends BaseQuickAdapter<BleInfo, BaseViewHolder> {

    /**
     * Selection is keyed by row position, not by device, so it matches the rows only while the
     * data keeps its order. When the data is replaced, clearSelect must also be called, or old
     * positions will show the new rows as checked.
     */
    private Map<Integer, BleInfo> mapSelect = new HashMap<>();

    BleDeviceListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BleInfo bleInfo) {
        baseViewHolder.setText(R.id.tv_ble_content_name, bleInfo.getName());
        baseViewHolder.setText(R.id.tv_ble_content_mac, "MAC:" + bleInfo.getMac());
        CheckBox checkBox = baseViewHolder.getView(R.id.cb_device);
        // Each time a row is bound, its checkbox state is read from the map, so a recycled view
        // does not keep the previous row's tick.
        checkBox.setChecked(mapSelect.containsKey(baseViewHolder.getAdapterPosition()));
    }

    /**
     * flag 为 true 时切换选中状态，为 false 时取消选中
     */
    void setSelect(int position, boolean flag) {
        // With flag true this toggles. Adding reads getData().get(position), which throws for a
        // position outside the data. Both branches redraw the whole list.
        if (flag) {
            if (mapSelect.containsKey(position)) {
                mapSelect.remove(position);
            } else {
                mapSelect.put(position, getData().get(position));
            }
        } else {
            if (mapSelect.containsKey(position)) {
                mapSelect.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only adds. A position that is already selected stays selected, whereas setSelect with true
     * would toggle it off.
     */
    void setSelectAll(int position) {
        if (!mapSelect.containsKey(position)) {
            mapSelect.put(position, getData().get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a fresh list built from the HashMap values, so its order need not follow row order.
     * Changing the returned list does not change the selection.
     */
    public ArrayList<BleInfo> getListSelect() {
        return new ArrayList<>(mapSelect.values());
    }

    /**
     * Does not redraw the list. Callers must refresh the rows themselves, as the refresh button
     * does by also clearing the data.
     */
    public void clearSelect() {
        mapSelect.clear();
    }

}
