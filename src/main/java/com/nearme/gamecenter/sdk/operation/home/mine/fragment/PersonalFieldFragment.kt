/*
 * Shows a customer-service dialog panel with the plugin version, a manual plugin upgrade check,
 * and links to a real-name query page and a self-service page. parseArguments requests a FaqResp
 * once, caches it in mFaqResp, and reveals the query and service rows whose URLs are present. Row
 * taps reuse that cache or fetch it again. onResume calls bindData, which starts a version check
 * when the cloud switch allows it and shows the verification status for a logged-in account. The
 * upgrade row's behaviour depends on the shared hasCheckUpdate and mUpgradeInfo state set by
 * updateVersionsView, and every link goes through loginAndJump and then jump.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.heytap.game.sdk.domain.dto.faq.FaqResp
import com.heytap.game.sdk.domain.dto.user.GameAccountsDto
import com.heytap.whoops.domain.dto.UpgradeDto
import com.nearme.gamecenter.sdk.base.ResultCallback
import com.nearme.gamecenter.sdk.base.log.Logger
import com.nearme.gamecenter.sdk.base.widget.SansTextView
import com.nearme.gamecenter.sdk.framework.R
import com.nearme.gamecenter.sdk.framework.cloud.CloudConfigImpl
import com.nearme.gamecenter.sdk.framework.config.SdkConfig
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator
import com.nearme.gamecenter.sdk.framework.router.request.NavigationRequest
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback
import com.nearme.gamecenter.sdk.framework.plugin.PluginManager
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback
import com.nearme.gamecenter.sdk.framework.network.NetworkManager
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper
import com.nearme.gamecenter.sdk.framework.ui.feedback.clickfeedback.ClickFeedbackHelper
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil
import com.nearme.gamecenter.sdk.operation.request.FaqRequest
import com.nearme.gamecenter.sdk.operation.R as OperationR

/**
 * 个人中心－客服界面
 */
class PersonalFieldFragment : AbstractDialogFragment() {

    private var mTitleLayout: View? = null
    private var mVersionTextView: SansTextView? = null
    private var mUpgradeView: SansTextView? = null
    private var mQueryView: View? = null
    private var mQueryContent: TextView? = null
    private var mCustomServiceView: View? = null
    private var mUpgradeAreaView: View? = null
    private var mImageBack: View? = null
    /**
     * Created on the first showUpgradeAlertDialog call and reused on later calls, so its click
     * listener is attached only once.
     */
    private var mUpdateAlertDialog: UpdateAlertDialog? = null
    /**
     * Holds the last matching upgrade entry newer than the installed plugin;
     * showUpgradeAlertDialog and the dialog's upgrade action read it.
     */
    private var mUpgradeInfo: UpgradeDto? = null
    /**
     * Set to true only when a check succeeds; a failed check leaves it false, so the next tap on
     * the upgrade row checks again instead of opening the dialog.
     */
    private var hasCheckUpdate = false
    private var mUrl: String? = null
    /**
     * Null until a FAQ request succeeds with a non-null body; while it is null, taps on the query
     * or service row start a new fetch.
     */
    private var mFaqResp: FaqResp? = null
    private val TAG: String = "CustomerServiceFragment"

    /**
     * titleStyle is assigned before super.onCreateView runs, and titleText is looked up in
     * rootView only after super returns.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        titleStyle = 2

        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        titleText = rootView?.findViewById<TextView>(R.id.title_text)
        return contentView
    }

    override fun onFragmentStart() {
    }

    /**
     * bindData runs on every resume, so the version check and the account verification text
     * refresh each time the panel comes back to the foreground.
     */
    override fun onResume() {
        Logger.debug("onResume")
        super.onResume()
        bindData()
    }

    override fun onReleaseResources() {
    }

    override fun onReleaseViews() {
    }

    /**
     * The fetch starts while arguments are parsed; the callback touches the rows through safe
     * calls, so rows that are not yet bound stay unchanged for that response.
     */
    override fun parseArguments(bundle: Bundle) {
        title = context.getString(OperationR.string.gcsdk_personal_field)

        mUrl = bundle.getString("url")

        fetchFaqResp(object : ResultCallback<FaqResp, String> {
            override fun onFailure(errorResp: String?) {
                ToastUtil.show(SdkUtil2.getApiPluginContext(), errorResp)
            }

            override fun onSuccess(resp: FaqResp?) {
                mFaqResp = resp
                // A row is revealed as soon as its URL is non-null; rows with a null URL keep the
                // visibility they had in the layout.
                if (mFaqResp?.realNameUrl != null) {
                    mQueryView?.visibility = View.VISIBLE
                    StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1004", "", false)
                }

                if (mFaqResp?.selfServiceUrl != null) {
                    mCustomServiceView?.visibility = View.VISIBLE
                    StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1002", "", false)
                }
            }
        })
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(OperationR.layout.gcsdk_layout_home_my_zone, container, false)
    }

