/*
 * Base screen for the SDK. onCreate applies a theme chosen from CommonData.sdkThemeEnum, goes full
 * screen in landscape, builds the view model from the subclass's type argument, and inflates the
 * layout named by getLayoutName. It then calls startObserve, initView and loadData in that order.
 * The view model's mProgressShow drives a shared loading dialog. Resources are looked up by name
 * through ResourceUtils, so a name that resolves to null skips that step instead of failing. The
 * back key is swallowed, and helper methods start other activities with optional extras.
 */
package com.alvinex.sdk.component

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.alvinex.sdk.constant.CommonData
import com.alvinex.sdk.constant.SdkThemeEnum
import com.alvinex.sdk.utils.ResourceUtils
import com.alvinex.sdk.vm.BaseViewModel
import com.alvinex.sdk.widget.LoadingDialogFragment
import java.lang.reflect.ParameterizedType

/**
 * @desc: activity基类
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    /**
     * Assigned by initVM during onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var mViewModel: VM

    /**
     * Built on first use, so a screen that never shows progress never creates the dialog.
     */
    private val mDialog by lazy {
        LoadingDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null theme, or one not listed here, falls to the else branch and the plain
        // BaseActivityTheme.
        val style = when (CommonData.sdkThemeEnum) {
            SdkThemeEnum.BLUE -> ResourceUtils.getStyleResource(this, "BaseActivityTheme.Blue")
            SdkThemeEnum.YELLOW -> ResourceUtils.getStyleResource(this, "BaseActivityTheme.Yellow")
            SdkThemeEnum.PURPLE -> ResourceUtils.getStyleResource(this, "BaseActivityTheme.Purple")
            else -> ResourceUtils.getStyleResource(this, "BaseActivityTheme")
        }
        // setTheme runs before super.onCreate so the theme is in place before any view exists; a
        // null lookup keeps the activity's existing theme.
        if (style != null) {
            setTheme(style)
        }
        // 开启全屏沉浸式状态栏
        enableFullScreen()
        // 设置屏幕方向为横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onCreate(savedInstanceState)
        // This must run before startObserve and the mProgressShow observer, because both read
        // mViewModel.
        initVM()

        val res = ResourceUtils.getLayoutResource(this, getLayoutName())

        // If no layout is found, no content is set and findViewByName then finds nothing.
        if (res != null) {
            setContentView(res)
        }
        startObserve()

        // A non-null value shows the dialog with that value when it is not yet added; a second
        // non-null value while it is shown dismisses it; null always dismisses it.
        mViewModel.mProgressShow.observe(this) {
            it?.let {
                if (!mDialog.isAdded) {
                    mDialog.show(supportFragmentManager, "loadingDialog", it)
                } else {
                    mDialog.dismiss()
                }
            } ?: run {
                mDialog.dismiss()
            }
        }

        initView()
        loadData()
    }

    /**
     * 初始化Vm 绑定生命周期
     */
    private fun initVM() {
        val type = javaClass.genericSuperclass
        // Reads the first type argument of the direct superclass, so a subclass must extend
        // BaseActivity<ConcreteViewModel> directly, or these casts fail.
        val vm = (type as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // The Android factory can pass the Application to AndroidViewModel subclasses, and the
        // store keeps one instance per activity.
        mViewModel =
            ViewModelProvider(this, AndroidViewModelFactory.getInstance(application)).get(vm)
    }

    /**
     * 获取xml指定名字id
     */
    protected fun <T : View> findViewByName(widgetName: String): T? {
        val resourceId = ResourceUtils.getIdResource(this, widgetName)
        // Null when the id name is unknown or no view in the current layout has that id.
        return resourceId?.let { findViewById<T>(it) }
    }

    override fun onDestroy() {
        // Removing an observer that was never added has no effect, so this works whether or not
        // mViewModel was registered.
        lifecycle.removeObserver(mViewModel)
        super.onDestroy()
    }

    /**
     * 重写Activity的onKeyDown方法来屏蔽返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 检测按键是否是返回键（KEYCODE_BACK）
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果是返回键，则不执行父类的onKeyDown方法，从而屏蔽返回键
            return false
        }
        // 对于其他按键，则执行父类的onKeyDown方法
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 开启全屏沉浸式状态栏
     */
    private fun enableFullScreen() {
        // Cutout mode exists only from API 28; short edges lets content draw into the notch on the
        // short sides, which are left and right in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // Immersive sticky hides the status and navigation bars, and a swipe shows them briefly
        // before they hide again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun navigateTo(targetActivity: Class<*>) {
        val intent = Intent(this, targetActivity)
        startActivity(intent)
    }

    fun navigateTo(targetActivity: Class<*>, bundle: Bundle) {
        val intent = Intent(this, targetActivity)
        intent.putExtras(bundle) // 将 Bundle 中的数据添加到 Intent 的 extras 中
        startActivity(intent)
    }

    /**
     * finish comes after startActivity, so this screen leaves the back stack once the target has
     * been launched.
     */
    fun navigateToAndFinish(targetActivity: Class<*>, bundle: Bundle) {
        val intent = Intent(this, targetActivity)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * A call with only two arguments resolves to the overload below, which has no default
     * parameter; the result comes back through onActivityResult with requestCode.
     */
    fun navigateForResult(targetActivity: Class<*>, requestCode: Int, bundle: Bundle? = null) {
        val intent = Intent(this, targetActivity)

        bundle?.let {
            intent.putExtras(bundle)
        }

        startActivityForResult(intent, requestCode)
    }

    fun navigateForResult(targetActivity: Class<*>, requestCode: Int) {
        val intent = Intent(this, targetActivity)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Resource name of the layout; it is resolved through ResourceUtils, not an R id.
     */
    protected abstract fun getLayoutName(): String
    /**
     * onCreate calls these after setContentView in this order: startObserve, then initView, then
     * loadData.
     */
    protected abstract fun startObserve()
    protected abstract fun initView()
    protected abstract fun loadData()

}
