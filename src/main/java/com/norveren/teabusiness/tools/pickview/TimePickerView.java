/*
 * A business-hours picker with four wheels in this order: start hour, start minute, end hour, end
 * minute. The labels between them read HH:MM--HH:MM, hour wheels list 00 to 23 and minute wheels
 * 00 to 59. setTime positions the wheels, and submit reports the four indices in wheel order.
 */
package com.norveren.teabusiness.tools.pickview;

import android.content.Context;

import com.norveren.teabusiness.tools.pickview.adapter.ArrayWheelAdapter;
import com.norveren.teabusiness.tools.pickview.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 营业时间选择器：开始的时、分与结束的时、分四个滚轮，确定时按此顺序回调四个数。
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        THIS_TYPE // 开始时:分 -- 结束时:分
    }

    private final WheelView[] wheels = new WheelView[4];
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        for (int i = 0; i < wheels.length; i++) {
            // A label goes before every wheel but the first: ":" before wheels 1 and 3, "--"
            // before wheel 2.
            if (i > 0) {
                addLabel(i == 2 ? "--" : ":");
            }
            wheels[i] = addWheel();
            wheels[i].setAdapter(new ArrayWheelAdapter<String>(numbers(i % 2 == 0 ? 24 : 60)));
        }
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Pads to two digits: 5 becomes "05", 12 stays "12".
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }

    public void setTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Takes indices without clamping; on a cyclic hour wheel 24 reads back as 0 through
        // floorMod.
        wheels[0].setCurrentItem(startHour);
        wheels[1].setCurrentItem(startMinute);
        wheels[2].setCurrentItem(endHour);
        wheels[3].setCurrentItem(endMinute);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            // Each list starts at 0, so an index equals the number shown; "08" is index 8.
            timeSelectListener.timeSelect(Arrays.asList(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), wheels[3].getCurrentItem()));
        }
    }

    public interface OnTimeSelectListener {
        void timeSelect(List<Integer> times);
    }
}
