/*
 * Lets the user choose where downloads are stored, either internal storage or a second SD card,
 * and saves the choice as the boolean "isStorage" in sp, where true means internal. Both rows show
 * total and available sizes, and the second row is hidden while no second card is mounted. The two
 * checkboxes behave as a radio pair: checking one unchecks the other and commits at once. Clicking
 * the checked box to clear it re-checks it, so one box is always selected.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.tools.SdCardUtils;

/**
 * 设置下载内容存储位置
 *
 */
public class DownloadLocationActivity extends BaseActivity {
    private CheckBox cb , cb2;
    /**
     * A single editor is reused for every commit in this screen.
     */
    private SharedPreferences.Editor editor;
    private TextView tv_size1,tv_size2;
    private RelativeLayout rl_sd_storage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_location);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.download_loaction_manage);
        cb = (CheckBox) findViewById(R.id.cb);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        tv_size1 = (TextView)findViewById(R.id.tv_size1);
        tv_size2 = (TextView)findViewById(R.id.tv_size2);
        rl_sd_storage = (RelativeLayout)findViewById(R.id.rl_sd_storage);
        editor = sp.edit();

        //内置SD卡
        tv_size1.setText(getResources().getString(R.string.download_loaction_size, SdCardUtils.getTotalMemorySize(), SdCardUtils.getAvailableMemorySize()));
        //外置SD卡 如果为空  则隐藏不显示
        if(SdCardUtils.isSecondSDcardMounted(this)){
            rl_sd_storage.setVisibility(View.VISIBLE);
            tv_size2.setText(getResources().getString(R.string.download_loaction_size, SdCardUtils.getTotalSecondMemorySize(this), SdCardUtils.getAvailableSecondMemorySize(this)));
        }else{
            rl_sd_storage.setVisibility(View.GONE);
        }

        // The second location is kept only while the second SD card is mounted. Otherwise the
        // choice falls back to internal and that is saved, overwriting the old preference.
        if(!sp.getBoolean("isStorage", true) && SdCardUtils.isSecondSDcardMounted(this)){//非内部存储
            cb.setChecked(false);
            cb2.setChecked(true);
            editor.putBoolean("isStorage", false);
            editor.commit();
        }else{
            // Reached both when internal was chosen and when the card is gone, so the commit here
            // may overwrite a saved false.
            cb.setChecked(true);
            cb2.setChecked(false);
            editor.putBoolean("isStorage", true);
            editor.commit();
        }

        // Listeners are attached after the initial setChecked calls, so the startup state fires
        // none of them. Unchecking cb2 from here fires cb2's listener with false, which does
        // nothing, so the two listeners never loop.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb2.setChecked(false);
                    cb.setChecked(true);
                    editor.putBoolean("isStorage", true);
                    editor.commit();
                }
            }
        });

        // onClick runs after the box has toggled, so an unchecked state here means the user tried
        // to clear the selected box; it is re-checked and internal is committed again.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!((CheckBox)v).isChecked()){
                    cb.setChecked(true);
                    editor.putBoolean("isStorage", true);
                    editor.commit();
                }
            }
        });

        // Mirror of cb's listener: choosing the second card clears cb and saves false.
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb.setChecked(false);
                    cb2.setChecked(true);
                    editor.putBoolean("isStorage", false);
                    editor.commit();
                }
            }
        });

        // Stops cb2 from being cleared by a second tap, keeping the second card selected and
        // saved.
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!((CheckBox)v).isChecked()){
                    cb2.setChecked(true);
                    editor.putBoolean("isStorage", false);
                    editor.commit();
                }
            }
        });
    }
}
