/*
 * Drives a report form for a goods problem: an occurrence time from a date picker, a description,
 * an optional phone number, a protocol checkbox and a grid of images. On start it asks the server
 * for cloud storage credentials, keeps them in the static Constants.cosStsBean and builds a
 * TransferManager from them. Each OK result from the picker or the preview uploads the whole
 * current image list and gathers the returned URLs in cosImageList. Submitting first posts a
 * signed status check, and only a status of 0 runs the form checks and posts the signed report
 * with the URLs joined by "|". The grid click, permission and activity-result callbacks pass work
 * to each other through the image list fields.
 */
package com.prirotor.cs.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.prirotor.cs.sdk.cos.YhSessionCredentialProvider;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.yh.cs.sdk.tool.CommonTool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.datapicker.CustomDatePicker;
import com.prirotor.cs.sdk.view.datapicker.DateFormatUtils;
import com.prirotor.cs.sdk.view.photopicker.PhotoPickerActivity;
import com.prirotor.cs.sdk.view.photopicker.config.SelectMode;
import com.prirotor.cs.sdk.view.photopicker.intent.PickImageIntent;
import com.prirotor.cs.sdk.view.photopicker.intent.PreViewImageIntent;
import com.prirotor.cs.sdk.view.photopicker.util.UsageUtil;
import com.prirotor.cs.sdk.view.photopicker.view.MyGridView;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 货物异常等上传碎片
 */
public class ExceptionQuestionUploadFragment extends YhBaseFragment implements View.OnClickListener{

    private TextView tvTime;
    private CustomDatePicker mTimerPicker;
    private EditText etPhoneNumber;
    private EditText etContent;
    private CheckBox checkBox;
    private Button btnSubmit;

    /**
     * Request codes for the picker and the preview; onActivityResult tells the two results apart
     * by them.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * The grid keeps the PLUS tile only while it holds fewer than this many entries, so a third
     * image removes the add tile.
     */
    private static final int INT_MAXSIZE_IMG = 3;
    private BitmapAdapter adapter;
    /**
     * Backs the grid: local image paths, followed by the Constants.PLUS marker while below
     * INT_MAXSIZE_IMG. PLUS is only ever appended last, so image indices in the grid match their
     * indices in a PLUS-free copy.
     */
    private ArrayList<String> imagePathsList = new ArrayList<>();
    /**
     * Local paths of the latest upload batch, without PLUS; its size is the number of URLs
     * submitData waits for before it lets a report go out.
     */
    private ArrayList<String> imagePathsListNew = new ArrayList<>();
    private MyGridView mGridView;
    /**
     * Set by submitData to the "|"-joined upload URLs and sent as the report's image field.
     */
    private String imagePathStr = "";

    /**
     * Requested together before the grid opens the picker or the preview; checkPermissions needs
     * every one granted.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // 图片选择后，需要返回到点击的item
    private int gridViewItemClickPosition ;
    /**
     * Set only when a grid click has to wait for permissions, and read back in
     * onRequestPermissionsResult to replay that click.
     */
    private String gridViewItemClickPath ;

    // 缓存云端存储对象
    private TransferManager transferManager;
    /**
     * Upload URLs of the current batch, appended as each upload succeeds, so their order follows
     * completion rather than grid order. A new batch replaces this list instead of clearing it.
     */
    private ArrayList<String> cosImageList = new ArrayList<>();

