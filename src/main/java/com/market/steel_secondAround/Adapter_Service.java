/*
 * Fills a list view with one row per map in the given list, each row using the
 * listitem_changeservers layout and showing the map's values under keys "1", "2" and "3" on three
 * buttons. Each row's buttons are kept in a holder stored as the view's tag, so a recycled row
 * skips inflation and lookups. A click on the third button goes to the single callback set through
 * setOnButton3Click, along with the row position.
 */
package com.market.steel_secondAround;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.market.steel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Service extends BaseAdapter {

    private LayoutInflater myinflater;
    private Context context;
    /**
     * Held by reference, so the count and row contents always follow the caller's list.
     */
    private ArrayList<HashMap<String, Object>> ListItem;


    public Adapter_Service(Context context, ArrayList<HashMap<String, Object>> listitem) {
        this.context = context;
        ListItem = listitem;
    }

    @Override
    public int getCount() {
        return ListItem.size();
    }

    @Override
    public Object getItem(int i) {
        return ListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private OnButton3Click bt3;

    public interface OnButton3Click {
        public void OnButton3ClickListener(View v, int position);
    }

    public void setOnButton3Click(OnButton3Click bt3) {
        this.bt3 = bt3;
    }

    /**
     * A recycled view already carries its holder as its tag, so the new holder made at the start
     * is only filled when a row is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            myinflater = LayoutInflater.from(context);
            convertView = myinflater.inflate(R.layout.listitem_changeservers, null);
            holder.text1 = (Button) convertView.findViewById(R.id.button1);
            holder.text2 = (Button) convertView.findViewById(R.id.button2);
            holder.text3 = (Button) convertView.findViewById(R.id.button3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row map needs non-null values under "1", "2" and "3", because each one is turned to
        // text with toString.
        holder.text1.setText(ListItem.get(position).get("1").toString());
        holder.text2.setText(ListItem.get(position).get("2").toString());
        holder.text3.setText(ListItem.get(position).get("3").toString());

        // The listener is set again on every bind so that it captures this row's position, not the
        // one the recycled view showed before. bt3 is called with no null check, so
        // setOnButton3Click must run before any click.
        holder.text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt3.OnButton3ClickListener(view, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        Button text1;
        Button text2;
        Button text3;
    }


}
