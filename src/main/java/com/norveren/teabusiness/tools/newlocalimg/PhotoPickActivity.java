/*
 * Lets the user pick photos from the device's media store in a grid filtered by folder, keeping
 * the picks in mPickData in the order they were checked. Checks from the grid go through
 * clickPhotoCheck, and checks on the full-size screen go through PhotoPickDetailActivity; both use
 * the static togglePick and indexOf, so the limit and matching rules are the same. The confirm
 * button, or a detail answer with send set, returns the list. A camera shot returns a one-photo
 * list instead.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 从手机相册选图。EXTRA_MODE 12 多选，最多 EXTRA_MAX 张；11 单选（由 GridPhotoAdapter 直接返回）。
 * 多选确定后返回 RESULT_OK，"photoList" 为按勾选顺序排列的 ArrayList&lt;ImageInfo&gt;；拍照后返回只含这张照片的 "photoList"。
 */
public class PhotoPickActivity extends BaseActivity {
    private static final String TAG = "PhotoPickActivity";
    static final String ALL_PHOTOS = "所有图片";
    /**
     * Request code for the detail screen; its answer is matched on this in onActivityResult.
     */
    static final int REQUEST_DETAIL = 664;

    FolderAdapter mFolderAdapter;
    private GridPhotoAdapter mGridAdapter;
    /**
     * Replaced by a new list when the detail screen answers, so other code should read it through
     * getmPickData each time rather than keep an old reference.
     */
    private ArrayList<ImageInfo> mPickData = new ArrayList<>();
    private int mPhotoMode;
    private int mMaxPick;
    private TextView confirmTv;
    private TextView foldName;
    private ListView folderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        setTAG(TAG);
        // With no extras the screen runs in mode 12 (multi-pick) with a limit of 1.
        mPhotoMode = getIntent().getIntExtra("EXTRA_MODE", 12);
        mMaxPick = getIntent().getIntExtra("EXTRA_MAX", 1);

        confirmTv = ((SimpleTitleBar) findViewById(R.id.title_bar)).getRightButton();
        // Mode 11 has no confirm button; any other mode shows it.
        confirmTv.setVisibility(mPhotoMode == 11 ? View.GONE : View.VISIBLE);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
        // Fills the counter, e.g. 0 of the limit, before anything is checked.
        updateConfirm();

        // The grid starts on all images, newest first.
        mGridAdapter = new GridPhotoAdapter(this, query(this, ""), false, this);
        ((GridView) findViewById(R.id.gridView)).setAdapter(mGridAdapter);