    override fun onStart() {
        super.onStart()
        setWindowBackground(context.resources.getDrawable(R.drawable.gcsdk_round_60_191927_right))
        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1001", "", false)
    }

    /**
     * The base dialog's backButton is always hidden. The layout's own back view stays visible only
     * when SdkConfig.isBackVisible is true, and tapping it dismisses the dialog.
     */
    override fun initView(contentView: View) {
        mTitleLayout = contentView.findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include)
        mVersionTextView = contentView.findViewById<SansTextView>(OperationR.id.gcsdk_version_tv)
        mVersionTextView?.text = "v3.091.01"
        mUpgradeView = contentView.findViewById<SansTextView>(OperationR.id.gcsdk_upgrade_tx)
        mUpgradeAreaView = contentView.findViewById(OperationR.id.gcsdk_personal_field_upgrade_area)
        mQueryView = contentView.findViewById(OperationR.id.gcsdk_personal_field_query)
        mQueryContent = contentView.findViewById<TextView>(OperationR.id.gcsdk_personal_field_query_content)
        mCustomServiceView = contentView.findViewById(OperationR.id.gcsdk_personal_field_service)
        mImageBack = contentView.findViewById(OperationR.id.back)
        if (!SdkConfig.isBackVisible) {
            mImageBack?.visibility = View.GONE
        }
        backButton.visibility = View.GONE

        ClickFeedbackHelper.of(View::class.java).attach(mQueryView)
        ClickFeedbackHelper.of(View::class.java).attach(mCustomServiceView)
        ClickFeedbackHelper.of(View::class.java).attach(mUpgradeAreaView)

        mImageBack?.setOnClickListener {
            dismiss()
        }

        setQueryClickListener()

        setCustomServiceClickListener()

