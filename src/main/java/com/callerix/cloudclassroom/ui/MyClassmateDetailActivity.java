/*
 * Shows one classmate read from the "bean" extra and lets the user go back, add the classmate to
 * the phone's contacts, open the dialer or start a text message. initViewData fills the name,
 * group, email, phone and avatar. onViewClicked sends each tap to one of the helper methods and
 * turns any RuntimeException they throw into a failure toast.
 */
package com.callerix.cloudclassroom.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.bean.JsonClassmateBean;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyClassmateDetailActivity extends BaseActivity {


    @Bind(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_group)
    TextView tvGroup;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    @Bind(R.id.tv_phone)
    TextView tvPhone;


    private JsonClassmateBean.Data classmate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initViewData() {
        // The extra is put there by the classmate list when a row is tapped.
        classmate = (JsonClassmateBean.Data) getIntent().getSerializableExtra("bean");
        tvName.setText(classmate.user_name);
        // Shows the department followed by the duty in parentheses, as in the list row.
        tvGroup.setText(classmate.department + "(" + classmate.duty + ")");
        tvEmail.setText("邮箱：" + classmate.email);
        tvPhone.setText("手机：" + classmate.mobile);
        Glide.with(this)
                .load(UrlUtil.toAbsoluteUrl(classmate.avatar))
                .placeholder(R.mipmap.icon_avatar)
                .error(R.mipmap.icon_avatar)
                .dontAnimate()
                .into(ivAvatar);
    }


    @OnClick({R.id.rl_left, R.id.tv_address_book, R.id.tv_call_phone, R.id.tv_message})
    public void onViewClicked(View view) {
        // A RuntimeException here, such as no app handling an intent or the contacts provider
        // refusing the insert, shows a failure toast and does not crash the screen.
        try {
            switch (view.getId()) {
                case R.id.rl_left:
                    finish();
                    break;
                case R.id.tv_address_book:
                    addToContacts();
                    break;
                case R.id.tv_call_phone:
                    dialPhone(classmate.mobile);
                    break;
                case R.id.tv_message:
                    sendSms(classmate.mobile);
                    break;
            }
        }catch (RuntimeException error){
            ToastUtils.show("操作失败..");
        }
    }

    /**
     * Inserts an empty raw contact to get its id, then adds a name row and a phone row to the data
     * table, both linked to that id through raw_contact_id.
     */
    public void addToContacts() {
        // 往手机通讯录中添加一个新的联系人的名字和电话号码
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        // 实例化一个空的ContentValues

        long contactid = ContentUris.parseId(resolver.insert(uri, values));

        // 往data表中添加姓名数据
        uri = Uri.parse("content://com.android.contacts/data");

        // 联系人的ID
        values.put("raw_contact_id", contactid);
        // 联系人名字
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", classmate.user_name);
        // 向联系人URI添加联系人名字
        resolver.insert(uri, values);
        // The name row's values are cleared first, so raw_contact_id has to be put again before
        // the phone row is built.
        values.clear();
        values.put("raw_contact_id", contactid);
        // 联系人电话
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", classmate.mobile);
        // 向联系人电话号码URI添加电话号码
        resolver.insert(uri, values);
        values.clear();
        // The success toast runs only if none of the three inserts threw an exception.
        ToastUtils.show("添加联系人成功");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel://" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    void sendSms(String phone) {
        // ACTION_VIEW on an smsto: URI opens a messaging app addressed to the number.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("smsto:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
