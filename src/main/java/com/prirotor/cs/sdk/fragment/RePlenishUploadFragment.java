/*
 * Lets the player add text and up to three photos to an earlier feedback entry and send them to
 * the server. On start it reads the question type and feedback id from the arguments, shows a
 * photo grid whose last tile is the Constants.PLUS add tile, and asks the server for temporary COS
 * credentials. Only a status 0 answer to that request creates the transfer manager. Picking or
 * previewing photos returns through onActivityResult, which rebuilds the grid, uploads every photo
 * again and collects the returned URLs. The submit button checks that each photo of the current
 * set has a URL and that the protocol box is ticked, joins the URLs with '|' and posts a signed
 * request, and a status 0 answer pops this screen.
 */
package com.prirotor.cs.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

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
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.datapicker.CustomDatePicker;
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
 * 补充上传界面
 */
public class RePlenishUploadFragment extends YhBaseFragment implements View.OnClickListener {

    private CustomDatePicker mTimerPicker;
    /**
     * Paths shown in the grid. While fewer than three photos are held, the list ends with the
     * Constants.PLUS tile, so its size counts that tile too.
     */
    private ArrayList<String> imagePathsList = new ArrayList<>();
    /**
     * Photos of the latest upload batch, which is the grid list without the add tile; submitData
     * compares its size with cosImageList to tell whether uploads are done.
     */
    private ArrayList<String> imagePathsListNew = new ArrayList<>();
    private BitmapAdapter adapter;
    private MyGridView mGridView;
    /**
     * Request codes that let onActivityResult tell picker results from preview results.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    //照片最多显示张数
    private static final int INT_MAXSIZE_IMG = 3;

    private EditText etContent;
    private CheckBox checkBox;
    private Button btnSubmit;
    /**
     * Parsed from the arguments in initData and sent with the replenish request; both fall back to
     * 1 when the argument holds no '#'-separated value.
     */
    private int questType;
    private long feedBackId;
    private OkHttpHelper okHttpHelper;
    private TransferManager transferManager;

    /**
     * The '|'-joined upload URLs, built by submitData just before the request is sent.
     */
    private String imagePathStr = "";
    /**
     * URLs returned by COS for the current batch, in the order the uploads finish rather than grid
     * order. It is replaced by a new list each time a batch starts.
     */
    private ArrayList<String> cosImageList = new ArrayList<>();

    private static final int ACTION_REQUEST_PERMISSIONS = 0X001;
    /**
     * Storage and camera permissions; all of them must be held before the picker or preview opens.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    //6.0权限checkIndex
    private int gridViewItemClickPosition;
    //6.0权限path
    private String gridViewItemClickPath;


    @Override
    protected int getLayoutId() {
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_replenish_data_layout");
    }

    @Override
    protected void initData() {

        // The content argument is expected as 'type#id', so '2#12345' gives questType 2 and
        // feedBackId 12345. A missing value or one without '#' leaves both at 1, and a non-numeric
        // part makes parseInt or parseLong throw NumberFormatException.
        String msg = getArguments().getString(Constants.CONTENT_KEY);
        int flag = getArguments().getInt(Constants.FLAG_KEY);
        // Flag 1 only swaps the input hint; any other value keeps the hint from the layout.
        if (flag == 1) {
            etContent.setHint(YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_no_solve_question"));
        }

        String questType = "";
        String feedBackId = "";
        if (!TextUtils.isEmpty(msg) && msg.contains("#")) {
            questType = msg.split("#")[0];
            feedBackId = msg.split("#")[1];
        }
        this.questType = !TextUtils.isEmpty(questType) ? Integer.parseInt(questType) : 1;
        this.feedBackId = !TextUtils.isEmpty(feedBackId) ? Long.parseLong(feedBackId) : 1;

        okHttpHelper = OkHttpHelper.getinstance();

        int numColumn = UsageUtil.getNumColumn(getActivity());
        mGridView.setNumColumns(numColumn);

        // The grid starts with just the add tile, so the first tap opens the picker.
        imagePathsList.add(Constants.PLUS);
        adapter = new BitmapAdapter(getActivity(), imagePathsList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Without every needed permission, the tapped position and path are kept so
                // onRequestPermissionsResult can replay the tap once the permissions are granted.
                if (!checkPermissions(NEEDED_PERMISSIONS)) {
                    gridViewItemClickPosition = position;
                    gridViewItemClickPath = ((String) parent.getItemAtPosition(gridViewItemClickPosition));
                    requestPermissions(NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
                } else {
                    String path = ((String) parent.getItemAtPosition(position));
                    toPickPhoto(position, path);
                }
            }
        });

        // Until credentials arrive, transferManager stays null and picked photos are not uploaded
        // (the player is told).
        getCOSData();


    }

    /**
     * ANDs together the grant state of each permission, so one missing permission makes the result
     * false; a null or empty array yields true.
     */
    private boolean checkPermissions(String[] permissions) {
        boolean flag = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                flag = flag & ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return flag;
    }


