/*
 * Lets the user pick a phone area code from a list passed in as JSON, then hands the choice back
 * over EventBus. initView runs init, getData, initAdapter and sideBarInit in that order. getData
 * must build list before initAdapter gives it to the adapter, and initAdapter must create manager
 * before a sidebar touch scrolls with it. Touching a letter on the SideBar scrolls to the first
 * matching group, and tapping an item posts its name and code and closes the screen.
 */
package com.cyverel.module_login.activity

import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.widgets.PinyinUtils
import com.cyverel.baselibrary.widgets.SideBar
import com.cyverel.module_login.R
import com.cyverel.module_login.adapter.AreaCodeAdapter
import com.cyverel.module_login.data.bean.AreaCodeBean
import com.cyverel.module_login.presenter.AreaCodePresenter
import com.cyverel.module_login.view.AreaCodeView

import org.greenrobot.eventbus.EventBus

class AreaCodeActivity : BaseMvpActivity<AreaCodePresenter>(), AreaCodeView, RecyclerViewOnClick,
    SideBar.OnTouchTextChangeListener {

    lateinit var title: TextView
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    /**
     * Filled from the "code" and "name" extras; if an extra is missing, toString turns it into the
     * text "null".
     */
    var country_code: String = ""
    var country_name: String = ""
    var areaCodeAdapter: AreaCodeAdapter? = null
    var bean: AreaCodeBean? = null
    var list: ArrayList<AreaCodeBean.Data.Default> = ArrayList()
    var manager: LinearLayoutManager? = null

    companion object {
        private const val TAG = "AreaCodeActivity"
    }

    override fun bindLayout(): Int = R.layout.activity_area_code

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "手机区号"
        option.visibility = View.GONE

        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this@AreaCodeActivity)
        }

        init()

        getData()

        initAdapter()

        sideBarInit()
    }

    fun sideBarInit() {
        findViewById<SideBar>(R.id.area_code_sideBar).setToastTextView(findViewById(R.id.area_code_toast))
        findViewById<SideBar>(R.id.area_code_sideBar).setOnTouchTextChangeListener(this)
    }

    override fun onTouchTextChanged(currentStr: String?) {
        val position = getPositionForSection(currentStr!!)
        findViewById<RecyclerView>(R.id.area_code_recyclerview).scrollToPosition(position)
        // An offset of 0 puts the matched group's first row at the top, which scrollToPosition
        // alone does not guarantee.
        manager!!.scrollToPositionWithOffset(position, 0)
    }

    // Index of the first group whose label starts with the given letter, or -1
    private fun getPositionForSection(currentStr: String): Int {
        val count = list.size
        for (i in 0 until count) {
            // Only the first character of each label is compared, after PinyinUtils.getAlpha
            // converts it. Index 0 is the prepended common group, and when several groups match,
            // the lowest index wins.
            val sectionStr = list[i].label!!.substring(0, 1)
            if (currentStr == PinyinUtils.getAlpha(sectionStr)) {
                return i
            }
        }
        return -1
    }

    fun init() {
        mPresenter = AreaCodePresenter()
        // Setting mView lets presenter results reach this activity's AreaCodeView callbacks.
        mPresenter.mView = this
    }

    fun getData() {
        // The "list" extra is parsed with Gson; if it is missing, bean is null and the !! below
        // throws.
        bean = Gson().fromJson(intent.getStringExtra("list"), AreaCodeBean::class.java)
        val common = AreaCodeBean.Data.Default().apply {
            label = "常用地区"
            items = bean!!.data!!.common!!
        }
        // The cast keeps the same list object as bean's default groups, so the insert below also
        // changes bean.
        list = bean!!.data!!.default as ArrayList<AreaCodeBean.Data.Default>
        // With the common group at index 0, every default group moves up one index; for example,
        // the first default group becomes index 1.
        list.add(0, common)
        country_code = intent.getStringExtra("code").toString()
        country_name = intent.getStringExtra("name").toString()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initAdapter() {
        areaCodeAdapter = AreaCodeAdapter(this)
        areaCodeAdapter!!.setCountryCode(country_code)
        areaCodeAdapter!!.setCountryName(country_name)
        areaCodeAdapter!!.setList(list)
        areaCodeAdapter!!.setRecyclerViewOnClick(this)
        findViewById<RecyclerView>(R.id.area_code_recyclerview).setNestedScrollingEnabled(false)
        manager = LinearLayoutManager(this@AreaCodeActivity)
        findViewById<RecyclerView>(R.id.area_code_recyclerview).setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.area_code_recyclerview).setAdapter(areaCodeAdapter)
    }

    override fun initData() {

    }

    /**
     * Only zh_name and code are set on the posted Items, and the screen finishes right after
     * posting.
     */
    fun event(name: String, code: String) {
        val items = AreaCodeBean.Data.Default.Items().apply {
            zh_name = name
            this.code = code
        }
        EventBus.getDefault().post(items)
        AppManager.getInstance().finishActivity(this)
    }

    override fun recyclerViewOnClick(position: Int, tag: Int) {
        // tag is the group's index in list and position is the item's index inside that group; for
        // example, tag 0 with position 2 is the third common item.
        event(list[tag].items[position].zh_name!!, list[tag].items[position].code!!)
    }

}
