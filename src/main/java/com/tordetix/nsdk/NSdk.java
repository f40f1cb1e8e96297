package com.tordetix.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirotor.dataSdk.YhDataSDK;
import com.tordetix.nsdk.update.ApkDownloader;
import com.tordetix.nsdk.update.UpdateDownloader;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSAntiAddictTimingBean;
import com.tordetix.nsdk.bean.NSAntiAddictionBean;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.bean.NSBehaviorDataBean;
import com.tordetix.nsdk.bean.NSLogBean;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRealNameSaveInfo;
import com.tordetix.nsdk.bean.NSRealNameSaveResult;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.bean.RealNameInfo;
import com.tordetix.nsdk.bean.UserGameInfo;
import com.tordetix.nsdk.bean.UserInfo;
import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.privacy.PolicyClickSpan;
import com.tordetix.nsdk.privacy.PrivacyData;
import com.tordetix.nsdk.privacy.PrivacyDialog;
import com.tordetix.nsdk.privacy.PrivacyPolicy;
import com.tordetix.nsdk.tool.ActivityHelper;
import com.tordetix.nsdk.tool.AutoImeiStore;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.tool.LauncherHelper;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.NSdkTools;
import com.tordetix.nsdk.tool.SignUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance, holds every listener and all session state, so
 * a second call of any request method replaces the listener stored by the first.
 */
public final class NSdk
{
  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static NSdk instance = null;
  /**
   * Starts at 110. showPermissionDialog overwrites it with the caller's request code, and
   * onActivityResult compares results against it to decide whether permissionListener is called.
   */
  private static int permissionRequestCode = 110;
  static Boolean sdkFlag = false;
  /**
   * Set by login, and used later by startToLogin and showNotice to run the channel login and the
   * notice request on that activity.
   */
  Activity loginActivity;
  /**
   * Read only by submitGameInfo. If it is null, no game data is reported; if it is an empty array,
   * submitGameInfo returns before reporting.
   */
  String[] reportGameIds;
  PermissionsChecker permissionsChecker;
  /**
   * Posted on timingHandler by setAntiAddictGameStart and removed by setAntiAddictGameEnd. A
   * non-null value means the ticker is already posted, so a second start does not post it again.
   */
  TimerTickTask timingTicker;
  /**
   * A non-null value means NSDK timing was started. Once created, it keeps RequestTimingTask
   * running every five minutes until onDestroy cancels it and sets it back to null.
   */
  private Timer antiAddictTimer;
  private RequestTimingTask requestTimingTask;
  PrivacyDialog privacyDialog;
  private SharedPreferences.Editor versionEditor;
  SharedPreferences.Editor privacyEditor;
  /**
   * Compared with the "version" entry saved in the "versionfile" preferences to decide whether the
   * privacy dialog must be shown again.
   */
  String privacyVersion;
  private String savedPrivacyVersion;
  PrivacyData privacyData;
  private SpannableString privacySpannable;
  private SharedPreferences versionPreferences;
  private String savedPolicyVersion;
  private String newTag;
  /**
   * Privacy text with placeholders. getPoliciesList replaces each policy placeholder with that
   * policy's title, so every title must appear in this text after the replacement.
   */
  String privacyContent;
  private String privacyStats;
  NSdkSupport support;
  public Activity antiActivity;
  NSUpdateInfo updateInfo;
  Context initContext;
  /**
   * Updated by init and commonEvent. It supplies the device "ext" string for the login, code and
   * verification requests, and the activity for checkPermissionTag.
   */
  Activity currentActivity;
  private final String TAG = "NSdk";
  /**
   * Set to true only when onInitCallback receives INIT_SUCCESS, and reset to false when sdkInit
   * fails.
   */
  private boolean initialized = false;
  /**
   * Stops a second channel login or account switch from starting while one is in progress. It is
   * cleared by onLoginCallback, onAccountSwitchCallBack, onResume and onStart.
   */
  boolean isLoginRunning = false;
  CaptchaDialog captchaDialog;
  private ActivityLifecycleDispatcher lifecycleDispatcher = null;
  com.tordetix.nsdk.pay.SdkChannel sdkChannel = null;
  private com.tordetix.nsdk.pay.ExtComponent extComponent = null;
  ChannelConfig channelConfig = null;
  private NSdkListener<String> initListener = null;
  private NSdkListener<String> commonEventListener = null;
  NSdkListener<NSLoginResult> loginListener = null;
  private NSdkListener<String> payListener = null;
  private NSdkListener<String> accountSwitchListener = null;
  private NSdkListener<Void> exitListener = null;
  NSdkListener<NSRealNameResult> realNameListener = null;
  NSdkListener<NSRealNameSaveResult> realNameSaveListener = null;
  private NSAntiAddictListener antiAddictListener = null;
  private NSdkListener<Integer> permissionListener = null;
  Logger logger = null;
  private ComponentFactory componentFactory = null;
  Bundle savedInstanceState = null;
  private final String personalDirKey = "personalDirec";
  NSdkListener<String> personalDirectoryListener = null;
  com.tordetix.nsdk.pay.AppProxy appProxy = null;
  /**
   * Index 0 is the phone-state permission and index 1 is storage. permissionStatus and
   * checkPermissionStatus address them by index, so the order must not change.
   */
  final String[] permissions = { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" };
  
  /**
   * Gives the user-facing reason for each entry of permissions, in the same order.
   */
  final String[] permissionDescriptions = { "获取设备信息权限，以便向您提供更契合您需求的页面展示、识别异常状态以及保障游戏服务的网络及运营安全", "获取存储卡写入权限，以便获取系统cpu，内存使用情况以保证APP的稳定运行以及外挂检测" };
  
  EmptyHandler timingHandler = new EmptyHandler();
  /**
   * Seconds of play counted since the last timing report. It is sent as "spent" and set back to 0
   * right after each timing request is sent.
   */
  int spentSeconds = 0;
  /**
   * Replaced on each getPoliciesList call with the policies held by privacyData.
   */
  List<PrivacyPolicy> policies = new ArrayList<>();
  
  /**
   * Private, so the only way to get an instance is getInstance. It only fetches the other
   * singletons it depends on.
   */
  private NSdk()
  {
    logger = Logger.getInstance();
    channelConfig = ChannelConfig.getInstance();
    componentFactory = ComponentFactory.getInstance();
    lifecycleDispatcher = ActivityLifecycleDispatcher.getInstance();
  }
  
  /**
   * Builds the notice signature from name=value pairs joined by "&", then "||" and the app key,
   * for example "gameId=G&channelId=C&...&imei=I||K", and signs the bytes with SignUtil. The
   * server must rebuild the same string, so the field order and separators have to stay as they
   * are.
   */
  private String NoticeSign(Activity paramActivity)
  {
    StringBuilder localStringBuilder = new StringBuilder(512);
    localStringBuilder.append("gameId=").append(ApiUrls.appinfo.appId).append("&");
    localStringBuilder.append("channelId=").append(channelConfig.channelId).append("&");
    localStringBuilder.append("subChannel=").append(channelConfig.subChannelId).append("&");
    localStringBuilder.append("packageName=").append(paramActivity.getPackageName()).append("&");
    localStringBuilder.append("versionCode=").append(NSdkTools.getVerCode(paramActivity)).append("&");
    localStringBuilder.append("versionName=").append(NSdkTools.getVerName(paramActivity)).append("&");
    localStringBuilder.append("imei=").append(NSdkTools.getDeviceImei(paramActivity)).append("||");
    localStringBuilder.append(ApiUrls.appinfo.appKey);
    String str = SignUtil.sign(localStringBuilder.toString().getBytes());
    logger.debug("NoticeSign==" + str);
    return str;
  }
  
  /**
   * Sends the login-time anti-addiction check for one account. The "checkAntiAddiction" tag tells
   * parseAntiCallBackData to report initialisation success or failure and to raise a login-limit
   * notice. If the JSON cannot be built, the method returns without calling any listener.
   */
  private void checkAntiAddiction(Activity paramActivity, String paramString)
  {
    NSAntiAddictionBean localNSAntiAddictionBean = new NSAntiAddictionBean(paramString, NSdkTools.getDeviceImei(paramActivity), NSdkTools.getDeviceIP(paramActivity), getInstance().getExt(paramActivity));
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("gameId", localNSAntiAddictionBean.gameId);
      localJSONObject.put("channelId", localNSAntiAddictionBean.channelId);
      localJSONObject.put("userId", localNSAntiAddictionBean.userId);
      localJSONObject.put("roleId", localNSAntiAddictionBean.roleId);
      localJSONObject.put("serverId", localNSAntiAddictionBean.serverId);
      localJSONObject.put("imei", localNSAntiAddictionBean.imei);
      localJSONObject.put("version", localNSAntiAddictionBean.version);
      localJSONObject.put("ip", localNSAntiAddictionBean.ip);
      localJSONObject.put("ext", localNSAntiAddictionBean.ext);
      localJSONObject.put("sign", localNSAntiAddictionBean.sign);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("checkAntiAddiction-->转换签名Json异常：", localJSONException);
      return;
    }
    requestAntiAddictData(ApiUrls.getNSIndulgeVerification(), localJSONObject.toString(), "checkAntiAddiction");
  }
  
