// Replacement for PictureSelector's picture screen (the library is not served): lists the device's
// images from the media store; the user ticks one (single mode) or up to the maximum and confirms.
// Confirm answers PictureConfig's callback; cancel or back answers nothing.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_MODE = "selectMode";
    private final List<String> paths = new ArrayList<>();
    private ListView list;
    private int max;
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        single = getIntent().getIntExtra(EXTRA_MODE, FunctionOptions.MODE_MULTIPLE) == FunctionOptions.MODE_SINGLE;
        List<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                names.add(new File(cursor.getString(0)).getName());
            }
            cursor.close();
        }
        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(this);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(android.R.id.button2, "取消"), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(button(android.R.id.button1, "确定"), new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private Button button(int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list.getCheckedItemCount() > max) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            List<LocalMedia> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    picked.add(new LocalMedia(paths.get(i)));
                }
            }
            if (picked.isEmpty()) {
                return;
            }
            if (single) {
                PictureConfig.sCallback.onSelectSuccess(picked.get(0));
            } else {
                PictureConfig.sCallback.onSelectSuccess(picked);
            }
        }
        finish();
    }
}
