/*
 * Hosts four tab fragments in one container and switches between them on radio-group taps or on
 * EventBus events that carry a tab index. Each fragment is built through ARouter the first time it
 * is shown, then only hidden and shown again, so it keeps its state. Tabs 2 and 3 need a non-empty
 * token; without one, the login route opens instead. At start the activity clears the stored
 * "device" value, starts FMAgent, whose callback stores a fresh one, and on Android 6 and later
 * asks for runtime permissions, with a settings dialog if any are denied.
 */
package com.cyverel.module_main.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import cn.zenbedex.android.shell.FMAgent
import cn.zenbedex.android.shell.inter.FMCallback

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.EventBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.CustomRadioButton
import com.cyverel.module_main.R
import com.talvotra.flkj.MainPresenter
import com.talvotra.flkj.MainView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/Main/main")
class MainActivity :  BaseMvpActivity<MainPresenter>(), MainView,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in initView before the first showFragment call, which dereferences it with !!.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Each tab fragment stays null until it is first shown; after that it stays attached and is
     * only hidden or shown.
     */
    var home: Fragment? = null
    var sortFragment: Fragment? = null
    var recordFragment: Fragment? = null
    var myFragment: Fragment? = null
    /**
     * Last values taken from an EventBean; categoryId is stored and logged here but not otherwise
     * used in this class.
     */
    var tabIndex: String = ""
    var categoryId: String = "0"

    override fun bindLayout() = R.layout.activity_main

    /**
     * init runs first so the EventBus subscription and presenter exist before anything else
     * happens.
     */
    override fun initView() {
        init()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission()
        }
        // 删除设备id
        SPUtils.remove(this, "device")
        val option =
            FMAgent.Builder().production(true).partner("YOUR_PARTNER_CODE").appName("YOUR_APP_NAME")
                .url("https://sg-fp.apitd.net/android3_8/profile.json").callback(object : FMCallback {
                    // Each event overwrites the previous value stored under "device".
                    override fun onEvent(event: String) {
                        SPUtils.put(this@MainActivity, "device", event)
                    }
                })
                .build()
        // 初始化sdk
        FMAgent.init(this, option)


        fragmentManager = supportFragmentManager
        // The home tab is shown and its button checked before the listener is attached, so that
        // check does not trigger a second showFragment.
        showFragment(0)
        findViewById<CustomRadioButton>(R.id.main_home).isChecked = true
        findViewById<RadioGroup>(R.id.main_group).setOnCheckedChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initData() {
    }
    /**
     * Registration here is paired with unregister in onDestroy, and the presenter gets this
     * activity as its view.
     */
    fun init() {
        EventBus.getDefault().register(this)
        mPresenter = MainPresenter()
        mPresenter.mView = this
    }

    /**
     * Delivered on the main thread; bonus carries the tab index and id carries the category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCatId(eventBean: EventBean) {
        tabIndex = eventBean.bonus
        categoryId = eventBean.id
        Log.e("getCatId", tabIndex)
        Log.e("getCatId", categoryId)
        // Only a single-character bonus counts as a tab index, so "" or "12" is ignored.
        if (tabIndex.length == 1) {
            // Tabs 2 and 3 are shown here only with a token, as a tap on them would.
            if (tabIndex.toInt() < 2 || token != "") {
                showFragment(tabIndex.toInt())
            }
            if (tabIndex.toInt() == 0) {
                // Checking a button also fires onCheckedChanged, so the tab is shown again. For
                // tabs 2 and 3 with an empty token, that opens the login page instead.
                runOnUiThread(Runnable { findViewById<CustomRadioButton>(R.id.main_home).isChecked = true })
            } else if (tabIndex.toInt() == 1) {
                runOnUiThread(Runnable { findViewById<CustomRadioButton>(R.id.main_sort).isChecked = true })
            } else if (tabIndex.toInt() == 2) {
                runOnUiThread(Runnable { findViewById<CustomRadioButton>(R.id.main_record).isChecked = true })
            } else if (tabIndex.toInt() == 3) {
                runOnUiThread(Runnable { findViewById<CustomRadioButton>(R.id.main_my).isChecked = true })
            }
        }
    }

    /**
     * Builds one transaction that hides every created fragment, then adds or re-shows the chosen
     * one. For example, with home shown, a first switch to tab 1 hides home and adds the sort
     * fragment. An index outside 0..3 leaves every fragment hidden.
     */
    private fun showFragment(index: Int) {
        val ft = fragmentManager!!.beginTransaction()
        hideFragment(ft)
        when (index) {
            0 -> if (home == null) {
                // The route's navigation result is cast to a nullable Fragment, and the !! on the
                // next line throws if the route yields none.
                home = ARouter.getInstance().build("/home/main").navigation() as Fragment?
                ft.add(R.id.main_frameLayout, home!!)
            } else {
                ft.show(home!!)
            }
            1 -> if (sortFragment == null) {
                sortFragment = ARouter.getInstance().build("/sort/main").navigation() as Fragment?
                ft.add(R.id.main_frameLayout, sortFragment!!)
            } else {
                ft.show(sortFragment!!)
            }
            2 -> if (recordFragment == null) {
                recordFragment = ARouter.getInstance().build("/record/main").navigation() as Fragment?
                ft.add(R.id.main_frameLayout, recordFragment!!)
            } else {
                ft.show(recordFragment!!)
            }
            3 -> if (myFragment == null) {
                myFragment = ARouter.getInstance().build("/me/main").navigation() as Fragment?
                ft.add(R.id.main_frameLayout, myFragment!!)
            } else {
                ft.show(myFragment!!)
            }

        }
        // commit schedules the transaction rather than running it at once.
        ft.commit()
    }

    /**
     * The target fragment may be hidden here too; the show in the same transaction leaves it
     * visible.
     */
    private fun hideFragment(ft: FragmentTransaction) {
        if (home != null) {
            ft.hide(home!!)
        }
        if (sortFragment != null) {
            ft.hide(sortFragment!!)
        }
        if (recordFragment != null) {
            ft.hide(recordFragment!!)
        }
        if (myFragment != null) {
            ft.hide(myFragment!!)
        }
    }


    /**
     * Maps the checked button to a tab index; for tabs 2 and 3 with an empty token, the login
     * route is opened and the fragment is not switched.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.main_home) {
            showFragment(0)
        } else if (checkedId == R.id.main_sort) {
            showFragment(1)
        } else if (checkedId == R.id.main_record) {
            if (token != "") {
                showFragment(2)
            } else {
                ARouter.getInstance().build("/Login/login").navigation()
            }
        } else if (checkedId == R.id.main_my) {
            if (token != "") {
                showFragment(3)
            } else {
                ARouter.getInstance().build("/Login/login").navigation()
            }
        }
    }

    /**
     * The runtime permissions checked and requested at startup.
     */
    private var needPermissions = arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
    /**
     * Rebuilt on each initPermission call and used only to decide whether any request is needed.
     */
    var mPermissionList = ArrayList<String>()
    private val mRequestCode = 100//权限请求码




    /**
     * android 6.0 以上需要动态申请权限
     */
    private fun initPermission() {
        mPermissionList.clear() //清空没有通过的权限

        for (i in needPermissions.indices) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    needPermissions[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(needPermissions[i]) //添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size > 0) {//有权限没有通过，需要申请
            // Requests the whole needPermissions array, so the results cover all four permissions,
            // including those already granted.
            ActivityCompat.requestPermissions(this, needPermissions, mRequestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores results for other request codes.
        if (mRequestCode == requestCode) {
            var hasPermissionDismiss = false//有权限没有通过
            // A single denial is enough to show the dialog; an empty result array shows nothing
            // and only logs.
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                showMissingPermissionDialog()
            } else {
                Log.e("MainActivity", "权限已开启")
            }
        }
    }


    /**
     * 显示提示信息
     */
    private fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(this@MainActivity)
        builder.setTitle("提示")
        builder.setMessage("当前应用缺少必要权限。请点击设置-权限-打开所需权限")

        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }

        builder.setPositiveButton("设置") { dialog, which -> startAppSettings() }
        // The dialog is not cancelable, so the user has to pick one of its two buttons.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * 启动应用的设置
     */
    private fun startAppSettings() {
        // The "package:" URI opens this app's own details page in system settings.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
    }

    /**
     * Time of the last back press that showed the toast; starting at 0, the first press always
     * shows it.
     */
    var pressTime = 0L
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a press at t shows the toast and sets pressTime to t; a second press at
        // t+1500 exits, while one at t+2500 shows the toast again and resets the time.
        if (currentTimeMillis - pressTime > 2 * 1000) {
            val toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.show()
            pressTime = currentTimeMillis
        } else {
            AppManager.getInstance().exitApp(this)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in init, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
