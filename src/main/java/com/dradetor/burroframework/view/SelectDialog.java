package com.dradetor.burroframework.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单选列表对话框：setItems 设置选项，选中后回调 listener 并关闭
 */
public class SelectDialog {

    public interface OnSelectListener {
        void onSelect(int position, String item);
    }

    public OnSelectListener listener;

    public Dialog dialog;

    private final List<String> items = new ArrayList<String>();

    private final ArrayAdapter<String> adapter;

    public SelectDialog(Activity activity) {
        ListView listView = new ListView(activity);
        // The adapter is backed by the items list itself, so setItems changes it in place and then
        // notifies the adapter.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog always closes on a click. The callback only runs for positions inside
                // the current items.
                dialog.dismiss();
                if (listener != null && position >= 0 && position < items.size()) {
                    listener.onSelect(position, items.get(position));
                }
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(listView).create();
    }

    public void setItems(String[] selects) {
        items.clear();
        if (selects != null) {
            // A null array leaves the list empty.
            items.addAll(Arrays.asList(selects));
        }
        adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }
}
