/*
 * Builds and shows one of three wheel pickers, chosen by the type code given to the constructor.
 * Type 1 fills a three-level options picker with province, city and district names from the
 * CityBean that ReadJsonTools loads. Type 2 sets up a time picker, and type 3 fills a two-level
 * picker with three dates and a session label. The same type code later routes show, dismiss and
 * each selection callback. Selections arrive as wheel indices and are turned back into strings
 * through the same lists given to setPicker, then passed to whichever listener was registered;
 * with no listener set, the selection is dropped.
 */
package com.norveren.teabusiness.tools.pickview;

import android.content.Context;
import android.util.Log;

import com.norveren.teabusiness.tools.pickview.bean.CityBean;
import com.norveren.teabusiness.tools.pickview.tools.ReadJsonTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 此类是 pickview的帮助类
 */

public class WheelViewUtil implements OptionsPickerView.OnOptionsSelectListener, TimePickerView.OnTimeSelectListener {
    private static final String TAG = "WheelViewUtil";
    private Context context;
    private OptionsPickerView optionsPicker;
    private TimePickerView timePicker;
    /**
     * 1 = region picker, 2 = time picker, 3 = date and session picker; for any other value no
     * picker is built, and show then does nothing.
     */
    private int type;
    /**
     * Type 3 data: dateList holds the three dates, and timeList holds one entry per date, each the
     * same timeListData instance, so the second wheel's index can be read straight from
     * timeListData.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<ArrayList<String>> timeList = new ArrayList<ArrayList<String>>();

    ArrayList<String> timeListData = new ArrayList<String>();

    //定义基础类型
    private ReadJsonTools readJsonTools;
    private CityBean cityBean;
    private ArrayList<String> shengList;
    private ArrayList<ArrayList<String>> shiList;
    private ArrayList<ArrayList<ArrayList<String>>> quList;

    public WheelViewUtil(Context context, int type) {
        this.context = context;
        this.type = type;
        if (type == 1) {
            initData();
        } else if (type == 2) {
            initTimeData();
        } else if (type == 3) {
            initPanicData();
        }
    }

    private void initTimeData() {
        timePicker = new TimePickerView(context, TimePickerView.Type.THIS_TYPE);
        timePicker.setOnTimeSelectListener(this);
        timePicker.setTime(0, 0, 0, 0);
        timePicker.setCyclic(false);
    }


    /**
     * 获取抢购的数据
     */
    private void getpanicData() {

        // Each add moves the same Calendar one more day forward, so the list gets tomorrow, the
        // day after and the day after that, all as yyyy-MM-dd; today is never offered.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        dateList.add(sdfDate.format(calendar.getTime()));

        calendar.add(Calendar.DATE, 1);
        dateList.add(sdfDate.format(calendar.getTime()));


        calendar.add(Calendar.DATE, 1);
        dateList.add(sdfDate.format(calendar.getTime()));


        timeListData.add("10点场");


        // 循环添加到时间集合中
        for (int i = 0; i < dateList.size(); i++) {
            // Because all entries share one list, all three dates offer the same single session,
            // and adding to timeListData would change every date at once.
            timeList.add(i, timeListData);
        }


    }

    private void initPanicData() {

        optionsPicker = new OptionsPickerView<String>(context);
        optionsPicker.setOnoptionsSelectListener(this);

        getpanicData();

        if (dateList == null || timeList == null) {

        } else {
            optionsPicker.setPicker(dateList, timeList, null, true);
            optionsPicker.setCyclic(false);

        }

    }

    /**
     * 获取Json数据
     */
    public void initData() {

        readJsonTools = new ReadJsonTools();
        shengList = new ArrayList<String>();
        shiList = new ArrayList<ArrayList<String>>();
        quList = new ArrayList<ArrayList<ArrayList<String>>>();
        cityBean = readJsonTools.cityBean(context);


        optionsPicker = new OptionsPickerView<String>(context);
        cityBean = readJsonTools.cityBean(context);

        //选项1
        shengList.addAll(returnShengList());
        //选项2
        shiList.addAll(returnShiList());
        //选项3
        quList.addAll(returnQuList());

        optionsPicker.setOnoptionsSelectListener(this);

        //三级联动效果
        if (quList == null || shengList == null || shiList == null) {

        } else {
            // The three lists are parallel, built in the same order over cityBean.getData():
            // shengList[i] is a province, shiList[i] its city names, and quList[i][j] the district
            // names of city j in that province.
            optionsPicker.setPicker(shengList, shiList, quList, true);
            optionsPicker.setCyclic(false);
        }
    }

    public ArrayList<ArrayList<ArrayList<String>>> getQuList() {
        return quList;
    }

    public ArrayList<ArrayList<String>> getShiList() {
        return shiList;
    }

    public ArrayList<String> getShengList() {
        return shengList;
    }

