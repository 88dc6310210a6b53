/*
 * Shows one row per File with its name, a checkbox and a share control. Ticked rows are kept in
 * mapSelect, keyed by adapter position with the file at that position as the value. convert
 * redraws each checkbox from the map, and the checkbox click toggles the entry. HistoryActivity
 * reads the ticked files through getFiles and changes them through setSelect, setSelectAll and
 * clear.
 */
package com.calvoza.otatool.ui.history;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryAdapter extends BaseQuickAdapter<File, BaseViewHolder>{

    /**
     * Keys are adapter positions when ticked. They are not shifted when rows are removed, which is
     * why HistoryActivity clears the map after a delete.
     */
    private Map<Integer, File> mapSelect = new HashMap<>();
    private Context context;
    HistoryAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final File file) {
        helper.setText(R.id.tv_history_name,file.getName());
        CheckBox checkBox = helper.getView(R.id.cb_file);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because a row view is reused
                // for other positions. If the position is already ticked, the tap unticks it.
                if (mapSelect.containsKey(helper.getAdapterPosition())) {
                    mapSelect.remove(helper.getAdapterPosition());
                } else {
                    mapSelect.put(helper.getAdapterPosition(),getData().get(helper.getAdapterPosition()));
                }
            }
        });
        // Row views are recycled, so the check state must be set on every bind. Otherwise a reused
        // row would show the previous row's tick.
        checkBox.setChecked(mapSelect.containsKey(helper.getAdapterPosition()));
        helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same provider authority as HistoryActivity, so the file must lie in a
                // path that provider exposes.
                Uri fileUri = FileProvider.getUriForFile(context,context.getPackageName()+".provider",file);
                ShareUtils.share(context,fileUri);
            }
        });
    }
    public ArrayList<File> getFiles(){
        // A copy, so callers can't change the selection through it. The order follows the HashMap,
        // not the row order.
        return new ArrayList<>(mapSelect.values());
    }
    /**
     * With toggle true, the tick is flipped, so setSelect(2, true) twice leaves row 2 unticked.
     * With false, the tick is only ever removed.
     */
    public void setSelect(int postion, boolean toggle) {
        if (toggle) {
            if (mapSelect.containsKey(postion)) {
                mapSelect.remove(postion);
            } else {
                mapSelect.put(postion,getData().get(postion));
            }
        } else {
            if (mapSelect.containsKey(postion)) {
                mapSelect.remove(postion);
            }
        }
        notifyDataSetChanged();
    }
    public void setSelectAll(int postion){
        // Only adds a tick, so a row that is already ticked stays ticked.
        if (!mapSelect.containsKey(postion)) {
            mapSelect.put(postion, getData().get(postion));

        }
        notifyDataSetChanged();
    }

    public void clear(){
        // No refresh here; the checkboxes show the cleared state the next time rows are bound.
        mapSelect.clear();
    }
}
