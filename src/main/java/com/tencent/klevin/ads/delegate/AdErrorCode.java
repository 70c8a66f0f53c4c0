/*
 * Enumerates the error codes the ads code reports, each pairing an int code with a message. The
 * third flag marks the entries that fromSspCode may return when translating a code from a
 * response; unflagged entries are never matched by it.
 */
package com.tencent.klevin.ads.delegate;

public enum AdErrorCode {
    SSP_SUCCESS(0, "成功", true),
    SSP_APPID_EXCEPTION(1110, "应用ID异常", true),
    SSP_ADUNIT_EXCEPTION(1111, "资源位异常", true),
    SSP_CRM_EXCEPTION(1113, "资源位平台匹配异常", true),
    SSP_NOFILLD(1207, "流量异常无广告返回", true),
    /**
     * Three codes share one message, so only the code tells them apart.
     */
    SSP_NOFILLA(5300, "无广告填充", true),
    SSP_NOFILLB(5301, "无广告填充", true),
    SSP_NOFILLC(5302, "无广告填充", true),
    SSP_LIMITA(5400, "请求过于频繁", true),
    SSP_LIMITB(5402, "请求过于频繁", true),
    SDK_INIT_ERROR(12001, "SDK初始化错误", false),
    SDK_INTERNAL_ERROR(12002, "SDK内部错误", false),
    SDK_INIT_UNINITIALIZED(12003, "SDK未初始化", false),
    SDK_INIT_EXCEPTION(14001, "初始化错误", false),
    SDK_INIT_CONFIG_ERROR(14002, "工程配置错误", false),
    SDK_NETWORK_EXCEPTION(13001, "网络异常", false),
    SDK_NETWORK_TIMEOUT(13002, "网络超时", false),
    SDK_NETWORK_NOTREACHABLE(13003, "网络不可用", false),
    AD_REQUEST_SPLASH_TIMEOUT(14003, "开屏广告拉取超时", false),
    AD_NULL_POSID_ERROR(14004, "资源位ID请求为空", false),
    AD_INVALID_ADCOUNT(14005, "广告数量错误", false),
    AD_MISMATCH_ORIENTATION(14006, "应用横竖方向参数与广告位支持方向不匹配", false),
    AD_INVALID_FUNCTION(14007, "功能不可用", false),
    AD_IMP_REPEAT(14008, "重复曝光", false),
    AD_EXPIRE_ERROR(14009, "广告已过期", false),
    AD_REQUEST_INVALID_RESPONSE(15001, "服务端数据错误", false),
    AD_VIDEO_DOWNLOAD_ERROR(15002, "视频素材下载错误", false),
    AD_VIDEO_PLAY_ERROR(15003, "视频素材播放错误", false),
    AD_REQUEST_PARSEDATA_FAIL(15004, "数据解析失败", false),
    AD_REQUEST_NOADRESPONSE(15005, "数据解析无Ad", false),
    AD_REQUEST_MISSDATA_ERROR(15006, "返回数据缺失必要字段", false),
    AD_INVALIDCACHE_ERROR(15007, "缓存数据解析失败", false),
    AD_IMAGE_DOWNLOAD_ERROR(15008, "图片下载错误", false),
    AD_NOTMAINTHREAD_ERROR(15009, "非主线程UI操作", false);

    public final int code;
    public final String message;
    /**
     * Not exposed; it only limits which entries fromSspCode can match.
     */
    private final boolean fromSsp;

    AdErrorCode(int code, String message, boolean fromSsp) {
        this.code = code;
        this.message = message;
        this.fromSsp = fromSsp;
    }

    /**
     * Linear scan in declaration order over flagged entries only. 5301 gives SSP_NOFILLB, while
     * 15002 gives null because AD_VIDEO_DOWNLOAD_ERROR is unflagged; unknown codes also give null.
     */
    public static AdErrorCode fromSspCode(int sspCode) {
        for (AdErrorCode code : AdErrorCode.values()) {
            if (code.fromSsp && code.code == sspCode) {
                return code;
            }
        }
        return null;
    }
}
