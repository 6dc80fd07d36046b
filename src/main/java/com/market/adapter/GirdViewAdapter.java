/*
 * Binds a list of string maps to grid cells, one map per cell. getView inflates a cell once, keeps
 * its three child views in a holder stored as the view tag, and takes the holder back from the tag
 * on reuse. Each cell shows the map's "1" value as its number and its "3" value as its name. Its
 * number area is set pressed when the map's "2" value equals the id given to the constructor.
 */
package com.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.market.steel.R;

import java.util.HashMap;
import java.util.List;

public class GirdViewAdapter extends BaseAdapter {
    Context context;
    List<HashMap<String,String>> lists;
    LayoutInflater mInflater;
    String ServiceManagerId;
    // 当前选中的position
    int selectedPosition = 0;
    /**
     * The list is kept by reference, so getCount and getView read its current contents.
     */
    public GirdViewAdapter (Context context , List<HashMap<String,String>> lists,String ServiceManagerId){
        this.context = context;
        this.lists = lists;
        this.ServiceManagerId=ServiceManagerId;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list is reordered.
        return position;
    }
    public void setPosition(int position){
        selectedPosition =position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle holder = new ViewHodle();
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_gridview,null);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            holder.ll_number=(LinearLayout) convertView.findViewById(R.id.ll_number);
            // Storing the holder as the tag lets later calls with this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHodle) convertView.getTag();
        }
        HashMap<String,String> map = lists.get(position);

        // ""+null yields "null", so a missing key shows the text "null" instead
        // of throwing.
        String text1=""+map.get("1");
        String text2=""+map.get("2");
        String text3=""+map.get("3");
        holder.number.setText(text1);
        holder.tv_name.setVisibility(View.VISIBLE);
        holder.tv_name.setText(text3);
        // Example: with id "42", a map whose "2" is "42" presses the cell. The else branch clears
        // any pressed state a recycled view carries from an earlier row.
        if(text2.equals(ServiceManagerId)){
            holder.ll_number.setPressed(true);
        }else{
            holder.ll_number.setPressed(false);
        }

        return convertView;
    }
      class ViewHodle {
          TextView number;
          TextView tv_name;
          LinearLayout ll_number;
      }
}
