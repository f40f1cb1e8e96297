/*
 * Collects a recharge-problem feedback form (game time, amount, goods item, contact number,
 * description and up to three screenshots) and sends it as a signed JSON request. When the form
 * opens, initData requests two things: upload credentials, which are kept in the static
 * Constants.cosStsBean and turned into transferManager, and the goods list, which fills the goods
 * dropdown. Screenshots picked or pruned in the grid are uploaded as soon as the picker or preview
 * returns, and each success adds its access URL to cosImageList. Pressing submit first posts a
 * status check, and only when that returns status 0 does submitData validate the fields, join the
 * uploaded URLs and post the feedback. Permission requests and the two picker activities return
 * through onRequestPermissionsResult and onActivityResult, which pick up the flow where the grid
 * tap left it.
 */
package com.prirotor.cs.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.adapter.BitmapAdapter;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.bean.GoodsBean;
import com.prirotor.cs.sdk.cos.YhSessionCredentialProvider;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.yh.cs.sdk.tool.CommonTool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.SpinerPopWindow;
import com.prirotor.cs.sdk.view.datapicker.CustomDatePicker;
import com.prirotor.cs.sdk.view.datapicker.DateFormatUtils;
import com.prirotor.cs.sdk.view.photopicker.PhotoPickerActivity;
import com.prirotor.cs.sdk.view.photopicker.config.SelectMode;
import com.prirotor.cs.sdk.view.photopicker.intent.PickImageIntent;
import com.prirotor.cs.sdk.view.photopicker.intent.PreViewImageIntent;
import com.prirotor.cs.sdk.view.photopicker.util.UsageUtil;
import com.prirotor.cs.sdk.view.photopicker.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * initData uses mGridView and etMoney, which only initView assigns, so initView must run before
 * initData.
 */
