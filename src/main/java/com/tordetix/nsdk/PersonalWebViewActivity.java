/*
 * Shows a web page in a WebView under a 40 dp title bar that holds the title text and a return
 * icon. The name, url and returnIcon values come from the launching Intent. The icon is loaded on
 * a separate thread by LoadPersonalImageRunnable. BitmapMessageHandler, CloseClickListener,
 * ScrollSyncListener and UrlLoadingWebViewClient each receive this activity. getURLimage downloads
 * and decodes an image and returns null on any failure.
 */
package com.tordetix.nsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用户个人信息URL加载界面
 *
 */
public class PersonalWebViewActivity extends Activity {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 13 dp at density 2.75
     * is 35.75, plus 0.5 gives 36.25, so 36.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int)(dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * For example, 100 px at density 3 is 33.33, plus 0.5 gives 33.83, so 33.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int)(pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 这里非常易错，server的http流读到最后一个文件结尾时返回的是-1,然后才结
     * 束，所以读取之后要看返回值是不是-1，-1定义为流读取结束了。
     * @param inputStream
     * @return the byte arrny
     * @throws IOException
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        // Reads in chunks of up to 1 KB until read returns -1. It closes the buffer and the
        // caller's stream before returning.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int nReaded = -1;
        while ((nReaded = inputStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, nReaded);
        }
        byteStream.close();
        inputStream.close();
        return byteStream.toByteArray();
    }

    /**
     * This function shows how to get the images from the server
     */
    final Bitmap getURLimage(String imageUrl) {
        // A blocking network call, which Android rejects on the main thread. A bad URL, a timeout,
        // an HTTP error or bytes that aren't an image all end with null, because decodeByteArray
        // also returns null for undecodable data.
        Bitmap bmp = null;
        HttpURLConnection conn;
        try {
            URL imageAddress =new URL(imageUrl);
            //获得连接
            conn = (HttpURLConnection) imageAddress.openConnection();
            // The 6 s limit applies only to connecting; reading keeps the connection's default
            // timeout.
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);//设置输入流
            conn.setRequestMethod("POST");//设置以Post方式
            conn.setUseCaches(false);//不使用缓存
            conn.connect();//开启连接
            InputStream is =conn.getInputStream();//获得输入流
            byte[] byteIs = getBytes(is);
            bmp= BitmapFactory.decodeByteArray(byteIs, 0, byteIs.length);
            conn.disconnect();//断开连接
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    String returnIcon;
    WebView webView = null;
    /**
     * Created together with the activity and bound to it, like the image thread started in
     * onCreate.
     */
    Handler handler = new BitmapMessageHandler(this);
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras must be read before the layout is built, because the title and url are used
        // below. A missing extra leaves its field null.
        intent =getIntent();
        titleText = intent.getStringExtra("name");
        url= intent.getStringExtra("url");
        returnIcon=intent.getStringExtra("returnIcon");


        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setFitsSystemWindows(true);
        // backgroundColor is a field declared at the end of the class. Field initializers run at
        // construction, so it is already set here.
        layout.setBackgroundColor(Color.parseColor(backgroundColor));

        //标题栏
        RelativeLayout titleBar = new RelativeLayout(this);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,dip2px(this,40));
        //标题内容层
        LinearLayout titleLinear = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //标题栏文字
        TextView title = new TextView(this);
        title.setLayoutParams(linearParams);
        title.setText(titleText);
        // setTextSize takes sp, so the pixel value from dip2px is scaled again. At density 3, 5
        // becomes 15 (15.5 truncated), which is then shown as 15 sp.
        title.setTextSize(dip2px(this,5));
        title.setTextColor(Color.parseColor(textColor));
        title.setBackgroundColor(Color.parseColor(backgroundColor));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setGravity(Gravity.CENTER);
        titleLinear.addView(title, linearParams);
        titleBar.addView(titleLinear, titleBarParams);

        //返回按钮层
        LinearLayout closeLinear = new LinearLayout(this);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams
                (dip2px(this,20),dip2px(this,24));

        returnButton = new ImageView(this);
        returnButton.setLayoutParams(closeParams);
        // The margins are set after setLayoutParams but on the same object that addView receives
        // below, so they take effect.
        closeParams.setMargins(dip2px(this,10),  dip2px(this,8) , 0, dip2px(this,6));
        returnButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The image thread starts before the view is attached, and the runnable is given this
        // activity.
        new Thread(new LoadPersonalImageRunnable(this)).start();

        closeLinear.addView(returnButton, closeParams);
        // Both layers use titleBarParams and fill the bar, so the close layer sits over the title,
        // with the icon at its left edge.
        titleBar.addView(closeLinear, titleBarParams);

        layout.addView(titleBar);
        //返回按钮点击事件
        returnButton.setOnClickListener(new CloseClickListener(this));

        //分割条
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 2);
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor(dividerColor));
        layout.addView(divider, dividerParams);

        //WebView web容器层
        webView=new WebView(this);
        webView.setLayoutParams(params);
        layout.addView(webView,params);
        webView.setBackgroundColor(Color.parseColor(backgroundColor));
        // View.setOnScrollChangeListener exists from API 23, which matches the @TargetApi(M) on
        // this method.
        webView.setOnScrollChangeListener(new ScrollSyncListener(this));
        webView.loadUrl(url);
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new UrlLoadingWebViewClient(this));

        //主层UI显示
        super.setContentView(layout,params);
    }

    private String titleText;
    private String url;
    /**
     * Fixed colors passed to Color.parseColor in onCreate.
     */
    private final String backgroundColor = "#FFFFFF", textColor = "#000000", dividerColor = "#E8E8E8";
    ImageView returnButton = null;
    private Intent intent =null;

}
