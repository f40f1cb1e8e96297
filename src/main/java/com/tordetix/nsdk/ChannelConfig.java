/*
 * Loads the SDK's asset configuration into a shared singleton and makes it available to the rest
 * of the SDK. init reads sdkconf.xml through loadConfigXml, which fills params from each tag's
 * first attribute and registers component tags with ComponentFactory. init then moves the channel
 * id, sub-channel id, SDK version, debug flag, server URL and log level out of params into fields
 * and ApiUrls statics. Last, it Base64-decodes appid, appkey and the ext bundle in place.
 * requestServerUrls reads ApiUrls.debug, so it gives the intended result only after init has set
 * it.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.tool.Base64Decoder;
import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.ResourceReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *
 * read sdkconf.xml, the configuration file of sdk
 *
 */
final class ChannelConfig {

    /**
     * Created on the first getInstance call and then shared, along with its params and component
     * map, by every caller.
     */
    private static ChannelConfig instance = null;

    /**
     * Becomes true only after loadConfigXml returns without throwing. While it is true, init
     * returns at once and never re-reads the asset.
     */
    boolean initialized = false;
    String channelId = null;
    String subChannelId = null;
    ComponentFactory componentFactory = null;
    /**
     * Config values keyed by XML tag name. After init, the channelid, subchannelid and sdkversion
     * keys are gone, and so is logmodel when it parses. When ext decodes, it is replaced by its
     * pairs.
     */
    Map<String, String> params = null;

    private ChannelConfig(){
        this.componentFactory = ComponentFactory.getInstance();
        params = new HashMap<String, String>();
    }

    static ChannelConfig getInstance() {
        if (instance == null) {
            instance = new ChannelConfig();
        }

        return instance;
    }


    /**
     * Decode specified values.
     */
    private void decodeParams(){
    	/*
    	 * decode appid
    	 */
        if(this.params.containsKey("appid")) {
            // The key is removed and put back, so on a decode failure the raw value is restored.
            // appid then stays present, only still encoded.
            String appid = this.params.get("appid");
            this.params.remove("appid");
            try {
                this.params.put("appid", new String(Base64Decoder.decode(appid)));
            } catch (Exception e) {
                e.printStackTrace();
                this.params.put("appid", appid);
            }
        }
        /*
    	 * decode appkey
    	 */
        if(this.params.containsKey("appkey")) {
            String appkey = this.params.get("appkey");
            this.params.remove("appkey");
            try {
                this.params.put("appkey", new String(Base64Decoder.decode(appkey)));
            } catch (Exception e) {
                e.printStackTrace();
                this.params.put("appkey", appkey);
            }
        }
        /*
         * decode ext
         */
        if(!this.params.containsKey("ext")) {
            return;
        }
        // An ext that is present but empty, or that fails to decode, stays in params unchanged.
        String ext = this.params.get("ext");
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        try {
            ext = new String(Base64Decoder.decode(ext));
        } catch (Exception e) {
            Logger.getInstance().info("解析额外字段异常：", e);
            return;
        }
        // Example: a decoded "a:1|b:x:y" splits into "a:1" and "b:x:y". Each chunk is cut at its
        // first colon, giving a=1 and b=x:y. A chunk with no colon is dropped, and a pair
        // overwrites any existing key of the same name.
        String[] trunks = ext.split("\\|");
        if (trunks == null) {
            return;
        }
        for(int i = 0; i < trunks.length; i ++) {
            int res = trunks[i].indexOf(":");
            if (res != -1) {
                this.params.put(trunks[i].substring(0,res), trunks[i].substring(res+1));
            }
        }
        // ext is removed only on this path, after a successful decode.
        this.params.remove("ext");
    }