public class RechargeQuestionUploadFragment extends YhBaseFragment implements View.OnClickListener {
    //gridview布局
    private BitmapAdapter adapter;  //图片适配器
    /**
     * Asked for together: a grid tap goes on only when every one of these is granted, otherwise
     * all three are requested under ACTION_REQUEST_PERMISSIONS.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Together with gridViewItemClickPath, remembers the tapped tile while the permission dialog
     * is up, so onRequestPermissionsResult can replay the same tap through toPickPhoto.
     */
    private int gridViewItemClickPosition;  //gridview点击item的位置
    private String gridViewItemClickPath;   //gridview点击item的文件地址
    private MyGridView mGridView;   //屏幕展示的图片（最多三张，正好展示完）(网格控件)
    /**
     * Tells the picker's answer, which appends paths, apart from the preview's answer, which
     * replaces the whole list; both are handled in onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 10;  //选取或者展示图片的请求码
    private static final int REQUEST_PREVIEW_CODE = 20; //查看图片的请求码
    /**
     * The PLUS tile is appended only while fewer than this many entries are in the grid, so two
     * photos show as [a, b, PLUS] and three photos fill the grid with no PLUS tile.
     */
    private static final int INT_MAXSIZE_IMG = 3;       //限制的最大上传图片数量
    /**
     * Backing list of the grid adapter: the photo paths in order, followed by Constants.PLUS while
     * there is room for more; initData seeds it with PLUS alone.
     */
    private ArrayList<String> imagePathsList = new ArrayList<>(); //筛选出来的图片列表
    /**
     * Paths of the current upload batch with PLUS removed; submitData compares its size against
     * cosImageList to decide whether all uploads have answered.
     */
    private ArrayList<String> imagePathsListNew= new ArrayList<>();  //选择好的图片路径地址。或者查看图片后筛选出需要上传的图片路径地址
    private TextView tvTime;    //充值游戏时间布局
    private EditText etMoney,etPhoneNumber,etContent;   //充值游戏金额  联系电话    反馈内容
    private CheckBox checkBox; //勾选协议框
    private Button btnSubmit;   //点击提交按钮
    private TransferManager transferManager;//COS上传管理
    private OkHttpHelper okHttpHelper;  //http请求
    /**
     * Holds the uploaded URLs joined with "|", built by submitData just before the request map.
     */
    private String imagePathStr = "";
    /**
     * Filled by upload success callbacks in the order they report, not in selection order. A new
     * batch of uploads gets a new list; late answers of an earlier batch go to that batch's own.
     */
    private ArrayList<String> cosImageList = new ArrayList<>();  //存放上传成功的cos返回image的地址
    /**
     * Replaced by the goods-list reply; its indices match the rows of mSpinnerPopupWindow, which
     * itemClickListener reads by position.
     */
    private List<GoodsBean.GoodsListBean> goodsList = new ArrayList<>();  //商品列表
    private TextView tvGoods;//充值游戏商品的布局
    /**
     * Stays null until the goods list arrives, and onClick ignores taps on tvGoods while it is
     * null.
     */
    private SpinerPopWindow<GoodsBean.GoodsListBean> mSpinnerPopupWindow ;
    /**
     * Sent as the goods id; it stays 0 unless the goods list arrives non-empty or the player picks
     * an item.
     */
    private int goodsId = 0;
    private int money = 0;//最终转化分为单位上送给服务器的金额
    private CustomDatePicker mTimerPicker; //时间选择器

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name at run time rather than through a generated R
        // constant.
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(),"yhcssdk_fragment_recharge_data_layout");
    }


    //检查储存和相机权限
    private boolean checkPermissions(String[] neededPermissions) {
        // With nothing to check, the tap goes straight on to the picker.
        if (neededPermissions == null || neededPermissions.length == 0) {
            return true;
        }
        // Starts true and is ANDed with each result, so one denied permission makes the whole
        // check fail.
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(getActivity(), neededPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }
    //检测反馈
    private void checkStatus(){
        // The argument 1 marks the feedback type, the same value submitData later sends with the
        // form.
        Map<String,Object> requestParamsMap = JsonParamsUtils.getCheckStatusMap(1);//充值问题
        // Signing used by every request here: the parameter map is formatted into one string, its
        // MD5 becomes the "sign" entry, and only then is the map serialized; adding "sign"
        // afterwards keeps it out of the signed string.
        String sign_str = JsonParamsUtils.formatUrlMap(requestParamsMap,false);
        YhSdkLog.getInstance().e("提交验签字符串---"+ sign_str);
        String sign = MD5Tool.calcMD5(sign_str.getBytes());
        requestParamsMap.put("sign",sign);
        String json = new Gson().toJson(requestParamsMap);
        YhSdkLog.getInstance().e("json请求参数---"+ json);
        okHttpHelper.post(Constants.getFeedBackCheckUrl(), json, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onSuccess(Response response, final BaseResultBean resultBean){
                YhSdkLog.getInstance().e("请求成功返回---" + resultBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                // Status 0 is the only answer that leads on to submitData; any other status shows
                // the server's message and nothing is validated or sent.
                if(resultBean.getStatus() == 0){
                    YhSdkLog.getInstance().e("resultBean.getStatus():"+resultBean.getStatus());
                    submitData();
                }else {
                    YhCSSdkToast.getInstance().show(getActivity(),resultBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // onError and onFailure only log, so a failed check leaves the form as it was with
                // no message to the player.
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }

            @Override
            public void onFailure(Request request, Exception e){
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }
        });
    }
    //获取cos STS 数据
    private void getCOSData(){
        // Fetches the upload credentials; the reply's region, bucket and prefix are used later by
        // initCosServiceConfig and by each upload in onActivityResult.
        Map<String,Object> requestParamsMap = JsonParamsUtils.getRequestParamsMap();
        String sign_str = JsonParamsUtils.formatUrlMap(requestParamsMap,false);
        String sign = MD5Tool.calcMD5(sign_str.getBytes());
        requestParamsMap.put("sign",sign);
        String json  = new Gson().toJson(requestParamsMap);
        YhSdkLog.getInstance().e("json请求参数---"+ json);
        okHttpHelper.post(Constants.getCosStsUrl(),json, new BaseCallback<CosStsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onSuccess(Response response, final CosStsBean cosStsBean){
                YhSdkLog.getInstance().e("请求成功返回---" + cosStsBean);
                // Any other status, like an error or failure, leaves transferManager null, so
                // later picks are not uploaded.
                if(cosStsBean.status == 0){
                    // Stored statically before initCosServiceConfig runs, because that method
                    // reads the region from Constants.cosStsBean rather than from a parameter.
                    Constants.cosStsBean = cosStsBean;
                    initCosServiceConfig();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }

            @Override
            public void onFailure(Request request, Exception e){
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }
        });
    }

    //获取商品列表
    private void getGoodsList(){
        // Same signed parameter map as the credentials request, posted to the goods-list address.
        Map<String,Object> requestParamsMap = JsonParamsUtils.getRequestParamsMap();
        String sign_str = JsonParamsUtils.formatUrlMap(requestParamsMap,false);
        String sign = MD5Tool.calcMD5(sign_str.getBytes());
        requestParamsMap.put("sign",sign);
        String json  = new Gson().toJson(requestParamsMap);
        okHttpHelper.post(Constants.getGoodsListUrl(),json, new BaseCallback<GoodsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onSuccess(Response response, final GoodsBean goodsBean){
                YhSdkLog.getInstance().e("请求成功返回---" + goodsBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                if(goodsBean.getStatus() == 0 && goodsBean.getGoodsList()!=null){
                    // The server's list replaces the local one before the popup is built from it,
                    // so row positions and goodsList indices match.
                    goodsList = goodsBean.getGoodsList();
                    //初始化spinner
                    mSpinnerPopupWindow = new SpinerPopWindow<>(getActivity(),goodsList,itemClickListener);
                    mSpinnerPopupWindow.setOnDismissListener(dismissListener);
                    // The first item is shown and selected by default, so a player who never opens
                    // the dropdown still sends its id.
                    if(!goodsList.isEmpty() && goodsList.size()>0){
                        tvGoods.setText(goodsList.get(0).getName());
                        goodsId = goodsList.get(0).getId();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }

            @Override
            public void onFailure(Request request, Exception e){
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }
        });
    }

    //初始化COSService服务器配置
    private void initCosServiceConfig(){

        CosXmlSimpleService cosService;
        YhSessionCredentialProvider credentialProvider = new YhSessionCredentialProvider();

        // The region comes from the stored credentials reply and requests go over HTTPS.
        CosXmlServiceConfig configuration = new CosXmlServiceConfig.Builder()
                .setRegion(Constants.cosStsBean.getRegion())
                .isHttps(true)
                .builder();
        // The service is given YhSessionCredentialProvider to supply credentials for its requests.
        cosService = new CosXmlSimpleService(this.getActivity(),configuration, credentialProvider); //初始化 Service

        TransferConfig transferConfig = new TransferConfig.Builder().build();// TransferConfig

        // Once this is assigned, onActivityResult starts uploading picked images; while it is
        // null, picking images only shows the upload-failed toast.
        transferManager = new TransferManager(cosService, transferConfig);  // 初始化 TransferManager
    }
    //初始化时间选择器
    private void initTimerPicker(){
        //获取当前时间
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis(),true);
        // The field starts at the current time, which is also the latest time the picker allows.
        tvTime.setText(endTime);
        String beginTime = "2018-10-17 18:00";
        // The picker's range runs from a fixed start string up to endTime, and a chosen timestamp
        // is written back to tvTime through the same long2Str format used for the initial value.
        mTimerPicker = new CustomDatePicker(getActivity(),new CustomDatePicker.Callback(){

            @Override
            public void onTimeSelected(long timestamp) {
                tvTime.setText(DateFormatUtils.long2Str(timestamp,true));
            }
        },beginTime,endTime);
        //允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        //显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        //允许循环滚动
        mTimerPicker.setScrollLoop(true);
        //允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }
    //提交反馈数据(提交状态验证成功之后再提交数据)
    private void submitData(){
        //游戏时间
        if(TextUtils.isEmpty(tvTime.getText().toString().trim())){
            // Reached only from checkStatus after status 0; each check here shows a toast and
            // stops at the first problem, so at most one message appears per press.
            YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_input_time_notice"));
            return;
        }
        if(TextUtils.isEmpty(etContent.getText().toString().trim())){
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_input_question_content_notice"));
            return;
        }
        //电话号码可以不输入，如果输入了就需要检测是否合法
        if(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim()) && !CommonTool.isPhoneNum(etPhoneNumber.getText().toString().trim())){
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_phone_number_error_notice"));
            return;
        }
        //图片还未全部上传完成时不提交
        if(imagePathsListNew.size()>0){
            // Each upload success adds one URL, so fewer URLs than batch paths means some uploads
            // are still running or have failed; either way the submit is refused with the
            // still-uploading message.
            if(cosImageList.size() < imagePathsListNew.size()){
                YhSdkLog.getInstance().e("imagePathsListNew.size():"+imagePathsListNew.size()+"----------cosImageList.size():"+cosImageList.size());
                YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_uploading_image_notice"));
                return;
            }
        }
        //初始化存放图片地址字符串
        StringBuilder sb = new StringBuilder();
        // 拼接叠图的地址
        for (int i=0;i<cosImageList.size();i++){
            // Every URL but the one at index imagePathsListNew.size() - 1 gets a trailing "|";
            // with three uploads that gives "u1|u2|u3", and with no images the string stays empty.
            if(i != imagePathsListNew.size()-1){
                sb.append(cosImageList.get(i)).append("|");
            }else{
                sb.append(cosImageList.get(i));
            }
        }
        // Kept in a field and read below when the request map is built.
        imagePathStr = sb.toString();
        //勾选协议
        if(!checkBox.isChecked()){
            // An unchecked agreement box only shows a toast; nothing below runs and no request is
            // sent.
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_select_protocol_notice"));
        }else {
            //充值金额
            if(TextUtils.isEmpty(etMoney.getText().toString().trim())){
               // An empty amount field is allowed and is sent as 0.
               money = 0;
            }else {
                // The input is whole yuan converted to fen, so typing 30 sends 3000.
                money = Integer.parseInt(etMoney.getText().toString().trim())*100;
            }
            // Dividing back by 100 compares the yuan value: 648 passes, while 649 gives 64900 /
            // 100 = 649 and is refused with the toast.
            if(money/100 > 648){
                YhCSSdkToast.getInstance().show(getActivity(),"单笔金额不能超过648元，请重新输入充值金额");
                return;
            }
            // The game time is parsed back from tvTime's text with the same format flag used to
            // write it, and the phone number may be an empty string.
            Map<String,Object> requestParamsMap = JsonParamsUtils.getRequestGoodsParamsMap(1,//充值问题
                    DateFormatUtils.str2Long(tvTime.getText().toString(),true),
                    etContent.getText().toString(),
                    goodsId,
                    money,//转化为分上送给服务器
                    etPhoneNumber.getText().toString(),
                    imagePathStr);
            String sign_str = JsonParamsUtils.formatUrlMap(requestParamsMap,false);
            YhSdkLog.getInstance().e("提交验签字符串---"+ sign_str);
            String sign = MD5Tool.calcMD5(sign_str.getBytes());
            requestParamsMap.put("sign",sign);
            String json = new Gson().toJson(requestParamsMap);
            YhSdkLog.getInstance().e("json请求参数---"+ json);
            // Posted the same way as the status check; on error or failure only a log line is
            // written and the form stays filled.
            okHttpHelper.post(Constants.getFeedBackUrl(), json, new BaseCallback<BaseResultBean>() {
                @Override                public void onRequestBefore() {
                    YhSdkLog.getInstance().e("onRequestBefore---");
                }

                @Override
                public void onSuccess(Response response, final BaseResultBean resultBean){
                    YhSdkLog.getInstance().e("请求成功返回---" + resultBean);
                    if (getActivity() == null) {
                        return; // the page was left before the answer came
                    }
                    // The server's message is shown whatever the status, so the player sees both
                    // success and rejection text.
                    YhCSSdkToast.getInstance().show(getActivity(),resultBean.getMsg());
                    if(resultBean.getStatus() == 0){
                        // On success the loop pops the counted back-stack entries by name with
                        // POP_BACK_STACK_INCLUSIVE, closing this form together with the screens
                        // stacked with it.
                        int stackSize = getFragmentManager().getBackStackEntryCount();//回退栈中的条目数
                        for(int i=0;i<stackSize;i++){
                            FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(i);
                            getFragmentManager().popBackStack(backEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        // The shared listener is called with code 3 after the pops; when no
                        // listener is set, only the pops happen.
                        if(Constants.onClickListener != null){
                            Constants.onClickListener.onClick(null, 3);
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    YhSdkLog.getInstance().e("onError---" + response.toString());
                }

                @Override
                public void onFailure(Request request, Exception e){
                    YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
                }
            });
        }
    }

    @Override
    protected void initData() {
        // okHttpHelper must be set here before getCOSData and getGoodsList post through it below.
        okHttpHelper = OkHttpHelper.getinstance();
        // The column count comes from UsageUtil, based on the activity.
        int columNum = UsageUtil.getNumColumn(getActivity());
        mGridView.setNumColumns(columNum);   //设置图标列数
        // The grid starts with the PLUS tile alone, which opens the photo picker when tapped.
        imagePathsList.add(Constants.PLUS);
        adapter = new BitmapAdapter(getActivity(), imagePathsList);  //初始化图片适配器

        mGridView.setAdapter(adapter);    //将适配器加入到网格组件中
        //网格组件的点击监听事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //权限判断，如果没有权限，则申请权限
                if(!checkPermissions(NEEDED_PERMISSIONS)){
                    // The tap is saved before asking, because the grant arrives later in
                    // onRequestPermissionsResult, which replays it.
                    gridViewItemClickPosition  = position;
                    gridViewItemClickPath = (String)parent.getItemAtPosition(gridViewItemClickPosition);
                    requestPermissions(NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
                }else{
                    // getItemAtPosition returns the adapter entry, either a photo path or
                    // Constants.PLUS, and toPickPhoto decides from it what to open.
                    String path = (String)parent.getItemAtPosition(position);
                    toPickPhoto(position,path);
                }
            }
        });
        // Both requests start as soon as the form opens. Images picked before the STS reply
        // arrives are not uploaded (the player is told), because transferManager is still null.
        getCOSData();
        getGoodsList();
        // Warns as soon as the typed amount goes above 648 but does not clear it; submitData
        // repeats the check and blocks sending.
        etMoney.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString().trim()) && Integer.parseInt(etMoney.getText().toString().trim())>648){
                    YhCSSdkToast.getInstance().show(getActivity(),"单笔金额不能超过648元，请重新输入充值金额");
                }
            }
        });
        // Same warning on the Enter key; returning false lets the EditText still handle the key.
        etMoney.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(!TextUtils.isEmpty(etMoney.getText().toString().trim()) && Integer.parseInt(etMoney.getText().toString().trim())>648){
                        YhCSSdkToast.getInstance().show(getActivity(),"单笔金额不能超过648元，请重新输入充值金额");
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are found by resource name through YhCSSDKRes, and the three clickable ones (time,
        // submit, goods) all route to onClick.
        tvTime = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_layout_tv_time"));
        mGridView = (MyGridView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"myGridView"));
        tvTime.setOnClickListener(this);
        etMoney = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_et_money"));
        etPhoneNumber = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_et_phone"));
        etContent = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_et_content"));
        checkBox = (CheckBox) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_protocol_checkbox"));
        // The box's look is swapped by hand between the selected and unselected drawables on each
        // change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),"yhcssdk_icon_selected"));
                }else {
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),"yhcssdk_icon_unselected"));
                }
            }
        });

        btnSubmit = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_btn_submit"));
        btnSubmit.setOnClickListener(this);
        tvGoods = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_recharge_data_tv_goods"));
        tvGoods.setOnClickListener(this);
        // Runs last because it writes the current time into tvTime, which is found above.
        initTimerPicker();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,@Nullable Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        YhSdkLog.getInstance().e("onActivityResult");
        // Cancelled picker or preview results change nothing and start no upload.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CAMERA_CODE:
                    if(data != null){
                        // Picker results are appended to the grid by updateGridView, which keeps
                        // the three-photo cap.
                        final ArrayList<String> pathList = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                        YhSdkLog.getInstance().e("返回显示："+pathList);
                        updateGridView(pathList);
                    }
                    break;
                // The preview returns the photos the player kept, so the grid is rebuilt from that
                // list instead of appended to.
                case REQUEST_PREVIEW_CODE:
                    if(data != null){
                        final ArrayList<String> pathList = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                        if(imagePathsList != null){
                            imagePathsList.clear();
                        }
                        imagePathsList.addAll(pathList);
                        // PLUS is re-added when photos were removed in preview, so a grid of two
                        // kept photos gets its add tile back.
                        if(imagePathsList.size() < INT_MAXSIZE_IMG){
                            imagePathsList.add(Constants.PLUS);
                        }
                        // A fresh adapter is set rather than notifying the old one.
                        adapter = new BitmapAdapter(getActivity(),imagePathsList);
                        mGridView.setAdapter(adapter);
                    }
                    break;
            }

            //当有图片路径时上传网络
            if(transferManager != null && imagePathsList.size()>0){
                // Every photo in the grid is uploaded again as one new batch, including ones sent
                // before, so the previous batch's paths are dropped here.
                if(imagePathsListNew.size()>0){
                    imagePathsListNew.clear();
                    cosImageLength = 1;
                    cosImageList = new ArrayList<>();
                    YhSdkLog.getInstance().e("cosimagelist :"+cosImageList.size());
                }
                // The failure toast compares this captured list with the current cosImageList, so
                // a failure from a batch that has since been replaced stays silent.
                final ArrayList<String> batchImages = cosImageList;
                // Copies the whole grid, so all selected photos go up in this batch, not only the
                // newly picked ones.
                imagePathsListNew.addAll(imagePathsList);
                YhSdkLog.getInstance().e("imagePathsListNew.size():"+imagePathsListNew.size());
                // PLUS is not a file, so it is removed before the upload loop.
                if(imagePathsListNew.contains(Constants.PLUS)){
                    imagePathsListNew.remove(Constants.PLUS);
                }
                for(int i=0;i<imagePathsListNew.size();i++){
                    YhSdkLog.getInstance().e("--------imagePathsListNew is not null -----");
                    String onePath = imagePathsListNew.get(i);
                    // The object key is the prefix, a slash, and the part of the path after its
                    // last slash, so "/sdcard/DCIM/a.jpg" with prefix "fb" becomes "fb/a.jpg".
                    String fileName = onePath.substring(onePath.lastIndexOf("/") + 1);
                    YhSdkLog.getInstance().e("---imagePathsListNew--"+ onePath +"--fileName-"+fileName);
                    YhSdkLog.getInstance().e("---getBucketName()-----"+Constants.cosStsBean.getBucketName()+
                            "----------getPrefixes-"+Constants.cosStsBean.getPrefixes()+"/"+fileName);
                    // Each path gets its own task; results arrive on the listeners below in
                    // whatever order the uploads finish.
                    COSXMLUploadTask cosxmlUploadTask = transferManager.upload(Constants.cosStsBean.getBucketName(),Constants.cosStsBean.getPrefixes()+"/"+fileName,onePath, null);
                    cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long progress, long max) {
                            YhSdkLog.getInstance().e("上传进度--"+ progress +"---"+max);
                        }
                    });
                    cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            COSXMLUploadTask.COSXMLUploadTaskResult uploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult)result;
                            YhSdkLog.getInstance().e("上传onSuccess,url = --" +uploadTaskResult.accessUrl);
                            // Only successes add URLs, so a failed upload leaves the count short
                            // and submitData keeps refusing until the player picks or previews
                            // again to start a new batch.
                            batchImages.add(uploadTaskResult.accessUrl);
                            YhSdkLog.getInstance().e("cosImageList :url:"+cosImageList.size());
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            if (clientException != null) {
                                YhSdkLog.getInstance().e("上传onFail,CosXmlClientException message = --" + clientException.getMessage());
                                clientException.printStackTrace();
                            } else {
                                YhSdkLog.getInstance().e("上传onFail,CosXmlServiceException message = --" + serviceException.getMessage());
                                serviceException.printStackTrace();
                            }
                            // Only a failure in the batch that is still current warns the player;
                            // the toast takes its context from mGridView.
                            if (batchImages == cosImageList) {
                                YhCSSdkToast.getInstance().show(mGridView.getContext(), YhCSSDKRes.getResInstance().getRString(mGridView.getContext(),"yhcssdk_upload_image_fail"));
                            }
                        }
                    });
                    cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState transferState) {
                            YhSdkLog.getInstance().e("上传onStateChanged,transferState message = --" + transferState.name());
                        }
                    });
                }
            }else if(transferManager == null){
                // No upload credentials (not arrived yet, or their request failed): nothing goes up.
                YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_upload_image_fail"));
            }
        }
    }



    //处理图片
    private void toPickPhoto(int position, String path){
        // The PLUS tile opens the multi-select picker with a camera option; any other tile opens
        // the preview.
        if (Constants.PLUS.equals(path)) {
            PickImageIntent intent = new PickImageIntent(getActivity());
            intent.setSelectModel(SelectMode.MULTI);
            intent.setIsShowCamera(true);

            // The allowance is 4 minus the grid size because the grid still counts the PLUS tile:
            // [PLUS] gives 3, [a, PLUS] gives 2, [a, b, PLUS] gives 1.
            if(imagePathsList.size()>0 && imagePathsList.size() < 4){
                intent.setSelectedCount(4 - imagePathsList.size());
            }else{
                intent.setSelectedCount(0);
            }
            startActivityForResult(intent,
                    REQUEST_CAMERA_CODE);
        } else {
            // The preview opens at the tapped position.
            PreViewImageIntent intent = new PreViewImageIntent(getActivity());
            intent.setCurrentItem(position);
            // The preview gets only real photo paths, so positions line up as long as PLUS is the
            // last tile. It is removed from a copy, so a cancelled preview leaves the grid as it was.
            ArrayList<String> photos = new ArrayList<>(imagePathsList);
            if(photos.contains(Constants.PLUS)){
                //移除
                photos.remove(Constants.PLUS);
            }
            YhSdkLog.getInstance().e("----imagePathsList------:"+imagePathsList);
            intent.setPhotoPaths(photos);
            startActivityForResult(intent,REQUEST_PREVIEW_CODE);
        }
    }
    //将返回图片路径显示在屏幕顶端
    private void updateGridView(ArrayList<String> pathList){
        // PLUS is taken off first so new paths go before it, then it is re-added at the end if the
        // grid still has room.
        if(imagePathsList.contains(Constants.PLUS)){
            //移除
            imagePathsList.remove(Constants.PLUS);
        }
        imagePathsList.addAll(pathList);
        // With [a, PLUS] and two new picks, the list becomes [a, b, c] and no PLUS is added.
        if(imagePathsList.size() < INT_MAXSIZE_IMG){
            imagePathsList.add(Constants.PLUS);
        }
        adapter = new BitmapAdapter(getActivity(),imagePathsList);
        YhSdkLog.getInstance().e("----adapter----:"+imagePathsList);
        mGridView.setAdapter(adapter);
    }
    private int cosImageLength = 0;
    @Override
    public void onClick(View v) {
        // Dispatches the three clicks registered in initView by comparing the view's identity.
        if(tvTime == v){
            mTimerPicker.show(tvTime.getText().toString());
        }else if(btnSubmit == v){
            // Submit only starts the status check; validation and sending follow in its callback.
            checkStatus();
        }else if(tvGoods == v && mSpinnerPopupWindow != null){
            // The dropdown is as wide as tvGoods and opens below it, and the arrow flips to the up
            // icon until dismissListener sets it back.
            mSpinnerPopupWindow.setWidth(tvGoods.getWidth());
            mSpinnerPopupWindow.showAsDropDown(tvGoods);
            Drawable drawable= getActivity().getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),"yhcssdk_icon_up"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoods.setCompoundDrawables(null, null, drawable, null);
        }
    }
    /**
     * Restores the down arrow on tvGoods when the goods popup closes.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Drawable drawable= getActivity().getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),"yhcssdk_icon_down"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoods.setCompoundDrawables(null, null, drawable, null);
        }
    };
    //选择商品响应事件
    private AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row index picks both the shown name and the sent id from goodsList.
            mSpinnerPopupWindow.dismiss();
            tvGoods.setText(goodsList.get(position).getName());
            goodsId = goodsList.get(position).getId();
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the grid's own request are handled.
        if(requestCode == ACTION_REQUEST_PERMISSIONS){
            boolean isPermissions = true;
            // Every grant result must be granted; otherwise the player is told images need the
            // permission, and the tap is not replayed.
            for (int grantResult : grantResults) {
                isPermissions &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (isPermissions) {
                // Replays the saved tap, so the player lands in the picker or preview they asked
                // for without tapping again.
                toPickPhoto(gridViewItemClickPosition, gridViewItemClickPath);
            } else {
                YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_notify_image_permission"));
            }
        }
        }
}
