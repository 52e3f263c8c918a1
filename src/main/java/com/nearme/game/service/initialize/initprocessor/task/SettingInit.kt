/*
 * Applies game settings carried by an init request to the global SdkConfig. afterOpenIdInit turns
 * the request's params bytes into a GameCenterSettings and passes it to setSettingsToCurr, which
 * copies its fields into SdkConfig only when both app_key and app_secret are non-empty. When
 * either is empty, a code string goes to the init processor instead. Nothing is written to
 * SdkConfig unless the bytes deserialize to a GameCenterSettings.
 */
package com.nearme.game.service.initialize.initprocessor.task

import android.content.Context
import android.text.TextUtils
import com.nearme.game.sdk.common.config.Constants
import com.nearme.game.sdk.common.model.ApiRequest
import com.nearme.game.sdk.common.model.biz.GameCenterSettings
import com.nearme.game.sdk.common.util.IOUtil
import com.nearme.game.service.initialize.initprocessor.DefaultInitRequest
import com.nearme.game.service.processor.InitProcessor
import com.nearme.gamecenter.sdk.base.log.Logger
import com.nearme.gamecenter.sdk.framework.config.SdkConfig
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil

class SettingInit : DefaultInitRequest() {
    override fun afterOpenIdInit(plugin: Context?, proxy: Context?, request: ApiRequest?, initProcessor: InitProcessor) {
        if(request == null){
            return
        }
        // A null params array ends the call silently, the same as a null request: no code goes to
        // initProcessor.
        val params = request.params?:return
        // The safe cast turns an object of any other type into null, so that payload is skipped
        // instead of raising ClassCastException.
        val gameCenterSettings = IOUtil.ByteArrToObject(params) as? GameCenterSettings
        if(gameCenterSettings != null){
            setSettingsToCurr(plugin, gameCenterSettings, initProcessor)
        }
    }

    private fun setSettingsToCurr(plugin: Context?, gameCenterSettings: GameCenterSettings, initProcessor: InitProcessor) {
        Logger.debug("setSettingsToCurr $gameCenterSettings")
        //设置setting
        if (!TextUtils.isEmpty(gameCenterSettings.app_key) && !TextUtils.isEmpty(gameCenterSettings.app_secret)) {
            // Both key and secret must be non-empty before any field is written. If either is
            // blank, every SdkConfig update below is skipped.
            SdkConfig.setSingleGame(gameCenterSettings.isSingleGame)
            //应用KEY
            SdkConfig.setAppKey(gameCenterSettings.app_key)
            //应用密钥
            SdkConfig.setAppSecret(gameCenterSettings.app_secret)
            //是否DEBUG模式
            SdkConfig.setDebugModel(gameCenterSettings.isDebugModel)
            //是否竖屏
            SdkConfig.setOrientationPort(gameCenterSettings.isOrientationPort)
            //游戏包名
            SdkConfig.setPkgName(gameCenterSettings.pkgName);
            //游戏versioncode
            SdkConfig.setVersionCode(gameCenterSettings.versionCode);
            //游戏versionname
            SdkConfig.setVersionName(gameCenterSettings.versionName);

            // These fields depend on the version constant: payGameType is copied only at 211 or
            // higher, and appType only at 212 or higher. At 211, for example, payGameType is set
            // and appType keeps its old value.
            if (Constants.SDK_JAR_VERSION >= 211) {
                // 游戏申请的支付类型
                SdkConfig.payGameType = gameCenterSettings.payGameType
            }
            if (Constants.SDK_JAR_VERSION >= 212) {
                // 游戏的类型
                SdkConfig.appType = gameCenterSettings.appType
            }

            //获取是否验签失败开启关闭支付的配置
            SdkConfig.payLockSignFail = PreferenceUtil.getInstance().getString("SP_KEY_PAY_LOCK_SIGN_FAIL")

            //判断是否是刘海屏手机
            if (plugin != null) {
                // With a null plugin, hasFringe is not recomputed and SdkConfig keeps its earlier
                // value.
                SdkConfig.hasFringe = DensityUtil.hasFringe(plugin.applicationContext)
                Logger.debug("hasFringe = " + SdkConfig.hasFringe)
            }
        } else {
            //在初始化时候，如果游戏的app_key 或 app_secret为空，则直接返回错误码给客户端，并拒绝服务
            Logger.debug("appKey =  ${gameCenterSettings.app_key} ,appSecret = ${if (TextUtils.isEmpty(gameCenterSettings.app_secret)) "empty" else "***"}")
            // On this failure path no SdkConfig field has been written, and the literal code
            // string is passed as is to initProcessor.c.
            initProcessor.c("0x04:")
        }
    }

    override fun tag(): String {
        return "SettingInit"
    }

}
