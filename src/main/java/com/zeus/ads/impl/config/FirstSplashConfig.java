/*
 * Decides per ad platform whether the first splash ad is enabled for the current channel, using
 * rules read from an encoded asset file. loadFirstSplashConfig posts FirstSplashConfigTask to
 * HandlerManager; the task calls parseAssetConfig and stores the result in the static configs
 * list. isPlatformEnabled reads that list, so before the task has run it returns false for every
 * channel except those containing "serving".
 */
package com.zeus.ads.impl.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.core.impl.KeyType;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.Base64Utils;
import com.zeus.core.impl.utils.IoUtils;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FirstSplashConfig {

    static final String TAG = FirstSplashConfig.class.getName();

    /**
     * 配置数据
     */
     static List<ChannelConfig> configs = null;

    public static boolean isPlatformEnabled(AdPlatform platform){
        String channelName = ZeusSDK.getInstance().getChannelName();
        // Channels whose name contains "serving" are enabled for every platform, without looking
        // at the rules.
        if(channelName != null && channelName.contains("serving")){
            return true;
        }

        if(configs == null || platform == null){
            return false;
        }else{
            // Only the first rule whose platform matches is evaluated; every path inside returns,
            // so later rules for the same platform are ignored.
            for (ChannelConfig config : configs) {
                if(platform.getValue().equals(config.platform)){
                    String channel = config.channel;
                    int value = config.value;
                    // A comma list is matched against each trimmed piece, so "a, b" matches
                    // channel "b"; a single channel must equal the name exactly, with no trimming.
                    if(channel.contains(",")){
                        String[] split = channel.split(",");
                        // A channel made only of commas splits into no pieces and falls through to
                        // return false.
                        if(split.length > 0 ){
                            boolean isFound = false;
                            for (String c : split) {
                                if(c.trim().equals(channelName)){
                                    isFound = true;
                                    break;
                                }
                            }

                            // Same percentage draw as in AdSceneConfigs: value 40 passes for draws
                            // 0 to 39 out of 0 to 99.
                            return isFound && new Random().nextInt(100) < value;
                        }
                    }else if(channel.equals(channelName)){
                        if(new Random().nextInt(100) < value){
                            return true;
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * 解析assets文件
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 解析后的内容
     */
    static List<ChannelConfig> parseAssetConfig(Context context, String fileName) {
        // Returns null for a missing context or file name, an empty or unparsable file, or any
        // exception.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            List<ChannelConfig> configs = null;

            inputStream = context.getAssets().open(fileName);
            outputStream = new ByteArrayOutputStream();

            // 读取
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            String data = new String(outputStream.toByteArray(), "UTF-8");
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            // 解密
            byte[] decrypt = Base64Utils.decode(ZeusSDK.getInstance().decryption(data, KeyType.TYPE_B));

            // bytes转字符串
            String json = new String(decrypt, "UTF-8");
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONArray jsonArray = JSON.parseArray(json);
            if (jsonArray == null) {
                return null;
            }

            configs = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String adplatform = jsonObject.getString("adplatform");
                String channel = jsonObject.getString("channel");
                // getIntValue gives 0 when "value" is absent, and a 0 percentage never passes the
                // draw.
                int value = jsonObject.getIntValue("value");
                // Entries lacking a platform or channel are skipped rather than failing the whole
                // parse.
                if(!TextUtils.isEmpty(adplatform) && !TextUtils.isEmpty(channel)){
                    ChannelConfig config = new ChannelConfig();
                    config.platform = adplatform;
                    config.channel = channel;
                    config.value = value;

                    configs.add(config);
                }
            }
            return configs;
        } catch (Exception e) {
            LogUtils.e(TAG, "[load first splash ad config exception] " + e.getMessage());
        } finally {
            // Both streams are closed on every path, including early returns and exceptions.
            IoUtils.close(outputStream);
            IoUtils.close(inputStream);
        }
        return null;
    }


    /**
     * 加载第一次闪屏广告配置
     */
    public static void loadFirstSplashConfig(){
        // Parsing does not run on the caller's stack; it happens when HandlerManager runs the
        // posted task.
        HandlerManager.getInstance().post(new FirstSplashConfigTask());
    }

    /**
     * One rule: platform id, a channel name or comma-separated list of names, and a 0 to 100
     * percentage.
     */
    static class ChannelConfig{
        String platform;
        String channel;
        int value;

        @Override
        public String toString() {
            return "Config{" +
                    "adplatform='" + platform + '\'' +
                    ", channel='" + channel + '\'' +
                    ", value=" + value +
                    '}';
        }
    }
}
