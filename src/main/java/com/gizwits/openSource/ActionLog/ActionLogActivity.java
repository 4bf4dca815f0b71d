/*
 * Shows the stored operation log as a list of every DataEntity row the database returns, one item
 * per row, with its name, time and action text.
 */
package com.gizwits.openSource.ActionLog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.openSource.entity.DataEntity;
import com.shizhefei.db.DBExecutor;
import com.shsany.huguang.R;

/**
 * 操作日志页面
 */
public class ActionLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_log);
        ListView recLog = findViewById(R.id.rec_log);
        // The rows are read once, when the screen is created, so entries stored later appear only
        // when the screen is opened again.
        recLog.setAdapter(new ArrayAdapter<DataEntity>(this, R.layout.item_action_log,
                DBExecutor.getInstance(this).findAll(DataEntity.class)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a null convertView is inflated; a recycled row is reused, and its three
                // texts are overwritten for the new position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_action_log, parent, false);
                }
                DataEntity entity = getItem(position);
                ((TextView) convertView.findViewById(R.id.txt_name)).setText(entity.getName());
                ((TextView) convertView.findViewById(R.id.txt_time)).setText(entity.getTime());
                ((TextView) convertView.findViewById(R.id.txt_action)).setText(entity.getInfo());
                return convertView;
            }
        });
    }
}
