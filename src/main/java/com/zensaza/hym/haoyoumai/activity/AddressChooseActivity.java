/*
 * Lets the user pick one of their saved delivery addresses and hands it back to the screen that
 * opened this one. The address_id extra is read in onCreate, before BaseActivity's onStart calls
 * initView, so initRecyclerview can pass it to the adapter. onResume then calls initData, which
 * posts the user id to the address list endpoint and fills the adapter. The commit button reads
 * the adapter's checked position and returns the chosen address through setResult. Because
 * initView and initData rerun on every start and resume, coming back from AddressManagerActivity
 * rebuilds the adapter and reloads the list.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.AddressChooseAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.AddressEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class AddressChooseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag shared by both request callbacks.
     */
    private final String INFO = "====选择收货地址===";
    private RelativeLayout titlebar_leftBack, titleBarTvRelative;
    private TextView titlebar_right;
    private RecyclerView recyclerView;
    private AddressChooseAdapter adapter;
    /**
     * Address id passed in by the caller and forwarded to the adapter in initRecyclerview; it is
     * null when the extra is absent.
     */
    private String address_id;
    private Button commitBtn;
    private LinearLayout noAddressLinear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity.setContentView, which inflates this layout into the base
        // frame. The title-bar helpers below work because BaseActivity.onCreate has already bound
        // those views.
        setContentView(R.layout.activity_address_choose);
        setTitle("选择收货地址");
        // The right title-bar text opens AddressManagerActivity; see onClick.
        showTitleRightTv(true);
        setTitleRightText(getResources().getString(R.string.btn_guanli));
        address_id=getIntent().getStringExtra("address_id");
    }

    @Override
    protected void initData() {
        // Without an active network no request is made, and the list keeps whatever it showed
        // before.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.netNotUseful));
            return;
        }
        // The response is read as AddressEntity. Its flag is compared with
        // RequestResult.RESULT_YES, data holds the address rows, and message is shown on failure.
        OkHttpUtils.post()
                .url("https://app.shop-backend.example/index.php/Api/Address/address_list")
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO, "" + response);
                        // An empty body is ignored: there is no toast and no view change.
                        if (!StringUtils.isEmpty(response)) {
                            AddressEntity addressEntity;
                            try {
                                addressEntity = new Gson().fromJson(response, AddressEntity.class);
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is handed to onError, which in this screen only
                                // logs it.
                                onError(null, e);
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(addressEntity.getFlag())) {
                                //添加到列表中
                                if (addressEntity.getData() != null && addressEntity.getData().size() > 0) {
                                    isShowNoAddress(false);
                                    // Clearing first means a reload on each resume replaces the
                                    // old rows instead of appending duplicates.
                                    adapter.clear();
                                    adapter.addAll(addressEntity.getData());
                                } else {
                                    isShowNoAddress(true);
                                }
                            } else {//错误
                                ToastCommonUtils.showCommonToast(AddressChooseActivity.this, "" + addressEntity.getMessage());
                            }
                        }
                    }
                });
    }
    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        titlebar_right= (TextView) findViewById(R.id.titleBar_rightTvId);
        titleBarTvRelative = (RelativeLayout) findViewById(R.id.titleBar_rightTvRelativeId);
        titleBarTvRelative.setOnClickListener(this);
        commitBtn= (Button) findViewById(R.id.addressChoose_commitTv);
        commitBtn.setOnClickListener(this);
        noAddressLinear= (LinearLayout) findViewById(R.id.noAddressLinearId);
        initRecyclerview();
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.titleBar_rightTvRelativeId://管理
                startActivity(new Intent(this,AddressManagerActivity.class));
                break;
            case R.id.addressChoose_commitTv://提交
                // getCheckPosition returns -1 when no row is checked; any other value is used as
                // an index into getDatas().
                if(adapter.getCheckPosition()!=-1){
                    //返回所选地址信息
                    AddressEntity.DataBean bean= adapter.getDatas().get(adapter.getCheckPosition());
                    // This intent only carries the extras back to the caller, which must have
                    // started this screen for a result. Each of the four values is turned into a
                    // String by concatenation.
                    Intent intent= new Intent(this,CommitOrderActivity.class);
                    intent.putExtra("address_id",""+bean.getAddress_id());
                    intent.putExtra("address",""+bean.getAddress());
                    intent.putExtra("addressName",""+bean.getConsignee());
                    intent.putExtra("addressTel",""+bean.getMobile());
                    setResult(RESULT_OK,intent);
                    finish();
                    return;
                }
                // Reached only when no row is checked, so the screen stays open.
                ToastCommonUtils.showCommonToast(this,"请选择收货地址");
                break;
        }
    }
    /**
     * 初始化列表
     */
    private void initRecyclerview() {
        recyclerView = (RecyclerView) findViewById(R.id.addressChoose_recyclerviewId);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; rows arrive later from initData.
        adapter = new AddressChooseAdapter(new ArrayList(), this, new AddressChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Must run after address_id is read in onCreate. The lifecycle ensures this, because this
        // method runs from onStart.
        adapter.setAddress_id(address_id);
        // The adapter calls back here when it wants every row redrawn.
        adapter.setOnNotifyAdapter(new AddressChooseAdapter.OnNotifyAdapter() {
            @Override
            public void onNotifyAdapter() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Switches between the empty-state placeholder and the list with its commit button; true shows
     * the placeholder and hides the other two.
     */
    private void isShowNoAddress(boolean isShow){
        if(isShow){
            noAddressLinear.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            commitBtn.setVisibility(View.GONE);
        }else{
            noAddressLinear.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.VISIBLE);
        }
    }
}
