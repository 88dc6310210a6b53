/*
 * Lists the log files kept in a Log folder under the public Downloads directory and lets the user
 * tick, share or delete them, or open one in a text viewer. initUI builds the list and its
 * HistoryAdapter. initData then fills the adapter, so it needs historyAdapter to exist already.
 * The ticked files live in the adapter, keyed by row position. The share and delete buttons read
 * them through getFiles. A tapped row is opened through logFiles, so the adapter's rows and
 * logFiles have to stay in the same order.
 */
package com.calvoza.otatool.ui.history;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.calvoza.otatool.R;
import com.calvoza.otatool.Utils.FileUtil;
import com.calvoza.otatool.entity.LogInfo;
import com.calvoza.otatool.share.ScreenShot;
import com.calvoza.otatool.ui.MainActivity;
import com.calvoza.otatool.ui.base.presenter.BasePresenter;
import com.calvoza.otatool.ui.base.view.BaseImmersiveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseImmersiveActivity implements OnItemClickListener {

    @BindView(R.id.rv_history)
    protected RecyclerView rv_history;
    @BindView(R.id.bt_share)
    protected Button bt_share;
    /**
     * Created in initUI. Until then it is null, and initData and every button handler call it.
     */
    HistoryAdapter historyAdapter;
    /**
     * Holds the files shown in the list. It is replaced by the list FileUtil.getAllFileName
     * returns, and onItemClick indexes it by row position.
     */
    private List<File> logFiles = new ArrayList<>();

    @Override
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the @BindView fields and @OnClick methods through HistoryActivity_ViewBinding.
        // rv_history and bt_share stay null until this runs.
        ButterKnife.bind(this);

    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarTitle(getString(R.string.history_report_name));
        // Vertical list with one row per log file.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_history.setLayoutManager(layoutManager);
        historyAdapter = new HistoryAdapter(R.layout.item_history_list,this);
        rv_history.setAdapter(historyAdapter);
        // Only whole-row taps reach onItemClick. The checkbox and the share control in each row
        // are handled inside the adapter.
        historyAdapter.setOnItemClickListener(this);
        setToolbarLeftIcon(R.mipmap.ic_back_black);
    }

    @Override
    protected void initData() {
        super.initData();
        File downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The path has the form <Downloads>/<app_name>/Log.
        final String logPath = downDir.getAbsolutePath() + "/"+getResources().getString(R.string.app_name) + "/Log";
        Logger.d("日志文件路径"+logPath);
        if(logPath.isEmpty()){
            return;
        }
        // The current list is passed in and the returned list becomes the field.
        logFiles = FileUtil.getAllFileName(logPath, logFiles);
        // Row positions in the adapter must match logFiles order, because onItemClick looks files
        // up in logFiles by position.
        historyAdapter.setNewInstance(logFiles);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void addLog(LogInfo logInfo) {

    }

    @OnClick({R.id.bt_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_share:
                // Shares only the ticked files, in the order of the adapter's HashMap values,
                // which is not row order. With nothing ticked, an empty list is passed.
                ScreenShot.ShareText(this, historyAdapter.getFiles());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onClickToolbarLeft(View view) {
        // The toolbar back icon goes to MainActivity through readyGoThenKill instead of a plain
        // back navigation.
        readyGoThenKill(MainActivity.class);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter and is used directly as an index into logFiles.
        openTextFile(logFiles.get(position));
    }

    @OnClick({R.id.bt_all, R.id.bt_cancel_all, R.id.bt_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_all:
                // Ticks rows 0 to size-1. setSelectAll refreshes the whole list on each call, so n
                // rows cause n refreshes.
                for (int i = 0; i < historyAdapter.getData().size(); i++) {
                    historyAdapter.setSelectAll(i);
                }

                break;
            case R.id.bt_cancel_all:
                // setSelect with false only removes a tick and never adds one, so this clears
                // every row.
                for (int i = 0; i < historyAdapter.getData().size(); i++) {
                    historyAdapter.setSelect(i, false);
                }
                break;
            case R.id.bt_delete:
                // getFiles returns a new copy of the ticked files. Removing rows from the adapter
                // doesn't change mapSelect, so fileList and the loop bound keep the same size for
                // the whole loop.
                List<File> fileList = historyAdapter.getFiles();
                for (int i = 0; i < historyAdapter.getFiles().size(); i++) {
                    File file = fileList.get(i);
                    // A file already gone from disk is not deleted again, but its row is still
                    // removed below.
                    if (file.exists()) {
                        // 删除文件
                        boolean isDelete = file.delete();
                        if (isDelete) {
                            Logger.i("删除文件成功");
                        } else {
                            Logger.i("删除文件失败");
                        }
                    }
                    // The row is removed whether or not the delete succeeded, so a file that
                    // failed to delete drops out of the list until the next load.
                    historyAdapter.remove(file);
                }
                // Empties the selection once the ticked rows are removed. Otherwise its position
                // keys would still tick the rows that moved into those positions.
                historyAdapter.clear();
                break;
            default:
                break;
        }
    }
    private void openTextFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A viewer started from a non-Activity context needs NEW_TASK. The read grant lets that
        // viewer open the content URI below. If no app handles text/plain, the tap does nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI scheme depends on the Android version, as chosen in getUriForFile.
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "text/plain");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
    private Uri getUriForFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