    /**
     * 设置第三级
     *
     * @return
     */
    private ArrayList<ArrayList<ArrayList<String>>> returnQuList() {
        // A city whose area list is empty still gets an empty inner list, which keeps indices
        // aligned with shiList; onOptionsSelect turns that case into an empty district string.
        ArrayList<ArrayList<ArrayList<String>>> sheng = new ArrayList<>();
        for (int i = 0; i < cityBean.getData().size(); i++) {
            ArrayList<ArrayList<String>> shi = new ArrayList<>();
            for (int j = 0; j < cityBean.getData().get(i).getCity().size(); j++) {
                ArrayList<String> qu = new ArrayList<>();
                for (int k = 0; k < cityBean.getData().get(i).getCity().get(j).getArea().size(); k++) {
                    qu.add(cityBean.getData().get(i).getCity().get(j).getArea().get(k));

                }
                shi.add(j, qu);
            }
            sheng.add(i, shi);
        }
        return sheng;
    }

    private ArrayList<ArrayList<String>> returnShiList() {
        ArrayList<ArrayList<String>> shi = new ArrayList<>();
        for (int i = 0; i < cityBean.getData().size(); i++) {
            ArrayList<String> qu = new ArrayList<>();
            for (int j = 0; j < cityBean.getData().get(i).getCity().size(); j++) {
                qu.add(j, cityBean.getData().get(i).getCity().get(j).getName());
            }
            shi.add(i, qu);
        }
        return shi;
    }

    /**
     * 设置第一级
     *
     * @return
     */
    private ArrayList<String> returnShengList() {
        ArrayList<String> sheng = new ArrayList<>();
        for (int i = 0; i < cityBean.getData().size(); i++) {
            sheng.add(i, cityBean.getData().get(i).getName());
        }
        return sheng;
    }


    /**
     * 按名称查找省、市、区的下标并显示
     */
    public void showAtPosition(String province, String city, String district) {
        // Indices default to 0, so a name that isn't found falls back to the first entry, and
        // since the loops don't break, the last match wins among duplicate names. Each lookup runs
        // inside the province (and city) found before it; for example, an unknown city gives
        // cityIndex 0, and the district is then sought in that province's first city. The lists
        // come from initData, so only type 1 can use this.
        int provinceIndex = 0;
        int cityIndex = 0;
        int districtIndex = 0;
        for (int x = 0; x < shengList.size(); x++) {
            if (shengList.get(x).equals(province)) {
                provinceIndex = x;
            }
        }
        for (int y = 0; y < shiList.get(provinceIndex).size(); y++) {
            if (shiList.get(provinceIndex).get(y).equals(city)) {
                cityIndex = y;
            }
        }
        for (int z = 0; z < quList.get(provinceIndex).get(cityIndex).size(); z++) {
            if (quList.get(provinceIndex).get(cityIndex).get(z).equals(district)) {
                districtIndex = z;
            }
        }
        showAtPosition(provinceIndex, cityIndex, districtIndex);
    }

    /**
     * The selection is set before show so that the picker opens at those positions.
     */
    public void showAtPosition(int provincePosition, int cityPosition, int districtPosition) {
        optionsPicker.setSelectOptions(provincePosition, cityPosition, districtPosition);
        show();
    }

    public void show() {
        if (type == 1) {
            optionsPicker.show();
        } else if (type == 2) {
            timePicker.show();
        } else if (type == 3) {
            optionsPicker.show();
        }
    }

    public void dismiss() {
        if (type == 2) {
            timePicker.dismiss();
        } else {
            optionsPicker.dismiss();
        }
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {

        Log.i("3", "" + options3);
        if (type == 1) {
            if (getTextListener != null) {
                getTextListener.choosePosition(options1, option2, options3);
                // Indices are mapped back through the getters to the lists given to setPicker; a
                // city with no districts yields an empty district string instead of an index
                // lookup.
                getTextListener.chooseText(getShengList().get(options1), getShiList().get(options1).get(option2),
                        getQuList().get(options1).get(option2).size() == 0 ? "" : getQuList().get(options1).get(option2).get(options3));
            }
        } else if (type == 3) {
            if (getPanicTextListener != null) {
                getPanicTextListener.chooseText(dateList.get(options1), timeListData.get(option2));
            }
        }

    }

    @Override
    public void timeSelect(List<Integer> times) {
        // The first four entries of times are forwarded in order, matching the listener's
        // parameter order; a list shorter than four throws.
        if (getTimeListener != null) {
            getTimeListener.chooseTime(times.get(0), times.get(1), times.get(2), times.get(3));
        }
    }

    private getTextListener getTextListener;
    private WheelViewUtil.getPanicTextListener getPanicTextListener;
    private WheelViewUtil.getTimeListener getTimeListener;

    public void setGetTextListener(WheelViewUtil.getTextListener getTextListener) {
        this.getTextListener = getTextListener;
    }

    public void setGetPanicTextListener(WheelViewUtil.getPanicTextListener getPanicTextListener) {
        this.getPanicTextListener = getPanicTextListener;
    }

    public void setGetTimeListener(WheelViewUtil.getTimeListener getTimeListener) {
        this.getTimeListener = getTimeListener;
    }

    public interface getTextListener {
        void choosePosition(int position1, int position2, int position3);

        void chooseText(String province, String city, String district);

    }

    public interface getPanicTextListener {
        void chooseText(String day, String time);

    }

    public interface getTimeListener {
        void chooseTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM);
    }
}