        // folders() scans the whole media store once here, so the folder list is not refreshed
        // while the screen is open.
        mFolderAdapter = new FolderAdapter(this, folders());
        folderList = (ListView) findViewById(R.id.folderList);
        folderList.setAdapter(mFolderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String folder = mFolderAdapter.getItem(position);
                mFolderAdapter.select = folder;
                foldName.setText(folder);
                folderList.setVisibility(View.GONE);
                // The all-photos entry maps back to "", which query treats as no folder filter;
                // any other name filters on its bucket.
                mGridAdapter.changeCursor(query(PhotoPickActivity.this, folder.equals(ALL_PHOTOS) ? "" : folder));
            }
        });
        // foldName is assigned after the listener above is set, which works because that listener
        // runs only on a later click.
        foldName = (TextView) findViewById(R.id.foldName);
        foldName.setText(ALL_PHOTOS);
        foldName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder label toggles the folder list open and shut.
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's answer arrives in onActivityResult under PICK_FROM_CAMERA.
                startActivityForResult(new Intent(PhotoPickActivity.this, CameraProtectActivity.class), CameraProtectActivity.PICK_FROM_CAMERA);
            }
        });
    }

    /**
     * 手机里的图片，新的在前；folder 为空时查全部，否则只查该文件夹。第 1 列是文件路径。
     */
    static Cursor query(Context context, String folder) {
        // A null or empty folder means no filter.
        boolean all = folder == null || folder.isEmpty();
        // Columns are read by index elsewhere: 0 is _ID, 1 the file path (used by the detail
        // pager) and 2 the folder name (used by folders()). The result may be null.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                all ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", all ? null : new String[]{folder},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private ArrayList<String> folders() {
        // A LinkedHashSet drops duplicates but keeps first-seen order: the all-photos entry first,
        // then folders in order of their newest image, since the cursor is sorted newest first.
        Set<String> names = new LinkedHashSet<>();
        names.add(ALL_PHOTOS);
        Cursor cursor = query(this, "");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Images with no folder name are left out of the list.
                if (cursor.getString(2) != null) {
                    names.add(cursor.getString(2));
                }
            }
            // Closed here because this cursor is not handed to any adapter.
            cursor.close();
        }
        return new ArrayList<>(names);
    }

    /**
     * 勾选框的点击
     */
    public void clickPhotoCheck(View v) {
        CheckBox check = (CheckBox) v;
        GridViewCheckTag tag = (GridViewCheckTag) v.getTag();
        // The box's own state is overwritten with togglePick's answer, so when the limit refuses
        // an add the box goes back to unchecked and the overlay stays hidden.
        check.setChecked(togglePick(this, mPickData, tag.path, mMaxPick));
        tag.iconFore.setVisibility(check.isChecked() ? View.VISIBLE : View.GONE);
        updateConfirm();
    }

    /**
     * 切换 path 的勾选：已选的取消；未选的在未满 max 张时按勾选顺序加入，满了提示。返回之后是否选中。
     */
    static boolean togglePick(Context context, ArrayList<ImageInfo> picks, String path, int max) {
        // Example with max 3 and picks [a, b, c]: tapping b removes it and returns false; tapping
        // d while full shows the toast, returns false and leaves the list unchanged.
        int index = indexOf(picks, path);
        if (index >= 0) {
            picks.remove(index);
            return false;
        }
        // With max 0 or less, nothing can ever be added.
        if (picks.size() >= max) {
            Utils.showTextToast(context, "最多只能选择" + max + "张图片");
            return false;
        }
        // Appended at the end, so the list order is the check order.
        picks.add(new ImageInfo(path));
        return true;
    }

    static int indexOf(ArrayList<ImageInfo> picks, String path) {
        // Compares against the path an ImageInfo built from the input stores, which is the same
        // form togglePick adds, so lookups match stored entries; the scan is linear and returns
        // the first match.
        String filePath = new ImageInfo(path).path;
        for (int i = 0; i < picks.size(); i++) {
            if (picks.get(i).path.equals(filePath)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isPicked(String path) {
        return indexOf(mPickData, path) >= 0;
    }

    private void updateConfirm() {
        // Shows picked count over the limit, e.g. 2 of 9.
        confirmTv.setText("完成(" + mPickData.size() + "/" + mMaxPick + ")");
    }

    private void sendResult() {
        // With nothing picked no result is set, so the caller gets the Activity default
        // RESULT_CANCELED.
        if (!mPickData.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("photoList", mPickData));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK && data != null) {
            // The detail screen's list replaces ours, and the grid is redrawn so its check boxes
            // follow it.
            mPickData = (ArrayList<ImageInfo>) data.getSerializableExtra("PICK_DATA");
            mGridAdapter.notifyDataSetChanged();
            updateConfirm();
            // send is set when the user pressed confirm on the detail screen, so the result goes
            // back at once.
            if (data.getBooleanExtra("send", false)) {
                sendResult();
            }
        } else if (requestCode == CameraProtectActivity.PICK_FROM_CAMERA && resultCode == RESULT_OK) {
            ArrayList<ImageInfo> photo = new ArrayList<>();
            // The camera path becomes a one-item list; any grid picks are not included.
            photo.add(new ImageInfo(data.getStringExtra(CameraProtectActivity.EXTRA_IMG_PATH)));
            setResult(RESULT_OK, new Intent().putExtra("photoList", photo));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Takes the cursor away from the grid before the screen is destroyed.
        mGridAdapter.changeCursor(null);
        super.onDestroy();
    }

    public int getPhotoMode() {
        return mPhotoMode;
    }

    public ArrayList<ImageInfo> getmPickData() {
        return mPickData;
    }

    public int getmMaxPick() {
        return mMaxPick;
    }

    /**
     * 勾选框的 tag：所在格子的图片路径和选中遮罩
     */
    public static class GridViewCheckTag {
        /**
         * Set for each cell as it is bound; iconFore is the overlay shown while that image is
         * picked.
         */
        public String path;
        final ImageView iconFore;

        public GridViewCheckTag(ImageView iconFore) {
            this.iconFore = iconFore;
        }
    }

    /**
     * 文件夹列表，第一项“所有图片”；getSelect() 为当前选中的文件夹名
     */
    static class FolderAdapter extends ArrayAdapter<String> {
        /**
         * Name of the folder shown in the grid; starts on all images.
         */
        String select = ALL_PHOTOS;

        FolderAdapter(Context context, ArrayList<String> names) {
            super(context, android.R.layout.simple_list_item_1, names);
        }

        String getSelect() {
            return select;
        }
    }
}
