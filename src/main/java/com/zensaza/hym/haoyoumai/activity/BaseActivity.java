/*
 * Base class for the app's activities. It wraps each subclass layout inside a shared screen with a
 * title bar and a content frame, and drives the subclass through three hooks. onCreate sets the
 * base layout, binds the title-bar views and passes the activity to AppManager. onStart then calls
 * initView and onResume calls initData, so subclasses bind views before loading data, and both
 * steps repeat whenever the screen returns to the foreground. setContentView is overridden so a
 * subclass layout replaces the frame's contents rather than the whole window.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {
    /**
     * Subclasses look up this same view by id again to attach their own click listener.
     */
    protected RelativeLayout titlebar_back;
    private TextView titlebar_title;
    private FrameLayout base_frameLayout;
    private ImageView titlebar_rightBtn;
    private TextView titlebar_rightTv;
    private RelativeLayout rightTvRelative;
    private RelativeLayout titlebarRe;
    //进度条
    private CustomProgressDialog progressDialog;
    /**
     * Search field in the title bar; its hint is set through setSearchHint.
     */
    private EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMyContext is the subclass hook, and each subclass shown returns this. AppManager
        // receives the activity here and receives it again through killActivity in onDestroy.
        AppManager.getInstance().addActivity(getMyContext());
        // super is called directly so the base layout fills the window. The overridden
        // setContentView would instead inflate into base_frameLayout, which is still null at this
        // point.
        super.setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Applies only on API level 19, which is Android 4.4.
        if (Build.VERSION.SDK_INT == 19) {
            //5.0以下沉浸式状态栏
            StatusBarUtil.setColor(getMyContext(), getResources().getColor(R.color.mainColor));
        }
        // Must follow the base layout, because init looks up views inside it. Subclasses call
        // setContentView and setTitle only after super.onCreate returns, so those views are bound
        // by then.
        init();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the views, listeners and adapters set up in initView are rebuilt
        // whenever the activity comes back from the background or from another screen.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView on each resume, so subclass requests can rely on the views and
        // adapters that initView created.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Hands the activity to AppManager before the superclass tears it down.
        AppManager.getInstance().killActivity(getMyContext());
        super.onDestroy();
    }


    /**
     * Binds the shared title-bar and frame views from activity_base; the title helpers below
     * depend on these fields.
     */
    private void init() {
        titlebarRe = (RelativeLayout) findViewById(R.id.customTitlebar);
        searchEt = (EditText) findViewById(R.id.titleBar_searchEtId);
        titlebar_back = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_title = (TextView) findViewById(R.id.titleBar_titleId);
        titlebar_rightTv = (TextView) findViewById(R.id.titleBar_rightTvId);
        base_frameLayout = (FrameLayout) findViewById(R.id.base_framelayoutId);
        titlebar_rightBtn = (ImageView) findViewById(R.id.titleBar_rightBtnId);
        rightTvRelative = (RelativeLayout) findViewById(R.id.titleBar_rightTvRelativeId);

    }

    /**
     * 子页面初始化
     */
    protected abstract void initData();

    /**
     * Called from onStart, before initData; subclasses bind their views and adapters here.
     */
    protected abstract void initView();

    /**
     * 获取当前的Context
     *
     * @return
     */
    protected abstract Activity getMyContext();

    public void setSearchHint(String hint) {
        // A null or empty hint is ignored, which leaves the layout's own hint in place.
        if (StringUtils.isEmpty(hint)) return;
        searchEt.setHint(hint);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Shows a fixed toast; subclasses can override it.
     */
    protected void onForward(View v) {
        Toast.makeText(this, "点击了详情", Toast.LENGTH_SHORT).show();
    }

    // 退出广播接收器
    class MyQuitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Finishes only the activity that owns this receiver, and only for the exit_app
            // action.
            if (intent.getAction().equals("exit_app")) {

                BaseActivity.this.finish();

            }

        }
    }

    /**
     * 设置title的text
     *
     * @param title 需要设置的title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Writes into the title-bar TextView, not into the window title.
        titlebar_title.setText(title);
    }

    /**
     * 重写方法,在子activity加载布局
     *
     * @param layoutResID 子类布局的资源id
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        base_frameLayout.removeAllViews();//先移除所有的布局
        View.inflate(this, layoutResID, base_frameLayout);//把子类需要显示的布局添加到framelayout
        // Tells the activity that its content changed, as the framework's own setContentView does.
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same replace-then-add as above, but for a ready-made view with its layout params.
        base_frameLayout.removeAllViews();
        base_frameLayout.addView(view, params);
        onContentChanged();
    }

    /**
     * 显示或者隐藏titlebar
     *
     * @param isShow 是否显示
     */
    protected void showTitleBar(boolean isShow) {
        if (isShow) {
            titlebarRe.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the title bar from the layout, so the content frame can take its space.
            titlebarRe.setVisibility(View.GONE);
        }
    }

    /**
     * 显示titlebar的标题
     *
     * @param isShow 是否显示
     */
    protected void showTitleCenterTv(boolean isShow) {
        if (titlebar_title != null) {
            if (isShow) {
                titlebar_title.setVisibility(View.VISIBLE);
            } else {
                titlebar_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示titlebar的Tv（最右边）
     *
     * @param isShow 是否显示
     */
    protected void showTitleRightTv(boolean isShow) {
        if (rightTvRelative != null) {
            if (isShow) {
                rightTvRelative.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the title bar keeps the width of the right slot.
                rightTvRelative.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示titlebar的Tv（标题最右边）
     *
     * @param isShow 是否显示
     */
    protected void showTitleRightTv02(boolean isShow) {
        if (titlebar_rightTv != null) {
            if (isShow) {
                titlebar_rightTv.setVisibility(View.VISIBLE);
            } else {
                // Hides only the right TextView itself, while the surrounding relative layout
                // keeps its own visibility.
                titlebar_rightTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置最右边的图片
     *
     * @param resId 图片资源id
     */
    protected void setTitlebarRightBtn(int resId) {
        titlebar_rightBtn.setImageResource(resId);
    }

    /**
     * 显示titlebar的最右边的图片
     *
     * @param isShow 是否显示
     */
    protected void showTitlebarRightBtn(boolean isShow) {
        if (titlebar_rightBtn != null) {
            if (isShow) {
                titlebar_rightBtn.setVisibility(View.VISIBLE);
            } else {
                titlebar_rightBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置文字
     *
     * @param text 需要设置的title
     */
    protected void setTitleRightText(String text) {
        titlebar_rightTv.setText(text);
    }

    /**
     * 进度条
     */
    public void showProgress() {
    }

    public void dismissProgressDia() {
        Handler popWinHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        popWinHandler.sendEmptyMessageDelayed(0, 000);
    }
}
