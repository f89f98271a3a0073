/*
 * Settings screen that shows the cache size and the chosen download definition, toggles
 * mobile-network playback, and routes row clicks to finish, About, cache clearing, a definition
 * picker, Suggestion and logout. initViewData must build definitionOptions before calling
 * refreshDefinition, because the stored definition value is used as a one-based index into that
 * array. The definition picker is an ActionSheetDialog built on first use and reused after that;
 * its listener writes the choice to AppConfig and refreshes tvLimpid. Cache size is the sum of the
 * three folders in cacheDirs and is recomputed after each clear.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.view.ActionSheetDialog;

import java.io.File;

/**
 * 设置页
 */
public class SetActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Bind(R.id.tb_mobile)
    ToggleButton tbMobile;
    @Bind(R.id.tv_limpid)
    TextView tvLimpid;
    @Bind(R.id.tv_size)
    TextView tvSize;

    /**
     * Evaluated once when the activity instance is created; calculateCacheSize and clearCache both
     * walk these same three folders, so a folder added here is both counted and cleared.
     */
    private File[] cacheDirs = new File[]{
            MyApplication.getJsonDir(),//json缓存
            FileUtils.getCacheRoot(),//app的缓存dir
            new File(FileUtils.getDataRoot(), "app_webview")//webview的缓存
    };

    @Override
    public void initViewData() {
        definitionOptions = new ActionSheetDialog.ActionSheetItem[]{
                ActionSheetDialog.ActionSheetItem.create(this).setTitle("流畅"),
                ActionSheetDialog.ActionSheetItem.create(this).setTitle("标清"),
                ActionSheetDialog.ActionSheetItem.create(this).setTitle("高清"),
        };
        refreshCacheSize();
        refreshDefinition();

        // The toggle is inverted relative to the setting: checked means mobile playback is not
        // allowed. It is set before the listener is attached so this initial state is not written
        // back to AppConfig.
        tbMobile.setChecked(!AppConfig.getInstance().isMobilePlayAllowed());
        tbMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.getInstance().setMobileNetworkAllowed(!isChecked);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @OnClick({R.id.rl_left, R.id.rl_cache, R.id.rl_definition, R.id.rl_about, R.id.rl_suggestion, R.id.btn_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_cache:
                clearCache();
                break;
            case R.id.rl_definition:
                // Only the value read on the click that builds the dialog reaches the listener,
                // because later clicks reuse optionDialog with the same listener instance.
                final int currentDefinition = AppConfig.getInstance().getDownloadLimpid();
                if (null == optionDialog) {
                    optionDialog = ActionSheetDialog.create(SetActivity.this, getContentView())
                            .setItems(definitionOptions, new ActionSheetDialog.ActionSheetListener() {
                                ActionSheetDialog.ActionSheetItem selectedItem;

                                @Override
                                public void onItemClick(ActionSheetDialog.ActionSheetItem item) {
                                    optionDialog.dismiss();
                                    // Stores the item index plus one, so 流畅, 标清 and 高清 at indices
                                    // 0, 1 and 2 are saved as 1, 2 and 3; refreshDefinition
                                    // subtracts one to get back to the array slot.
                                    AppConfig.getInstance().putInt("download_limpid", item.getIndex() + 1);
                                    // Recolours the previously highlighted item black before
                                    // marking the new one blue, so at most one item shows as
                                    // selected.
                                    if (null != selectedItem) {
                                        selectedItem.setTextColor(MyApplication.loadColor(R.color.black));
                                        selectedItem = null;
                                    }
                                    selectedItem = item;
                                    item.setTextColor(MyApplication.loadColor(R.color.blue));
                                    refreshDefinition();
                                }

                                @Override
                                public void onItemHighlight(ActionSheetDialog.ActionSheetItem item) {
                                    // An item matching the stored definition is marked blue and
                                    // remembered as selectedItem so a later click can reset it;
                                    // every other item is forced black.
                                    if (currentDefinition == item.getIndex() + 1) {
                                        selectedItem = item;
                                        selectedItem.setTextColor(MyApplication.loadColor(R.color.blue));
                                    } else {
                                        item.setTextColor(MyApplication.loadColor(R.color.black));
                                    }
                                }
                            });
                }
                optionDialog.show();
                break;
            case R.id.rl_suggestion:
                startActivity(new Intent(this, SubmitSuggestionActivity.class));
                break;
            case R.id.btn_exit:
                delegate.logout(false);
                break;
        }
    }

    String calculateCacheSize() {
        long size = 0;
        for (File dir : cacheDirs) {
            size += FileUtils.getFolderSize(dir);
        }
        return FileUtils.formatSize(size);
    }

    void clearCache() {
        for (File dir : cacheDirs) {
            FileUtils.deleteFile(dir);
        }
        refreshCacheSize();
    }

    void refreshCacheSize() {
        tvSize.setText(calculateCacheSize());
    }

    private ActionSheetDialog.ActionSheetItem[] definitionOptions;

    private ActionSheetDialog optionDialog;

    /**
     * Example: a stored value of 2 selects definitionOptions[1], whose title 标清 is shown in
     * tvLimpid.
     */
    void refreshDefinition() {
        Integer limpid = AppConfig.getInstance().getDownloadLimpid();
        String name = definitionOptions[limpid - 1].getTitle();
        tvLimpid.setText(name);
    }

}
