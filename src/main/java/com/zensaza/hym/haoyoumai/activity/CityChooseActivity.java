/*
 * Lets the user pick a city from a server-provided list, with live search, and hands the choice
 * back to the calling screen as a result. Each onStart, if a network is available, posts to the
 * city_list endpoint, parses the JSON with Gson into CityListEntity, builds contactList through
 * CityData and installs a CityAdapter on the list view. Typing in the search box starts a
 * SearchListTask that filters contactList off the UI thread. Back on the UI thread, that task
 * publishes filterList and inSearchMode and swaps the adapter. A tap reads whichever list matches
 * inSearchMode and returns that city's name and id with RESULT_OK.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.citylist.CityAdapter;
import com.zensaza.hym.haoyoumai.citylist.CityData;
import com.zensaza.hym.haoyoumai.citylist.CityItem;
import com.zensaza.hym.haoyoumai.citylist.ContactItemInterface;
import com.zensaza.hym.haoyoumai.citylist.ContactListViewImpl;
import com.zensaza.hym.haoyoumai.entity.CityListEntity;
import com.zensaza.hym.haoyoumai.utils.KeyBoardUtils;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CityChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full city list as built by CityData; replaced on each successful load and read by both the
     * search task and the item-click handler.
     */
    private List<ContactItemInterface> contactList = new ArrayList<>(); // 城市列表数据

    private RecyclerView recyclerViewLeft;

    private EditText searchEditText;
    private LinearLayout cityChooseLinear; // 选择城市

    private RelativeLayout titleLeftBack; // 返回

    private TextView currentCity; // 当前城市

    private String cityName; // 当前城市

    private final String INFO = "===城市列表===";

    // 搜索listview用的变量
    private ContactListViewImpl listview;
    /**
     * Latest search task, kept so the next keystroke can cancel it before starting another.
     */
    private SearchListTask curSearchTask = null;
    /**
     * True while a non-empty search key is applied; it decides which list the item-click positions
     * index into.
     */
    private boolean inSearchMode = false;
    private List<ContactItemInterface> filterList = new ArrayList<>(); // 搜索过滤后的结果
    /**
     * Lock held while onPostExecute swaps the list adapter.
     */
    private final Object searchLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);

        setTitle("选择城市");

        // 传入的当前城市
        cityName = getIntent().getStringExtra("cityName");

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The request is sent on every start, so returning to this screen reloads the list;
        // without a network only a toast is shown and the list keeps its current contents.
        if (NetWorkUsefulUtils.getActiveNetwork(this)) {

            showProgress();

            OkHttpUtils.post()
                    .url("https://app.mall.example/index.php/Api/Index/city_list")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i(INFO, "编辑地址" + e);

                            dismissProgressDia();
                        }

                        @Override
                        public void onResponse(String response) {

                            dismissProgressDia();

                            Log.i(INFO, "编辑地址:" + response);

                            // Until a non-empty response arrives both lists stay empty.
                            if (!StringUtils.isEmpty(response)) {
                                // Gson maps the JSON body onto CityListEntity, and CityData then
                                // turns it into the items that the adapter and the search read.
                                CityListEntity cityListEntity = new Gson().fromJson(response, CityListEntity.class);

                                // A fresh filterList is created for each response, so search
                                // results from before the reload are dropped and the full list shows.
                                filterList = new ArrayList<>(); // 搜索过滤后的结果数据
                                inSearchMode = false;

                                CityData gen = new CityData(cityListEntity);

                                contactList = gen.getSampleContactList();

                                CityAdapter cityAdapterLeft = new CityAdapter(CityChooseActivity.this, R.layout.city_item, contactList);

                                // Looked up here only if initView has not already set it.
                                if (listview == null) {
                                    listview = (ContactListViewImpl) findViewById(R.id.cityListViewId);
                                }

                                listview.setFastScrollEnabled(true);
                                listview.setAdapter(cityAdapterLeft);
                            }
                        }
                    });

        } else {
            ToastCommonUtils.showCommonToast(CityChooseActivity.this, getResources().getString(R.string.netNotUseful));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        titleLeftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titleLeftBack.setOnClickListener(this);

        cityChooseLinear = (LinearLayout) findViewById(R.id.city_chooseLinearId);
        cityChooseLinear.setOnClickListener(this);

        currentCity = (TextView) findViewById(R.id.city_currentCityTvId);
        // cityName comes from the "cityName" intent extra; when it is absent or empty the view
        // keeps the layout's own text.
        if (!StringUtils.isEmpty(cityName)) {
            currentCity.setText(cityName);
        }

        searchEditText = (EditText) findViewById(R.id.city_searchEditTextId);
        KeyBoardUtils.closeKeybord(searchEditText,this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            String searchString;

            @Override
            public void afterTextChanged(Editable arg0) {
                // Get new search string, and execute search task.
                // Must update search string in UI thread (i.e. this thread).
                searchString = searchEditText.getText().toString().trim().toUpperCase();

                // Cancel any previous execution
                if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
                    try {
                        // cancel(true) interrupts the worker, and a cancelled AsyncTask gets no
                        // onPostExecute, so a stale result cannot replace the newer search's list.
                        curSearchTask.cancel(true);
                    } catch (Exception e) {
                        Log.i(INFO, "Fail to cancel running search task");
                    }
                }

                // Start new search
                curSearchTask = new SearchListTask();
                // Example: typing " bei " searches for "BEI"; clearing the box searches for "",
                // which restores the full list.
                curSearchTask.execute(searchString);
            }

        });

        listview = (ContactListViewImpl) findViewById(R.id.cityListViewId);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<ContactItemInterface> list;
                // Positions follow the adapter being shown: in search mode it was built from
                // filterList, otherwise from contactList, so the same list must be indexed here.
                if (inSearchMode) {
                    list = filterList;
                } else {
                    list = contactList;
                }

                // This intent only carries the result back through setResult and is never started;
                // both extras are sent as strings.
                Intent showContent = new Intent(CityChooseActivity.this, MainActivity.class);
                showContent.putExtra("area_name", "" + list.get(position).getDisplayInfo());
                showContent.putExtra("area_id", "" + list.get(position).getDisplayId());
                setResult(Activity.RESULT_OK, showContent);
                finish();
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBar_leftId: // 返回
                finish();
                break;

            case R.id.city_chooseLinearId: // 选择城市
                // Tapping the city area opens the soft keyboard on the search box and gives it
                // focus.
                KeyBoardUtils.openKeybord(searchEditText, this);
                searchEditText.requestFocus();
                break;

        }
    }

    /**
     * Filters contactList in the background for one search key, then applies the outcome to the
     * activity and the list view on the UI thread.
     */
    private class SearchListTask extends AsyncTask<String, Void, String> {

        // The task's own result, handed to the activity's fields on the UI thread in onPostExecute,
        // so a tap while a search runs still reads the list that is shown.
        private List<ContactItemInterface> filterList = new ArrayList<>();
        private boolean inSearchMode;

        @Override
        protected String doInBackground(String... params) {
            filterList.clear();

            String key = params[0];
            // An empty key means no search: the filter list stays empty and onPostExecute shows
            // the full list.
            inSearchMode = (key.length() > 0);

            if (inSearchMode) {
                // get all cities whose full name or nick name contains the key string
                for (ContactItemInterface item : contactList) {
                    // Every entry in contactList must be a CityItem, or this cast throws.
                    CityItem contactItem = (CityItem) item;
                    boolean filterMatched = false;

                    // A city matches if the key occurs in its upper-cased full name or in its
                    // nickname as stored; for example key "BEI" matches full name "Beijing"
                    // through "BEIJING".
                    if (contactItem.getFullName().toUpperCase().indexOf(key) > -1) {
                        filterMatched = true;
                    }

                    if (contactItem.getNickName().indexOf(key) > -1) {
                        filterMatched = true;
                    }

                    // Add matched item into filter list
                    if (filterMatched) {
                        filterList.add(item);
                    }
                }

            }

            // The outcome travels in the task's fields, so this return value is unused.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the item-click handler sees the new list and mode together
            // with the adapter that displays them.
            CityChooseActivity.this.filterList = filterList;
            CityChooseActivity.this.inSearchMode = inSearchMode;
            synchronized(searchLock) {
                if (inSearchMode) {
                    // 在搜索模式下，则显示过滤后的结果视图
                    CityAdapter adapter = new CityAdapter(CityChooseActivity.this, R.layout.city_item, new ArrayList<ContactItemInterface>(filterList));
                    adapter.setInSearchMode(true);
                    listview.setInSearchMode(true);
                    listview.setAdapter(adapter);
                } else {
                    //  如果不在搜索模式下，则显示完整列表结果
                    CityAdapter adapter = new CityAdapter(CityChooseActivity.this, R.layout.city_item, contactList);
                    adapter.setInSearchMode(false);
                    listview.setInSearchMode(false);
                    listview.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }
}
