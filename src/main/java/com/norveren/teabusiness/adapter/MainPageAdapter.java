/*
 * Feeds a list view from a list of MainPageBean items, rendering each as a title text with its
 * picture drawn above the text. Row views are inflated from main_page_item once and reused through
 * a holder kept in the view's tag.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.MainPageBean;

import java.util.List;

public class MainPageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MainPageBean> mainPageBeanList;

    public MainPageAdapter(Context context, List<MainPageBean> mainPageBeanList) {
        this.mainPageBeanList = mainPageBeanList;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so it must be non-null from construction on.
        return mainPageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainPageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On the reuse path this fresh holder is replaced by the one stored in the tag, so only
        // the inflate path keeps it.
        MyViewHolder myViewHolder = new MyViewHolder();
        MainPageBean mbean = mainPageBeanList.get(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.main_page_item,parent,false);
            // Only the title view is bound here, so later code reads only txtMainPageTitle from
            // the holder.
            myViewHolder.txtMainPageTitle = (TextView) convertView.findViewById(R.id.txtMainPageTitle);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        myViewHolder.txtMainPageTitle.setText(mbean.getPageTitle());
        // getPicId is used as a drawable resource id.
        Drawable drawable = context.getResources().getDrawable(mbean.getPicId());
        // setCompoundDrawables draws nothing without bounds, so the drawable gets its own
        // intrinsic size, e.g. a 48 by 48 image gets bounds 0, 0, 48, 48.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // The second argument is the top slot, which places the image above the title.
        myViewHolder.txtMainPageTitle.setCompoundDrawables(null, drawable, null, null);

        return convertView;
    }

    class MyViewHolder {
        private ImageView imgMainPage;
        private TextView txtMainPageTitle;
        private TextView txtMainPageSubtitle;

    }
}