        setUpgradeClickListener()
    }

    /**
     * Before any successful check, a tap runs checkPluginVersion. After one, a tap shows a toast
     * if PluginManager reports an upgrade already applied. Otherwise it opens the upgrade dialog,
     * but only when a newer entry was found; if none was found, the tap only records a statistic.
     */
    private fun setUpgradeClickListener() {
        mUpgradeAreaView?.setOnClickListener {
            Logger.debug("jump to upgrade")
            if (!hasCheckUpdate) {
                StatHelper.statCategory(pluginActivity, "100168", "1007", true, null, null, true)
                checkPluginVersion()
            } else {
                StatHelper.statCategory(pluginActivity, "100166", "102", true, null, null, true)
                if (PluginManager.hasUpgraded()) {
                    ToastUtil.show(activity, pluginActivity!!.resources.getString(OperationR.string.gcsdk_plugin_has_upgrade_toast))
                } else {
                    if (null != mUpgradeInfo) {
                        showUpgradeAlertDialog()
                    }
                }
            }
        }
    }

    /**
     * The self-service link never forces a login (needLogin is false). With a cached response, the
     * cached URL is used directly. Otherwise the response is fetched and stored, and the jump
     * happens only if the API plugin context exists, its plugin version is at least 305000, and
     * the URL is non-empty.
     */
    private fun setCustomServiceClickListener() {
        mCustomServiceView?.setOnClickListener {
            Logger.debug("jump to service")

            StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1003", "", false)

            if (mFaqResp != null) {
                loginAndJump(mFaqResp?.selfServiceUrl, false)
            } else {
                fetchFaqResp(object : ResultCallback<FaqResp, String> {
                    override fun onFailure(errorResp: String?) {
                        ToastUtil.show(SdkUtil2.getApiPluginContext(), errorResp)
                    }

                    override fun onSuccess(resp: FaqResp?) {
                        mFaqResp = resp
                        if (SdkUtil2.getApiPluginContext() != null && SdkUtil2.getPluginVersion(SdkUtil2.getApiPluginContext()) >= 305000) {

                            if (!TextUtils.isEmpty(resp?.selfServiceUrl)) {
                                loginAndJump(resp?.selfServiceUrl, false)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Follows the same cache-or-fetch flow as the service row, but passes needLogin = true, so a
     * logged-out user must sign in before the real-name page opens.
     */
    private fun setQueryClickListener() {
        mQueryView?.setOnClickListener {
            Logger.debug("jump to query")

            StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1005", "", false)

            if (mFaqResp != null) {
                loginAndJump(mFaqResp?.realNameUrl, true)
            } else {
                fetchFaqResp(object : ResultCallback<FaqResp, String> {
                    override fun onFailure(errorResp: String?) {
                        ToastUtil.show(SdkUtil2.getApiPluginContext(), errorResp)
                    }

                    override fun onSuccess(resp: FaqResp?) {
                        mFaqResp = resp
                        if (SdkUtil2.getApiPluginContext() != null && SdkUtil2.getPluginVersion(SdkUtil2.getApiPluginContext()) >= 305000) {

                            if (!TextUtils.isEmpty(resp?.realNameUrl)) {
                                loginAndJump(resp?.realNameUrl, true)
                            }
                        }
                    }
                })
            }
        }
    }


    /**
     * Switches the row to the green "checking" text before the asynchronous check. On failure it
     * restores the "check new version" text and makes the row clickable again, leaving
     * hasCheckUpdate unchanged. On success it hands the list to updateVersionsView.
     */
    private fun checkPluginVersion() {
        Logger.debug(TAG, *arrayOf<Any?>("checkPluginVersion"))
        mUpgradeView!!.visibility = View.VISIBLE
        mUpgradeView!!.text = context.resources.getString(OperationR.string.gcsdk_plugin_checking_new_version)
        mUpgradeView!!.setTextColor(context.resources.getColor(OperationR.color.gcsdk_framework_main_theme_green_2))
        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100168", "1006", "", false)
        PluginManager.checkUpgrade(pluginActivity, object : ResultCallback<List<UpgradeDto?>, String> {
            override fun onFailure(errorMsg: String?) {
                Logger.debug(TAG, *arrayOf<Any?>(errorMsg))
                StatHelper.statCategory(pluginActivity, "100166", "103", true, null, null, true)
                mUpgradeAreaView!!.isClickable = true
                mUpgradeView!!.text = context.resources.getText(OperationR.string.gcsdk_plugin_check_new_version)
            }

            override fun onSuccess(upgradeDtoList: List<UpgradeDto?>?) {
                updateVersionsView(upgradeDtoList)
            }
        })
    }

    /**
     * Confirming in the dialog resets the row text, starts PluginManager.upgrade with
     * mUpgradeInfo, dismisses the dialog and finishes the host activity.
     */
    private fun showUpgradeAlertDialog() {
        Logger.debug(TAG, *arrayOf<Any?>("upgradePlugin"))
        if (null == mUpdateAlertDialog) {
            mUpdateAlertDialog = UpdateAlertDialog.newInstance().setOnUpgradeClickListener {
                StatHelper.statCategory(pluginActivity, "100166", "106", true, null, null, true)
                mUpgradeView!!.text = context.resources.getString(OperationR.string.gcsdk_plugin_check_new_version)
                PluginManager.upgrade(activity, mUpgradeInfo, false)
                mUpdateAlertDialog?.dismiss()
                activity.finish()

            }
        }
        mUpdateAlertDialog?.show(fragmentManager, "upgrade_dialog")
    }


    /**
     * Scans every entry and considers only those whose catType is "plugin" and pluginType is
     * "game_inlay", ignoring case. Each such entry with a verCode above the installed version
     * overwrites mUpgradeInfo, so the last one in list order wins. Example: installed 305000 with
     * matching entries in the order 307000, 306000 ends with the 306000 entry. A null list, an
     * empty list or no newer entry leaves the "newest version" text in the dimmer colour.
     */
    private fun updateVersionsView(upgradeDtoList: List<UpgradeDto?>?) {
        var hasListUpgrade = false
        Logger.debug(TAG, *arrayOf<Any?>("updateVersionsView"))
        // Set before the list is examined, so even an empty result counts as a completed check and
        // later taps stop re-checking.
        hasCheckUpdate = true
        if (null != upgradeDtoList && upgradeDtoList.isNotEmpty()) {
            for (upgrade in upgradeDtoList) {
                if ("plugin".equals(upgrade?.catType, true) && "game_inlay".equals(upgrade?.pluginType, true)) {
                    val newVersion = upgrade?.verCode
                    Logger.debug(TAG, "newVersion:$newVersion")
                    val sdkVersion: Int = SdkUtil2.getPluginVersion(pluginActivity)
                    if (sdkVersion < newVersion!!) {
                        mUpgradeInfo = upgrade
                        mUpgradeView!!.text = context.resources.getText(OperationR.string.gcsdk_plugin_has_new_version)
                        mUpgradeAreaView!!.isClickable = true
                        StatHelper.statCategory(pluginActivity, "100166", "101", true, null, null, true)
                        hasListUpgrade = true
                    }
                }
            }
        }

        if (!hasListUpgrade) {
            mUpgradeView!!.text = context.resources.getText(OperationR.string.gcsdk_plugin_newest_version)
            mUpgradeView!!.setTextColor(context.resources.getColor(OperationR.color.gcsdk_white_55))
        }
    }

    /**
     * Sends a FaqRequest built from the SDK app key. A DTO response goes to onSuccess, possibly
     * with a null body. An ignored response goes to onFailure with only its message, so the code
     * is dropped; a null callback discards both outcomes.
     */
    private fun fetchFaqResp(callback: ResultCallback<FaqResp, String>?) {
        NetworkManager.getInstance().sendRequest(FaqRequest(SdkConfig.getAppKey()), object : NetworkCallback<FaqResp>() {
            override fun onDtoResponse(resp: FaqResp?) {
                callback?.onSuccess(resp)
            }

            override fun onDtoIgnore(code: String?, errorMsg: String?) {
                callback?.onFailure(errorMsg)
            }
        })
    }

    /**
     * Does nothing when no AccountInterface service is registered. A login is started only when
     * needLogin is set and the user is logged out. A failed login is only logged, so no page opens
     * in that case.
     */
    private fun loginAndJump(url: String?, needLogin: Boolean) {
        val accountInterface = ServiceLocator.getService(AccountInterface::class.java) ?: return
        if (needLogin && !accountInterface.isLogin()) {
            accountInterface.doSdkLogin(SdkUtil2.getApiPluginContext(), object : LoginCallback {
                override fun onLoginSuccess(account: String?) {
                    jump(url)
                }

                override fun onLoginFailed(account: String?) {
                    Logger.error("Login failed $account")
                }

            })
        } else {
            jump(url)
        }
    }

    private fun jump(url: String?) {
        val httpPrefix = "http"
        val httpsPrefix = "https"
        val target = Uri.parse(url)
        val scheme = target.scheme
        // The scheme match is exact and case-sensitive. A URL with another scheme, no scheme or an
        // upper-case "HTTP" goes to ServiceLocator.openUrl. Plain http and https open in the SDK's
        // H5 fragment with its title hidden.
        if (httpPrefix != scheme && httpsPrefix != scheme) {
            ServiceLocator.openUrl(context, url)
        } else {
            // The bundle routes to the SDK's H5 fragment path and hides the dialog title; the
            // target address is passed under the "url" key.
            val bundle = Bundle()
            bundle.putString("BUNDLE_KEY_FRAG_URL", "/frag/h5")
            bundle.putBoolean("BUNDLE_KEY_DIALOG_HIDE_TITTLE", true)
            bundle.putString("url", url)
            NavigationRequest(activity, "games://sdk/frag/jump_h5_page")
                    .putExtras(bundle)
                    .start()
        }
    }

    /**
     * The cloud switch defaults to true, so the check runs unless "ManualUpgradeSwitch" is
     * explicitly false; when false, the upgrade row is hidden. Without an AccountInterface the
     * method returns, leaving the verification text as it was.
     */
    private fun bindData() {
        if (CloudConfigImpl.getInstance().getBoolean("ManualUpgradeSwitch", true)) {
            checkPluginVersion()
        } else {
            mUpgradeAreaView?.visibility = View.GONE
        }
        val accountInterface = ServiceLocator.getService(AccountInterface::class.java)
                ?: return
        if (accountInterface.isLogin()) {
            // Requests account info with the current token. A failure is ignored, and a response
            // without a user age leaves the text unchanged. When an age is present,
            // AgeUtil.isVerify chooses between the "verified" and "not yet verified" strings.
            accountInterface.reqAccountInfoFromServer(accountInterface.getGameOrSdkOrUCToken(), object : ResultCallback<GameAccountsDto, String> {
                override fun onFailure(errorMsg: String?) {
                }

                override fun onSuccess(t: GameAccountsDto?) {
                    val age = t?.userDto?.age ?: return
                    mQueryContent!!.visibility = View.VISIBLE
                    if (AgeUtil.isVerify(age)) {
                        mQueryContent!!.setText(OperationR.string.gcsdk_authentic_done)
                    } else {
                        mQueryContent!!.setText(OperationR.string.gcsdk_authentic_not_yet)
                    }
                }
            })
        } else {
            // Logged-out users see no verification status at all.
            mQueryContent!!.visibility = View.GONE
        }
    }
}