    /**
     * Shared HTTP helper used for the credential request, the status check and the report post.
     */
    private OkHttpHelper okHttpHelper;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at run time through YhCSSDKRes rather than through a
        // compiled R constant.
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(),"yhcssdk_fragment_exception_data_layout");
    }

    @Override
    protected void initData() {

        okHttpHelper=OkHttpHelper.getinstance();

        int columnNum = UsageUtil.getNumColumn(getActivity());
        mGridView.setNumColumns(columnNum);
        // The list starts with only the PLUS marker, so the grid first shows a single add tile.
        imagePathsList.add(Constants.PLUS);
        adapter = new BitmapAdapter(getActivity(), imagePathsList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When any permission is missing, the click is stored and the runtime request's
                // answer resumes it in onRequestPermissionsResult; otherwise the click goes
                // straight to toPickPhoto.
                if(!checkPermissions(NEEDED_PERMISSIONS)) {

                    gridViewItemClickPosition = position;
                    gridViewItemClickPath = (String)parent.getItemAtPosition(position);
                    requestPermissions(NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
                } else {
                    String path = (String)parent.getItemAtPosition(position);
                    toPickPhoto(position, path);
                }
            }
        });

        // Until this request succeeds, transferManager stays null and any picked image is answered
        // with the upload-failure toast instead of an upload.
        getCOSData();
    }

    /**
     * @param permissions 待检查的权限
     * @return 是否具备该权限
     */
    private boolean checkPermissions(String[] permissions) {
        boolean result = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                result = result && ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * 提交前状态校验
     */
    private void checkStatus(){

        Map<String,Object> maps= JsonParamsUtils.getCheckStatusMap(2);

        // The signing string is built before "sign" is put into the map, so the signature never
        // covers itself. The map order here must stay as it is or the sign would change.
        String signStr=JsonParamsUtils.formatUrlMap(maps, false);

        // getBytes() without a charset encodes with the platform default charset before hashing.
        maps.put("sign",MD5Tool.calcMD5(signStr.getBytes()));

        Gson gson=new Gson();
        final String json=gson.toJson(maps);

        okHttpHelper.post(Constants.getFeedBackCheckUrl(), json, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---"+e.getMessage());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean responseObj) {
                YhSdkLog.getInstance().e("请求成功返回---"+responseObj);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                if (responseObj.getStatus()==0){
                    submitData();
                }else{
                    YhCSSdkToast.getInstance().show(getActivity(),responseObj.getMsg());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---"+response.toString());
            }
        });
    }



    private void getCOSData(){
        // Same signing pattern as checkStatus: build the parameters, sign their formatted string
        // with MD5, add "sign", and post as JSON.
        Map<String,Object> maps= JsonParamsUtils.getRequestParamsMap();

        String signStr=JsonParamsUtils.formatUrlMap(maps, false);

        maps.put("sign",MD5Tool.calcMD5(signStr.getBytes()));

        Gson gson=new Gson();
        final String json=gson.toJson(maps);

        YhSdkLog.getInstance().e("json请求参数---"+json);
        okHttpHelper.post(Constants.getCosStsUrl(), json, new BaseCallback<CosStsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---"+e.getMessage());
            }

            @Override
            public void onSuccess(Response response, CosStsBean responseObj) {
                YhSdkLog.getInstance().e("请求成功返回---"+responseObj);
                // On status 0 the credentials go into the static Constants.cosStsBean, which
                // initCosServiceConfig and every later upload read. Any other status leaves
                // transferManager null.
                if (responseObj.status==0){
                    Constants.cosStsBean=responseObj;
                    initCosServiceConfig();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---"+response.toString());
            }
        });
    }

    /**
     * cos初始化相关.
     */
    private void initCosServiceConfig(){
        YhSessionCredentialProvider yhSessionCredentialProvider=new YhSessionCredentialProvider();

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(Constants.cosStsBean.getRegion())
                .isHttps(true) // 使用 https 请求
                .builder();
        CosXmlSimpleService cosXmlService = new CosXmlSimpleService(getActivity(),serviceConfig, yhSessionCredentialProvider);


        TransferConfig transferConfig = new TransferConfig.Builder().build();

        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * 页面初始化.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tvTime=(TextView)view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_exception_data_layout_tv_time"));
        mGridView = (MyGridView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"myGridView"));
        tvTime.setOnClickListener(this);

        etPhoneNumber=(EditText)view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_exception_data_et_phone"));
        etContent=(EditText)view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_exception_data_et_content"));
        checkBox=(CheckBox)view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_protocol_checkbox"));
        // The checkbox shows its state only through its background, so each change swaps between
        // the selected and unselected drawables.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),
                            "yhcssdk_icon_selected"));
                }else{
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(),
                            "yhcssdk_icon_unselected"));
                }
            }
        });
        btnSubmit=(Button)view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(),"yhcssdk_fragment_exception_data_btn_submit"));
        btnSubmit.setOnClickListener(this);

        initTimerPicker();
    }

    /**
     * 初始化时间选择器.
     */
    private  void initTimerPicker() {
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tvTime.setText(endTime);

        mTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, "2018-10-17 18:00", endTime);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }



    /*
     * 提交数据.
     */
    private void submitData() {
        if (TextUtils.isEmpty(tvTime.getText().toString().trim())){
            // 请输入发生时间
            YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(),
                    "yhcssdk_input_time_notice"));

        }else if (TextUtils.isEmpty(etContent.getText().toString().trim())){
            // 请输入问题描述内容
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),
                    "yhcssdk_input_question_content_notice"));

        }else if(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())&&
                !CommonTool.isPhoneNum(etPhoneNumber.getText().toString().trim())){
            // 手机号格式不正确
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),
                    "yhcssdk_phone_number_error_notice"));

        }else if (imagePathsListNew.size()>0&&cosImageList.size()<imagePathsListNew.size()){
            // 图片上传请稍等
            YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),
                    "yhcssdk_uploading_image_notice"));

        }else{

            // Joins the URLs with "|", leaving the separator off only at the last index of
            // imagePathsListNew. For example, a, b and c give "a|b|c", and with no images the
            // string stays empty.
            StringBuilder cosUrl=new StringBuilder();
            for (int i=0;i<cosImageList.size();i++){
                if (i!=imagePathsListNew.size()-1){
                    cosUrl.append(cosImageList.get(i)).append("|");
                }else{
                    cosUrl.append(cosImageList.get(i));
                }
            }

            imagePathStr=cosUrl.toString();

            // The protocol checkbox is checked only after the URL string is built, so an unchecked
            // box still updates imagePathsStr.
            if (!checkBox.isChecked()){
                // 请阅读并勾选协议
                YhCSSdkToast.getInstance().show(getActivity(),YhCSSDKRes.getResInstance().getRString(getActivity(),
                        "yhcssdk_select_protocol_notice"));
            }else{
                // The occurrence time is parsed back from the displayed text with the same format
                // flag used to write it, so the text must stay in that format.
                Map<String,Object> maps= JsonParamsUtils.getRequestGoodsParamsMap(2,DateFormatUtils.str2Long(tvTime.getText().
                                toString(), true),
                        etContent.getText().toString(), 0, 0, etPhoneNumber.getText().toString(), imagePathStr);

                String signStr = JsonParamsUtils.formatUrlMap(maps, false);
                YhSdkLog.getInstance().e("提交验签字符串---"+signStr);
                maps.put("sign",MD5Tool.calcMD5(signStr.getBytes()));

                Gson gson=new Gson();
                final String json=gson.toJson(maps);

                YhSdkLog.getInstance().e("json请求参数---"+json);
                okHttpHelper.post(Constants.getFeedBackUrl(), json, new BaseCallback<BaseResultBean>() {
                    @Override
                    public void onRequestBefore() {
                        YhSdkLog.getInstance().e("onRequestBefore---");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        YhSdkLog.getInstance().e("onFailure---"+e.getMessage());
                    }

                    @Override
                    public void onSuccess(Response response, BaseResultBean responseObj) {
                        YhSdkLog.getInstance().e("请求成功返回---"+responseObj);
                        if (getActivity() == null) {
                            return; // the page was left before the answer came
                        }
                        // The server message is shown for every answer; only status 0 goes on to
                        // close the screen.
                        YhCSSdkToast.getInstance().show(getActivity(),responseObj.getMsg());
                        if(responseObj.getStatus() == 0){

                            // The entry count is read once before the loop, and each entry is
                            // popped by name inclusive of itself, clearing the back stack this
                            // fragment sits on.
                            int count = getFragmentManager().getBackStackEntryCount();
                            for (int i = 0 ; i < count ; i++){
                                FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(i);
                                getFragmentManager().popBackStack(backEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }

                            // After a successful report, the listener registered on Constants, if
                            // any, is called with a null view and the value 3.
                            if (Constants.onClickListener!=null)
                                Constants.onClickListener.onClick(null,3);
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        YhSdkLog.getInstance().e("onError---"+response.toString());
                    }
                });

            }
        }
    }

    /**
     * 跳转到图库选择图片.
     */
    private void toPickPhoto(int position, String path){
        if(Constants.PLUS.equals(path)) {
            // 如果点击的是添加图片按钮

            PickImageIntent intent = new PickImageIntent(getActivity());
            //设置选择模式
            intent.setSelectModel(SelectMode.MULTI);
            //设置是否显示相机拍摄
            intent.setIsShowCamera(true);
            //设置还可选择的图片数量，列表中包含加号
            if(imagePathsList.size() > 0 && imagePathsList.size()<4){
                intent.setSelectedCount(4 - imagePathsList.size());
            }else{
                intent.setSelectedCount(0);
            }
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }else{
            // 如果点击的是已经存在的图片，点击之后跳转到大图浏览界面
            PreViewImageIntent previewIntent = new PreViewImageIntent(getActivity());
            // Because PLUS is always last, removing it from the copy leaves every image at its
            // grid position, so this index points at the tapped image.
            previewIntent.setCurrentItem(position);
            // The plus tile is taken out of a copy so the preview only receives real image paths;
            // the preview result rebuilds the list, and a cancelled preview leaves the grid as is.
            ArrayList<String> photos = new ArrayList<>(imagePathsList);
            if(photos.contains(Constants.PLUS)) {
                photos.remove(Constants.PLUS);
            }
            previewIntent.setPhotoPaths(photos);
            startActivityForResult(previewIntent, REQUEST_PREVIEW_CODE);
        }
    }

    /**
     * 更新Gridview图片
     */
    private void updateGridView(ArrayList<String> pathList) {
        if(imagePathsList.contains(Constants.PLUS)) {
            imagePathsList.remove(Constants.PLUS);
        }
        imagePathsList.addAll(pathList);
        if(imagePathsList.size() < INT_MAXSIZE_IMG) {
            imagePathsList.add(Constants.PLUS);
        }

        adapter = new BitmapAdapter(getActivity(), imagePathsList);
        mGridView.setAdapter(adapter);
    }

    /**
     * 图片选择或者拍摄返回数据.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){

            switch (requestCode){
                case REQUEST_CAMERA_CODE:
                    if(data != null){
                        ArrayList<String> list = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                        updateGridView(list);
                    }
                    break;
                case REQUEST_PREVIEW_CODE:
                    if(data != null){
                        ArrayList<String> pathList = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                        // The preview returns the full list that should remain, so the grid list
                        // is rebuilt from it rather than merged.
                        if(imagePathsList != null) {
                            imagePathsList.clear();
                        }
                        imagePathsList.addAll(pathList);
                        // 添加加号
                        if(imagePathsList.size() < INT_MAXSIZE_IMG) {
                            imagePathsList.add(Constants.PLUS);
                        }
                        adapter = new BitmapAdapter(getActivity(), imagePathsList);
                        mGridView.setAdapter(adapter);
                    }
                    break;
            }

            // 初始化选择图片进行上传
            if (transferManager!=null){

                // Every result re-uploads the whole current image list. Earlier URLs are dropped
                // with a new list, and an earlier batch's late answers go to that batch's own list,
                // so cosImageList only ever holds URLs from the latest batch.
                if (imagePathsList.size()>0){

                    // 新的位图集合
                    if (imagePathsListNew.size()>0){
                        imagePathsListNew.clear();
                        cosImageList = new ArrayList<>();
                    }
                    // Each upload callback captures the list of its own batch, so comparing it
                    // with the field later tells whether that batch is still the current one.
                    final ArrayList<String> batchImages = cosImageList;
                    imagePathsListNew.addAll(imagePathsList);

                    // 因为有加号图片
                    if(imagePathsListNew.contains(Constants.PLUS)){
                        imagePathsListNew.remove(Constants.PLUS);
                    }

                    for (int i=0;i<imagePathsListNew.size();i++){
                        String localPathStr=imagePathsListNew.get(i);
                        // The object key is the prefix from the credentials, a slash, and the file
                        // name after the last "/"; for example, "/sdcard/DCIM/x.jpg" uploads as
                        // "<prefix>/x.jpg".
                        String cosPath=localPathStr.substring(localPathStr.lastIndexOf("/")+1);
                        YhSdkLog.getInstance().e("---imagePathsListNew--"+localPathStr+"--fileName-"+cosPath);
                        COSXMLUploadTask cosxmlUploadTask= transferManager.upload(Constants.cosStsBean.getBucketName(),
                                Constants.cosStsBean.getPrefixes()+"/"+cosPath,localPathStr,null);

                        //设置上传进度回调
                        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                            @Override
                            public void onProgress(long progress, long max) {
                                YhSdkLog.getInstance().e("上传进度--"+progress+"---"+max);
                            }
                        });
                        // 设置返回结果回调
                        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                            @Override
                            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                // The access URL is read from the upload task's own result type,
                                // which the cast exposes.
                                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                                YhSdkLog.getInstance().e("上传onSuccess,url = --"+cosxmlUploadTaskResult.accessUrl);
                                // 获取到返回url之后，存放到list集合中，方便后续调用
                                batchImages.add(cosxmlUploadTaskResult.accessUrl);
                            }

                            @Override
                            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                                if (exception != null){
                                    YhSdkLog.getInstance().e("上传onFail,CosXmlClientException message = --"+exception.getMessage());
                                    exception.printStackTrace();
                                }else{
                                    YhSdkLog.getInstance().e("上传onFail,CosXmlServiceException message = --"+serviceException.getMessage());
                                    serviceException.printStackTrace();
                                }
                                // The failure toast appears only for the current batch; failures
                                // from a replaced batch are logged but not shown.
                                if (batchImages == cosImageList) {
                                    YhCSSdkToast.getInstance().show(mGridView.getContext(), YhCSSDKRes.getResInstance().getRString(mGridView.getContext(),
                                            "yhcssdk_upload_image_fail"));
                                }
                            }
                        });
                        // 设置任务状态回调。
                        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                            @Override
                            public void onStateChanged(TransferState state) {
                                YhSdkLog.getInstance().e("上传onStateChanged,transferState message = --"+state.name());
                            }
                        });
                    }
                }
            } else {
                // No upload credentials (not arrived yet, or their request failed): nothing goes up.
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(),
                        "yhcssdk_upload_image_fail"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (tvTime==view){
            // 选择时间
            mTimerPicker.show(tvTime.getText().toString());
        }else if(btnSubmit==view){
            // 提交前状态校验
            checkStatus();
        }
    }

    /**
     * 权限请求回调.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Replays the stored grid click only when every entry in grantResults is granted. An empty
        // grantResults leaves result true, so the stored click is replayed in that case too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTION_REQUEST_PERMISSIONS: {
                boolean result = true;
                for (int ret : grantResults) {
                    result = result && (ret == PackageManager.PERMISSION_GRANTED);
                }

                if (result) {
                    toPickPhoto(gridViewItemClickPosition, gridViewItemClickPath);
                } else {
                    // 没有权限，提示用户
                    YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(),
                            "yhcssdk_notify_image_permission"));
                }
            }
            break;
        }

    }
}
