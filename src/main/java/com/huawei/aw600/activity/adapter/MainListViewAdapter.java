/*
 * Shows a list of strings, one text row each. The constructor is private, so instances come only
 * from getinitMainListViewAdapter. That method keeps two instances for the whole process, chosen
 * by index 0 or 1. Rows are recycled through a ViewHolder kept in each view's tag, and the holder
 * sets the row text from the list.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.aw600.R;

import java.util.ArrayList;
import java.util.List;

public class MainListViewAdapter extends BaseAdapter {
    boolean DEBUG = false;

    private String TAG = MainListViewAdapter.class.getSimpleName();

    private Context context;

    private LayoutInflater mLayoutInflater;

    /**
     * This one list backs getCount, getItem and getView; it starts out empty.
     */
    private List<String> listTimeLines = new ArrayList<>();

    /**
     * Each static slot keeps its instance, and the Context given by the latest request, for the
     * life of the process.
     */
    private static MainListViewAdapter adapter1;

    private static MainListViewAdapter adapter2;

    private MainListViewAdapter(Context context, LayoutInflater mInflater) {
        this.mLayoutInflater = mInflater;
        this.context = context;
    }

    /**
     * potion 0 and 1 each map to one shared instance, created on first request. Later calls replace
     * the stored context and inflater with those passed in. Any other value returns null.
     */
    public static MainListViewAdapter getinitMainListViewAdapter(Context context,
                                                                 LayoutInflater mInflater, int potion) {
        // Stays null for any index other than 0 or 1, so callers must handle a null result.
        MainListViewAdapter tempAdapter = null;
        switch (potion) {
            case 0:
                if (null == adapter1) {
                    adapter1 = new MainListViewAdapter(context, mInflater);
                } else {
                    // Reusing the instance updates its Context and inflater, so new rows are
                    // inflated with the latest caller's inflater.
                    adapter1.context = context;
                    adapter1.mLayoutInflater = mInflater;
                }
                tempAdapter = adapter1;
                break;

            case 1:
                if (null == adapter2) {
                    adapter2 = new MainListViewAdapter(context, mInflater);
                } else {
                    adapter2.context = context;
                    adapter2.mLayoutInflater = mInflater;
                }
                tempAdapter = adapter2;
                break;

            default:
                break;
        }
        return tempAdapter;
    }

    @Override
    public int getCount() {
        return listTimeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return listTimeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when nothing is recycled; later rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_item_main, null);
            holder = new ViewHolder();
            assert convertView != null;
            holder.describe = (TextView)convertView.findViewById(R.id.describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The row text comes from the list at this position; the holder argument is passed but the
        // body works on the receiving holder itself.
        holder.getItemDate(holder, listTimeLines, position);
        return convertView;
    }

    class ViewHolder {
        TextView describe = null;

        /**
         * There is no bounds check here, so a position at or past the list size throws
         * IndexOutOfBoundsException.
         */
        public void getItemDate(ViewHolder holder, List<String> timeLine, int positon) {
            describe.setText(timeLine.get(positon));
        }
    }

    Intent intent = new Intent();
}
