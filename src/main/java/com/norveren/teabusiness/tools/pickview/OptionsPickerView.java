/*
 * A picker with one to three levels of options, one wheel per level. setPicker takes the lists;
 * setSelectOptions builds the adapters of levels two and three from the chosen indices. With
 * linkage, level two shows options2Items.get(option1) and level three shows
 * options3Items.get(option1).get(option2). Without linkage, those levels always show the first
 * sublist. Listeners on wheels one and two rebuild the lower wheels each time they settle, and
 * submit reports the three current indices.
 */
package com.norveren.teabusiness.tools.pickview;

import android.content.Context;
import android.view.View;

import com.norveren.teabusiness.tools.pickview.adapter.ArrayWheelAdapter;
import com.norveren.teabusiness.tools.pickview.listener.OnItemSelectedListener;
import com.norveren.teabusiness.tools.pickview.view.WheelView;

import java.util.ArrayList;

/**
 * 一至三级的条件选择器。联动时，上一级停下后下一级换成它名下的选项并回到第一项。
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    /**
     * Kept for setSelectOptions; a null list hides its level.
     */
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wvOption1 = addWheel();
        wvOption2 = addWheel();
        wvOption3 = addWheel();
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wvOption1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
        // A hidden wheel that never got an adapter counts zero items, so it reports index 0 on
        // submit.
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // Moves every level to its first item and builds the lower adapters before the settle
        // listeners are attached.
        setSelectOptions(0, 0, 0);
        wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads the field, so a later setPicker call changes linkage for these listeners
                // too.
                if (OptionsPickerView.this.linkage) {
                    // Example: wheel one settles on 2, so wheel two gets options2Items.get(2) at
                    // index 0 and wheel three gets options3Items.get(2).get(0) at index 0. Wheel
                    // three has no listener, so its settling changes nothing.
                    setSelectOptions(index, 0, 0);
                }
            }
        });
        wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (OptionsPickerView.this.linkage) {
                    setSelectOptions(wvOption1.getCurrentItem(), index, 0);
                }
            }
        });
    }

    /**
     * 设置三级的选中项；联动时二、三级的选项跟随上一级的选中项
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        // setCurrentItem does not call the settle listener, so this method does not call itself
        // again.
        wvOption1.setCurrentItem(option1);
        if (options2Items != null) {
            // With linkage, option1 must index options2Items and option2 must index
            // options3Items.get(option1), or get throws IndexOutOfBoundsException. Without
            // linkage, option2 and option3 only position the first sublists.
            wvOption2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(linkage ? option1 : 0)));
            wvOption2.setCurrentItem(option2);
        }
        if (options3Items != null) {
            wvOption3.setAdapter(new ArrayWheelAdapter<T>(options3Items.get(linkage ? option1 : 0).get(linkage ? option2 : 0)));
            wvOption3.setCurrentItem(option3);
        }
    }

    public void setCyclic(boolean cyclic) {
        wvOption1.setCyclic(cyclic);
        wvOption2.setCyclic(cyclic);
        wvOption3.setCyclic(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null) {
            // Reports indices, not items; the caller maps them back into its own lists.
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), wvOption3.getCurrentItem());
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
