/*
 * Edits one application record as seven labelled rows that mirror fields of a detail object, plus
 * a footer grid of up to six images followed by an add slot. initViewData builds both adapters and
 * then calls loadDetail, and onResult parses the reply, rebuilds the rows and seeds the image
 * grid. A row tap either picks a project, picks a date, or opens the text editor screen, whose
 * reply comes back through onActivityResult and is written into the detail by field name.
 * shenbaoInfo is the state these handlers write to, and submitDetail serialises its detail
 * together with newly picked image files.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.DataBean;
import com.callerix.cloudclassroom.bean.JsonShenbaoInfo;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.ActionSheetDialog;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyClassShenbaoEditActivity extends BasePhotoActivity {
    /**
     * Rows are first built from an empty detail; real values appear only when loadDetail's reply
     * reaches onResult.
     */
    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        int padding = (int) MyApplication.loadDimension(R.dimen.dp_10);
        recyclerView.setPadding(padding, 0, padding, 0);

        // Each row's valueA holds the title at 0, the shown value at 1 and the detail field name
        // at 2, in the shape buildItem returns.
        itemAdapter = new BaseQuickAdapter<DataBean.ItemBean, BaseViewHolder>(R.layout.item_shenbao_text, buildItems()) {
            @Override
            protected void convert(BaseViewHolder holder, DataBean.ItemBean bean) {
                bindItem(holder, bean);
            }

            protected void bindItem(final BaseViewHolder holder, final DataBean.ItemBean bean) {
                holder.setText(R.id.tv_name, (String) bean.valueA[0]);
                holder.setText(R.id.tv_title, (String) bean.valueA[1]);
            }
        };
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View itemView, final int position) {
                // Positions follow buildItems order: 0 is the project, 3 and 4 are the begin and
                // end dates, and every other row is free text edited on another screen.
                if (position == 0) {
                    showOptionsPicker(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes training_other_project in the same order
                            // showOptionsPicker built the picker list, so the chosen dict_key is
                            // stored and its dict_value is shown.
                            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                            if (tv_title != null) {
                                JsonShenbaoInfo.Project project = shenbaoInfo.training_other_project.get(options1);
                                shenbaoInfo.detail.project = project.dict_key;
                                tv_title.setText(project.dict_value);
                            }
                        }
                    });
                } else if (position == 3 || position == 4) {
                    showTimePicker(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The same formatted string is both displayed and stored in the
                            // detail, so the submitted value matches what the user sees.
                            final String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                            if (tv_title != null) {
                                tv_title.setText(timeStr);
                            }
                            // position is captured from the outer click, which tells the callback
                            // which date field to fill.
                            if (position == 3) {
                                shenbaoInfo.detail.begin_date = timeStr;
                            } else if (position == 4) {
                                shenbaoInfo.detail.end_date = timeStr;
                            }
                        }
                    });
                } else {
                    // The row title becomes the editor's title. For example, the credit row at
                    // position 5 starts the editor with request code 1882, and onActivityResult
                    // subtracts textRequestBase to get back to row 5.
                    final String title = (String) itemAdapter.getItem(position).valueA[0];
                    // the request code carries the item position above textRequestBase
                    BaseActivity.buildWithTitle(MyClassShenbaoEditActivity.this, title).startForResult(MyClassShenbaoEditTextActivity.class, position + textRequestBase);
                }
            }
        });
        // The image grid is attached as a footer, after the seven rows.
        itemAdapter.addFooterView(createFooterView());
        recyclerView.setAdapter(itemAdapter);

        // Loading starts only after both adapters exist, because onResult writes into itemAdapter
        // and imageAdapter.
        loadDetail();
    }

    /**
     * Builds a three-column image grid whose only entry starts as "", which acts as the add slot
     * until onResult replaces the data.
     */
    View createFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_shenbao_image, recyclerView, false);
        final BaseViewHolder holder = new BaseViewHolder(view);

        RecyclerView recyclerView_image = holder.getView(R.id.recyclerView);
        recyclerView_image.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView_image.setHasFixedSize(true);

        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shenbao_image_item, Collections.singletonList("")) {
            @Override
            protected void convert(BaseViewHolder holder, String url) {
                bindImage(holder, url);
            }


            protected void bindImage(final BaseViewHolder holder, String url) {
                ImageView iv_logo = (ImageView) holder.getView(R.id.iv_logo);
                View iv_delete = holder.getView(R.id.iv_delete);
                // the last entry is the "add" placeholder
                if (holder.getAdapterPosition() == getItemCount() - 1) {
                    iv_delete.setVisibility(View.GONE);
                    iv_delete.setOnClickListener(null);
                    holder.setVisible(R.id.iv_add, true);
                    iv_logo.setImageResource(R.color.light_grey);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read again at click time because earlier removals
                            // shift rows; the bounds check skips a holder that is no longer in the
                            // adapter, which reports -1.
                            int index = holder.getAdapterPosition();
                            if (index > -1 && index < getItemCount()) {
                                remove(holder.getAdapterPosition());
                            }
                        }
                    });

                    holder.setVisible(R.id.iv_add, false);
                    Glide.with(iv_logo.getContext()).load(url).placeholder(R.color.light_grey).error(R.color.light_grey).into(iv_logo);
                }
            }
        };
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the last slot, the add slot, reacts. The count includes the placeholder, so
                // six images give 7, and the limit toast is shown instead of opening the photo
                // choice.
                if (position == adapter.getItemCount() - 1) {
                    if (imageAdapter.getItemCount() > 6) {
                        ToastUtils.show("最多上传6张");
                        return;
                    }
                    // Opens the photo source choice. createProgressView supplies a camera, album
                    // and cancel sheet whose handler calls hideProgress.
                    showProgress();
                }
            }
        });
        recyclerView_image.setAdapter(imageAdapter);
        return view;
    }

    /**
     * Remote image URLs exactly as loaded, without the placeholder; submitDetail uses them to work
     * out which ones the user removed.
     */
    private ArrayList<String> originalImages = new ArrayList<>();
    /**
     * Holds both the project options and the editable detail; onResult replaces it wholesale when
     * the load reply arrives.
     */
    private JsonShenbaoInfo shenbaoInfo;
    private BaseQuickAdapter<DataBean.ItemBean, BaseViewHolder> itemAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;

    /**
     * These codes let onResult tell the load reply from the submit reply.
     */
    final int loadRequestCode = 1;
    final int submitRequestCode = 2;

    /**
     * Stores the record id under the "id" extra, which loadDetail reads back when the screen
     * loads.
     */
    public static ActivityStarter.ActivityStarterBuilder withId(ActivityStarter.ActivityStarterBuilder builder, String id) {
        builder.getIntent().putExtra("id", id);
        return builder;
    }

    /**
     * Posts the record id from the intent; the reply comes back to onResult under loadRequestCode.
     */
    void loadDetail() {
        final String id = getIntent().getStringExtra("id");

        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.training-portal.example/tm/device/training_other!add.do");
        params.addParameter("training_other_id", id);

        NetworkRequest.getInstance().post(loadRequestCode, params, this);
    }

    void submitDetail() {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.training-portal.example/tm/device/training_other!save.do");


        // Splits the grid entries. Strings starting with http are kept remote images, and other
        // strings are local paths uploaded as image1, image2 and so on in grid order. The ""
        // placeholder fails file.exists and is skipped. Example: [http-url, /sdcard/a.jpg, ""]
        // uploads a.jpg as image1 and keeps the url.
        if (imageAdapter != null && imageAdapter.getItemCount() > 0) {
            shenbaoInfo.detail.myFile = new ArrayList<>();
            int fileIndex = 1;
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                String item = imageAdapter.getItem(i);
                if (item.startsWith("http")) {
                    shenbaoInfo.detail.myFile.add(item);
                } else {
                    File file = new File(item);
                    if (file.exists()) {
                        params.addBodyParameter("image" + fileIndex, file);
                        fileIndex++;
                    }
                }
            }
            // send the remote images that are no longer kept
            originalImages.removeAll(shenbaoInfo.detail.myFile);
            // Example: with originals [x, y] and kept [x], myFile ends up as [y]. This also
            // empties originalImages of the kept URLs.
            shenbaoInfo.detail.myFile = originalImages;
        }

        // The whole detail goes out as JSON under "param". shenbaoInfo is non-null here because
        // buildItems creates it during initViewData.
        params.addParameter("param", JsonUtil.getGson().toJson(shenbaoInfo.detail));
        NetworkRequest.getInstance().post(submitRequestCode, params, this);
    }

    void showTimePicker(TimePickerView.OnTimeSelectListener listener) {
        Calendar now = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The start of the range is midnight on the first day of January of the current year.
        startDate.set(now.get(Calendar.YEAR), 0, 1, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(now.get(Calendar.YEAR) + 2, 0, 1, 23, 59);
        // January 1st two years ahead, minus one day, gives December 31st of next year. So in year
        // Y the range runs from Y-01-01 00:00 to (Y+1)-12-31 23:59.
        endDate.add(Calendar.DATE, -1);
        TimePickerView timePickerView = new TimePickerView.Builder(this, listener).
                setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDate(now)
                .setTitleText("请选择时间")
                .setSubmitText("完成")
                .setDividerColor(getResources().getColor(R.color.light_grey))
                .setSubmitColor(getResources().getColor(R.color.color_orange))
                .build();
        // Shown through showPickerView instead of the picker's own show call.
        showPickerView(timePickerView);
    }

    void showOptionsPicker(OptionsPickerView.OnOptionsSelectListener listener) {
        // Does nothing until a load has supplied the project list.
        if (shenbaoInfo == null || shenbaoInfo.training_other_project == null) {
            return;
        }
        ArrayList<String> projects = new ArrayList<>();
        for (JsonShenbaoInfo.Project project : shenbaoInfo.training_other_project) {
            // Picker entries keep the list order, which the select listener depends on when it
            // indexes back into training_other_project.
            projects.add(project.dict_value);
        }
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, listener)
                .setTitleText("请选择")
                .setSubmitText("完成")
                .setDividerColor(getResources().getColor(R.color.light_grey))
                .setSubmitColor(getResources().getColor(R.color.color_orange))
                .setSelectOptions(0)
                .build();
        pickerView.setPicker(projects);
        showPickerView(pickerView);
    }


    // Shows the picker through its private fields and attach method
    void showPickerView(BasePickerView pickerView) {
        // A picker that is already showing is left alone, so repeated taps do not attach it twice.
        if (pickerView.isShowing()) {
            return;
        }
        // Marks the picker as showing, reads its rootView, then calls its private onAttached with
        // that view. Any reflection failure is printed and swallowed, and the picker is not
        // attached.
        try {
            Field isShowingField = BasePickerView.class.getDeclaredField("isShowing");
            isShowingField.setAccessible(true);
            isShowingField.set(pickerView, true);


            Field rootViewField = BasePickerView.class.getDeclaredField("rootView");
            rootViewField.setAccessible(true);
            View rootView = (View) rootViewField.get(pickerView);

            Method onAttachedMethod = BasePickerView.class.getDeclaredMethod("onAttached", View.class);
            onAttachedMethod.setAccessible(true);
            onAttachedMethod.invoke(pickerView, rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        // There is no default case; clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                submitDetail();
                break;
        }
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == loadRequestCode) {
            // buildItems runs after parsing, so the project row now resolves the stored key to its
            // name.
            shenbaoInfo = JsonUtil.getGson().fromJson(result.resultString, JsonShenbaoInfo.class);
            itemAdapter.setNewData(buildItems());
            // myFile may be missing from the reply; an empty list keeps the copy and the append
            // below working.
            if (shenbaoInfo.detail.myFile == null) {
                shenbaoInfo.detail.myFile = new ArrayList<>();
            }
            // The copy is taken before the placeholder is appended, so originalImages holds URLs
            // only.
            originalImages = new ArrayList<>(shenbaoInfo.detail.myFile);
            shenbaoInfo.detail.myFile.add("");
            imageAdapter.setNewData(shenbaoInfo.detail.myFile);
        } else if (result.requestCode == submitRequestCode) {
            // A submit reply shows the server message and closes the screen.
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }

    /**
     * Creates an empty info and detail when missing so rows can be built before any load. The
     * order of the addItemBean calls defines the row positions used by the click handler.
     */
    List<DataBean.ItemBean> buildItems() {
        if (shenbaoInfo == null) {
            shenbaoInfo = new JsonShenbaoInfo();
        }
        if (shenbaoInfo.detail == null) {
            shenbaoInfo.detail = new JsonShenbaoInfo.Data();
        }
        return DataBean.build()
                .addItemBean("申报项目", getProjectName(shenbaoInfo.detail.project, "请选择"), "project")
                .addItemBean(buildItem(shenbaoInfo.detail, "project_name", "培训名称", "请填写"))
                .addItemBean(buildItem(shenbaoInfo.detail, "place", "培训地点", "请填写"))
                .addItemBean(buildItem(shenbaoInfo.detail, "begin_date", "开始时间", "请选择"))
                .addItemBean(buildItem(shenbaoInfo.detail, "end_date", "结束时间", "请选择"))
                .addItemBean(buildItem(shenbaoInfo.detail, "credit", "拟报学分", "请填写"))
                .addItemBean(buildItem(shenbaoInfo.detail, "remark", "申报备注", "请填写"))
                .create();
    }

    /**
     * Reads the named declared field by reflection. For example, a null credit gives {credit
     * title, the fill-in hint, "credit"}. Returns null if the field is missing or inaccessible.
     */
    Object[] buildItem(JsonShenbaoInfo.Data obj, String key, String defaultTitle, String defaultValue) {
        try {
            Object value = obj.getClass().getDeclaredField(key).get(obj);
            return new String[]{defaultTitle, value == null ? defaultValue : (value + ""), key};
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search comparing dict_key to the stored key; it returns the default before the
     * project list is loaded or when nothing matches.
     */
    String getProjectName(String key, String defValue) {
        if (shenbaoInfo.training_other_project == null) {
            return defValue;
        }
        for (JsonShenbaoInfo.Project project : shenbaoInfo.training_other_project) {
            if (project.dict_key != null && project.dict_key.equals(key)) {
                return project.dict_value;
            }
        }
        return defValue;
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // Errors are shown as a toast unless the code is CODE_ERROR_NONET.
        if (error.errorCode != NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show(error.resultMessage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview_bottom;
    }

    @Override
    public ActionSheetDialog createProgressView() {
        return ActionSheetDialog.create(this, getContentView())
                .setItems(new ActionSheetDialog.ActionSheetItem[]{
                        ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_paizhao)),
                        ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_xiangce)),
                        ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_quxiao))},
                        new ActionSheetDialog.ActionSheetListener() {
                            @Override
                            public void onItemClick(ActionSheetDialog.ActionSheetItem actionSheetItem) {
                                hideProgress();
                                // Index 0 is the camera and 1 is the album; index 2, cancel, has
                                // no case and only closes the sheet.
                                switch (actionSheetItem.getIndex()) {
                                    case 0:
                                        takeCameraPhoto();
                                        break;
                                    case 1:
                                        // one slot of the list is the "add" placeholder
                                        pickMultiple(7 - imageAdapter.getItemCount());
                                        break;
                                }
                            }

                            @Override
                            public void onItemLongClick(ActionSheetDialog.ActionSheetItem actionSheetItem) {
                            }
                        });
    }

    @Override
    public void onTakeSuccess(TResult tResult) {
        // Uses the compressed path when the image has one, otherwise the original path.
        ArrayList<TImage> images = tResult.getImages();
        ArrayList<String> paths = new ArrayList<>();
        for (TImage image : images) {
            if (image.isCompressed()) {
                paths.add(image.getCompressPath());
            } else {
                paths.add(image.getOriginalPath());
            }
        }

        List<String> oldPaths = imageAdapter.getData();
        if (oldPaths.size() > 1) {
            // Existing entries minus the trailing placeholder go in front. For example, old [a, b,
            // ""] plus new [c] gives [a, b, c, ""]. With only [""] nothing is prepended.
            paths.addAll(0, oldPaths.subList(0, oldPaths.size() - 1));
        }
        // The add slot is restored at the end, which bindImage and the click limit rely on.
        paths.add("");
        imageAdapter.setNewData(paths);
    }

    @Override
    public void onTakeFail(TResult tResult, String s) {

    }

    @Override
    public void onTakeCancel() {

    }

    @Override
    public String getPageTitle() {
        return "加分申报";
    }

    /**
     * Request codes at or above this value are row edits; lower codes go to the superclass.
     */
    private final int textRequestBase = 1877;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < textRequestBase) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The editor's back button finishes without data, so null data means there is no change.
        if (data == null) {
            return;
        }
        final String text_data = data.getStringExtra("text_data");
        final int index = requestCode - textRequestBase;
        // Empty text is ignored, so the row keeps its previous value.
        if (!StringUtils.isAnyEmpty(text_data)) {
            DataBean.ItemBean item = itemAdapter.getItem(index);
            try {
                // getField finds public fields only, unlike the getDeclaredField lookup in
                // buildItem; the field name comes from valueA[2].
                Field field = shenbaoInfo.detail.getClass().getField((String) item.valueA[2]);
                field.set(shenbaoInfo.detail, text_data);
                // Updates the row's shown value and redraws only that row.
                item.valueA[1] = text_data;
                itemAdapter.notifyItemChanged(index);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled in by the view binder during bind and cleared in unbind.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
}