    /**
     * 获取腾讯云COS 临时授权相关信息
     */
    private void getCOSData() {
        // The sign is the MD5 of the parameter map formatted as a query string. It is computed
        // before the 'sign' key is added, so the signature covers only the other parameters.
        Map<String, Object> requestParamsMap = JsonParamsUtils.getRequestParamsMap();
        String objsign = JsonParamsUtils.formatUrlMap(requestParamsMap, false);
        String sign = MD5Tool.calcMD5(objsign.getBytes());
        requestParamsMap.put("sign", sign);
        String json = new Gson().toJson(requestParamsMap);
        YhSdkLog.getInstance().e("json请求参数---" + json);
        okHttpHelper.post(Constants.getCosStsUrl(), json, new BaseCallback<CosStsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, CosStsBean cosStsBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + cosStsBean);
                // Only status 0 stores the bean in the shared Constants.cosStsBean and builds the
                // transfer manager. Other statuses, failures and errors are only logged, and
                // uploads stay disabled: a pick then tells the player.
                if (cosStsBean.status == 0) {
                    Constants.cosStsBean = cosStsBean;
                    initCosServiceConfig();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }


    /**
     * 成功取到COS相关信息后，更新 CosXmlService 配置，并初始化 TransferManager
     */
    private void initCosServiceConfig() {

        // 临时密钥提供者
        YhSessionCredentialProvider qCloudCredentialProvider =
                new YhSessionCredentialProvider();
        // Must run only after Constants.cosStsBean is set, because the region is read from it;
        // requests go over HTTPS.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(Constants.cosStsBean.getRegion())
                .isHttps(true)
                .builder();

        CosXmlSimpleService cosXmlService = new CosXmlSimpleService(getActivity(), serviceConfig, qCloudCredentialProvider);

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        // Once this field is non-null, onActivityResult starts uploads instead of showing the
        // failure toast.
        transferManager = new TransferManager(cosXmlService, transferConfig);


    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mGridView = (MyGridView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "myGridView"));
        etContent = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_exception_data_et_content"));
        checkBox = (CheckBox) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_protocol_checkbox"));
        // The checkbox draws its own tick: each change swaps its background between the selected
        // and unselected drawables.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_icon_selected"));
                } else {
                    checkBox.setBackgroundResource(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_icon_unselected"));
                }
            }
        });
        btnSubmit = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_exception_data_btn_submit"));
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or preview results skip everything below, so the grid does not change
        // and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // Picker results are appended to the grid through updateGridView.
                    if (data != null)
                        updateGridView(data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT));
                    break;

                case REQUEST_PREVIEW_CODE:
                    // Preview returns the photos left after the user removed some, so the grid
                    // list is replaced rather than appended to. For example, previewing [a,b,c]
                    // and getting back [a,c] gives [a,c,PLUS].
                    if (data != null) {
                        ArrayList<String> pathList = data.getStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT);
                        if (imagePathsList != null)
                            imagePathsList.clear();
                        imagePathsList.addAll(pathList);
                        if (imagePathsList.size() < INT_MAXSIZE_IMG)
                            imagePathsList.add(Constants.PLUS);
                        adapter = new BitmapAdapter(getActivity(), imagePathsList);
                        mGridView.setAdapter(adapter);
                    }
                    break;
            }

            // After any OK result, every photo is uploaded again, not just new ones. Old URLs are
            // dropped with a new list, and late answers of an earlier batch go to that batch's own
            // list, so the count check in submitData only matches uploads of the current set.
            if (transferManager != null && imagePathsList.size() > 0) {
                if (imagePathsListNew.size() > 0)
                    imagePathsListNew.clear();
                // 全部图片重新上传，清掉之前的上传结果
                cosImageList = new ArrayList<>();
                final ArrayList<String> batchImages = cosImageList;
                imagePathsListNew.addAll(imagePathsList);
                if (imagePathsListNew.contains(Constants.PLUS))
                    imagePathsListNew.remove(Constants.PLUS);
                //图片上传到COS
                for (int i = 0; i < imagePathsListNew.size(); i++) {
                    String filePath = imagePathsListNew.get(i);
                    // The object key is the credentials' prefix followed by '/' and the file's
                    // last path segment, so '/sdcard/DCIM/a.jpg' is stored under the prefix plus
                    // '/a.jpg' in the bucket named by the stored credentials.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    //上传文件的路径 filePath
                    YhSdkLog.getInstance().e("---imagePathsListNew--" + filePath + "--fileName-" + fileName);

                    COSXMLUploadTask cosxmlUploadTask = transferManager.upload(Constants.cosStsBean.getBucketName(),
                            Constants.cosStsBean.getPrefixes() + "/" + fileName,
                            filePath,
                            null);

                    //设置上传进度回调
                    cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long progress, long max) {
                            YhSdkLog.getInstance().e("上传进度--" + progress + "---" + max);
                        }
                    });
                    //设置返回结果回调
                    cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            COSXMLUploadTask.COSXMLUploadTaskResult cosxmlUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                            YhSdkLog.getInstance().e("上传onSuccess,url = --" + cosxmlUploadTaskResult.accessUrl);
                            // A failed upload adds nothing here. The batch count then stays short
                            // of imagePathsListNew, and submitData keeps showing the uploading
                            // notice until photos are picked or previewed again.
                            batchImages.add(cosxmlUploadTaskResult.accessUrl);
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            // The branch treats a null client exception as meaning a service
                            // exception was passed instead.
                            if (clientException != null) {
                                YhSdkLog.getInstance().e("上传onFail,CosXmlClientException message = --" + clientException.getMessage());
                                clientException.printStackTrace();
                            } else {
                                YhSdkLog.getInstance().e("上传onFail,CosXmlServiceException message = --" + serviceException.getMessage());
                                serviceException.printStackTrace();
                            }
                            // The failure toast appears only while this task's batch is still the
                            // current one; failures of replaced batches are only logged.
                            if (batchImages == cosImageList)
                                YhCSSdkToast.getInstance().show(mGridView.getContext(), YhCSSDKRes.getResInstance().getRString(mGridView.getContext(), "yhcssdk_upload_image_fail"));
                        }
                    });
                    //设置任务状态回调, 可以查看任务过程
                    cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState state) {
                            YhSdkLog.getInstance().e("上传onStateChanged,transferState message = --" + state.name());
                        }
                    });

                }
            } else if (transferManager == null) {
                // No upload credentials (not arrived yet, or their request failed): nothing goes up.
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_upload_image_fail"));
            }


        }

    }

    /**
     * 提交图片
     */
    private void submitData() {

        // Text is trimmed, so whitespace alone counts as empty. Sending needs either text or at
        // least one photo in the last batch.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && imagePathsListNew.size() <= 0) {
            YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_input_question_content_notice"));
        } else {
            // When there are photos, each one must have an upload URL. For example, 3 photos with
            // 2 URLs shows the uploading notice and sends nothing.
            if (imagePathsListNew.size() > 0 && cosImageList.size() != imagePathsListNew.size()) {
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_uploading_image_notice"));
            } else {
                // URLs are joined with '|' between them, so [u1,u2] becomes 'u1|u2'; with no
                // photos the string is empty.
                StringBuilder strImages = new StringBuilder();
                for (int i = 0; i < cosImageList.size(); i++) {
                    if (i != imagePathsListNew.size() - 1)
                        strImages.append(cosImageList.get(i)).append("|");
                    else
                        strImages.append(cosImageList.get(i));
                }
                imagePathStr = strImages.toString();
                //提交到自己服务器
                if (!checkBox.isChecked()) {
                    YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_select_protocol_notice"));
                } else {
                    Map<String, Object> mParamsMap = JsonParamsUtils.getReplenishMap(
                            questType, feedBackId, etContent.getText().toString().trim(), imagePathStr);
                    // Signed the same way as getCOSData: the MD5 of the formatted map, taken
                    // before 'sign' is added.
                    String objsign = JsonParamsUtils.formatUrlMap(mParamsMap, false);
                    //获取签名md5加密结果
                    String sign = MD5Tool.calcMD5(objsign.getBytes());
                    mParamsMap.put("sign", sign);
                    String json = new Gson().toJson(mParamsMap);
                    okHttpHelper.post(Constants.getReplenishUploadUrl(), json, new BaseCallback<BaseResultBean>() {
                        @Override
                        public void onRequestBefore() {
                            YhSdkLog.getInstance().e("onRequestBefore---");
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(Response response, BaseResultBean baseResultBean) {
                            YhSdkLog.getInstance().e("请求成功返回---" + baseResultBean);
                            // Returns without action if the fragment is no longer attached to an
                            // activity, since the toast and back-stack calls need one.
                            if (getActivity() == null) {
                                return; // the page was left before the answer came
                            }
                            YhCSSdkToast.getInstance().show(getActivity(), baseResultBean.getMsg());
                            // Only status 0 closes the screen. Other statuses just show the
                            // server's message and leave the input in place.
                            if (baseResultBean.getStatus() == 0) {
                                getFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            YhSdkLog.getInstance().e("onError---" + response.toString());
                        }
                    });
                }


            }
        }


    }

    /**
     * 更新gridView
     */
    private void updateGridView(ArrayList<String> localImgList) {
        // The add tile is taken off before appending so new photos land ahead of it, and it is put
        // back only while there are fewer than three photos. For example, [PLUS] plus two picks
        // gives [a,b,PLUS], and plus three gives [a,b,c].
        if (imagePathsList.contains(Constants.PLUS))
            imagePathsList.remove(Constants.PLUS);
        imagePathsList.addAll(localImgList);

        if (imagePathsList.size() < INT_MAXSIZE_IMG)
            imagePathsList.add(Constants.PLUS);
        // A new adapter is set instead of notifying the old one, so the grid redraws from the
        // updated list.
        adapter = new BitmapAdapter(getActivity(), imagePathsList);
        mGridView.setAdapter(adapter);
    }

    /**
     * 点击某项进行大图浏览或添加图片
     */
    private void toPickPhoto(int position, String path) {
        // Tapping the add tile opens the multi-select picker with the camera shown; any other tile
        // opens the preview at that position.
        if (Constants.PLUS.equals(path)) {
            //  选择图片
            PickImageIntent intent = new PickImageIntent(getActivity());
            intent.setSelectModel(SelectMode.MULTI);
            intent.setIsShowCamera(true);
            // The list includes the add tile, so 4 minus its size is the room left under three
            // photos: [PLUS] allows 3, [a,PLUS] allows 2 and [a,b,PLUS] allows 1.
            if (imagePathsList.size() > 0 && imagePathsList.size() < 4)
                intent.setSelectedCount(4 - imagePathsList.size());
            else
                intent.setSelectedCount(0);
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        } else {
            // 跳转到 预览照片
            PreViewImageIntent intent = new PreViewImageIntent(getActivity());
            intent.setCurrentItem(position);
            // This removes the tile from a copy, so preview gets only photos and a cancelled
            // preview leaves the grid as it was. A REQUEST_PREVIEW_CODE result rebuilds the list.
            ArrayList<String> photos = new ArrayList<>(imagePathsList);
            if (photos.contains(Constants.PLUS))
                photos.remove(Constants.PLUS);
            intent.setPhotoPaths(photos);
            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        if (btnSubmit == v) {
            submitData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            // An empty grantResults array leaves isAll true, so the stored tap is replayed. Any
            // denied permission shows the permission notice instead.
            boolean isAll = true;
            for (int i = 0; i < grantResults.length; i++) {
                isAll &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (isAll) {
                toPickPhoto(gridViewItemClickPosition, gridViewItemClickPath);
            } else {
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_notify_image_permission"));
            }
        }
    }


}