    public void requestServerUrls(Activity activity){
        JsonRequestTask callback =new ServerConfigCallback(this,activity,ApiUrls.getRequestUrl());
        JSONObject jsonObject=new JSONObject();
        try {
            // The request body carries only the game id, so ApiUrls.appinfo must already be set
            // when this runs.
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
        } catch (JSONException e) {
            Logger.getInstance().error("getRequestUrl-->转换Json异常：",e);
            return;
        }
        // In debug mode the server fields are set to fixed test hosts and no request is sent. These
        // are the servers ServerConfigCallback names (which of them each port serves is inferred).
        if(ApiUrls.debug){
            ApiUrls.accountServer = "http://203.0.113.57:5003";
            ApiUrls.vipServer = "http://203.0.113.57:5003";
            ApiUrls.updateServer = "http://203.0.113.57:5003";
            ApiUrls.payServer = "http://203.0.113.57:8086";
            ApiUrls.h5Server = "http://203.0.113.57:8085";
            ApiUrls.logReportServer = "http://203.0.113.57:8081";
            ApiUrls.NSRealName="http://203.0.113.57:9086";
            ApiUrls.NSIndulge="http://203.0.113.57:9086";
        }else {
            // The lookup is asynchronous on a new pool per call, so the payServer logged next
            // may still be the old value.
            callback.executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
            Logger.getInstance().info("获取NSPayServer地址：" + ApiUrls.payServer);
        }
    }

    /**
     * Must run before anything reads channelId, subChannelId or the ApiUrls values set below. If
     * reading or parsing the XML fails, initialized stays false and the error is rethrown as
     * NSdkException, so a later call tries again.
     */
    void init(Context context) throws NSdkException {
        if(this.initialized){
            return;
        }
        try {
            // Load NSdk configurations.
            loadConfigXml(context);
            // 初始化成功
            this.initialized = true;
        } catch (Exception e) {
            this.initialized = false;
            throw new NSdkException("channel config init exception:", e);
        }
        // get the three global params in the sdk configuration file
        // channelid
        if(this.params.containsKey("channelid")) {
            this.channelId = this.params.get("channelid");
            this.params.remove("channelid");
        }else{
            this.channelId="";
        }
        // subchannel id
        if(this.params.containsKey("subchannelid")) {
            this.subChannelId = this.params.get("subchannelid");
            this.params.remove("subchannelid");
        }else{
            this.subChannelId="";
        }
        // sdk version
        if(this.params.containsKey("sdkversion")) {
            ApiUrls.sdkversion = this.params.get("sdkversion");
            this.params.remove("sdkversion");
        }else{
            ApiUrls.sdkversion="";
        }
        // debug model
        ApiUrls.debug =Boolean.parseBoolean( this.params.get("debug"));
        // Stays null when the config has no serverurl tag.
        ApiUrls.serverUrl = this.params.get("serverurl");
        if(this.params.containsKey("logmodel")) {
            try {
                // A non-numeric logmodel leaves ApiUrls.logLevel unchanged and keeps the key in
                // params.
                ApiUrls.logLevel = Integer.parseInt( this.params.get("logmodel") );
                this.params.remove("logmodel");
            }catch(Exception e){
                Logger.getInstance().info("获取日志级别错误：", e);
            }
        }
        // decode encoded params
        this.decodeParams();
    }

    /**
     * Walks the start tags of the whole asset text. Only attribute order counts, not attribute
     * names. Example: a tag written as <channelid v="7"/> stores channelid=7. A later tag with the
     * same name overwrites an earlier one.
     */
    void loadConfigXml(Context context) throws Exception {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        String xmlContent = ResourceReader.getInstance().readAssetText(context, "yynsdk/config/sdkconf.xml");
        xmlPullParser.setInput(new StringReader(xmlContent));
        int eventType = xmlPullParser.getEventType();
        // 比对关键词
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    // The root tag "configer" and any tag with no attributes are skipped.
                    if("configer".equals(tagName) || xmlPullParser.getAttributeCount() == 0){
                        break;
                    }

                    if("component".equals(tagName)){
                        // A component tag maps its first attribute to its second. One with a
                        // single attribute makes getAttributeValue(1) throw, which init turns into
                        // NSdkException.
                        this.componentFactory.components.put(xmlPullParser.getAttributeValue(0), xmlPullParser.getAttributeValue(1));
                    }else{
                        this.params.put(tagName, xmlPullParser.getAttributeValue(0));
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }
}
