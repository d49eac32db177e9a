/*
 * Maps groups of app numbers to brand logos and a localized login-source label. Each constant
 * holds a "-"-separated list of app numbers, and isExist splits that list to do the matching for
 * getAppNumbers, getImgUrl and getLoginSourceTypeValue. The logo getters first try a tenant
 * login-config logo, or the default logo when the new portal is supported. They fall back to the
 * constant's built-in path only when neither applies. A tenant property can switch off the two
 * app-number lookups, which then return null.
 */
package kd.bos.portal.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kd.bos.base.parameter.ParameterService;
import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.portal.util.LogoUtils;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.url.UrlService;
import kd.bos.util.StringUtils;

public enum  BrandUpEnum {
    /**
     * EIP产品已有品牌
     */
    EIP("iscb", "/images/pc/other/logo_jcpt_378_72.png", "/images/pc/other/logo_jcpt_en_442_72.png", "",
            new MultiLangEnumBridge("金蝶云苍穹集成平台","BrandUpEnum_0", "bos-portal-plugin")),
    /**
     * 流程产品已有品牌
     */
    WFS("wf-bpm-bec", "/images/pc/other/logo_lcpt_378_72.png", "/images/pc/other/logo_lcpt_en_358_72.png", "",
            new MultiLangEnumBridge("金蝶云苍穹流程平台","BrandUpEnum_1", "bos-portal-plugin")),
    /**
     * 区块链产品已有品牌
     */
    BSC("bcc-bea", "/images/pc/other/logo_qklpt_350_72.png", "/images/pc/other/logo_qklpt_en_454_72.png", "",
            new MultiLangEnumBridge("金蝶云苍穹区块链平台","BrandUpEnum_2", "bos-portal-plugin")),

    ;
    /**
     * 应用编码
     * 多个编码以-分割，使用时需要进行分割处理
     */
    private String apps;

    /**
     * 品牌图片url
     * 中文
     */
    private String imgUrl;

    /**
     * 品牌图片url
     * 英文
     */
    private String enImgurl;

    /**
     * 品牌图片url
     * 繁体中文
     */
    private String twImgurl;

    private MultiLangEnumBridge bridge;

    public String getTwImgurl() {
        return twImgurl;
    }

