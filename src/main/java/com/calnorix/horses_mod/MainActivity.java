/*
 * Lists the mod titles from a string array resource and, on a tap, opens ModInstallActivity with
 * that mod's title, id and file name as extras, all taken from the same index of three parallel
 * arrays.
 */
package com.calnorix.horses_mod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t8xkq2mvz);
        // The three arrays hold each mod at the same index: title, id and output file name.
        final String[] titles = getResources().getStringArray(R.array.Hw3ng7oqpl);
        final String[] modIds = getResources().getStringArray(R.array.e5jrl0vdy);
        final String[] fileNames = getResources().getStringArray(R.array.Zc1umx9tq);
        ListView modList = findViewById(R.id.kq5vhtzoy8);
        modList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        modList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ModInstallActivity.class);
                // JobsTest sends and checks these same three keys, so a key renamed here must also
                // be renamed in the screens that read it and in the tests.
                intent.putExtra("fh1lzsvlq86hmw9", titles[position]);
                intent.putExtra("bwuywxzln5p546n", modIds[position]);
                // position also indexes modIds and fileNames, so both arrays must be at least as
                // long as titles, or a tap on a later row throws ArrayIndexOutOfBoundsException.
                intent.putExtra("Qegdohs76p6js", fileNames[position]);
                startActivity(intent);
            }
        });
    }
}
