/*
 * A launch screen. It initializes the channel config and the lifecycle dispatcher, then goes full
 * screen with an orientation taken from the config's landscape value. It then fades a splash image
 * in over a white full-screen layout. The fade carries a SplashAnimationListener given this
 * activity. startGameActivity opens the class named by the GameMainActivity meta-data and closes
 * the splash.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.NSdkTools;

public class NSdkSplashActivity extends Activity {
    /**
     * 底内容部布局
     */
    private LinearLayout contentLayout() {
        LinearLayout layout = new LinearLayout(NSdkSplashActivity.this);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(layoutparams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        return layout;
    }

    /**
     * 图片引导以及动画
     */
    private ImageView appendAnimation(boolean isLandscape) {
        final ImageView imgView = new ImageView(NSdkSplashActivity.this);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.CENTER);

        if (isLandscape) {
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imgView.setBackgroundResource(getResources().getIdentifier("nsdk_splash_img", "drawable", getPackageName()));
        } else {
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imgView.setBackgroundResource(getResources().getIdentifier("nsdk_splash_img_port", "drawable", getPackageName()));
        }

        //创建一个AlphaAnimation对象，参数从透明到不透明
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        //设置播放模式为反转
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置循环次数为0
        alphaAnimation.setRepeatCount(0);

        //设置动画时长
        alphaAnimation.setDuration(2000);

        //给AlphaAnimation对象添加动画事件监听
        alphaAnimation.setAnimationListener(new SplashAnimationListener(this));

        imgView.setAnimation(alphaAnimation);
        return imgView;
    }

    /**
     * When the meta-data is empty it only logs a warning, and when the class can't be loaded or
     * started it only logs. In both cases the splash stays on screen.
     */
    final void startGameActivity() {
        String mainActivity = NSdkTools.getMetaData(this, "GameMainActivity");
        if (TextUtils.isEmpty(mainActivity)) {
            Logger.getInstance().warn("无法打开游戏主界面");
            return;
        }
        try {
            Class<?> className = Class.forName(mainActivity);
            Intent intent = new Intent(NSdkSplashActivity.this,
                    className);
            NSdkSplashActivity.this.startActivity(intent);
            NSdkSplashActivity.this.finish();
        } catch (Exception e) {
            Logger.getInstance().error("Show the main activity exception:", e);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is the default. It is kept when the config has no landscape value or when
        // setup throws before that value is read; any value other than "true" selects portrait.
        boolean isLandscape = true;
        // Any exception here is logged and the splash still shows. If ChannelConfig.init was the
        // one that threw, its initialized flag stays false, so a later init tries again.
        try {
            ChannelConfig.getInstance().init(this);
            ActivityLifecycleDispatcher.getInstance().init();
            String landScape = ChannelConfig.getInstance().params.get("landscape");
            if (!TextUtils.isEmpty(landScape)) {
                isLandscape = Boolean.parseBoolean(landScape);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Logger.getInstance().error("闪屏初始化异常：", e);
        }
        LinearLayout contentLayout = contentLayout();
        setContentView(contentLayout);
        contentLayout.addView(appendAnimation(isLandscape));
    }


}
