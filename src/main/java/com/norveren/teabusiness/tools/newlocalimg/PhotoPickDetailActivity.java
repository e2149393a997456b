/*
 * Full-size pager over the same media query as the picker, where the current image can be checked
 * against the list passed in PICK_DATA, using the same togglePick rules and EXTRA_MAX limit. One
 * cursor serves both the pager and the current-page lookup; showPage refreshes the title, check
 * box and counter from it after every page change or toggle. Every exit goes through finish, which
 * returns the edited list; send becomes true only when the confirm button ended the screen.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 大图浏览：左右翻看 FOLDER_NAME 文件夹（空为全部）的图片，从第 PHOTO_BEGIN 张开始，可在此勾选。
 * 关闭时把 PICK_DATA 交回选图页；点“完成”时再带上 send = true，选图页随即返回结果。
 */
public class PhotoPickDetailActivity extends BaseActivity {
    private static final String TAG = "PhotoPickDetailActivity";
    private ArrayList<ImageInfo> mPickData;
    private int mMaxPick;
    /**
     * Set only by the confirm button and read in finish.
     */
    private boolean send;
    /**
     * Owned by this screen and closed in onDestroy; the pager and currentPath both move its
     * position.
     */
    private Cursor cursor;
    private ViewPager viewPager;
    private CheckBox check;
    private TextView titleTv;
    private TextView confirmTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick_detail);
        setTAG(TAG);
        mPickData = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("PICK_DATA");
        mMaxPick = getIntent().getIntExtra("EXTRA_MAX", 1);
        // A null FOLDER_NAME means all images, as query treats it.
        cursor = PhotoPickActivity.query(this, getIntent().getStringExtra("FOLDER_NAME"));

        titleTv = (TextView) findViewById(R.id.title);
        confirmTv = ((SimpleTitleBar) findViewById(R.id.title_bar)).getRightButton();
        confirmTv.setVisibility(View.VISIBLE);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so the result carries it.
                send = true;
                finish();
            }
        });
        check = (CheckBox) findViewById(R.id.check);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // togglePick ignores the box's own toggle; showPage then sets the box from the
                // list, so an add refused at the limit leaves it unchecked.
                PhotoPickActivity.togglePick(PhotoPickDetailActivity.this, mPickData, currentPath(), mMaxPick);
                showPage(viewPager.getCurrentItem());
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page for each row of the cursor.
                return cursor.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The ImageView returned by instantiateItem is itself the page's key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoPickDetailActivity.this);
                cursor.moveToPosition(position);
                ImageLoaderUtil.getLocalImage("file://" + cursor.getString(1), new ImageViewAware(imageView));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int begin = getIntent().getIntExtra("PHOTO_BEGIN", 0);
        // Jumps without animation; when begin is 0 the current item does not change, so no
        // page-selected call comes, and calling showPage directly covers the start page in every
        // case.
        viewPager.setCurrentItem(begin, false);
        showPage(begin);
    }

    private String currentPath() {
        // The cursor is moved to the visible page before reading its path.
        cursor.moveToPosition(viewPager.getCurrentItem());
        return cursor.getString(1);
    }

    private void showPage(int position) {
        // Page index 4 of 20 shows as "5/20".
        titleTv.setText((position + 1) + "/" + cursor.getCount());
        // The box reflects whether this image is in the list.
        check.setChecked(PhotoPickActivity.indexOf(mPickData, currentPath()) >= 0);
        confirmTv.setText("完成(" + mPickData.size() + "/" + mMaxPick + ")");
    }

    @Override
    public void finish() {
        // The default back key also ends in finish, so leaving that way still returns RESULT_OK
        // with the edited picks and send false.
        setResult(RESULT_OK, new Intent().putExtra("PICK_DATA", mPickData).putExtra("send", send));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Closed here because no adapter owns this cursor.
        cursor.close();
        super.onDestroy();
    }
}
