/*
 * Lists chosen top-level entries of the app's data folder on external storage in a grid, lets the
 * user tick them, shows their sizes, and copies the ticked ones to a storage tree the user grants.
 * FolderLoader fills fileList on an executor thread and posts message 1. From then on, worker
 * threads change the screen only by posting numbered messages to handler. selectedFiles,
 * copyCancelled, progressDialog and copyCallback are shared with BackupStartListener and
 * BackupCopyTask, which read and write them directly. The three bottom buttons, handled in
 * notifyMenuItem, compute sizes, toggle select-all and start the backup.
 */
package app.backup.folder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageVolume;
import android.support.v4.provider.DocumentFile;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.main.activity.backup.model.BackupFileItem;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.main.utils.CopyCallback;
import app.core.main.utils.FileUtils;
import app.home.listeners.CopyProgressDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;

import lib.core.app.util.executor.TaskExecutor;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupFolderActivity extends BaseActivity {
    public GridView gridView;
    /**
     * Maps an entry's file name to its absolute path and is kept in step with each item's check
     * flag. Names are unique because loadFolder lists a single directory. BackupCopyTask copies
     * exactly the entries in this map.
     */
    public Map<String, String> selectedFiles = new HashMap<String, String>();

    public FileListAdapter fileAdapter;
    public ArrayList<BackupFileItem> fileList;
    public String backupRootPath;
    public String backupDirectory;
    public Handler handler;
    /**
     * Serial numbers read from preferences in onCreate. An entry named like one of them is kept by
     * loadFolder and labelled in getView. A missing serial matches no entry, because equals(null)
     * is false.
     */
    public String carSerialValue;
    public String heavydutySerialValue;
    public MessageDialog messageDialog;
    /**
     * Raised by cancelListener, checked by BackupCopyTask between entries, and cleared again by
     * handler message 7.
     */
    public boolean copyCancelled;
    /**
     * Created lazily by BackupStartListener and then reused for every later backup in this
     * activity.
     */
    public CopyProgressDialog progressDialog;

    public DialogInterface.OnCancelListener cancelListener =
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog only counts as stopping the copy while the bar is
                    // below 100. Once the bar is full, cancelling just closes the dialog. Both
                    // flags are set so that FileUtils and BackupCopyTask each see the stop.
                    if (progressDialog.progressBar.getProgress() != 100) {
                        FileUtils.copyCancelled = true;
                        copyCancelled = true;
                    }
                }
            };
    /**
     * Written by the size thread started in notifyMenuItem and read at the end of that thread to
     * decide whether to post message 16.
     */
    public boolean hasCheckedFile = false;

    /**
     * Called from the copy thread, so it never touches views. It forwards the percent as arg1 of
     * message 4, and onCancel posts message 7.
     */
    public CopyCallback copyCallback = new CopyCallback() {
        @Override
        public void onProgress(int progress) {
            handler.obtainMessage(4, progress, 0).sendToTarget();

        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(7);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fileList = new ArrayList<>();
        carSerialValue = PrefsHelper.getInstance(context).getString("carSerialNo");
        heavydutySerialValue = PrefsHelper.getInstance(context).getString("heavydutySerialNo");
        // A plain path string. If it does not exist or cannot be listed, loadFolder gets null from
        // listFiles and the grid stays empty.
        backupRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/examplevendor/"+ AppConfig.dataFolder;
        setContentView(R.layout.backup_folder);
        applyTitle(R.string.backup_restore);
        // The order of these labels matches the indices notifyMenuItem switches on: 0 computes
        // sizes, 1 toggles selection, 2 starts the backup.
        setBottomButtonsRes(R.string.file_size, R.string.common_select, R.string.backup);

        gridView = (GridView) findViewById(R.id.gridView);
        // A 33 percent window gets one column and 50, 67 or 100 get two. Any other value leaves
        // the GridView's own column setting in place.
        switch (getWindowPercent()) {
            case 33:
                gridView.setNumColumns(1);
                break;
            case 50:
            case 67:
            case 100:
                gridView.setNumColumns(2);
                break;
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click flips the item's check flag and adds or removes its map entry to match.
                // notifyDataSetChanged redraws the check icon.
                BackupFileItem item = (BackupFileItem) parent.getItemAtPosition(position);
                if (item.isCheck()) {
                    item.setCheck(false);
                    selectedFiles.remove(item.getFileName());
                } else {
                    item.setCheck(true);
                    selectedFiles.put(item.getFileName(), item.getFilePath());
                }
                fileAdapter.notifyDataSetChanged();
            }
        });

        // The no-argument Handler binds to the looper of the thread running onCreate. Messages
        // posted from loader, size and copy threads therefore update views on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // folder list loaded
                        // The adapter wraps fileList itself, so it is built only on the first
                        // load. Later loads just need a redraw. The activity itself inflates: a load
                        // that ends after back has closed the screen finds context already null.
                        if (fileAdapter == null) {
                            fileAdapter = new FileListAdapter(BackupFolderActivity.this, fileList);
                            gridView.setAdapter(fileAdapter);
                        } else {
                            fileAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 6: // calculating total size before copying
                        if (progressDialog != null) {
                            // Shows the dialog only once and hides its close button. The button
                            // returns with message 5 or 7, so the dialog can't be closed by that
                            // button while sizes are counted or files copied.
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                                progressDialog.titleText.setText(R.string.calculating_file_size);
                                progressDialog.closeButton.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 3: // copying started
                        if (progressDialog != null) {
                            progressDialog.titleText.setText(R.string.copying_file);
                        }
                        break;
                    case 4: // copy progress in percent
                        // Assumes progressDialog exists. BackupStartListener creates it before the
                        // copy thread that sends this message starts.
                        progressDialog.progressBar.setProgress(msg.arg1);
                        progressDialog.getActiveProgressText().setText(msg.arg1 + "%");
                        break;
                    case 5: // copying finished
                        progressDialog.closeButton.setVisibility(View.VISIBLE);
                        progressDialog.titleText.setText(R.string.copy_file_end);
                        break;
                    case 2: // current file and file count
                        // obj holds the current entry's path, arg1 its 1-based position and arg2
                        // the number of selected entries, so the second of three shows "2/3".
                        progressDialog.nameText.setText(String.valueOf(msg.obj));
                        progressDialog.countText.setText(msg.arg1 + "/" + msg.arg2);
                        break;
                    case 7: // copying stopped
                        progressDialog.closeButton.setVisibility(View.VISIBLE);
                        progressDialog.titleText.setText(R.string.copy_discontinue);
                        // Clearing both flags here lets the next backup run. Without it, every
                        // later copy would stop at its first cancel check.
                        FileUtils.copyCancelled = false;
                        copyCancelled = false;
                        break;
                    case 8: // item size calculated
                        // Posted once per checked item by the size thread, so each size appears as
                        // soon as it is known.
                        fileAdapter.notifyDataSetChanged();
                        break;
                    case 9: // size calculation done
                        // Posted once at the end of the size thread, whether or not anything was
                        // checked.
                        LoadingDialog2.dismiss(context);
                        break;
                    case 16: // nothing selected
                        Toast.makeText(context, R.string.common_unselect_any, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        TaskExecutor executor = TaskExecutor.getExecutor(BackupFolderActivity.class.getName());
        // The folder listing runs off the UI thread. loadFolder ends by posting message 1, which
        // attaches the adapter.
        executor.addFuture(executor.executorService.submit(new FolderLoader(this, backupRootPath)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 列表数据
    public class FileListAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<BackupFileItem> files;
        public LayoutInflater inflater;

        public FileListAdapter(Context context, ArrayList<BackupFileItem> files) {
            this.context = context;
            // Keeps a reference to the activity's fileList, not a copy, so clearing or refilling
            // that list changes what the grid shows after a notify.
            this.files = files;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Folders report type 0 and everything else type 1. Both types inflate the same
            // layout, so a recycled row of either type carries the ItemViewHolder tag getView
            // expects.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (files.get(position).getFileType() == BackupFileItem.FileType.FLODER) {
                return 0;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            getItemViewType(position);

            ItemViewHolder viewHolder;
            BackupFileItem item = files.get(position);

            // A new row is inflated and its child views are cached in a holder. A recycled row
            // reuses its tag, so findViewById runs only once per row.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.backup_folder_item, parent, false);

                viewHolder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.file_type);
                viewHolder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.fileInfoView = (TextView) convertView.findViewById(R.id.file_info);
                viewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.file_size);
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.check);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            if (item.isCheck()) {
                viewHolder.checkIcon.setImageResource(AppUtils.getAttrColor(context,R.attr.matco_check_box_checked));
            } else {
                viewHolder.checkIcon.setImageResource(R.drawable.matco_check_box_normal);
            }

            // Size text is set only after button 0 has computed it for this item.
            if (!StringUtils.isEmpty(item.getFileSize())){
                viewHolder.fileSizeView.setText(item.getFileSize());
            } else {
                viewHolder.fileSizeView.setText("");
            }
            // The icon is chosen by the enum constant's declaration position: ordinal 0 gets the
            // folder icon and ordinal 1 the file icon.
            switch (item.getFileType().ordinal()) {
                case 0:
                    viewHolder.fileTypeIcon.setImageResource(R.drawable.file_folder);
                    break;
                case 1:
                    viewHolder.fileTypeIcon.setImageResource(R.drawable.file);
                    break;
            }

            // The description line is picked by entry name, using the same names loadFolder keeps.
            // Both serial-number folders share one description text.
            if ("DIAGNOSTIC".equals(item.getFileName())) {
                viewHolder.fileInfoView.setText(context.getString(R.string.backup_item_text_1));
            } else if (item.getFileName().equals(carSerialValue)) {
                viewHolder.fileInfoView.setText(context.getString(R.string.backup_item_text_3));
            } else if ("Log".equals(item.getFileName())) {
                viewHolder.fileInfoView.setText(context.getString(R.string.backup_item_text_4));
            } else if ("images".equals(item.getFileName())) {
                viewHolder.fileInfoView.setText(context.getString(R.string.backup_item_text_2));
             } else if ("MaxdriveData".equals(item.getFileName())) {
                viewHolder.fileInfoView.setText(context.getString(R.string.maxflight).toUpperCase());
            }else if (item.getFileName().equals(heavydutySerialValue)) {
                viewHolder.fileInfoView.setText(context.getString(R.string.backup_item_text_3));
            }

            viewHolder.fileNameView.setText(item.getFileName());

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can refill a recycled row without searching its view
     * tree again.
     */
    public class ItemViewHolder {
        public ImageView fileTypeIcon;
        public ImageView checkIcon;
        public TextView fileNameView;
        public TextView fileInfoView;
        public TextView fileSizeView;
    }

    @Override
    public void onTitleLayoutChanged(int percent, int layoutType) {
        adjustTitleButtonParams();

        // Applies the same column rule as onCreate, but only once the adapter exists, and then
        // redraws the rows.
        if (gridView != null && fileAdapter != null) {
            switch (percent) {
                case 33:
                    gridView.setNumColumns(1);
                    break;
                case 50:
                case 67:
                case 100:
                    gridView.setNumColumns(2);
                    break;
            }
            fileAdapter.notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void notifyMenuItem(int item, View view) {
        // The registered listener sees the click before this screen's own handling.
        if (menuListener != null) {
            menuListener.onItemClick(item, view);
        }
        switch (item) {
            case 0: {
                // 查看
                hasCheckedFile = false;
                LoadingDialog2.show(context, getString(R.string.ait_loading_tip), false);
                // Sizes are summed on a new thread because calculateSize walks whole directory
                // trees.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (BackupFileItem item : fileAdapter.files) {
                            if (item.isCheck()) {
                                hasCheckedFile = true;
                                long filesize = calculateSize(new File(item.getFilePath()), item, (long) 0);
                                BigDecimal filesizeBigDecimal = new BigDecimal(filesize);
                                BigDecimal divisorBigDecimal = new BigDecimal(1024 * 1024);
                                // Bytes are divided by 1048576 and rounded up to two places. For
                                // 3500000 bytes that gives 3.34, shown as "3.34MB". Values not
                                // above 1 are redone in kilobytes: 500000 bytes gives 488.29,
                                // shown as "488.29KB". Exactly 1048576 bytes gives 1.00, which is
                                // not above 1, so it shows as "1024.0KB".
                                BigDecimal result = filesizeBigDecimal.divide(divisorBigDecimal, 2, BigDecimal.ROUND_UP);
                                float mf = result.floatValue();
                                if (mf > 1) {
                                    item.setFileSize(mf + "MB");
                                } else {
                                    result = filesizeBigDecimal.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP);
                                    item.setFileSize(result.floatValue() + "KB");
                                }
                                handler.sendEmptyMessage(8);
                            }

                        }
                        // When no item was checked, a toast is shown. Message 9 then closes the
                        // loading dialog in every case.
                        if (!hasCheckedFile) {
                            handler.sendEmptyMessage(16);
                        }
                        handler.sendEmptyMessage(9);
                    }
                }).start();
                break;
            }
            case 1: {
                String title = getBottomButtonText(item);
                // The button's current label decides the action. If it reads "unselect", every
                // item is cleared and removed from the map; otherwise every item is checked and
                // added. The label then flips to show the next action.
                if (getString(R.string.common_unselect).equals(title)) {
                    setButtonText(item, getString(R.string.common_select));
                    setBottomButtonBackgroundState(item, false);
                    for (BackupFileItem file : fileAdapter.files) {
                        selectedFiles.remove(file.getFileName());
                        file.setCheck(false);
                    }
                } else {
                    setButtonText(item, getString(R.string.common_unselect));
                    setBottomButtonBackgroundState(item, true);
                    for (BackupFileItem file : fileAdapter.files) {
                        selectedFiles.put(file.getFileName(), file.getFilePath());
                        file.setCheck(true);
                    }
                }
                fileAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // A backup needs at least one selected entry; otherwise only a toast is shown.
                if (selectedFiles.size() > 0) {
                    Intent intent = null;
                    // From API 24, access is requested through the storage volume that
                    // FileUtils.getStorageVolume finds, and a null volume ends with the no-storage
                    // dialog. Passing null to createAccessIntent asks for the whole volume rather
                    // than one directory.
                    if (Build.VERSION.SDK_INT >= 24) {
                        StorageVolume volume = FileUtils.getStorageVolume(context);
                        if (volume == null) {
                            showNoUpanDialog();
                            break;
                        }
                        intent = volume.createAccessIntent(null);
                    } else {
                        // When getExternalPath returns an empty string, the no-storage dialog
                        // shows and no picker opens.
                        if ("".equals(FileUtils.getExternalPath(context, true))) {
                            showNoUpanDialog();
                            break;
                        }
                        // Reuse a previously granted writable tree; the last usable one wins
                        ContentResolver resolver = getContentResolver();
                        List<UriPermission> permissions = resolver.getPersistedUriPermissions();
                        boolean exist = false;
                        Uri rootUri = null;
                        for (UriPermission permission : permissions) {
                            // Only grants that allow both read and write, and whose tree resolves
                            // to an existing directory, count. Finding one skips the system folder
                            // picker altogether.
                            if (permission.isReadPermission() && permission.isWritePermission()) {
                                DocumentFile root = DocumentFile.fromTreeUri(context, permission.getUri());
                                if (root.exists() && root.isDirectory()) {
                                    exist = true;
                                    rootUri = permission.getUri();
                                }
                            }
                        }
                        if (exist) {
                            startBackupToTree(rootUri);
                            break;
                        }
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    }
                    // The grant arrives in onActivityResult, which does not check the request code
                    // 1 used here.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(context, R.string.common_unselect_any, Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }

    /**
     * Sums file lengths recursively. A file adds its length, and a directory adds the totals of
     * its children. A directory whose listFiles returns null, or a path that is neither a file nor
     * a directory, adds 0. For example, a folder holding files of 100 and 300 bytes and a
     * subfolder with one 50-byte file totals 450.
     */
    public final long calculateSize(File path, BackupFileItem item, Long depth) {
        long size = 0;
        depth++;
        if (path.isFile()) {
            size = path.length();
        } else if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    size +=
                            calculateSize(file, item, depth);
                }
            }
        }

        return size;
    }

    // 加载文件目录
    public void loadFolder(String path) {
        // Clearing first keeps a repeated load from duplicating rows. A null or empty path returns
        // without posting message 1, so no adapter gets attached.
        fileList.clear();
        if (path == null || path.equals("")) {
            return;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                BackupFileItem item = new BackupFileItem();
                if (files[i].isDirectory()) {
                    item.setFileType(BackupFileItem.FileType.FLODER);
                } else {
                    item.setFileType(BackupFileItem.FileType.FILE);
                }
                item.setFileName(files[i].getName());
                item.setFilePath(files[i].getAbsolutePath());
                // Only entries named after a serial number or one of the fixed folder names are
                // kept, and all other entries are skipped. DIAGNOSTIC is inserted at the front,
                // but the final order is whatever sortFileList produces.
                if (files[i].getName().equals(carSerialValue)) {
                    fileList.add(item);
                } else if ("DIAGNOSTIC".equals(files[i].getName())) {
                    fileList.add(0, item);
                }else if (files[i].getName().equals("images")) {
                    fileList.add(item);
                }else if (files[i].getName().equals("Log")) {
                    fileList.add(item);
                }else if (files[i].getName().equals("MaxdriveData")) {
                    fileList.add(item);
                } else if (files[i].getName().equals(heavydutySerialValue)) {
                    fileList.add(item);
                }
            }
        }
        FileUtils.sortFileList(fileList);
        // Message 1 attaches the adapter on the first load and redraws on later ones.
        handler.sendEmptyMessage(1);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only a confirmed pick is used. The grant is made persistable so that, below API 24, the
        // next backup finds it in getPersistedUriPermissions without asking again.
        if (resultCode == Activity.RESULT_OK) {
            final Uri uri;
            uri = resultData.getData();
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);
            startBackupToTree(uri);
        }
    }

    /**
     * Checks that the granted tree still resolves to an existing directory, then asks for
     * confirmation. Only the OK button, through BackupStartListener, starts copying into this uri.
     */
    public final void startBackupToTree(final Uri uri) {
        DocumentFile root = DocumentFile.fromTreeUri(this, uri);
        if (!root.exists() || !root.isDirectory()) {
            showNoUpanDialog();
            return;
        }
        messageDialog = new MessageDialog(context, R.string.backup_file_warnning, false, false);
        if (GDApplication.useCustomDialogStyle) messageDialog.applyCustomStyle();
        messageDialog.setPositiveButton(R.string.okay, true, new BackupStartListener(this, uri));
        messageDialog.setNegativeButton(R.string.cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();

    }

    /**
     * Shows the no-storage message with a single OK button that only dismisses it. It reuses the
     * messageDialog field, replacing any earlier dialog reference.
     */
    public final void showNoUpanDialog() {
        messageDialog = new MessageDialog(context, R.string.no_upan, false, false);
        if (GDApplication.useCustomDialogStyle) messageDialog.applyCustomStyle();
        messageDialog.setPositiveButton(R.string.okay, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops a fragment if one is stacked. Otherwise it asks the parent MainActivity to
        // close this embedded activity, which shows the settings screen it was opened from.
        // Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                ((MainActivity) getParent()).finishActivity(BackupFolderActivity.class);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
