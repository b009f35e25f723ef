package com.alvinex.sdk.vm

import android.system.ErrnoException
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParseException
import com.alvinex.sdk.bean.LiveDataBean
import com.alvinex.sdk.constant.CommonData
import com.alvinex.sdk.request.CommonResponse
import com.alvinex.sdk.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Base for view models that run requests in a coroutine scope and report errors, success data and
 * loading text through LiveData that observers watch.
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    val errorMsg: MutableLiveData<String> = MutableLiveData()

    val mSuccessLiveData = MutableLiveData<LiveDataBean>()

    val mProgressShow: MutableLiveData<String> = MutableLiveData()

    /**
     * A SupervisorJob keeps one failed request from cancelling the other coroutines in uiScope.
     */
    private val viewModelJob = SupervisorJob()

    val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops every coroutine still running in uiScope once the view model is
        // cleared.
        viewModelJob.cancel()
    }

    /**
     * Runs request on the main dispatcher; any exception is turned into a message by
     * handleException and passed to fail, which by default writes it to errorMsg.
     */
    fun launch(
        request: suspend CoroutineScope.() -> Unit,
        fail: suspend CoroutineScope.(String) -> Unit = { errorMsg.value = it },
        isLoading: Boolean = true
    ) {
        if (isLoading) showLoading()
        uiScope.launch {
            try {
                request()
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = handleException(e)
                fail(msg)
            }
            // Reached after both success and a handled failure, because the catch swallows the
            // exception.
            hidLoading()
        }
    }

    /**
     * The trailing-lambda form: Kotlin hands a trailing lambda to the last parameter, so this
     * overload takes it as the request.
     */
    fun launch(request: suspend CoroutineScope.() -> Unit) = launch(request, isLoading = true)

    suspend fun executeResponse(
        response: CommonResponse<out Any>,
        successBlock: suspend CoroutineScope.() -> Unit,
        errorBlock: suspend CoroutineScope.() -> Unit = { errorMsg.value = response.msg },
    ) {
        // coroutineScope gives the blocks a CoroutineScope receiver and returns only after any
        // children they launch finish.
        coroutineScope {
            if (response.isSuccessful()) {
                successBlock()
            } else {
                // The toast falls back to a default text when msg is null.
                if (response.needDisplayMsg()) ToastUtils.showShort(
                    CommonData.application!!,
                    response.msg ?: "操作失败"
                )
                errorBlock()
            }
        }
    }

    // Parsing and null errors yield an empty message; everything else is reported as a network problem.
    internal fun handleException(e: Exception): String {
        return when {
            e is IOException
                    || e is ErrnoException
                    || e is HttpException -> "网络异常，请尝试切换网络"
            e is JsonParseException
                    || e is IllegalStateException
                    || e is NullPointerException -> ""
            else -> "网络异常，请尝试切换网络"
        }
    }

    fun showLoading() {
        // postValue lets the loading calls run from any thread.
        mProgressShow.postValue("Please wait")
    }

    fun showLoading(loading: String) {
        mProgressShow.postValue(loading)
    }

    fun hidLoading() {
        // Posting null tells observers to hide the loading indicator.
        mProgressShow.postValue(null)
    }
}
