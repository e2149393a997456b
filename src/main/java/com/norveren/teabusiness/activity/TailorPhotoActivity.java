/*
 * Crops a photo chosen elsewhere and hands the result back through static callbacks. Callers
 * register the bitmap, width and height listeners with the static setters, then start this screen
 * with a "type" and a "filePath". onCreate loads the image into the clip layout and reports a
 * crop-box size for known types, and the finish button returns the clipped bitmap.
 */
package com.norveren.teabusiness.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.ClipImageLayout;
import com.norveren.teabusiness.custom.SimpleTitleBar;

public class TailorPhotoActivity extends BaseActivity {

    private static final String TAG = "TailorPhotoActivity";
    /**
     * These are static, so they outlive any one instance and must be registered before the screen
     * starts. The width and height listeners are called for the types matched in onCreate, and the
     * bitmap listener on every finish click.
     */
    private static getBitmap bitmapInterfaces;
    private static getWidthInterface widthInterfaces;
    private static getHeightInterface heightInterfaces;
    private SimpleTitleBar titleBar;
    private ClipImageLayout idClipImageLayout;
    private int type;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tailor_photo);
        setTAG(TAG);
        initView();
        try {
            type = getIntent().getIntExtra("type", 0);
            filePath = getIntent().getStringExtra("filePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);
        titleBar.getRightLayout().addView(view);
        TextView rightTv = (TextView) view.findViewById(R.id.title_right_text);
        rightTv.setText(getString(R.string.finish));
        rightTv.setOnClickListener(onClickListener);
        idClipImageLayout.setDrawable(filePath);
        /*按图片类型设置裁剪框的宽高*/
        if (type == BusinessCenterActivity.ADD_ICON_FLAG || type == SettingActivity.SELECT_ICON) {
            widthInterfaces.getWidth(300);
            heightInterfaces.getHeight(300);
        } else if (type == BusinessCenterActivity.ADD_BACKGROUND_FLAG || type == PanicMessageActivity.SELECT_COVER) {
            widthInterfaces.getWidth(320);
            heightInterfaces.getHeight(250);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish only schedules the close, so clipping on the following lines still runs on
            // the live layout. The result is always passed with isAdd true.
            finish();
            Bitmap bitmap = idClipImageLayout.clip();
            bitmapInterfaces.getPic(bitmap, type, true);
        }
    };

    private void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        idClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    }

    public static void setBitmapInterface(getBitmap bitmapInterface) {
        bitmapInterfaces = bitmapInterface;
    }

    public static void setWidthInterface(getWidthInterface widthInterface) {
        widthInterfaces = widthInterface;
    }

    public static void setHeightInterface(getHeightInterface heightInterface) {
        heightInterfaces = heightInterface;
    }

    public interface getBitmap {
        void getPic(Bitmap bitmap, int type, boolean isAdd);
    }

    public interface getWidthInterface {
        void getWidth(int width);
    }

    public interface getHeightInterface {
        void getHeight(int height);
    }
}
