/*
 * fastjson fills this from the config response: code is the top-level status, and data holds one
 * list of scene entries for each ad type. The JSON keys match the field names banner,
 * interstitial, interstitialVideo, splash, stream and video. A list missing from the response
 * stays null.
 */
package com.zeus.ads.impl.api.entity;

import java.util.List;

/**
 * 服务器下发的广告场景配置（fastjson 实体）：data 按广告类型列出各场景及其展示概率。
 */
public class AdSceneConfig {

    private int code;
    private Config data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    public static class Config {
        public List<EventType> banner;
        public List<EventType> interstitial;
        public List<EventType> interstitialVideo;
        public List<EventType> splash;
        public List<EventType> stream;
        public List<EventType> video;

        public List<EventType> getBanner() {
            return banner;
        }

        public List<EventType> getInterstitial() {
            return interstitial;
        }

        public List<EventType> getInterstitialVideo() {
            return interstitialVideo;
        }

        public List<EventType> getSplash() {
            return splash;
        }

        public List<EventType> getStream() {
            return stream;
        }

        public List<EventType> getVideo() {
            return video;
        }

        /**
         * 一个场景及其展示概率（0-100）
         */
        public static class EventType {
            /**
             * fastjson binds this by name, so the field must keep the same spelling as its JSON
             * key; renaming it would leave it null after parsing.
             */
            public String sence;
            public int ratio;

            public String getSence() {
                return sence;
            }

            public int getRatio() {
                return ratio;
            }
        }
    }
}
