/*
 * Collects a positive or negative rating plus a text review for one order and posts them to the
 * comment endpoint. The order id and a caller mode are read from the launching Intent in onCreate.
 * The rating is held in the level field, which starts at 1; taps on the two option blocks change
 * it, and each tap repaints both options through showLevelView. Submitting checks the text locally
 * and then sends the request asynchronously; on a successful reply the caller mode decides whether
 * a result is handed back before the screen closes.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.ScreenLengthUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tag shared by every Log.i call in this screen, including the request and response logging in
     * commitComment.
     */
    private final String INFO = "===发表评价===";

    private EditText contentEt;
    private LinearLayout yesLinear, noLinear;
    private ImageView yesImg, noImg;
    private TextView yesTv, noTv;
    private Button commitBtn;
    private RelativeLayout titlebar_leftBack;

    /**
     * Sent unchanged as the order_id parameter; if the Intent has no such extra this is null, and
     * the "" + concatenation then sends the text "null".
     */
    private String order_id;
    /**
     * flag is the caller mode: 1 returns a result before finishing, 2 just finishes, and any other
     * value leaves the screen open after success. level is the rating sent to the server: 1 for
     * the positive option, -1 for the negative one.
     */
    private int flag, level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment);
        setTitle("发表评价");

        order_id = getIntent().getStringExtra("order_id");
        // Defaults to 2 when no extra was passed, so a plain launch simply closes after a
        // successful post.
        flag = getIntent().getIntExtra("flag", 2);
        // Every new instance starts on the positive option, whatever was chosen before.
        level = 1;
    }

    @Override
    protected void initData() {
        // Reads the image and text views, so it depends on initView having already looked them up.
        showLevelView();
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        contentEt = (EditText) findViewById(R.id.publishComment_contentEtId);
        yesLinear = (LinearLayout) findViewById(R.id.publishComment_yesLinearId);
        noLinear = (LinearLayout) findViewById(R.id.publishComment_noLinearId);
        yesImg = (ImageView) findViewById(R.id.publishComment_yesImgId);
        noImg = (ImageView) findViewById(R.id.publishComment_noImgId);
        yesTv = (TextView) findViewById(R.id.publishComment_yesTvId);
        noTv = (TextView) findViewById(R.id.publishComment_noTvId);
        commitBtn = (Button) findViewById(R.id.publishComment_commitBtnId);
        commitBtn.setOnClickListener(this);
        yesLinear.setOnClickListener(this);
        noLinear.setOnClickListener(this);

        // 中间图片布局
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(yesLinear.getLayoutParams());
        // Copying through MarginLayoutParams keeps the inflated width, height and margins, and the
        // margins are then zeroed. The RelativeLayout.LayoutParams built from it starts with no
        // rules, so CENTER_IN_PARENT is its only positioning rule.
        layoutParams.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The same value is used for both height and width, so the option block is square and its
        // inflated size is replaced.
        linearLayoutParams.height = ScreenLengthUtils.getPublishCommentImg(this);
        linearLayoutParams.width = ScreenLengthUtils.getPublishCommentImg(this);
        yesLinear.setLayoutParams(linearLayoutParams);

        // Repeats the same square, centred sizing for the negative option so the two blocks match.
        ViewGroup.MarginLayoutParams layoutParams2 = new ViewGroup.MarginLayoutParams(noLinear.getLayoutParams());
        layoutParams2.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams(layoutParams2);
        linearLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayoutParams2.height = ScreenLengthUtils.getPublishCommentImg(this);
        linearLayoutParams2.width = ScreenLengthUtils.getPublishCommentImg(this);
        noLinear.setLayoutParams(linearLayoutParams2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.publishComment_yesLinearId:
                // Each option tap sets level and then repaints both options, so exactly one of
                // them looks selected.
                level = 1;
                showLevelView();
                break;
            case R.id.publishComment_noLinearId:
                level = -1;
                showLevelView();
                break;
            case R.id.publishComment_commitBtnId:
                commitComment();
                break;
        }
    }

    /**
     * 提交评价
     */
    private void commitComment() {
        // Trimming makes whitespace-only input count as empty and keeps padding out of the length
        // check below.
        final String content = contentEt.getText().toString().trim();
        if (StringUtils.isEmpty(content)){
            ToastCommonUtils.showCommonToast(this, "请输入评论内容");
            return;
        }
        // Length counts UTF-16 chars after trimming: a 7-character review is rejected, and an
        // 8-character one passes.
        if (content.length() < 8){
            ToastCommonUtils.showCommonToast(this, "至少输入8个字哦~");
            return;
        }
        // Without an active network no request is made and the typed text stays in place.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this, "" + getString(R.string.netNotUseful));
            return;
        }
        Log.i(INFO, "order_id：" + order_id);
        Log.i(INFO, "level：" + level);
        String url = "https://app.mall.example/index.php/Api/Comment/add_comment";
        // The post runs asynchronously, so the click returns at once. level is sent as the text
        // "1" or "-1", and the content is the trimmed text.
        OkHttpUtils.post()
                .url(url)
                .addParams("order_id", "" + order_id)
                .addParams("level", "" + level)
                .addParams("content", "" + content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged; the screen stays open, so the user can submit
                        // again.
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "" + response);
                        if (!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when a key is missing, which
                                // skips the toast. When both keys are present, the server message
                                // is shown whether or not the post succeeded.
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                ToastCommonUtils.showCommonToast(PublishCommentActivity.this, "" + message);
                                if (RequestResult.RESULT_YES.equals(flag)){
                                    // This is qualified with the outer class because the local
                                    // String flag shadows the int field.
                                    switch (PublishCommentActivity.this.flag){
                                        case 1:
                                            // Mode 1 hands RESULT_OK back with a boolean "result"
                                            // extra, so a caller that started this screen for a
                                            // result can react before it closes.
                                            Intent intent = new Intent(PublishCommentActivity.this,
                                                    OrderDetailActivity.class);
                                            intent.putExtra("result", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            break;
                                        case 2:
                                            finish();
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply only prints a stack trace; the user sees no
                                // message and the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 好评和差评的显示
     */
    private void showLevelView() {
        // Any level other than 1 or -1 leaves both images and text colours unchanged.
        switch (level){
            case 1:
                yesImg.setImageResource(R.mipmap.publish_comment_yes_select);
                noImg.setImageResource(R.mipmap.publish_comment_no_unselect);
                yesTv.setTextColor(getResources().getColor(R.color.textColorBlue));
                noTv.setTextColor(getResources().getColor(R.color.textColor09));
                break;
            case -1:
                yesImg.setImageResource(R.mipmap.publish_comment_yes_gray);
                noImg.setImageResource(R.mipmap.publish_comment_no_blue);
                yesTv.setTextColor(getResources().getColor(R.color.textColor09));
                noTv.setTextColor(getResources().getColor(R.color.textColorBlue));
                break;
        }
    }

    @Override
    protected Activity getMyContext() {
        // Gives the base class this activity as its Activity context.
        return PublishCommentActivity.this;
    }
}
