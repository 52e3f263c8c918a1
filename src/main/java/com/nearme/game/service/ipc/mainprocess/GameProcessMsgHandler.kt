/*
 * Receives ApiRequest objects from a client process through Messenger messages and sends ApiResult
 * objects back to whichever messenger sent the latest request. handleMessage takes the request out
 * of the message's Bundle. processRequest stores the reply messenger, moves a death link onto its
 * binder when the binder changes, then hands the request to ProcessorFactory, whose completion
 * callback replies. The public sendInvokeResultToClient overloads reuse the stored messenger, so
 * they reach a client only after a request has arrived. Every reply is an ApiResult stored under
 * the "result" key of a Bundle in Message.obj.
 */
package com.nearme.game.service.ipc.mainprocess

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.nearme.game.sdk.common.model.ApiRequest
import com.nearme.game.sdk.common.model.ApiResult
import com.nearme.game.sdk.common.util.MainThreadHandler
import com.nearme.game.service.request.ProcessorFactory
import com.nearme.game.service.ui.service.ApiPluginService
import com.nearme.gamecenter.sdk.framework.utils.LogUtil
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2
import com.nearme.plugin.framework.LogUtils

/**
 * 游戏进程
 */
class GameProcessMsgHandler : MainThreadHandler() {
    val TAG = "GameProcessMsgHandler"
    /**
     * Reply target, overwritten on every request even when replyTo is null, and read by all send
     * paths.
     */
    private var mGameMessenger: Messenger? = null
    /**
     * Binder now watched for death, kept with mDeathRecipient so that exact link can be removed
     * when a different binder arrives.
     */
    private var mLinkedBinder: IBinder? = null
    private var mDeathRecipient: ClientDeathRecipient? = null
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        //将接收到的汇总数据解析，并转移到相应的executor进行执行
        val bundle = msg.obj as? Bundle
        bundle?.let {
            // The key must match the sender's string exactly. A missing value, or one that is not
            // an ApiRequest, is dropped and gets no reply.
            val requestCode = bundle.getSerializable("requst")
            when (requestCode) {
                is ApiRequest -> {
                    processRequest(msg, requestCode)
                }
            }
        }
    }

    private fun processRequest(msgFromClient : Message , request: ApiRequest) {
        LogUtils.log(TAG, "receive & process request " + request.requestCode)
        try {
            mGameMessenger = msgFromClient.replyTo
            val binder = mGameMessenger?.binder
            // Relinks only for a new binder, so repeated requests from one client do not stack
            // death recipients.
            if (binder != null && binder != mLinkedBinder) {
                val oldBinder = mLinkedBinder
                val oldRecipient = mDeathRecipient
                if (oldBinder != null && oldRecipient != null) {
                    // runCatching swallows any failure to unlink the old recipient, so switching
                    // clients continues.
                    runCatching { oldBinder.unlinkToDeath(oldRecipient, 0) }
                }
                val recipient = ClientDeathRecipient()
                // If the client is already dead, linkToDeath throws RemoteException. The catch
                // logs it, and the fields keep the previous binder.
                binder.linkToDeath(recipient, 0)
                mLinkedBinder = binder
                mDeathRecipient = recipient
            }
        } catch (e: RemoteException) {
            LogUtils.error(TAG, LogUtils.getExceptionInfo(e))
        } finally {
            // Because this runs in finally, the request is processed even when linking failed. The
            // callback reads mGameMessenger when it finishes, so a newer request can redirect the
            // reply. A null processor means no reply.
            ProcessorFactory.getInstance().create(SdkUtil2.getApiPluginContext() ,
                    proxyService(), request) {
                LogUtils.log(TAG, "finish process request " + request.requestCode)
                sendResultBackToClient(mGameMessenger, it)
            }?.process()
        }
    }

    //获取sdk壳
    private fun proxyService(): Context? {
        var apiProxyService = SdkUtil2.getApiPluginContext()
        // prepare runs only for an ApiPluginService. Any other context, or null, is returned
        // unchanged.
        if (apiProxyService is ApiPluginService) {
            apiProxyService.prepare()
        }
        return apiProxyService
    }

    fun sendInvokeResultToClient(resultCode : Int , resultMsg : String?) {
        try {
            val result = ApiResult()
            result.resultCode = resultCode
            result.resultMsg = resultMsg
            // With no stored messenger nothing is sent, yet the log line still runs.
            mGameMessenger?.let { sendResultBackToClient(mGameMessenger, result) }
            LogUtils.log(TAG, "sendInvokeResultToClient" )
        } catch (e: Throwable) {
            LogUtil.logException(e)
        }
    }

    /**
     * Like the two-argument overload, but it also fills requestCode and seq, and it catches
     * Exception rather than Throwable.
     */
    fun sendInvokeResultToClient(requestCode : Int , resultCode : Int , seq : Long , resultMsg : String?) {
        try {
            val result = ApiResult()
            result.resultCode = resultCode
            result.requestCode = requestCode
            result.seq = seq
            result.resultMsg = resultMsg
            mGameMessenger?.let { sendResultBackToClient(mGameMessenger, result) }
            LogUtils.log(TAG, "sendInvokeResultToClient apiRequest" )
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
    }

    private fun sendResultBackToClient(client: Messenger?, result: ApiResult) {
        // A null client sends nothing, and a RemoteException from send is only logged, so callers
        // never learn that the result was lost.
        val message = Message.obtain()
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        message.obj = bundle
        if (client != null) {
            try {
                client.send(message)
            } catch (e: RemoteException) {
                LogUtils.error(TAG, LogUtils.getExceptionInfo(e))
            }

        }
    }
}
