package com.prirotor.cs.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.MessageBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.listener.YhItemClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhScreenUtils;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 主dialog界面
 */
public class YhMainDialog extends DialogFragment {

    private HomeFragment homeFragment;

    private Fragment currentFragment;

    private static YhFragmentManager yhFragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_main_layout"), container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        ImageView backIV = (ImageView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_main_title_layout_back"));
        ImageView forwardIV = (ImageView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_main_title_layout_forward"));
        Button homeBtn = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_main_title_layout_home"));
        ImageView closeIV = (ImageView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_main_title_layout_close"));

        final LinearLayout layoutView = (LinearLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_main_title_layout_content"));

        homeFragment = new HomeFragment();
        getChildFragmentManager().beginTransaction().add(layoutView.getId(), homeFragment).commit();
        currentFragment = homeFragment;

        //对于homeFragment中的item点击事件
        homeFragment.setOnItemClick(new YhItemClickListener() {
            @Override
            public void onClick(View view, int position, String content) {
                SeekAdviceFragment seekAdviceFragment = new SeekAdviceFragment();
                Bundle bd = new Bundle();
                bd.putString(Constants.CONTENT_KEY, content);
                seekAdviceFragment.setArguments(bd);

                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), seekAdviceFragment).addToBackStack(seekAdviceFragment.getClass().getName()).commit();

                //对于寻求建议界面的Button的点击事件
                seekAdviceFragment.setOnButtonClick(new YhButtonClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        switch (position) {
                            case 0://充值未到账
                                final RechargeQuestionUploadFragment fragment = new RechargeQuestionUploadFragment();
                                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), fragment).addToBackStack(fragment.getClass().getName()).commit();
                                break;
                            case 1://游戏异常
                                final ExceptionQuestionUploadFragment exceptionUploadFragment = new ExceptionQuestionUploadFragment();
                                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), exceptionUploadFragment).addToBackStack(exceptionUploadFragment.getClass().getName()).commit();
                                break;
                        }
                    }
                });
            }
        });

        homeFragment.setOnButtonClick(new YhButtonClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (position) {
                    case 0://充值未到账
                        final RechargeQuestionFragment fragment = new RechargeQuestionFragment();
                        getChildFragmentManager().beginTransaction().replace(layoutView.getId(), fragment).addToBackStack(fragment.getClass().getName()).commit();
                        fragment.setOnButtonClick(new YhButtonClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                YhSdkLog.getInstance().e("收到点击事件了");
                                //【跳转到提交问题界面】
                                final RechargeQuestionUploadFragment fragment = new RechargeQuestionUploadFragment();
                                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), fragment).addToBackStack(fragment.getClass().getName()).commit();
                            }
                        });

                        break;
                    case 1://游戏异常
                        final ExceptionQuestionFragment exceptionFragment = new ExceptionQuestionFragment();
                        getChildFragmentManager().beginTransaction().replace(layoutView.getId(), exceptionFragment).addToBackStack(exceptionFragment.getClass().getName()).commit();

                        exceptionFragment.setOnButtonClick(new YhButtonClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                //【跳转到提交问题界面】
                                final ExceptionQuestionUploadFragment fragment = new ExceptionQuestionUploadFragment();
                                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), fragment).addToBackStack(fragment.getClass().getName()).commit();
                            }
                        });
                        break;
                    case 2://游戏建议或投诉
                        final GameSuggestionFragment suggestionFragment = new GameSuggestionFragment();
                        getChildFragmentManager().beginTransaction().replace(layoutView.getId(), suggestionFragment).addToBackStack(suggestionFragment.getClass().getName()).commit();

                        break;
                    case 3://反馈进度
                        final FeedBackRecordFragment recordFragment = new FeedBackRecordFragment();
                        getChildFragmentManager().beginTransaction().replace(layoutView.getId(), recordFragment).addToBackStack(recordFragment.getClass().getName()).commit();

                        recordFragment.setOnItemClick(new YhItemClickListener() {
                            @Override
                            public void onClick(View view, int position, String content) {
                                FeedBackDetailsFragment detailsFragment = new FeedBackDetailsFragment();
                                Bundle bd = new Bundle();
                                bd.putString(Constants.CONTENT_KEY, content);
                                YhSdkLog.getInstance().e(position + "传值" + content);
                                detailsFragment.setArguments(bd);

                                getChildFragmentManager().beginTransaction().replace(layoutView.getId(), detailsFragment).addToBackStack(detailsFragment.getClass().getName()).commit();
                                detailsFragment.setOnItemClick(new YhItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, String content) {
                                        RePlenishUploadFragment replenishUploadFragment = new RePlenishUploadFragment();
                                        Bundle bd = new Bundle();
                                        bd.putInt(Constants.FLAG_KEY, position);
                                        bd.putString(Constants.CONTENT_KEY, content);
                                        YhSdkLog.getInstance().e(position + "传值" + content);
                                        replenishUploadFragment.setArguments(bd);

                                        getChildFragmentManager().beginTransaction().replace(layoutView.getId(), replenishUploadFragment).addToBackStack(replenishUploadFragment.getClass().getName()).commit();
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_function_not_open"));
                        break;
                }
            }
        });

        //监听返回上一级页面
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().popBackStack();
                getNewMessage();
            }
        });
        //前进按钮，暂无操作
        forwardIV.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部退出堆栈
                int count = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    FragmentManager.BackStackEntry backStackEntry = getChildFragmentManager().getBackStackEntryAt(i);
                    getChildFragmentManager().popBackStack(backStackEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                getNewMessage();
            }
        });

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YhMainDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        calculateDialogSize();
    }

    /**
     * 设置对话框尺寸
     */
    private void calculateDialogSize() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (YhScreenUtils.getScreenWidth(getActivity()) * 0.819); //宽度
        lp.height = (int) (YhScreenUtils.getScreenHeight(getActivity()) * 0.89); //高度

        window.setLayout(lp.width, lp.height);
    }

    private void getNewMessage() {
        OkHttpHelper okHttpHelper = OkHttpHelper.getinstance();

        final Map<String, Object> map = JsonParamsUtils.getNewMessageMap(0);

        //对参数串做MD5签名
        String sourceStr = JsonParamsUtils.formatUrlMap(map, false);
        String sign = MD5Tool.calcMD5(sourceStr.getBytes());
        map.put("sign", sign);

        Gson gson = new Gson();
        String json = gson.toJson(map);
        okHttpHelper.post(Constants.getNewMessageUrl(), json, new BaseCallback<MessageBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, MessageBean msgBean) {
                if (msgBean.getStatus() == 0) {
                    if (Constants.listener != null) {
                        Constants.NEW_MESSAGE = msgBean.isUnread();
                        Constants.listener.notifyMessage(msgBean.isUnread());
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }
}
