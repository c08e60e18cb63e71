/*
 * Lists every file found under the device's screenshot folder in a three-column grid, largest
 * first, and deletes the ones the user taps to select. The folder is scanned on a worker thread
 * into a local list, which is then copied into allFiles on the UI thread. allFiles is the very
 * list object the adapter was built with, so changes show once notifyDataSetChanged runs.
 * selectedFiles holds the tapped models, and the delete button removes those from disk and from
 * both lists. initViews creates the lists and adapter before it starts the scan.
 */
package clear.phone.dashi.activty;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import clear.phone.dashi.R;
import clear.phone.dashi.ad.AdBaseActivity;
import clear.phone.dashi.adapter.ImageAdapter;
import clear.phone.dashi.decoration.GridSpacingItemDecoration;
import clear.phone.dashi.entity.FileModel;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenShotActivity extends AdBaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.del)
    TextView del;

    private ImageAdapter adapter;

    /**
     * Shared with the adapter by reference, so it is only cleared and refilled in place and never
     * reassigned.
     */
    private List<FileModel> allFiles;
    /**
     * Holds the same FileModel objects as allFiles. An object is added or removed in step with its
     * sel flag.
     */
    private List<FileModel> selectedFiles;

    /**
     * Returns the size of file plus everything below it. Every non-directory of at least minSize
     * bytes is added to found; directories are never added, only their files. A directory whose
     * listFiles returns null counts as having no children.
     */
    private long scanFileSize(String rootPath, File file, int minSize, List<FileModel> found){
        // A directory's own length() is counted in its total along with its children.
        long totalSize = file.length();
        if(file.isDirectory()){
            File[] subFiles = file.listFiles();
            if(subFiles != null){
                for (File subFile : subFiles) {
                    totalSize += scanFileSize(rootPath, subFile, minSize, found);
                }
            }
        }
        // With minSize 0, as loadScreenshots passes it, the size test always holds, so every plain
        // file is listed, empty ones included.
        if(totalSize >= minSize && file.isDirectory() == false) {
            FileModel fm = new FileModel(file.getPath(), totalSize);
            found.add(fm);
        }
        return totalSize;
    }


    private String getScreenshotDir(){
        // Uses DCIM/Screenshots on primary external storage and falls back to Pictures/Screenshots
        // only when the first path does not exist. The fallback is returned whether or not it
        // exists; loadScreenshots checks isDirectory before listing it.
        String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
        File f = new File(dir);
        if(f.exists() == false){
            dir = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
        }
        return dir;
    }

    /**
     * The scan runs on a background thread into its own list. The adapter's list is only changed,
     * and the loading dialog dismissed, back on the UI thread, whether or not the scan found a folder.
     */
    private void loadScreenshots(){
        showLoading("正在扫描，请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileModel> found = new ArrayList<>();
                // When storage is not mounted, the scan is skipped and found stays empty, so the
                // grid shows its empty view.
                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File f = new File(getScreenshotDir());
                    if (f.isDirectory()) {
                        File[] array = f.listFiles();
                        if (array != null) {
                            for(int i=0;i<array.length;i++){
                                // Each top-level entry is scanned recursively, so files inside
                                // subfolders of the screenshot folder are listed too, each with
                                // its own size.
                                scanFileSize(f.getPath(), array[i], 0, found);
                            }

                            // Sorts by size, largest first. Collections.sort is stable, so equal
                            // sizes keep their listing order. Example: sizes 3, 9, 5 become 9, 5,
                            // 3.
                            Collections.sort(found, new Comparator<FileModel>() {
                                @Override
                                public int compare(FileModel o1, FileModel o2) {
                                    if (o1.getSize() > o2.getSize()) {
                                        return -1;
                                    } else if (o1.getSize() < o2.getSize()) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }
                    }
                }
                // Cleared before filling so that scanning again does not list the same files twice.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        allFiles.clear();
                        allFiles.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screenshot;
    }


    @Override
    protected void initViews(){
        topbar.setTitle("截图清理");

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        allFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();

        // The adapter keeps allFiles itself, which is why loadScreenshots and onClick change this
        // list in place.
        adapter = new ImageAdapter(allFiles);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // The span count of 3 must match the GridLayoutManager's column count. The 16dp spacing is
        // converted to pixels for this screen.
        list.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(this, 16), QMUIDisplayHelper.dp2px(this, 16)));
        list.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_ui);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Toggles the tapped model's flag and mirrors it in selectedFiles, then redraws
                // every cell and shows the count on the button. Example: after tapping two images
                // the button reads 删除(已选2张).
                FileModel fm = adapter.getItem(i);
                fm.setSel(!fm.isSel());
                if(fm.isSel()){
                    selectedFiles.add(fm);
                }else{
                    selectedFiles.remove(fm);
                }

                adapter.notifyDataSetChanged();
                del.setText("删除(已选" + selectedFiles.size() + "张)");
            }
        });




        // The scan starts after the adapter is attached, so its results land in a list the grid
        // already displays.
        loadScreenshots();
        // AdBaseActivity's interstitial flow; when ads are skipped it calls onAdFinished at once.
        loadInterstitial();
    }


    @OnClick({R.id.del})
    public void onClick(View v) {
        // With nothing selected, only a tip is shown and no file is touched.
        if(selectedFiles.size() == 0){
            showTip(topbar, "请选择需要删除的文件");
            return;
        }

        // The loop iterates selectedFiles and changes only allFiles, so the iteration is not
        // disturbed. selectedFiles is cleared once the loop is done.
        for(FileModel fm : selectedFiles){
            File f = new File(fm.getPath());
            f.delete();
            allFiles.remove(fm);
        }

        selectedFiles.clear();
        adapter.notifyDataSetChanged();
        // Resets the count to match the now empty selection.
        del.setText("删除(已选0张)");


    }
}
