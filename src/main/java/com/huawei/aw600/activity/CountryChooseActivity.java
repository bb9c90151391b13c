/*
 * Shows the names from the country string array in a list. A tap sends the tapped name back to the
 * caller and closes the screen. The back button closes the screen without a result.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * Lists the countries of array.country. A tap returns RESULT_OK with the chosen name under the key
 * COUNTRY_NAME; the caller stores it.
 */
public class CountryChooseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String[] countrys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_country_choose);
        // Kept as a field so that onItemClick looks up the same array the adapter displays.
        countrys = getResources().getStringArray(R.array.country);
        ListView listView = (ListView) findViewById(R.id.country_choose_listview);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_item_country_choose,
                R.id.country_choose_name, countrys));
        listView.setOnItemClickListener(this);
        findViewById(R.id.act_country_choose_back).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list has no header, so position indexes countrys directly. For example, position 0
        // is the first name in the array.
        intent.putExtra(SharedPreferencesUtils.COUNTRY_NAME, countrys[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_country_choose_back) {
            // Leaving without setResult gives the caller RESULT_CANCELED and no COUNTRY_NAME
            // extra.
            finish();
        }
    }
}