    public String getEnImgurl() {
        // Any logo from getDefaultLogo wins; enImgurl is used only when that returns null.
        String logoUrl = getDefaultLogo(Lang.en_US);
        return logoUrl == null ? enImgurl : logoUrl;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public String getApps(){
        return this.apps;
    }

    public String getImgUrl() {
        String logoUrl = getDefaultLogo(Lang.zh_CN);
        return logoUrl == null ? imgUrl : logoUrl;
    }

    /**
     * Resolution order: first a non-empty tenant login-config logo, turned into a full image URL.
     * Next, if the new portal is supported, the default logo. Otherwise null, which tells the
     * getters to use the constant's own path.
     */
    private String getDefaultLogo(Lang lang) {
        if (isUseTenantLoginConfig()) {
            // 获取租户登录配置中的logo
            String logoUrl = LogoUtils.getLoginConfigLogo();
            if(StringUtils.isNotEmpty(logoUrl)){
                return UrlService.getImageFullUrl(logoUrl);
            }
        }

        boolean enableNewPortal = ParameterService.isSupportNewPortal();
        if(enableNewPortal){
            return LogoUtils.getDefaultLogo();
        }

        return null;
    }

    BrandUpEnum(String apps, String imgUrl, String enImgurl, String twImgurl, MultiLangEnumBridge bridge) {
        this.apps = apps;
        this.imgUrl = imgUrl;
        this.enImgurl = enImgurl;
        this.twImgurl = twImgurl;
        this.bridge = bridge;
    }

    /**
     * 返回入参应用编码对应的品牌
     */
    public static List<String> getAppNumbers(String appNumber) {
        // Returns null, not an empty list, both when brand logic is off and for empty input.
        // UseLoginConfigPlugin treats null as "no brand".
        if(getIsDisableBrandUp()){      // 已关闭品牌逻辑时返回空
            return null;
        }
        if (StringUtils.isEmpty(appNumber)) {
            return null;
        }

        List<String> appNumberS = null;
        // Every constant is checked and the last match wins. For example, "bpm" matches WFS and
        // yields [wf, bpm, bec]. A fresh LinkedList is built each time so callers may change it.
        // No match leaves the result null.
        for (BrandUpEnum brandUpEnum : BrandUpEnum.values()) {
            if(isExist(brandUpEnum,appNumber)){
                appNumberS = new LinkedList<>(Arrays.asList(brandUpEnum.getApps().split("-")));
            }
        }
        return appNumberS;
    }

    //所有集中产品的appNumber
    public static List<String> getAllAppNumbers(){
        if(getIsDisableBrandUp()){      // 已关闭品牌逻辑时返回空
            return null;
        }
        // Joins all constants' app numbers in declaration order: iscb, wf, bpm, bec, bcc, bea.
        // Duplicates would be kept.
        List<String> appNumberS =  new LinkedList<String>();
        for (BrandUpEnum brandUpEnum : BrandUpEnum.values()) {
            appNumberS.addAll(new LinkedList<>(Arrays.asList(brandUpEnum.getApps().split("-"))));
        }
        return appNumberS;
    }

    /**
     * 提供一个kv给租户
     * 如果cosmic_brandupgrade_restore 的value=true 那么就表示要关闭品牌逻辑
     */
    private static boolean getIsDisableBrandUp() {
        String isDisableBrandUp = SystemPropertyUtils.getProptyByTenant("cosmic_brandupgrade_restore", RequestContext.get().getTenantId());
        // Only a value that parses as true, ignoring case, turns brand logic off. A missing value
        // or any other text leaves it on.
        return isDisableBrandUp != null && Boolean.parseBoolean(isDisableBrandUp);
    }


    /**
     * 图片标识符
     * 空返回空
     */
    public static String getImgUrl(String appNumber) {
        // This lookup does not consult the disable property. zh_CN and zh_TW both get the Chinese
        // image, while en_US and every other language get the English one. An empty language
        // string returns the Chinese image at once. No match returns null.
        if (StringUtils.isEmpty(appNumber)) {
            return null;
        }
        String imgUrl = null;
        for (BrandUpEnum brandUpEnum : BrandUpEnum.values()) {
            if(isExist(brandUpEnum, appNumber)){
                String lang = Lang.get().toString();
                if (StringUtils.isEmpty(lang)) {
                    return brandUpEnum.getImgUrl();
                }
                switch (lang) {
                    case "zh_CN":
                        imgUrl = brandUpEnum.getImgUrl();
                        break;
                    case "zh_TW":
                        imgUrl = brandUpEnum.getImgUrl();
                        break;
                    case "en_US":
                        imgUrl = brandUpEnum.getEnImgurl();
                        break;
                    default:
                        imgUrl = brandUpEnum.getEnImgurl();
                        break;
                }
            }
        }
        return imgUrl;
    }

    public static String getLoginSourceTypeValue(String appNumber) {
        for (BrandUpEnum brandUpEnum : BrandUpEnum.values()) {
            // The first matching constant wins. A null appNumber matches nothing, since
            // equals(null) is false, so the result is null.
            if(isExist(brandUpEnum, appNumber)){
                return brandUpEnum.getLoginSourceTypeValue();
            }
        }
        return null;
    }

    public static boolean isExist(BrandUpEnum brandUpEnum, String appNumber) {
        // Each "-"-separated part is compared exactly and case-sensitively. A whole list string
        // such as "wf-bpm" never matches.
        for(String app : brandUpEnum.getApps().split("-")){
            if(app.equals(appNumber)){
                return true;
            }
        }
        return false;
    }

    public String getLoginSourceTypeValue() {
        return bridge.loadKDString();
    }

    private static class Constants {
        public static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
    }

    private static boolean isUseTenantLoginConfig() {
        // A missing request context passes a null tenant id instead of failing. Only a value of
        // true turns the login-config logo on.
        String tenantId = RequestContext.get() == null ? null : RequestContext.get().getTenantId();
        String value = SystemPropertyUtils.getProptyByTenant("tenant.login.config.share_to_cosmic", tenantId);
        return Boolean.parseBoolean(value);
    }
}
