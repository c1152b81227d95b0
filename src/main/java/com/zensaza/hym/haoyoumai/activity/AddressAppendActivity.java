/*
 * Form for adding a shipping address (flag 1, the default) or editing an existing one (flag 2).
 * When the screen loads, initData fills the name, phone and address fields once from the Intent
 * extras. saveAddress trims and checks the three fields, disables the save button and sends the
 * form to the add or the edit request. Each request first checks the network and the login state,
 * then posts the form. Every branch shown turns the button back on before it returns. The server's
 * message is toasted, and the screen closes when the flag equals RequestResult.RESULT_YES.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新地址界面
 */
public class AddressAppendActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBarLeft; // 返回按钮
    private EditText nameEt; //姓名
    private EditText phoneEt; // 手机号
    private EditText addressEt; // 详细地址
    private Button saveBtn; // 保存按钮
    /**
     * Defaults to 1 when the extra is missing. Any value other than 1 gets the edit title.
     */
    private int flag; // 1、添加地址 2、编辑地址
    /**
     * Sent only by the edit request. The add request sends the user's uid as m_id instead.
     */
    private String address_id;
    private String consignee;
    private String mobile;
    private String address;
    private final String INFO = "===添加地址===";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_append);
        flag = getIntent().getIntExtra("flag", 1);
        address_id = getIntent().getStringExtra("address_id");
        consignee = getIntent().getStringExtra("consignee");
        mobile = getIntent().getStringExtra("mobile");
        address = getIntent().getStringExtra("address");
        if (flag == 1) {
            setTitle("添加地址");
        } else {
            setTitle("修改地址");
        }
    }

    @Override
    protected void initData() {
        // The isEmpty checks let null extras leave the fields blank.
        if (!StringUtils.isEmpty(consignee)) {
            nameEt.setText(consignee);
        }
        if (!StringUtils.isEmpty(mobile)) {
            phoneEt.setText(mobile);
        }
        if (!StringUtils.isEmpty(address)) {
            addressEt.setText(address);
        }
        consignee = mobile = address = null;//原值只在首次显示时填入，返回本页时保留已修改的内容

        nameEt.requestFocus();
        // Puts the cursor at the end of any pre-filled name.
        nameEt.setSelection(nameEt.getText().length());
    }

    @Override
    protected void initView() {
        titleBarLeft = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titleBarLeft.setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.addressAppend_nameId);
        phoneEt = (EditText) findViewById(R.id.addressAppend_phoneId);
        addressEt = (EditText) findViewById(R.id.addressAppend_addressId);
        saveBtn = (Button) findViewById(R.id.addressAppend_btnId);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.addressAppend_btnId: // 保存输入的地址信息
                saveAddress();
                break;
        }
    }

    private void saveAddress() {
        // Trimming makes input that is only whitespace count as empty.
        String consigneeName = nameEt.getText().toString().trim();
        String mobileNo = phoneEt.getText().toString().trim();
        String detailAddress = addressEt.getText().toString().trim();
        // The fields are checked in order: name, phone, address. The first empty one shows its
        // hint and stops, and nothing is sent.
        if (StringUtils.isEmpty(consigneeName)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.address_et_name_hint));
            return;
        }
        if (StringUtils.isEmpty(mobileNo)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.address_et_phone_hint));
            return;
        }

        if (StringUtils.isEmpty(detailAddress)) {
            ToastCommonUtils.showCommonToast(this, "请输入详细地址");
            return;
        }
        // The button is disabled before dispatch so it cannot be tapped again while a request is
        // pending. Each commit path turns it back on.
        saveBtn.setEnabled(false);
        switch (flag) {
            case 1:
                commitAddAddressMsg(consigneeName, mobileNo, detailAddress);
                break;
            case 2:
                commitEditAddressMsg(consigneeName, mobileNo, detailAddress);
                break;
            default:
                break;

        }
    }

    /**
     * 提交编辑地址的相关信息
     *
     * @param consigneeName 收货人姓名
     * @param mobileNo 手机号
     * @param detailAddress 详细地址（省/市/县/
     */
    private void commitEditAddressMsg(String consigneeName, String mobileNo, String detailAddress) {
        // Offline, nothing is in flight, so the button is enabled again at once.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            saveBtn.setEnabled(true);
            return;
        }

        // The form keeps its contents when the login screen opens, so the user can save again
        // after logging in.
        if (!MyApp.getApp().isLogined()) {
            saveBtn.setEnabled(true);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // Prefixing "" turns each argument into a String before it is added as a form field.
        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Address/edit_address")
                .addParams("address_id", "" + address_id)
                .addParams("consignee", "" + consigneeName)
                .addParams("mobile", "" + mobileNo)
                .addParams("address", "" + detailAddress)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                saveBtn.setEnabled(true);
                Log.i(INFO, "编辑地址" + e);
            }

            @Override
            public void onResponse(String response) {
                // The button is re-enabled before parsing, so it works again whatever the response
                // holds.
                saveBtn.setEnabled(true);
                Log.i(INFO, "编辑地址:" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "flag" or "message" is missing. In
                        // that case there is no toast and the screen stays open.
                        String flag = jsonObject.getString("flag");
                        String message = jsonObject.getString("message");
                        // The server message is shown on both success and failure, but only
                        // success closes the screen.
                        ToastCommonUtils.showCommonToast(AddressAppendActivity.this, "" + message);
                        if (RequestResult.RESULT_YES.equals(flag)) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 提交添加地址相关的信息
     *
     * @param consigneeName 收货人姓名
     * @param mobileNo 手机号
     * @param detailAddress 详细地址（省/市/县/
     */
    private void commitAddAddressMsg(String consigneeName, String mobileNo, String detailAddress) {
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            saveBtn.setEnabled(true);
            return;
        }

        if (!MyApp.getApp().isLogined()) {
            saveBtn.setEnabled(true);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Address/add_address")
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .addParams("consignee", "" + consigneeName)
                .addParams("mobile", "" + mobileNo)
                .addParams("address", "" + detailAddress)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                saveBtn.setEnabled(true);
                Log.i(INFO, "新增地址" + e);
            }

            @Override
            public void onResponse(String response) {
                // Closes any progress dialog before the button is restored and the reply is
                // parsed.
                dismissProgressDia();
                saveBtn.setEnabled(true);
                Log.i(INFO, "新增地址:" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String flag = jsonObject.getString("flag");
                        String message = jsonObject.getString("message");
                        ToastCommonUtils.showCommonToast(AddressAppendActivity.this, "" + message);
                        // On success the screen closes and returns to whichever screen opened it.
                        if (RequestResult.RESULT_YES.equals(flag)) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }


}
