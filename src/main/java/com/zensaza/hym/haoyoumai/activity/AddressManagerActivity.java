/*
 * Shows the user's saved addresses for management and links to the screen that adds a new one.
 * initView builds the adapter and wires its set-address and delete callbacks. initData, run on
 * every resume, shows the progress dialog and posts the user id to the same address list endpoint
 * that AddressChooseActivity uses. Because initData reruns in onResume, returning from
 * AddressAppendActivity reloads the list. The adapter reports its own changes through callbacks,
 * and this class then only redraws rows and toggles the empty-state placeholder.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.AddressManagerAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.AddressEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the request callbacks.
     */
    private final String INFO = "===地址管理===";
    private RelativeLayout titleBarLeft;
    private RecyclerView recyclerView;
    private AddressManagerAdapter adapter;
    /**
     * noaddressLinear is the empty-state placeholder; addLinear is the tap target that opens
     * AddressAppendActivity.
     */
    private LinearLayout noaddressLinear, addLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        setTitle("地址管理");
    }

    @Override
    protected void initData() {
        // With no network the toast is shown and the progress dialog is never opened.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        // Paired with dismissProgressDia, which both callbacks call.
        showProgress();
        OkHttpUtils.post()
                .url("https://app.shop-backend.example/index.php/Api/Address/address_list")
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                        dismissProgressDia();
                        // Network failures and malformed JSON, which the catch below routes here,
                        // both end with the same network-not-usable toast.
                        ToastCommonUtils.showCommonToast(AddressManagerActivity.this, getResources().getString(R.string.netNotUseful));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO, "" + response);
                        // An empty body only dismisses the dialog and leaves the list as it was.
                        if (!StringUtils.isEmpty(response)) {
                            AddressEntity addressEntity;
                            try {
                                addressEntity = new Gson().fromJson(response, AddressEntity.class);
                            } catch (JsonSyntaxException e) {
                                onError(null, e);
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(addressEntity.getFlag())) {
                                //添加到列表中
                                if (addressEntity.getData() != null && addressEntity.getData().size() > 0) {
                                    showNoaddressLinear(false);
                                    // Clearing before addAll makes each resume replace the rows
                                    // rather than append to them.
                                    adapter.clear();
                                    adapter.addAll(addressEntity.getData());
                                } else {
                                    showNoaddressLinear(true);
                                }
                            } else {//错误
                                ToastCommonUtils.showCommonToast(AddressManagerActivity.this, "" + addressEntity.getMessage());
                            }

                        }
                    }
                });
    }

    @Override
    protected void initView() {
        titleBarLeft = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titleBarLeft.setOnClickListener(this);
        noaddressLinear = (LinearLayout) findViewById(R.id.noAddressLinearId);
        addLinear = (LinearLayout) findViewById(R.id.addressManager_addLinearId);
        addLinear.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.addressManager_recyclerviewId);
        recyclerView.setHasFixedSize(true);
        // Default animations play for item changes, such as removing a deleted row.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built with an empty list; rows come from initData, which the lifecycle runs after
        // initView.
        adapter = new AddressManagerAdapter(new ArrayList(), this, new AddressManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });
        // The adapter calls this after a successful set-address action. It only redraws the rows;
        // the list is not fetched again.
        adapter.setOnSetAddressSuccess(new AddressManagerAdapter.OnSetAddressSuccess() {
            @Override
            public void onSetAddressSuccess() {
                adapter.notifyDataSetChanged();
            }
        });
        // After a delete the rows are redrawn. The placeholder appears once the count drops to
        // zero; for example, deleting the only address leaves 0, and 0 < 1.
        adapter.setOnAddreddDelete(new AddressManagerAdapter.OnAddreddDelete() {
            @Override
            public void onAddreddDelete() {
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() < 1) {
                    showNoaddressLinear(true);
                }
            }
        });
        // Attached only after both callbacks are set.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.addressManager_addLinearId:
                Intent intent = new Intent(this, AddressAppendActivity.class);
                // Passes the integer extra flag with value 1 to AddressAppendActivity.
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * true shows the placeholder and false hides it; the RecyclerView's visibility is never
     * changed here.
     */
    private void showNoaddressLinear(boolean isShow) {
        if (isShow) {
            noaddressLinear.setVisibility(View.VISIBLE);
        } else {
            noaddressLinear.setVisibility(View.GONE);
        }
    }
}
