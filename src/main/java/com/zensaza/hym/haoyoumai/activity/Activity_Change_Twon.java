/*
 * Shows the towns or areas of one city in a list and lets the user choose one. onCreate reads
 * mct_cate_id, city_name, lat, lng and tag from the starting Intent, and binds an adapter to the
 * shared mDataList. initData posts city_name to town_area_list. When the flag is "success", it
 * replaces the list contents and refreshes the adapter. Any other flag closes the screen and
 * toasts the server message. Tapping a row opens ChanDiCaiGouActivity with the received extras
 * plus the chosen area_id and area_name, then closes this screen.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.ChangeTwonAdapter;
import com.zensaza.hym.haoyoumai.entity.ChangeTwon;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Activity_Change_Twon extends BaseActivity {

    private ListView lv_twon;
    /**
     * This same list instance is handed to the adapter. It is changed in place with clear and
     * addAll, never reassigned, so the adapter keeps seeing the current rows.
     */
    private List<ChangeTwon.Data> mDataList=new ArrayList<ChangeTwon.Data>();
    private ChangeTwonAdapter mTwonAdapter;
    private String mct_cate_id;
    private String city_name;
    private String lat;
    private String lng;
    /**
     * Defaults to 0 when the extra is missing, and is passed on unchanged to the next screen.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_twon);
        // The string extras are null when they are absent. They are forwarded as they are, both in
        // the request and in the next Intent.
        mct_cate_id = getIntent().getStringExtra("mct_cate_id");
        city_name = getIntent().getStringExtra("city_name");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        tag = getIntent().getIntExtra("tag", 0);
        setTitle(getString(R.string.change_twon));

        // initView registers the item listener on lv_twon, so this lookup must run before
        // initView.
        lv_twon = (ListView) findViewById(R.id.lv_twon);
        mTwonAdapter = new ChangeTwonAdapter(mDataList,this);

        lv_twon.setAdapter(mTwonAdapter);

    }

    @Override
    protected void initView(){
        // titlebar_back is an inherited field from BaseActivity.
        titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_twon.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getMyContext(), ChanDiCaiGouActivity.class);
                intent.putExtra("mct_cate_id", mct_cate_id);
                intent.putExtra("city_name", city_name);
                intent.putExtra("tag", tag);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                // The position is used as an index into mDataList, the list the adapter was built
                // on.
                intent.putExtra("area_id", mDataList.get(position).getArea_id());
                intent.putExtra("area_name", mDataList.get(position).getArea_name());
                startActivity(intent);
                // Finishing here means that Back from the next screen skips this picker.
                finish();
            }
        });

    }
    @Override
    protected void initData(){


        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Goods/town_area_list")
                .addParams("city_name", city_name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("=======县列表=====", response);
                        Gson gson = new Gson();
                        ChangeTwon changeTwon;
                        try {
                            changeTwon = gson.fromJson(response, ChangeTwon.class);
                        } catch (JsonSyntaxException e) {
                            // Unparseable responses are dropped silently, and the list is left as
                            // it was.
                            return;
                        }
                        if (changeTwon == null) {
                            return;
                        }
                        // This compares against the literal "success" and not
                        // RequestResult.RESULT_YES.
                        if ("success".equals(changeTwon.getFlag())) {
                            // Clearing first makes a repeated load replace the rows rather than
                            // append duplicates.
                            mDataList.clear();
                            mDataList.addAll(changeTwon.getData());
                            mTwonAdapter.notifyDataSetChanged();


                        } else {
                            // The screen closes first. The toast is still shown with the server's
                            // message.
                            finish();
                            ToastCommonUtils.showCommonToast(getMyContext(), changeTwon.getMessage());
                        }

                    }
                });
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

}
