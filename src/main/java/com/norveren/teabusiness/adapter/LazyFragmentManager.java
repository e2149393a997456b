/*
 * Supplies the pages of a state-saving fragment pager: one page per tag in the supplied list, each
 * page a fresh OrderManagerFragment whose arguments carry one OrderStateBean constant under
 * "orderState". The type given at construction picks which run of enum constants the page
 * positions index into. The tag list supplies both the page count and the page titles, so its
 * length must fit the chosen run of constants.
 */
package com.norveren.teabusiness.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norveren.teabusiness.bean.GetTagLevelOne;
import com.norveren.teabusiness.bean.enums.OrderStateBean;
import com.norveren.teabusiness.fragment.OrderManagerFragment;

import java.util.List;

public class LazyFragmentManager extends FragmentStatePagerAdapter {

    List<GetTagLevelOne> tagLevelOnes = null;
    private final int PROCEED = 1;
    private final int COMPLETE = 2;
    private final int CLOSE = 3;
    /**
     * Compared with the constants above; any value other than 1 or 2 takes the last branch in
     * getItem.
     */
    int type;

    public LazyFragmentManager(FragmentManager fm, List<GetTagLevelOne> tagLevelOnes, int type) {
        super(fm);
        this.tagLevelOnes = tagLevelOnes;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        OrderStateBean[] orderStateBeans = OrderStateBean.values();
        Fragment fragment = new OrderManagerFragment();
        Bundle bundle = new Bundle();
        if (type == PROCEED) {
            bundle.putSerializable("orderState", orderStateBeans[position]);
        }else if(type == COMPLETE){
            // Offset into the enum order: with type 2, position 0 takes the constant at index 4
            // and position 1 the one at index 5.
            bundle.putSerializable("orderState", orderStateBeans[position+4]);
        }else{
            // With type 3 or any other value, position 0 takes the constant at index 6.
            bundle.putSerializable("orderState", orderStateBeans[position+6]);
        }
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tagLevelOnes.get(position).getTagName();
    }

    @Override
    public int getCount() {

        // A null list gives zero pages, so the pager asks for no items or titles.
        return tagLevelOnes != null ? tagLevelOnes.size() : 0;
    }
}