  /**
   * Captures printStackTrace output in memory and returns it as a string, so a stack trace can be
   * logged or sent as text.
   */
  public static String getExceptionStack(Exception paramException)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    paramException.printStackTrace(new PrintStream(localByteArrayOutputStream));
    return localByteArrayOutputStream.toString();
  }
  
  /**
   * Lazily creates the shared instance. Every caller then shares the same listeners and state.
   */
  public static NSdk getInstance()
  {
    if (instance == null) {
      instance = new NSdk();
    }
    return instance;
  }
  
  /**
   * Builds the clickable privacy text and hands it to privacyDialog. It needs privacyData,
   * privacyContent, privacyDialog and an initContext that is an Activity, because initContext is
   * cast for the click spans.
   */
  final void getPoliciesList()
  {
    if ((!policies.isEmpty()) && (policies != null))
    {
      Logger.getInstance().debug("PrivacyBeanList is not null and object is not null");
      policies.clear();
    }
    // Whatever list was there before is dropped, and the policies come from the latest
    // privacyData.
    policies = privacyData.getPolicies();
    // Replace each policy placeholder with its title, tagging policies whose version changed
    for (int i = 0; i < policies.size(); i++)
    {
      PrivacyPolicy localPrivacyPolicy = policies.get(i);
      // The version the user last accepted for each policy is stored in the "versionfile"
      // preferences under the policy id.
      versionPreferences = initContext.getSharedPreferences("versionfile", Context.MODE_PRIVATE);
      savedPolicyVersion = versionPreferences.getString(String.valueOf(localPrivacyPolicy.getId()), "");
      versionEditor = initContext.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit();
      // A stored version that differs from the policy's version, including "" when nothing was
      // ever saved, marks the title with "new". It also clears "stats", so the next
      // getPriciesVersion shows the dialog again.
      if (!savedPolicyVersion.equals(localPrivacyPolicy.getVersion()))
      {
        newTag = "new";
        String str = localPrivacyPolicy.getTitle() + newTag;
        privacyContent = privacyContent.replace(localPrivacyPolicy.getPlaceholder(), str);
        versionEditor.putString("stats", "").commit();
      }
      else
      {
        String str = localPrivacyPolicy.getTitle();
        privacyContent = privacyContent.replace(localPrivacyPolicy.getPlaceholder(), str);
      }
      // Rebuilt from the full text on each pass, so only the spannable made after the last
      // replacement is kept. When there are no policies, the field keeps any value from an earlier
      // call.
      privacySpannable = new SpannableString(privacyContent);
    }
    // Make the first and last occurrence of each policy title clickable
    for (int i = 0; i < policies.size(); i++)
    {
      PrivacyPolicy localPrivacyPolicy = policies.get(i);
      // Both the first and the last occurrence of a title get a colour span and a click span. If
      // the title appears only once, both pairs cover the same range.
      int firstStart = privacyContent.indexOf(localPrivacyPolicy.getTitle());
      int firstEnd = localPrivacyPolicy.getTitle().length() + firstStart;
      int lastStart = privacyContent.lastIndexOf(localPrivacyPolicy.getTitle());
      int lastEnd = localPrivacyPolicy.getTitle().length() + lastStart;
      ForegroundColorSpan localForegroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#508ADA"));
      ForegroundColorSpan localForegroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#508ADA"));
      // Both click spans carry the same policy title, url, id and version, but each gets a
      // different callback object, so the first and last occurrence of a title report through
      // different callbacks.
      PolicyClickSpan localPolicyClickSpan1 = new PolicyClickSpan((Activity) initContext, localPrivacyPolicy.getTitle(), localPrivacyPolicy.getUrl(), String.valueOf(localPrivacyPolicy.getId()), localPrivacyPolicy.getVersion(), new PrivacyInitCallback(this));
      PolicyClickSpan localPolicyClickSpan2 = new PolicyClickSpan((Activity) initContext, localPrivacyPolicy.getTitle(), localPrivacyPolicy.getUrl(), String.valueOf(localPrivacyPolicy.getId()), localPrivacyPolicy.getVersion(), new PrivacyInitRetryCallback(this));
      privacySpannable.setSpan(localForegroundColorSpan1, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      privacySpannable.setSpan(localPolicyClickSpan1, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      privacySpannable.setSpan(localForegroundColorSpan2, lastStart, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      privacySpannable.setSpan(localPolicyClickSpan2, lastStart, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Repeats the version check from the first loop, so the red "new" marker is drawn only on
      // titles that received the suffix there.
      if (!versionPreferences.getString(String.valueOf(localPrivacyPolicy.getId()), "").equals(localPrivacyPolicy.getVersion()))
      {
        // The marker sits right after the title. For example, a title at index 10 with length 5
        // gives firstEnd = 15, and "new" covers 15..18. The marker is drawn superscript, 6 dp and
        // red.
        int firstMarkEnd = newTag.length() + firstEnd;
        int lastMarkEnd = newTag.length() + lastEnd;
        privacySpannable.setSpan(new SuperscriptSpan(), firstEnd, firstMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(new AbsoluteSizeSpan(6, true), firstEnd, firstMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), firstEnd, firstMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(new SuperscriptSpan(), lastEnd, lastMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(new AbsoluteSizeSpan(6, true), lastEnd, lastMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), lastEnd, lastMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    // Falls back to the default text from privacyData only when no spannable was ever built.
    if (privacySpannable == null) {
      privacySpannable = new SpannableString(privacyData.getDefaultContent());
    }
    privacyDialog.setPrivacyText(privacySpannable);
  }
  
  /**
   * Decides whether to show the privacy dialog. If the saved "version" equals privacyVersion and
   * "stats" is "0", the dialog is skipped and checkPermissionTag runs. If the versions match but
   * "stats" is anything else, the dialog is shown. If the versions differ, "stats" is cleared and
   * the dialog is shown. privacyVersion must be set before this call.
   */
  final void getPriciesVersion(Context paramContext)
  {
    versionPreferences = paramContext.getSharedPreferences("versionfile", Context.MODE_PRIVATE);
    savedPrivacyVersion = versionPreferences.getString("version", "");
    privacyStats = versionPreferences.getString("stats", "");
    versionEditor = paramContext.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit();
    // A dialog that is already showing is left as it is, so a repeated call neither stacks dialogs
    // nor sends the permission request.
    if (privacyDialog.isShowing()) {
      return;
    }
    if (privacyVersion.equals(savedPrivacyVersion))
    {
      if (privacyStats.equals("0"))
      {
        checkPermissionTag(currentActivity);
        return;
      }
    }
    else
    {
      versionEditor.putString("stats", "").commit();
    }
    privacyDialog.show();
  }
  
  /**
   * Packs the role data into the JSON that submitGameInfo reports. The register and login channels
   * are both the sub-channel id, roleCtime is formatted as "yyyy-MM-dd HH:mm:ss", and the game
   * version is the fixed value "yy".
   */
  private String getUserGameInfo(Activity paramActivity, NSRoleInfo paramNSRoleInfo, String paramString)
  {
    UserGameInfo localUserGameInfo = new UserGameInfo();
    localUserGameInfo.serverId = paramNSRoleInfo.zoneId;
    localUserGameInfo.userAccount = paramString;
    localUserGameInfo.userId = paramNSRoleInfo.uid;
    localUserGameInfo.roleId = paramNSRoleInfo.roleId;
    localUserGameInfo.registerChannel = getSubChannelId();
    localUserGameInfo.loginChannel = getSubChannelId();
    localUserGameInfo.registerTime = NSdkTools.timeStamp2Date(paramNSRoleInfo.roleCtime, "yyyy-MM-dd HH:mm:ss");
    localUserGameInfo.gameId = ApiUrls.appinfo.appId;
    localUserGameInfo.gameVersion = "yy";
    localUserGameInfo.sdkVersion = getSdkVersion();
    localUserGameInfo.gameClientVersion = NSdkTools.getVerName(paramActivity);
    return localUserGameInfo.toJson();
  }
  
  /**
   * Starts the privacy-configuration request. The channel string is channelId@subChannelId@appid,
   * for example "10@3@abc", and the sign covers appId|channel|sdkVersion|appKey. The Handler is
   * tied to the caller's looper, so this must run on a thread that has one.
   */
  final void initPricay(Context paramContext)
  {
    Logger.getInstance().debug("隐私弹窗初始化");
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    privacyData = new PrivacyData();
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(ChannelConfig.getInstance().channelId).append("@");
      localStringBuilder.append(ChannelConfig.getInstance().subChannelId).append("@");
      localStringBuilder.append(ChannelConfig.getInstance().params.get("appid"));
      String channel = localStringBuilder.toString();
      String sign = SignUtil.sign(
        new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(channel).append("|").append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString().getBytes());
      localJSONObject.put("channel", channel);
      localJSONObject.put("version", getSdkVersion());
      localJSONObject.put("ext", ApiUrls.appinfo.ext);
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("sign", sign);
    }
    catch (Exception localException)
    {
      Logger.getInstance().error("getTestPostHttpClient------->转换签名异常：", localException);
      // If the request body cannot be built, privacy handling is skipped and setup goes straight
      // on to the permission check.
      checkPermissionTag(currentActivity);
      return;
    }
    // Runs the request on its own thread and gives it the Handler made here.
    new DataPrivacyThread(this, localJSONObject, localHandler).start();
  }
  
  /**
   * Handles every anti-addiction response. paramString is the tag ("checkAntiAddiction" or
   * "requestTiming") that chooses which callbacks fire. A "status" other than "0" reports a
   * failure, and a body that is not valid JSON is only logged, with no listener called.
   */
  final void parseAntiCallBackData(String paramString, HttpResult paramHttpResult)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramHttpResult.body);
      String status = localJSONObject1.getString("status");
      logger.debug(paramString + " back message -- " + localJSONObject1.toString());
      if (!"0".equals(status))
      {
        logger.debug(paramString + " back  status= " + status + "-- message=" + localJSONObject1.optString("msg"));
        if (paramString.equals("checkAntiAddiction"))
        {
          onAntiAddictFailed("AntiAddict-初始化失败");
          return;
        }
        onAntiAddictFailed("AntiAddict-请求失败");
        return;
      }
      // optInt gives 0 when "channelAnti" is missing, and a CHANNELANTI of 0 makes the start and
      // end timing methods log and return.
      ApiUrls.CHANNELANTI = localJSONObject1.optInt("channelAnti");
      ApiUrls.ANTI = localJSONObject1.optInt("anti");
      ApiUrls.VOUCHER = localJSONObject1.optString("voucher");
      // Only the login check reports success to the listener. A successful timing response is
      // silent unless it carries an instruction.
      if (paramString.equals("checkAntiAddiction")) {
        onAntiAddictSuccess("AntiAddict-初始化成功");
      }
      // Only NSDK-controlled anti-addiction (channelAnti 1) with a non-zero "anti" level turns
      // instructions into notices, and only the first element of "instructions" is used.
      if ((ApiUrls.CHANNELANTI == 1) && (ApiUrls.ANTI != 0)) {
        try
        {
          JSONArray localJSONArray = localJSONObject1.optJSONArray("instructions");
          if ((localJSONArray != null) && (localJSONArray.length() > 0))
          {
            JSONObject localJSONObject2 = localJSONArray.getJSONObject(0);
            long id = localJSONObject2.optLong("id");
            int type = localJSONObject2.optInt("type");
            String title = localJSONObject2.optString("title");
            String content = localJSONObject2.optString("content");
            String url = localJSONObject2.optString("url");
            int modal = localJSONObject2.optInt("modal");
            String ruleFamily = localJSONObject2.optString("ruleFamily");
            if (paramString.equals("checkAntiAddiction"))
            {
              onLoginLimitNotifyCallback(new NSAntiAddictRet(id, type, title, content, url, modal, ruleFamily, "", ""));
              return;
            }
            if (paramString.equals("requestTiming"))
            {
              onTimeLimitNotifyCallback(new NSAntiAddictRet(id, type, title, content, url, modal, ruleFamily, "", ""));
              return;
            }
          }
        }
        catch (Exception localException)
        {
          logger.info(paramString + " parse json exception：" + localException.getMessage());
          return;
        }
      }
    }
    catch (JSONException localJSONException)
    {
      logger.info(paramString + "-->JSONException 解析失败：ret.message -- " + paramHttpResult.body);
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * Reports the granted or denied state of both permissions through reportEvent. It uses
   * permissionsChecker, which showPermissionDialog creates, so any exception thrown here,
   * including a missing checker, is only printed.
   */
  private void permissionStatus(Activity paramActivity)
  {
    try
    {
      if (permissionsChecker.lacksPermissions(permissions[0])) {
        reportEvent(paramActivity, permissions[0], NSLogType.PHONE_PERMISSIONS, false, 1);
      } else {
        reportEvent(paramActivity, permissions[0], NSLogType.PHONE_PERMISSIONS, true, 1);
      }
      if (permissionsChecker.lacksPermissions(permissions[1]))
      {
        reportEvent(paramActivity, permissions[1], NSLogType.PHONE_PERMISSIONS, false, 1);
        return;
      }
      reportEvent(paramActivity, permissions[1], NSLogType.PHONE_PERMISSIONS, true, 1);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Signs the personal-directory request over appId|channelId|code|sdkVersion|appKey. Only
   * channelId is used here, not the combined channel string.
   */
  private String personalSign(String paramString)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(ApiUrls.appinfo.appId).append("|");
    localStringBuilder.append(channelConfig.channelId).append("|");
    localStringBuilder.append(paramString).append("|");
    localStringBuilder.append(getSdkVersion()).append("|");
    localStringBuilder.append(ApiUrls.appinfo.appKey);
    String str = SignUtil.sign(localStringBuilder.toString().getBytes());
    logger.debug("persionSign" + str);
    return str;
  }
  
  /**
   * Queries real-name status through the channel. The callback also receives the query object, so
   * onRealNameAuthenticationCallBack still knows the account. When sdkChannel is null, nothing is
   * sent and the listener is never called.
   */
  private void queryNsdkRealName(Activity paramActivity, String paramString)
  {
    NSRealNameInfo localNSRealNameInfo = new NSRealNameInfo(paramString, NSdkTools.getDeviceImei(paramActivity));
    localNSRealNameInfo.callback = new NSdkListener<NSRealNameResult>()
    {
      public void callback(int paramInt, NSRealNameResult paramNSRealNameResult)
      {
        onRealNameAuthenticationCallBack(paramInt, paramActivity, paramNSRealNameResult, localNSRealNameInfo);
      }
    };
    if (sdkChannel != null)
    {
      logger.debug("进入渠道查询 -- ");
      sdkChannel.queryRealName(paramActivity, localNSRealNameInfo);
    }
  }
  
  /**
   * Reports that an anti-addiction instruction was carried out, identified by its id. The sign
   * covers the id, "|", and a fixed string produced by NSdkTools.asciiToString.
   */
  private void reportNSExecute(NSAntiAddictRet paramNSAntiAddictRet, long paramLong)
  {
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    String str = paramNSAntiAddictRet.id + "|" + NSdkTools.asciiToString("73,123,118,93,75,78,128,58,92,129,84,132,124,115");
    try
    {
      localJSONObject.put("id", paramNSAntiAddictRet.id);
      localJSONObject.put("sign", SignUtil.sign(str.getBytes()));
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("reportNSExecute-->转换签名Json异常：", localJSONException);
      return;
    }
    new NSExecuteReportThread(this, localJSONObject, localHandler).start();
  }
  
  /**
   * Starts the request thread with the endpoint, body and tag. The Handler is created on the
   * calling thread, so callers need a thread with a looper.
   */
  private void requestAntiAddictData(String paramString1, String paramString2, String paramString3)
  {
    Handler localHandler = new Handler();
    new AntiAddictRequestThread(this, paramString1, paramString2, localHandler, paramString3).start();
  }
  
  /**
   * Reports the seconds counted since the last report. paramInt is sent as "endTiming", and
   * setAntiAddictGameEnd passes 1. Both antiActivity and CURRENT_ACCOUNT must already be set.
   */
  final void requestTiming(int paramInt)
  {
    NSAntiAddictTimingBean localNSAntiAddictTimingBean = new NSAntiAddictTimingBean(ApiUrls.CURRENT_ACCOUNT, NSdkTools.getDeviceImei(antiActivity), spentSeconds, ApiUrls.VOUCHER, paramInt, NSdkTools.getDeviceIP(antiActivity), getInstance().getExt(antiActivity));
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("gameId", localNSAntiAddictTimingBean.gameId);
      localJSONObject.put("channelId", localNSAntiAddictTimingBean.channelId);
      localJSONObject.put("userId", localNSAntiAddictTimingBean.userId);
      localJSONObject.put("roleId", localNSAntiAddictTimingBean.roleId);
      localJSONObject.put("serverId", localNSAntiAddictTimingBean.serverId);
      localJSONObject.put("imei", localNSAntiAddictTimingBean.imei);
      localJSONObject.put("spent", localNSAntiAddictTimingBean.spent);
      localJSONObject.put("voucher", localNSAntiAddictTimingBean.voucher);
      localJSONObject.put("endTiming", localNSAntiAddictTimingBean.endTiming);
      localJSONObject.put("version", localNSAntiAddictTimingBean.version);
      localJSONObject.put("ip", localNSAntiAddictTimingBean.ip);
      localJSONObject.put("ext", localNSAntiAddictTimingBean.ext);
      localJSONObject.put("sign", localNSAntiAddictTimingBean.sign);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("requestTiming-->转换签名Json异常：", localJSONException);
      return;
    }
    requestAntiAddictData(ApiUrls.getNSIndulgeTiming(), localJSONObject.toString(), "requestTiming");
    // The counter is reset as soon as the request thread starts, whatever the response. When
    // building the JSON fails, the method returns before this line, so those seconds go into the
    // next report.
    spentSeconds = 0;
  }
  
  /**
   * Combines the game's real-name data with device IP, MAC and IMEI into the save request. A JSON
   * failure is reported at once as SAVE_REAL_NAME_FAILURE through realNameSaveListener, which the
   * caller must already have set.
   */
  private void saveNsdkRealName(Activity paramActivity, RealNameInfo paramRealNameInfo)
  {
    NSRealNameSaveInfo localNSRealNameSaveInfo = new NSRealNameSaveInfo(paramRealNameInfo.account, paramRealNameInfo.realName, paramRealNameInfo.cardType, paramRealNameInfo.cardNum, paramRealNameInfo.ext, NSdkTools.getDeviceIP(paramActivity), NSdkTools.getMacAddress(paramActivity), NSdkTools.getDeviceImei(paramActivity), paramRealNameInfo.adult, paramRealNameInfo.flag, paramRealNameInfo.age);
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("appId", localNSRealNameSaveInfo.appId);
      localJSONObject.put("channelId", localNSRealNameSaveInfo.channelId);
      localJSONObject.put("type", localNSRealNameSaveInfo.type);
      localJSONObject.put("account", localNSRealNameSaveInfo.account);
      localJSONObject.put("realName", localNSRealNameSaveInfo.realName);
      localJSONObject.put("cardType", localNSRealNameSaveInfo.cardType);
      localJSONObject.put("cardNum", localNSRealNameSaveInfo.cardNum);
      localJSONObject.put("ext", localNSRealNameSaveInfo.ext);
      localJSONObject.put("version", localNSRealNameSaveInfo.version);
      localJSONObject.put("ip", localNSRealNameSaveInfo.ip);
      localJSONObject.put("mac", localNSRealNameSaveInfo.mac);
      localJSONObject.put("imei", localNSRealNameSaveInfo.imei);
      localJSONObject.put("adult", localNSRealNameSaveInfo.adult);
      localJSONObject.put("flag", localNSRealNameSaveInfo.flag);
      localJSONObject.put("age", localNSRealNameSaveInfo.age);
      localJSONObject.put("sign", localNSRealNameSaveInfo.sign);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("saveNsdkRealName-->转换签名Json异常：", localJSONException);
      realNameSaveListener.callback(NSdkStatusCode.SAVE_REAL_NAME_FAILURE, new NSRealNameSaveResult(null, null, 0, "保存实名认证失败"));
      return;
    }
    new RealNameSaveThread(this, localJSONObject, localHandler).start();
  }
  
  /**
   * Fetches the login notice before the login is verified with the server. The login code, result
   * and state go to NoticeDialogTask so that login can continue once the notice is handled. Each
   * call runs the task on a newly created cached thread pool.
   */
  private void showNotice(int paramInt, NSLoginResult paramNSLoginResult, SDKState paramSDKState)
  {
    JsonRequestTask localJsonRequestTask = new NoticeDialogTask(this, loginActivity, ApiUrls.getNSNotice(), paramInt, paramNSLoginResult, paramSDKState);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("channelId", channelConfig.channelId);
      localJSONObject.put("subChannel", channelConfig.subChannelId);
      localJSONObject.put("packageName", loginActivity.getPackageName());
      localJSONObject.put("versionCode", NSdkTools.getVerCode(loginActivity));
      localJSONObject.put("versionName", NSdkTools.getVerName(loginActivity));
      localJSONObject.put("imei", NSdkTools.getDeviceImei(loginActivity));
      localJSONObject.put("sign", NoticeSign(loginActivity));
      logger.debug("请求参数==" + localJSONObject.toString());
    }
    catch (JSONException localJSONException)
    {
      logger.error("showNotice-->转换签名Json异常：", localJSONException);
      return;
    }
    localJsonRequestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { localJSONObject.toString() });
  }
  
  /**
   * Shown only on API 23 to 28 when READ_PHONE_STATE is denied. The dialog cannot be cancelled,
   * so the user must choose exit or settings.
   */
  private void showPermissionTip(Activity paramActivity)
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(paramActivity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED))
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
      localBuilder.setTitle("帮助");
      localBuilder.setMessage("为保证游戏正常登录运行，请点击“设置”-“权限管理”-打开所需权限：获取手机信息(获取手机号码、IMEI、IMSI权限)");
      localBuilder.setNegativeButton("退出", new ExitAppClickListener(this));
      localBuilder.setPositiveButton("设置", new PermissionTipSettingListener(this, paramActivity));
      localBuilder.setCancelable(false);
      localBuilder.show();
    }
  }
  
  /**
   * Runs the channel login on the UI thread of loginActivity, which must be set by login first.
   * isLoginRunning stops a second start, but the one-second ResetSdkFlagTask is posted on every
   * call.
   */
  final void startToLogin()
  {
    if ((sdkChannel != null) && (!isLoginRunning))
    {
      isLoginRunning = true;
      loginActivity.runOnUiThread(new LoginRunnable(this));
    }
    new Handler().postDelayed(new ResetSdkFlagTask(this), 1000L);
  }
  
  /**
   * Sends a diagnostic log entry tagged with the current anti-addiction account and device
   * details. Three of its fields are always empty strings.
   */
  private void submitLog(Activity paramActivity, String paramString)
  {
    NSdkTools.submitLog(new NSLogBean(paramString, NSdkTools.getDeviceImei(paramActivity), NSdkTools.getDeviceIP(paramActivity), NSdkTools.getMacAddress(paramActivity), NSdkTools.getSystemModel(), NSdkTools.getSystemVersion(), "", "", "", ApiUrls.CURRENT_ACCOUNT));
  }
  
  /**
   * Signs the update check with the same fields as NoticeSign, but joined by "|" without names:
   * appId|channelId|subChannel|package|versionCode|versionName|imei|appKey.
   */
  private String updataSign(Activity paramActivity)
  {
    return SignUtil.sign(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(channelConfig.channelId).append("|").append(channelConfig.subChannelId).append("|").append(paramActivity.getPackageName()).append("|")
      .append(NSdkTools.getVerCode(paramActivity)).append("|").append(NSdkTools.getVerName(paramActivity)).append("|")
      .append(NSdkTools.getDeviceImei(paramActivity)).append("|").append(ApiUrls.appinfo.appKey).toString().getBytes());
  }
  
  /**
   * Ends NSDK anti-addiction timing before the switch, so the time played is reported under the
   * account that is about to change. Then the channel switch runs on the UI thread unless a login
   * is already running.
   */
  public void accountSwitch(Activity paramActivity)
  {
    logger.debug("接入NSDK切换账号接口|accountSwitch");
    if (!initialized)
    {
      logger.debug("接入NSDK登录接口-未初始化。");
      return;
    }
    if (ApiUrls.CHANNELANTI == 1) {
      setAntiAddictGameEnd();
    }
    if ((sdkChannel != null) && (!isLoginRunning))
    {
      isLoginRunning = true;
      paramActivity.runOnUiThread(new AccountSwitchRunnable(this, paramActivity));
    }
    new Handler().postDelayed(new ResetSdkFlagTask(this), 1000L);
  }
  
  /**
   * Checks only the storage permission, at index 1, and only on API 23 and above. The dialog
   * cannot be cancelled, so the user has to press the confirm button.
   */
  public void checkPermissionStatus(Activity paramActivity)
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(paramActivity, permissions[1]) == PackageManager.PERMISSION_DENIED))
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
      localBuilder.setTitle("温馨提示");
      localBuilder.setMessage("由于需要更新游戏资源包，需要获取读取存储卡权限");
      localBuilder.setPositiveButton("确定", new StoragePermissionClickListener(this, paramActivity));
      localBuilder.setCancelable(false);
      localBuilder.show();
    }
  }
  
  /**
   * Asks the server which permission prompts apply. It uses the same channel string and sign
   * layout as initPricay, and it is the step that follows the privacy decision.
   */
  final void checkPermissionTag(Activity paramActivity)
  {
    JsonRequestTask localJsonRequestTask = new CheckPermissionTask(this, paramActivity, ApiUrls.getCheckPermissionUrl(), paramActivity);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(ChannelConfig.getInstance().channelId).append("@");
      localStringBuilder.append(ChannelConfig.getInstance().subChannelId).append("@");
      localStringBuilder.append(ChannelConfig.getInstance().params.get("appid"));
      String channel = localStringBuilder.toString();
      String sign = SignUtil.sign(
        new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(channel).append("|").append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString().getBytes());
      localJSONObject.put("channel", channel);
      localJSONObject.put("version", getSdkVersion());
      localJSONObject.put("ext", ApiUrls.appinfo.ext);
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("sign", sign);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("checkPermissionTag-->转换签名Json异常：", localJSONException);
      return;
    }
    localJsonRequestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { localJSONObject.toString() });
  }
  
  /**
   * This update check is the first network call of login. The result is handled by
   * NSdkUpdateCheckTask, so login itself never starts the channel login directly.
   */
  public void checkUpdate(Activity paramActivity)
  {
    JsonRequestTask localJsonRequestTask = new NSdkUpdateCheckTask(this, paramActivity, ApiUrls.getUpdate(), paramActivity);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("channelId", channelConfig.channelId);
      localJSONObject.put("subChannel", channelConfig.subChannelId);
      localJSONObject.put("packageName", paramActivity.getPackageName());
      localJSONObject.put("versionCode", NSdkTools.getVerCode(paramActivity));
      localJSONObject.put("versionName", NSdkTools.getVerName(paramActivity));
      localJSONObject.put("imei", NSdkTools.getDeviceImei(paramActivity));
      localJSONObject.put("sign", updataSign(paramActivity));
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("checkUpdate-->转换签名Json异常：", localJSONException);
      return;
    }
    localJsonRequestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { localJSONObject.toString() });
  }
  
  /**
   * currentActivity is updated before the event and listener are checked, so it changes even when
   * an exception is thrown afterwards. Only one event listener is kept, and onCommonEventCallback
   * reports to it.
   */
  public void commonEvent(Activity paramActivity, CommonEvent paramCommonEvent, HashMap<String, Object> paramHashMap, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    currentActivity = paramActivity;
    if (paramCommonEvent == null) {
      throw new NSdkException("事件类型不能为空");
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("回调监听器为空");
    }
    commonEventListener = paramNSdkListener;
    if (sdkChannel != null) {
      sdkChannel.commonEvent(paramActivity, paramCommonEvent, paramHashMap);
    }
  }
  
  /**
   * The listener is stored even before setup is finished, but the request is sent only once
   * initialized is true, otherwise the listener is not called. initContext is cast to Activity for
   * the task.
   */
  public void directoryPersonanl(Context paramContext, String paramString, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("directoryPersonanl");
    if (paramNSdkListener == null) {
      throw new NSdkException("回调侦听器为空");
    }
    personalDirectoryListener = paramNSdkListener;
    if (initialized)
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("gameId", ApiUrls.appinfo.appId);
        localJSONObject.put("channel", channelConfig.channelId);
        localJSONObject.put("code", paramString);
        localJSONObject.put("version", getSdkVersion());
        localJSONObject.put("sign", personalSign(paramString));
      }
      catch (JSONException localJSONException)
      {
        // A JSON failure is only printed, and the request then goes out with whatever fields were
        // already added.
        localJSONException.printStackTrace();
      }
      String str = localJSONObject.toString();
      new PersonalDirectoryTask(this, (Activity) initContext, ApiUrls.getDirectoryPersonal())
        .executeOnExecutor(Executors.newCachedThreadPool(), new String[] { str });
    }
  }
  
  /**
   * Verifies a channel login with the SDK server. The sign covers
   * appId|channel|uid|sid|sdkVersion|appKey. A null result, or a body that cannot be built, is
   * reported as LOGIN_FAILURE through loginListener, which must already be set.
   */
  final void doNsdkLogin(int paramInt, NSLoginResult paramNSLoginResult, SDKState paramSDKState)
  {
    if (paramNSLoginResult == null)
    {
      logger.error("doNsdkLogin failed:NSLoginResult can not be null ");
      loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
      return;
    }
    logger.debug("Nsdk logined callback thread is :" + Thread.currentThread().getName());
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("userId", paramNSLoginResult.uid);
      localJSONObject.put("channel", getChannel());
      localJSONObject.put("sid", paramNSLoginResult.sid);
      localJSONObject.put("ext", getExt(currentActivity));
      localJSONObject.put("version", getSdkVersion());
      localJSONObject.put("sign",
        SignUtil.sign(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|").append(paramNSLoginResult.uid).append("|").append(paramNSLoginResult.sid).append("|").append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString()
        .getBytes()));
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("doNsdkLogin-->转换签名Json异常：", localJSONException);
      loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
      return;
    }
    new LoginThread(this, localJSONObject, localHandler, paramNSLoginResult).start();
  }
  
  /**
   * Both arguments are required. The exit flow runs on the UI thread, and its result comes back
   * through onExitCallBack.
   */
  public void exit(Activity paramActivity, NSdkListener<Void> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("准备退出|exit");
    if (paramActivity == null) {
      throw new NSdkException("当前上下文不能为空");
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("退出回调侦听器不能为空");
    }
    exitListener = paramNSdkListener;
    paramActivity.runOnUiThread(new ExitActivityTask(this, paramActivity));
  }
  
  /**
   * After setup, the extension component's current app id wins when it has one. Otherwise the
   * "appid" entry from the channel config params is returned.
   */
  public String getAppId()
  {
    if (channelConfig != null)
    {
      if ((initialized) && (sdkChannel.getNSExtComponent() != null) && (sdkChannel.getNSExtComponent().getCurrentAppId() != null)) {
        return sdkChannel.getNSExtComponent().getCurrentAppId();
      }
      return channelConfig.params.get("appid");
    }
    return "";
  }
  
  /**
   * Returns the extension component's current channel when it has one. Otherwise it builds
   * channelId@subChannelId@appid, for example "10@3@abc", using the component's current app id
   * after setup or the config's "appid" before. sdkChannel must already be loaded, because it is
   * used without a null check.
   */
  public String getChannel()
  {
    if (channelConfig != null)
    {
      if ((sdkChannel.getNSExtComponent() != null) && (sdkChannel.getNSExtComponent().getCurrentChannel() != null)) {
        return sdkChannel.getNSExtComponent().getCurrentChannel();
      }
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(channelConfig.channelId).append("@").append(channelConfig.subChannelId).append("@");
      if ((initialized) && (sdkChannel.getNSExtComponent() != null) && (sdkChannel.getNSExtComponent().getCurrentAppId() != null)) {
        return localStringBuilder.append(sdkChannel.getNSExtComponent().getCurrentAppId()).toString();
      }
      return localStringBuilder.append(channelConfig.params.get("appid")).toString();
    }
    return "";
  }
  
  public String getChannelId()
  {
    if (channelConfig != null) {
      return channelConfig.channelId;
    }
    return "";
  }
  
  /**
   * Joins device IP, IMEI, MAC, model and system version with "|". The IP part comes from
   * ApiUrls.deviceIp, which sdkInit fills in.
   */
  public String getExt(Activity paramActivity)
  {
    return ApiUrls.deviceIp + "|" + NSdkTools.getDeviceImei(paramActivity) + "|" + NSdkTools.getMacAddress(paramActivity) + "|" + NSdkTools.getSystemModel() + "|" + NSdkTools.getSystemVersion();
  }
  
  public String getSdkVersion()
  {
    return ApiUrls.sdkversion;
  }
  
  public String getSubChannelId()
  {
    if (channelConfig != null) {
      return channelConfig.subChannelId;
    }
    return "";
  }
  
  public void hideToolBar(Activity paramActivity)
  {
    logger.debug("隐藏浮标");
    if (sdkChannel != null) {
      sdkChannel.hideToolBar(paramActivity);
    }
  }
  
  /**
   * Same as the four-argument init, with no saved instance state.
   */
  public void init(Activity paramActivity, NSAppInfo paramNSAppInfo, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    init(paramActivity, null, paramNSAppInfo, paramNSdkListener);
  }
  
  /**
   * The activity is attached and stored before the arguments are checked, so those fields change
   * even when an exception follows. The privacy dialog is built and configured here, before its
   * listener is set and before initPricay starts the privacy request.
   */
  public void init(Activity paramActivity, Bundle paramBundle, NSAppInfo paramNSAppInfo, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    ActivityHelper.attach(paramActivity);
    initContext = paramActivity;
    currentActivity = paramActivity;
    savedInstanceState = paramBundle;
    logger.info("接入NSDK初始化接口|init");
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (paramNSAppInfo == null) {
      throw new NSdkException("配置信息为空");
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("回调侦听器为空");
    }
    initListener = paramNSdkListener;
    privacyDialog = new PrivacyDialog(initContext);
    // Clears FLAG_DIM_BEHIND so the screen behind the dialog is not darkened. The rectangle is
    // filled with fully transparent colour.
    privacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    GradientDrawable localGradientDrawable = new GradientDrawable();
    localGradientDrawable.setShape(GradientDrawable.RECTANGLE);
    privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    privacyDialog.getWindow().setGravity(Gravity.TOP);
    localGradientDrawable.setColor(Color.parseColor("#00000000"));
    privacyDialog.getWindow().setBackgroundDrawable(localGradientDrawable);
    // On a repeated init the listener hears INIT_SUCCESS at once, but the rest of the method still
    // runs and sends the privacy request again.
    if (initialized) {
      initListener.callback(NSdkStatusCode.INIT_SUCCESS, "初始化成功");
    }
    ApiUrls.appinfo = paramNSAppInfo;
    NSdkApplication localNSdkApplication = NSdkApplication.getInstance();
    // The activity is added to NSdkApplication's list only if it is not already there, so repeated
    // init calls do not add it twice.
    if (!localNSdkApplication.isExitList(paramActivity)) {
      localNSdkApplication.addActivity(paramActivity);
    }
    privacyDialog.setPrivacyListener(new PrivacyResultCallback(this));
    // An NSdkException from the channel config leaves this method, and initPricay is not reached.
    channelConfig.init(paramActivity);
    initPricay(initContext);
  }
  
  /**
   * Loads the channel config on every call and only prints a failure. The launcher hook runs only
   * when the configured channel id equals LauncherHelper.channelId; in every other case the method
   * returns true.
   */
  public boolean lancherOnCreate(Activity paramActivity)
  {
    try
    {
      channelConfig.init(paramActivity);
    }
    catch (NSdkException localNSdkException)
    {
      localNSdkException.printStackTrace();
    }
    if (LauncherHelper.channelId.equals(getChannelId()))
    {
      logger.debug("lancherOnCreate is called");
      return LauncherHelper.onCreate(paramActivity);
    }
    return true;
  }
  
  /**
   * Follows the same pattern as lancherOnCreate: the config is reloaded, and the new intent goes
   * to LauncherHelper only for the matching channel id.
   */
  public void lancherOnNewIntent(Activity paramActivity, Intent paramIntent)
  {
    try
    {
      channelConfig.init(paramActivity);
    }
    catch (NSdkException localNSdkException)
    {
      localNSdkException.printStackTrace();
    }
    if (LauncherHelper.channelId.equals(getChannelId()))
    {
      logger.debug("lancherOnNewIntent is called");
      LauncherHelper.onNewIntent(paramActivity, paramIntent);
    }
  }
  
  /**
   * Stores the activity and listener for the rest of the login flow, which starts with the update
   * check. With no network, ApkDownloader handles the offline case, and the listener is not called
   * from here.
   */
  public void login(Activity paramActivity, NSdkListener<NSLoginResult> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("接入NSDK登录接口|login");
    if (!initialized)
    {
      logger.debug("接入NSDK登录接口-未初始化。");
      return;
    }
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("回调侦听器不能为空");
    }
    loginActivity = paramActivity;
    loginListener = paramNSdkListener;
    if (NSdkTools.isNetworkAvailable(paramActivity)) {
      try
      {
        checkUpdate(paramActivity);
      }
      catch (Exception localException)
      {
        Logger.getInstance().error("checkUpdate-->Json异常：", localException);
      }
    } else {
      ApkDownloader.getInstance().onNetworkUnavailable(paramActivity);
    }
  }
  
  /**
   * Ends NSDK timing first, the same way accountSwitch does, and then passes the logout to the
   * channel.
   */
  @Deprecated
  public void logout(Activity paramActivity)
  {
    logger.debug("准备退出|logout");
    if (ApiUrls.CHANNELANTI == 1) {
      setAntiAddictGameEnd();
    }
    if (sdkChannel != null) {
      sdkChannel.logout(paramActivity);
    }
  }
  
  /**
   * Runs at most once. The class is named by the "NSdkAppProxyTordeTix" meta-data entry and needs
   * a public no-argument constructor. Load failures are only logged.
   */
  public void newApplication(Application paramApplication)
  {
    if (appProxy != null) {
      return;
    }
    String className = NSdkTools.getMetaData(paramApplication, "NSdkAppProxyTordeTix");
    if (TextUtils.isEmpty(className)) {
      return;
    }
    try
    {
      appProxy = (com.tordetix.nsdk.pay.AppProxy) Class.forName(className).newInstance();
      // The channel config params are handed to the proxy as they are, so the config must be
      // loaded before this call to be of use.
      appProxy.setParams(ChannelConfig.getInstance().params);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      logger.warn("The class named " + className + " is not found:", localClassNotFoundException);
    }
    catch (InstantiationException localInstantiationException)
    {
      logger.warn(className + "no such a constructor():", localInstantiationException);
    }
    catch (Exception localException)
    {
      logger.warn("new application instance exception:", localException);
    }
  }
  
  /**
   * sdkChannel must already be loaded, because it is used without a null check.
   */
  com.tordetix.nsdk.pay.ExtComponent newNSExtComp()
  {
    return sdkChannel.getNSExtComponent();
  }
  
  /**
   * Clears the running-login guard before notifying, so the listener can start another switch or
   * login straight away.
   */
  public void onAccountSwitchCallBack(int paramInt, String paramString)
  {
    logger.debug("[AccountSwitch] code is " + paramInt + " and the message is " + paramString);
    isLoginRunning = false;
    if (accountSwitchListener != null) {
      accountSwitchListener.callback(paramInt, paramString);
    }
  }
  
  /**
   * 1111 is the return from the settings guide screen: the app relaunches with
   * FLAG_ACTIVITY_CLEAR_TOP. Request 100 continues sdkInit for both outcomes, 71
   * meaning denied and 72 granted. Only the denied path records a time in AutoImeiStore.
   */
  public void onActivityResult(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent)
  {
    logger.debug("=====onActivityResult=====");
    if (paramInt1 == 1111)
    {
      logger.debug("=====点击引导界面的设置按钮跳转返回,重启应用=====");
      Intent localIntent = paramActivity.getPackageManager().getLaunchIntentForPackage(paramActivity.getPackageName());
      localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      paramActivity.startActivity(localIntent);
    }
    if ((paramInt1 == 100) && (paramInt2 == NSdkStatusCode.PERMISSIONS_DENIED))
    {
      logger.debug("=====拒绝权限111=====");
      sdkInit(paramActivity);
      new AutoImeiStore(paramActivity).saveTime(System.currentTimeMillis());
      permissionStatus(paramActivity);
    }
    else if ((paramInt1 == 100) && (paramInt2 == NSdkStatusCode.PERMISSIONS_GRANTED))
    {
      logger.debug("=====授权权限222=====");
      sdkInit(paramActivity);
      permissionStatus(paramActivity);
    }
    // Results for the caller's own permission request go to permissionListener. If the caller used
    // request code 100, both this branch and the sdkInit branch above run for the same result.
    if ((paramInt1 == permissionRequestCode) && (paramInt2 == NSdkStatusCode.PERMISSIONS_DENIED))
    {
      logger.debug("=====拒绝权限333=====");
      permissionListener.callback(NSdkStatusCode.PERMISSIONS_DENIED, paramInt1);
    }
    else if ((paramInt1 == permissionRequestCode) && (paramInt2 == NSdkStatusCode.PERMISSIONS_GRANTED))
    {
      logger.debug("=====授权权限444=====");
      permissionListener.callback(NSdkStatusCode.PERMISSIONS_GRANTED, paramInt1);
    }
    // Every result, including the ones handled above, is also passed to the lifecycle dispatcher.
    lifecycleDispatcher.onActivityResult(paramActivity, paramInt1, paramInt2, paramIntent);
  }
  
  /**
   * Reports through the anti-addiction listener when one is set, and otherwise only logs.
   */
  public void onAntiAddictFailed(String paramString)
  {
    logger.debug("[onAntiAddictFailed] , the NSAntiAddictFailed is " + paramString);
    if (antiAddictListener != null) {
      antiAddictListener.onFailed(paramString);
    }
  }
  
  public void onAntiAddictSuccess(String paramString)
  {
    logger.debug("[onAntiAddictSuccess] , the NSAntiAddictSuccess is " + paramString);
    if (antiAddictListener != null) {
      antiAddictListener.onSuccess(paramString);
    }
  }
  
  @Deprecated
  public void onBackPressed(Activity paramActivity)
  {
    logger.debug("=====onBackPressed=====");
    lifecycleDispatcher.onBackPressed(paramActivity);
  }
  
  public void onCommonEventCallback(int paramInt, String paramString)
  {
    if (commonEventListener != null) {
      commonEventListener.callback(paramInt, paramString);
    }
  }
  
  public void onConfigurationChanged(Activity paramActivity, Configuration paramConfiguration)
  {
    logger.debug("=====onConfigurationChanged=====");
    lifecycleDispatcher.onConfigurationChanged(paramActivity, paramConfiguration);
  }
  
  /**
   * Cancels the five-minute timing timer and sets it to null, so a later setAntiAddictGameStart
   * creates a new one.
   */
  public void onDestroy(Activity paramActivity)
  {
    logger.debug("=====onDestroy=====");
    if (antiAddictTimer != null) {
      antiAddictTimer.cancel();
      antiAddictTimer = null;
    }
    lifecycleDispatcher.onDestroy(paramActivity);
  }
  
  public void onExitCallBack(int paramInt, Void paramVoid)
  {
    logger.debug("[exit] code is " + paramInt + " and the message is " + paramVoid);
    if (exitListener != null) {
      exitListener.callback(paramInt, paramVoid);
    }
  }
  
  /**
   * initListener must already be set by init. initialized turns true only for INIT_SUCCESS, and
   * every code is passed on.
   */
  public void onInitCallback(int paramInt, String paramString, SDKState paramSDKState)
  {
    logger.debug("[init]" + " state:" + paramSDKState + ", code:" + paramInt + ", response:" + paramString);
    if (paramInt == NSdkStatusCode.INIT_SUCCESS) {
      initialized = true;
    }
    initListener.callback(paramInt, paramString);
  }
  
  /**
   * Code 20 is a channel-side success. The login notice comes first (showNotice), then it is
   * verified with the SDK server through doNsdkLogin, and the game listener is called later from
   * that flow. Any other code goes straight to the
   * listener.
   */
  public void onLoginCallback(int paramInt, NSLoginResult paramNSLoginResult, SDKState paramSDKState)
  {
    // paramNSLoginResult must not be null, because its fields are read for the log line.
    logger.debug(String.format("[login] state:%s, code:%s, sid:%s, uid:%s, msg:%s", paramSDKState.toString(), paramInt, paramNSLoginResult.sid, paramNSLoginResult.uid, paramNSLoginResult.msg));
    // The guard is cleared before anything else, so a failed or cancelled login can be retried at
    // once.
    isLoginRunning = false;
    if (loginListener != null)
    {
      if (paramInt == NSdkStatusCode.LOGIN_SUCCESS)
      {
        showNotice(paramInt, paramNSLoginResult, paramSDKState);
        return;
      }
      loginListener.callback(paramInt, paramNSLoginResult);
    }
  }
  
  /**
   * Adapter P's form: code 0 is a channel login (its uid and token are in UserInfo), any other a
   * failure; they go on as 20 (then verified by the SDK server) or 21.
   */
  public void onLoginCallback(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    UserInfo localUserInfo = UserInfo.getInstance();
    if (paramInt1 == 0) {
      onLoginCallback(NSdkStatusCode.LOGIN_SUCCESS, new NSLoginResult(localUserInfo.getUid(), localUserInfo.getChannelToken(), paramString1, true), SDKState.Logined);
    } else {
      onLoginCallback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, paramString1, false), SDKState.Login);
    }
  }
  
  /**
   * Adapter P's cancelled login reaches the game as 22.
   */
  public void onLoginCancelListener(int paramInt, String paramString)
  {
    onLoginCallback(NSdkStatusCode.LOGIN_CANCLE, new NSLoginResult(null, null, paramString, false), SDKState.Login);
  }
  
  /**
   * Adapter P's confirmed exit reaches the game as 50.
   */
  public void exitThread(Activity paramActivity, String paramString)
  {
    onExitCallBack(NSdkStatusCode.EXIT_COMFIRM, null);
  }
  
  /**
   * Adapter P's pay result: code 0 reaches the game as 30, any other as 31.
   */
  public void onPayCallback(int paramInt, String paramString1, String paramString2)
  {
    onPayCallback(paramInt == 0 ? NSdkStatusCode.PAY_SUCCESS : NSdkStatusCode.PAY_FAILURE, paramString1);
  }
  
  /**
   * Expects antiAddictListener to be set; setAntiAddiction refuses to run without it.
   */
  public void onLoginLimitNotifyCallback(NSAntiAddictRet paramNSAntiAddictRet)
  {
    logger.debug("[onLoginLimitNotifyCallback] , the NSAntiAddictRet is " + paramNSAntiAddictRet.toString());
    antiAddictListener.onLoginLimitNotify(paramNSAntiAddictRet);
  }
  
  public void onNewIntent(Activity paramActivity, Intent paramIntent)
  {
    logger.debug("=====onNewIntent=====");
    lifecycleDispatcher.onNewIntent(paramActivity, paramIntent);
  }
  
  /**
   * The update progress dialog is dismissed on pause and brought back by onResume.
   */
  public void onPause(Activity paramActivity)
  {
    logger.debug("=====onPause=====");
    lifecycleDispatcher.onPause(paramActivity);
    UpdateDownloader.dismissProgressDialog();
  }
  
  public void onPayCallback(int paramInt, String paramString)
  {
    logger.debug("[pay] code is " + paramInt + " and the message is " + paramString);
    if (payListener != null) {
      payListener.callback(paramInt, paramString);
    }
  }
  
  /**
   * A successful query with status "0" is not passed on directly. It is first saved as a flag "2"
   * record, which needs only the account, with empty name and card fields, card type 1, and adult
   * and age taken from the result; RealNameSaveListener then receives the save outcome. Every
   * other outcome goes straight to realNameListener.
   */
  public void onRealNameAuthenticationCallBack(int paramInt, Activity paramActivity, NSRealNameResult paramNSRealNameResult, NSRealNameInfo paramNSRealNameInfo)
  {
    logger.debug("[onQueryRealNameCallBack] code is " + paramInt + " and the message is " + paramNSRealNameResult);
    if (realNameListener != null) {
      if ((paramInt == NSdkStatusCode.REAL_NAME_SUCCESS) && (paramNSRealNameResult != null) && (paramNSRealNameResult.status.equals("0")))
      {
        try
        {
          RealNameInfo localRealNameInfo = new RealNameInfo();
          localRealNameInfo.account = paramNSRealNameInfo.account;
          localRealNameInfo.realName = "";
          localRealNameInfo.cardType = 1;
          localRealNameInfo.cardNum = "";
          localRealNameInfo.ext = "";
          localRealNameInfo.adult = paramNSRealNameResult.adult;
          localRealNameInfo.flag = "2";
          localRealNameInfo.age = paramNSRealNameResult.age;
          // saveRealNameMessage replaces realNameSaveListener with this wrapper, so an earlier
          // save listener set by the game is no longer called.
          saveRealNameMessage(paramActivity, localRealNameInfo, new RealNameSaveListener(this, paramInt, paramNSRealNameResult));
        }
        catch (NSdkException localNSdkException)
        {
          localNSdkException.printStackTrace();
        }
      }
      else
      {
        realNameListener.callback(paramInt, paramNSRealNameResult);
      }
    }
  }
  
  public void onRequestPermissionsResult(Activity paramActivity, int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    logger.debug("=====onRequestPermissionsResult=====");
    lifecycleDispatcher.onRequestPermissionsResult(paramActivity, paramInt, paramArrayOfString, paramArrayOfInt);
  }
  
  /**
   * Paired with onStop: timing restarts when the activity comes back, while the stored account and
   * listener still apply.
   */
  public void onRestart(Activity paramActivity)
  {
    logger.debug("=====onRestart=====");
    if (ApiUrls.CHANNELANTI == 1) {
      setAntiAddictGameStart();
    }
    lifecycleDispatcher.onRestart(paramActivity);
  }
  
  public void onRestoreInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    logger.debug("=====onRestoreInstanceState=====");
    lifecycleDispatcher.onRestoreInstanceState(paramActivity, paramBundle);
  }
  
  /**
   * Clears the running-login guard, since returning to the activity ends any channel login screen
   * that was open.
   */
  public void onResume(Activity paramActivity)
  {
    logger.debug("=====onResume=====");
    isLoginRunning = false;
    lifecycleDispatcher.onResume(paramActivity);
    UpdateDownloader.resumeProgressDialog();
  }
  
  public void onSaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    logger.debug("=====onSaveInstanceState=====");
    lifecycleDispatcher.onSaveInstanceState(paramActivity, paramBundle);
  }
  
  public void onSaveRealNameCallBack(int paramInt, NSRealNameSaveResult paramNSRealNameSaveResult)
  {
    logger.debug("[onSaveRealNameCallBack] code is " + paramInt + " and the message is " + paramNSRealNameSaveResult);
    if (realNameSaveListener != null) {
      realNameSaveListener.callback(paramInt, paramNSRealNameSaveResult);
    }
  }
  
  public void onStart(Activity paramActivity)
  {
    logger.debug("=====onStart=====");
    isLoginRunning = false;
    lifecycleDispatcher.onStart(paramActivity);
  }
  
  /**
   * Timing ends whenever the activity stops, which reports the seconds played so far.
   */
  public void onStop(Activity paramActivity)
  {
    logger.debug("=====onStop=====");
    if (ApiUrls.CHANNELANTI == 1) {
      setAntiAddictGameEnd();
    }
    lifecycleDispatcher.onStop(paramActivity);
  }
  
  public void onTimeLimitNotifyCallback(NSAntiAddictRet paramNSAntiAddictRet)
  {
    logger.debug("[onTimeLimitNotifyCallback] , the NSAntiAddictRet is " + paramNSAntiAddictRet.toString());
    antiAddictListener.onTimeLimitNotify(paramNSAntiAddictRet);
  }
  
  /**
   * Every check must pass before the listener is stored. Missing text fields, or price, buyNum,
   * coinNum or serverId of 0 or below, show a toast and return without any callback. roleLevel may
   * be 0; only negative values are rejected.
   */
  public void pay(Activity paramActivity, NSPayInfo paramNSPayInfo, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("开始支付|pay");
    if (!initialized)
    {
      logger.debug("开始支付-未初始化。");
      return;
    }
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (paramNSPayInfo == null) {
      throw new NSdkException("支付信息不能为空");
    }
    if (TextUtils.isEmpty(paramNSPayInfo.gameName))
    {
      Toast.makeText(paramActivity, "gameName不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.productId))
    {
      Toast.makeText(paramActivity, "productId不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.productName))
    {
      Toast.makeText(paramActivity, "productName不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.productDesc))
    {
      Toast.makeText(paramActivity, "productDesc不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.uid))
    {
      Toast.makeText(paramActivity, "uid不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.roleId))
    {
      Toast.makeText(paramActivity, "roleId不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramNSPayInfo.roleName))
    {
      Toast.makeText(paramActivity, "roleName不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSPayInfo.price <= 0)
    {
      Toast.makeText(paramActivity, "price传值不能为0", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSPayInfo.buyNum <= 0)
    {
      Toast.makeText(paramActivity, "buyNum传值不能为0", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSPayInfo.coinNum <= 0)
    {
      Toast.makeText(paramActivity, "coinNum传值不能为0", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSPayInfo.serverId <= 0)
    {
      Toast.makeText(paramActivity, "serverId传值不能为0", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSPayInfo.roleLevel < 0)
    {
      Toast.makeText(paramActivity, "roleLevel传值不能为0", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("支付回调侦听为空");
    }
    payListener = paramNSdkListener;
    if (sdkChannel != null) {
      // Payment runs on the UI thread, and its result reaches the game through onPayCallback and
      // payListener.
      paramActivity.runOnUiThread(new PayRunnable(this, paramActivity, paramNSPayInfo));
    }
  }
  
  public void platform(Activity paramActivity)
  {
    if (sdkChannel != null) {
      sdkChannel.platform(paramActivity);
    }
  }
  
  /**
   * The account is required. The query goes to the channel, and its result comes back through
   * onRealNameAuthenticationCallBack.
   */
  public void realNameAuthentication(Activity paramActivity, String paramString, NSdkListener<NSRealNameResult> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("开始查询实名认证|realNameAuthentication");
    if (!initialized)
    {
      logger.debug("开始查询实名认证--未初始化。");
      return;
    }
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (TextUtils.isEmpty(paramString))
    {
      Toast.makeText(paramActivity, "account不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("查询实名认证回调侦听为空");
    }
    realNameListener = paramNSdkListener;
    queryNsdkRealName(paramActivity, paramString);
  }
  
  /**
   * Requests a new verification code for a login that is waiting for one. The sign layout
   * appId|channel|userId|sid|sdkVersion|appKey matches doNsdkLogin. A body that cannot be built is
   * reported as a login failure.
   */
  public void reloadCode(String paramString1, String paramString2)
  {
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      String str = SignUtil.sign(
        new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|").append(paramString1).append("|").append(paramString2).append("|").append(getSdkVersion()).append("|").append(ApiUrls.appinfo.appKey).toString()
        .getBytes());
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("channel", getChannel());
      localJSONObject.put("userId", paramString1);
      localJSONObject.put("sid", paramString2);
      localJSONObject.put("ext", getExt(currentActivity));
      localJSONObject.put("version", getSdkVersion());
      localJSONObject.put("sign", str);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("reloadCode-->转换签名Json异常：", localJSONException);
      loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "刷新验证码失败", false));
      return;
    }
    new ReloadCodeThread(this, localJSONObject, localHandler).start();
  }
  
  /**
   * Routes an instruction report by CHANNELANTI. With 0, the report goes to the channel only when
   * the instruction has a trace id. With 1, it goes to the NSDK server. With 2, it goes to the
   * channel through a delayed runnable. Any other value only logs. antiActivity must be set.
   */
  public void reportAntiAddictExecute(NSAntiAddictRet paramNSAntiAddictRet, long paramLong)
  {
    String str = "调用防沉迷上报指令方法";
    submitLog(antiActivity, "reportAntiAddictExecute--" + str);
    switch (ApiUrls.CHANNELANTI)
    {
    default: 
      break;
    case 0: 
      if (!TextUtils.isEmpty(paramNSAntiAddictRet.getTraceId()))
      {
        if (sdkChannel != null)
        {
          str = "渠道防沉迷 -- 指令上报";
          antiActivity.runOnUiThread(new AntiAddictReportRunnable(this, paramNSAntiAddictRet, paramLong));
        }
        break;
      }
      str = "未开启防沉迷控制，无需上报指令";
      break;
    case 1: 
      reportNSExecute(paramNSAntiAddictRet, paramLong);
      str = "NSDK防沉迷 -- 指令上报";
      break;
    case 2: 
      if (sdkChannel != null)
      {
        str = "渠道防沉迷 -- 指令上报";
        antiActivity.runOnUiThread(new DelayedAntiAddictReportRunnable(this, paramNSAntiAddictRet, paramLong));
      }
      break;
    }
    submitLog(antiActivity, "reportAntiAddictExecute--" + str);
  }
  
  /**
   * Loads the channel component itself if sdkInit has not done so yet, so events can be reported
   * before setup finishes.
   */
  public void reportEvent(Activity paramActivity, String paramString, NSLogType paramNSLogType, boolean paramBoolean, int paramInt)
    throws NSdkException
  {
    if (paramActivity == null) {
      throw new NSdkException("context is null");
    }
    if (sdkChannel == null)
    {
      sdkChannel = ((com.tordetix.nsdk.pay.SdkChannel) componentFactory.getComponent(ComponentFactory.Component.sdk.toString().toLowerCase(Locale.getDefault())));
      logger.debug("=====reportEvent component init =====");
    }
    paramActivity.runOnUiThread(new ReportEventTask(this, paramActivity, paramString, paramNSLogType, paramBoolean, paramInt));
  }
  
  /**
   * Reports one game action for the real-name system. actionTime is in seconds: 1700000000123 ms
   * gives 1700000000. The sign uses name=value pairs joined by "&", then "||" and the app key, the
   * same style as NoticeSign.
   */
  public void reportGameBehaviorData(Activity paramActivity, NSBehaviorDataBean paramNSBehaviorDataBean, NSdkListener<String> paramNSdkListener)
    throws NSdkException
  {
    logger.debug(">>reportGameBehaviorData<<");
    if (!initialized)
    {
      logger.debug("reportGameBehaviorData-请先完成初始化操作！");
      return;
    }
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (TextUtils.isEmpty(paramNSBehaviorDataBean.uid))
    {
      Toast.makeText(paramActivity, "uid不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("实名认证系统游戏行为数据上报回调侦听为空");
    }
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    long actionTime = System.currentTimeMillis() / 1000L;
    String imei = NSdkTools.getDeviceImei(paramActivity);
    try
    {
      localJSONObject.put("appId", ApiUrls.appinfo.appId);
      localJSONObject.put("uid", paramNSBehaviorDataBean.uid);
      localJSONObject.put("actionType", paramNSBehaviorDataBean.actionType);
      localJSONObject.put("actionTime", actionTime);
      localJSONObject.put("userType", paramNSBehaviorDataBean.userType);
      localJSONObject.put("imei", imei);
      localJSONObject.put("sign",
        SignUtil.sign(
        new StringBuilder().append("appId=").append(ApiUrls.appinfo.appId).append("&").append("uid=").append(paramNSBehaviorDataBean.uid).append("&").append("actionType=").append(paramNSBehaviorDataBean.actionType).append("&").append("actionTime=").append(actionTime).append("&").append("userType=")
        .append(paramNSBehaviorDataBean.userType).append("||").append(ApiUrls.appinfo.appKey).toString()
        .getBytes()));
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("reportGameBehaviorData-->转换签名Json异常：", localJSONException);
      paramNSdkListener.callback(NSdkStatusCode.BEHAVIOR_DATA_FAILURE, "report failed,data to json exception");
      return;
    }
    new BehaviorLogoutThread(this, localJSONObject, localHandler, paramNSdkListener).start();
  }
  
  /**
   * flag "1" needs account, real name, a card type of 0 or more, and a card number. Any other
   * non-empty flag needs only the account. Failed checks show a toast and return without a
   * callback.
   */
  public void saveRealNameMessage(Activity paramActivity, RealNameInfo paramRealNameInfo, NSdkListener<NSRealNameSaveResult> paramNSdkListener)
    throws NSdkException
  {
    logger.debug("开始保存实名认证信息|saveRealNameMessage");
    if (!initialized)
    {
      logger.debug("开始保存实名认证信息 -- 未初始化。");
      return;
    }
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if (paramRealNameInfo == null) {
      throw new NSdkException("保存实名信息对象不能为空");
    }
    if (TextUtils.isEmpty(paramRealNameInfo.flag))
    {
      Toast.makeText(paramActivity, "flag不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramRealNameInfo.flag.equals("1"))
    {
      if (TextUtils.isEmpty(paramRealNameInfo.account))
      {
        Toast.makeText(paramActivity, "account不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (TextUtils.isEmpty(paramRealNameInfo.realName))
      {
        Toast.makeText(paramActivity, "realName不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (paramRealNameInfo.cardType < 0)
      {
        Toast.makeText(paramActivity, "cardType不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (TextUtils.isEmpty(paramRealNameInfo.cardNum))
      {
        Toast.makeText(paramActivity, "cardNum不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
    }
    else if (TextUtils.isEmpty(paramRealNameInfo.account))
    {
      Toast.makeText(paramActivity, "account不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (paramNSdkListener == null) {
      throw new NSdkException("保存回调侦听为空");
    }
    realNameSaveListener = paramNSdkListener;
    saveNsdkRealName(paramActivity, paramRealNameInfo);
  }
  
  public void setAccountSwitchListener(NSdkListener<String> paramNSdkListener)
  {
    logger.debug("设置NSDK切换账号监听|setAccountSwitchListener");
    accountSwitchListener = paramNSdkListener;
  }
  
  /**
   * With CHANNELANTI 1, this removes the per-second ticker and sends a final timing report with
   * endTiming 1. The five-minute timer is not cancelled, so a later start only reposts the ticker.
   * With CHANNELANTI 0, the method returns before the second log entry is sent.
   */
  public void setAntiAddictGameEnd()
  {
    String str = "调用计时结束方法";
    submitLog(antiActivity, "setAntiAddictGameEnd--" + str);
    if (ApiUrls.CHANNELANTI == 0)
    {
      logger.debug("防沉迷控制未开启，无法设置游戏计时结束");
      return;
    }
    else if (ApiUrls.CHANNELANTI == 1)
    {
      str = "调用NSDK防沉迷计时结束";
      // End without an earlier start: there is nothing to report, so the method returns.
      if (antiAddictTimer == null)
      {
        logger.debug("NSDK防沉迷 -- setAntiAddictGameEnd faile，未设置游戏开始，无法设置游戏计时结束");
        return;
      }
      if (TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT))
      {
        logger.debug("NSDK防沉迷 -- setAntiAddictGameEnd faile,用户未登录，无法设置游戏计时结束");
        return;
      }
      if (timingTicker != null)
      {
        timingHandler.removeCallbacks(timingTicker);
        timingTicker = null;
      }
      logger.debug("setAntiAddictGameEnd success，本次耗时：" + spentSeconds + " 秒");
      requestTiming(1);
    }
    else if ((ApiUrls.CHANNELANTI == 2) && (sdkChannel != null))
    {
      str = "调用渠道防沉迷计时结束方法";
      // With CHANNELANTI 2, ending is left to the channel, on the UI thread of antiActivity.
      antiActivity.runOnUiThread(new AntiAddictEndRunnable(this));
    }
    submitLog(antiActivity, "setAntiAddictGameEnd--" + str);
  }
  
  /**
   * Setup must be finished, the anti-addiction listener set, and an account stored by
   * setAntiAddiction. With CHANNELANTI 1, ANTI levels 1 to 3 start timing and level 0 only logs.
   * With CHANNELANTI 2, the channel starts its own timing.
   */
  public void setAntiAddictGameStart()
  {
    String str = "调用计时开始方法";
    submitLog(antiActivity, "setAntiAddictGameStart--" + str);
    if ((!initialized) || (antiAddictListener == null) || (TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT)))
    {
      logger.debug("未接入NSDK防沉迷接口-setAntiAddiction。");
      return;
    }
    if (ApiUrls.CHANNELANTI == 0)
    {
      logger.debug("防沉迷控制未开启");
      return;
    }
    else if (ApiUrls.CHANNELANTI == 1)
    {
      str = "调用NSDK防沉迷计时开始";
      submitLog(antiActivity, "NSDK setAntiAddictGameStart--" + str);
      switch (ApiUrls.ANTI)
      {
      case 1: 
      case 2: 
      case 3: 
        if (TextUtils.isEmpty(ApiUrls.CURRENT_ACCOUNT))
        {
          logger.debug("NSDK防沉迷 -- setAntiAddictGameStart failed,用户未登录，用户登录后才可启动游戏计时");
          return;
        }
        if (antiAddictTimer == null)
        {
          antiAddictTimer = new Timer();
          requestTimingTask = new RequestTimingTask(this);
          // Starts at once and repeats every 300000 ms, which is every five minutes.
          antiAddictTimer.schedule(requestTimingTask, 0L, 300000L);
        }
        else
        {
          str = "NSDK防沉迷 -- 游戏已经调用开始计时，无需再次调用，如果想结束计时，请调用结束计时的方法setAntiAddictGameEnd()";
          logger.debug("NSDK防沉迷 -- 游戏已经调用开始计时，无需再次调用，如果想结束计时，请调用结束计时的方法setAntiAddictGameEnd()");
        }
        if (timingTicker == null)
        {
          timingTicker = new TimerTickTask(this);
          // A delay of 0 runs the first tick on the next pass of timingHandler's looper.
          timingHandler.postDelayed(timingTicker, 0L);
        }
        break;
      case 0: 
        str = "NSDK防沉迷控制已开启，但无需控制";
        logger.debug("NSDK防沉迷控制已开启，但无需控制");
        break;
      }
    }
    else if ((ApiUrls.CHANNELANTI == 2) && (sdkChannel != null))
    {
      str = "调用渠道防沉迷计时开始";
      antiActivity.runOnUiThread(new AntiAddictStartRunnable(this));
    }
    submitLog(antiActivity, "setAntiAddictGameStart--" + str);
  }
  
  /**
   * setAntiAddictionListener must run first, because it supplies antiActivity and the listener.
   * The account is stored in ApiUrls.CURRENT_ACCOUNT before the check is sent, and timing, reports
   * and logs read it from there.
   */
  public void setAntiAddiction(Activity paramActivity, String paramString)
    throws NSdkException
  {
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    if ((!initialized) || (antiActivity == null) || (antiAddictListener == null))
    {
      logger.debug("setAntiAddictionListener-未初始化。");
      Toast.makeText(paramActivity, "请完成初始化操作！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(paramString))
    {
      Toast.makeText(paramActivity, "uid不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    ApiUrls.CURRENT_ACCOUNT = paramString;
    submitLog(paramActivity, "setAntiAddiction-调用防沉迷检测接口");
    checkAntiAddiction(paramActivity, paramString);
  }
  
  /**
   * antiActivity is stored even when the listener check that follows throws.
   */
  public void setAntiAddictionListener(Activity paramActivity, NSAntiAddictListener paramNSAntiAddictListener)
    throws NSdkException
  {
    logger.debug("NSDK防沉迷接口|setAntiAddictionListener");
    if (paramActivity == null) {
      throw new NSdkException("传入activity 参数为空");
    }
    antiActivity = paramActivity;
    if (paramNSAntiAddictListener == null) {
      throw new NSdkException("防沉迷回调侦听为空");
    }
    antiAddictListener = paramNSAntiAddictListener;
  }
  
  /**
   * Sets the device IP first, because getExt reads it. Then it fetches the server URLs, loads the
   * channel component once, prepares the lifecycle dispatcher and runs SdkInitTask on the UI
   * thread. Any exception marks setup as failed and reports INIT_FAILURE to initListener.
   */
  final void sdkInit(Activity paramActivity)
  {
    Logger.getInstance().info("开始初始化sdk");
    ApiUrls.deviceIp = NSdkTools.getDeviceIP(paramActivity);
    try
    {
      logger.debug("sdkInit=====" + ApiUrls.appinfo.appId);
      channelConfig.requestServerUrls(paramActivity);
      logger.debug("sdkInit=====" + ApiUrls.serverUrl);
      if (sdkChannel == null) {
        sdkChannel = ((com.tordetix.nsdk.pay.SdkChannel) componentFactory.getComponent(ComponentFactory.Component.sdk.toString().toLowerCase(Locale.getDefault())));
      }
      lifecycleDispatcher.init();
      paramActivity.runOnUiThread(new SdkInitTask(this, paramActivity));
    }
    catch (Exception localException)
    {
      initialized = false;
      logger.debug("加载配置文件异常：", localException);
      initListener.callback(NSdkStatusCode.INIT_FAILURE, "初始化失败");
    }
  }
  
  /**
   * Below API 23, or when every listed permission is already granted, the listener is called at
   * once with PERMISSIONS_GRANTED and the request code. Otherwise the code and listener are stored
   * for onActivityResult, and PermissionsActivity asks the user. Missing arguments are only
   * logged.
   */
  public void showPermissionDialog(Context paramContext, String[] paramArrayOfString1, String[] paramArrayOfString2, int paramInt, NSdkListener<Integer> paramNSdkListener)
  {
    Log.e("NSdk", "showPermissionDialog:申请权限 " + paramInt);
    permissionsChecker = new PermissionsChecker(paramContext);
    if (paramContext == null)
    {
      Logger.getInstance().info("弹出权限说明窗口失败");
      return;
    }
    if ((paramArrayOfString1 == null) || (paramArrayOfString1.length < 1))
    {
      Logger.getInstance().debug("权限说明为空");
      return;
    }
    if ((paramArrayOfString2 == null) || (paramArrayOfString2.length < 1))
    {
      Logger.getInstance().debug("权限名为空");
      return;
    }
    if (paramNSdkListener == null)
    {
      Logger.getInstance().debug("回调listener为空");
      return;
    }
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (permissionsChecker.lacksPermissions(paramArrayOfString2)))
    {
      Log.e("NSdk", "showPermissionDialog: 权限未授权");
      permissionRequestCode = paramInt;
      permissionListener = paramNSdkListener;
      PermissionsActivity.startActivityForResult(paramContext, paramInt, paramArrayOfString1, paramArrayOfString2);
      return;
    }
    Log.e("NSdk", "showPermissionDialog: 权限已授权");
    paramNSdkListener.callback(NSdkStatusCode.PERMISSIONS_GRANTED, paramInt);
  }
  
  public void showToolBar(Activity paramActivity)
  {
    logger.debug("显示浮标");
    if (sdkChannel != null) {
      sdkChannel.showToolBar(paramActivity);
    }
  }
  
  /**
   * Anything up to and including the first "_" is removed from the uid before the role is sent:
   * "abc_123" becomes "123". The full value is kept as the account for the data report. sdkChannel
   * must already be loaded.
   */
  public void submitGameInfo(Activity paramActivity, NSRoleInfo paramNSRoleInfo)
  {
    Log.i("NSdk", "submitGameInfo:activity---> " + paramActivity);
    logger.debug("提交游戏信息:" + paramNSRoleInfo.toJson() + "|submitGameInfo");
    if (TextUtils.isEmpty(paramNSRoleInfo.uid))
    {
      Toast.makeText(paramActivity, "uid传值不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    String account = paramNSRoleInfo.uid;
    int separator = paramNSRoleInfo.uid.indexOf("_");
    if (separator >= 0) {
      paramNSRoleInfo.uid = paramNSRoleInfo.uid.substring(separator + 1);
    }
    extComponent = sdkChannel.getNSExtComponent();
    if (extComponent != null) {
      extComponent.submitLoginGameRole(paramActivity, paramNSRoleInfo);
    }
    // Only dataType "1" triggers the data report, and only when reportGameIds is non-empty.
    if ("1".equals(paramNSRoleInfo.dataType))
    {
      String userGameInfo = getUserGameInfo(paramActivity, paramNSRoleInfo, account);
      String[] arrayOfString = reportGameIds;
      if (arrayOfString != null)
      {
        if (arrayOfString.length == 0) {
          return;
        }
        // Worked example: with entries ["x", "all"] the flag ends at 0; with entries ["x", "y"]
        // and an app id of "z" it ends at 1.
        int reportFlag = 0;
        // reportFlag is 0 when any entry is "all" or equals this app id, and 1 otherwise. It is
        // passed on to dataSdkInit.
        for (int i = 0; i < arrayOfString.length; i++) {
          if (("all".equalsIgnoreCase(arrayOfString[i])) || (ApiUrls.appinfo.appId.equals(arrayOfString[i]))) {
            reportFlag = 0;
            break;
          } else {
            reportFlag = 1;
          }
        }
        // A built-in reception URL is used when the configured one is empty.
        if (TextUtils.isEmpty(ApiUrls.data_reception_url)) {
          ApiUrls.data_reception_url = "http://data-report.example:7778";
        }
        if (NSdkTools.isNetworkAvailable(paramActivity)) {
          YhDataSDK.getInstance().dataSdkInit(paramActivity, ApiUrls.data_reception_url, userGameInfo, reportFlag, -1L, "", "");
        }
        logger.debug("获取安装列表参数==" + userGameInfo + "tmp==" + reportFlag);
      }
    }
  }
  
  /**
   * Submits the code the user entered. The sign covers
   * appId|channel|userId|sid|code|sdkVersion|appKey. A body that cannot be built is reported as
   * LOGIN_FAILURE through loginListener.
   */
  public void submitVerificationCode(String paramString1, String paramString2, String paramString3)
  {
    Handler localHandler = new Handler();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      String str = SignUtil.sign(new StringBuilder(512).append(ApiUrls.appinfo.appId).append("|").append(getChannel()).append("|").append(paramString1).append("|").append(paramString2).append("|").append(paramString3).append("|").append(getSdkVersion())
        .append("|")
        .append(ApiUrls.appinfo.appKey)
        .toString().getBytes());
      localJSONObject.put("gameId", ApiUrls.appinfo.appId);
      localJSONObject.put("userId", paramString1);
      localJSONObject.put("channel", getChannel());
      localJSONObject.put("sid", paramString2);
      localJSONObject.put("code", paramString3);
      localJSONObject.put("ext", getExt(currentActivity));
      localJSONObject.put("version", getSdkVersion());
      localJSONObject.put("sign", str);
    }
    catch (JSONException localJSONException)
    {
      Logger.getInstance().error("submitVerificationCode-->转换签名Json异常：", localJSONException);
      loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
      return;
    }
    new SubmitVerifyCodeThread(this, localJSONObject, localHandler).start();
  }
}
