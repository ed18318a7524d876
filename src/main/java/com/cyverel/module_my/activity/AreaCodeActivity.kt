/*
 * Shows a phone area-code picker. initView reads the country list JSON, the current code and the
 * current name from the launching intent, puts a group built from the common entries in front, and
 * hands the groups to the adapter. Tapping an entry posts a new Items with that name and code on
 * the default EventBus, then finishes the activity. Touching a letter on the side bar scrolls to
 * the first group whose label's first character maps to that letter.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.widgets.PinyinUtils
import com.cyverel.baselibrary.widgets.SideBar
import com.cyverel.module_my.R
import com.cyverel.module_my.adapter.AreaCodeAdapter
import com.cyverel.module_my.data.bean.AreaCodeBean
import com.cyverel.module_my.data.bean.AreaCodeBean.Data.Default
import com.cyverel.module_my.presenter.AreaCodePresenter
import com.cyverel.module_my.view.AreaCodeView

import kotlinx.android.synthetic.main.activity_area_code.*

import org.greenrobot.eventbus.EventBus

class AreaCodeActivity : BaseMvpActivity<AreaCodePresenter>(), AreaCodeView, RecyclerViewOnClick, SideBar.OnTouchTextChangeListener {

    var areaCodeAdapter: AreaCodeAdapter? = null
    var manager: LinearLayoutManager? = null
    var list = arrayListOf<Default>()
    var country_name = ""
    var country_code = ""
    var bean: AreaCodeBean? = null
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView

    override fun bindLayout() = R.layout.activity_area_code

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "手机区号"
        option.visibility = View.GONE
        back.setOnClickListener {
            AppManager.instance.finishActivity(this)
        }
        // getData must run before initAdapter, because the adapter is given list, country_code and
        // country_name, which getData fills.
        init()
        getData()
        initAdapter()
        sideBarInit()
    }

    fun sideBarInit() {
        area_code_sideBar.setToastTextView(area_code_toast)
        area_code_sideBar.setOnTouchTextChangeListener(this)
    }

    /**
     * 初始化P层
     */
    fun init() {
        mPresenter = AreaCodePresenter()
        mPresenter.mView = this
    }

    /**
     * 获取国家列表包,并且设置当前选中国家
     */
    fun getData() {
        bean = Gson().fromJson(intent.getStringExtra("list"), AreaCodeBean::class.java)
        val commonGroup = Default()
        commonGroup.label = "常用地区"
        commonGroup.items = bean!!.data!!.common!!
        // The cast keeps bean's own default list, so the insert below also changes bean's data;
        // index 0 makes the common group the first group.
        list = bean!!.data!!.default as ArrayList<Default>
        list.add(0, commonGroup)
        // A missing extra becomes the text "null" through the string template, not a null value.
        country_code = "${intent.getStringExtra("code")}"
        country_name = "${intent.getStringExtra("name")}"
    }

    /**
     * 初始化adapter
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initAdapter() {
        areaCodeAdapter = AreaCodeAdapter(this@AreaCodeActivity)
        areaCodeAdapter!!.setCountryCode(country_code)
        areaCodeAdapter!!.setCountryName(country_name)
        areaCodeAdapter!!.setList(list)
        areaCodeAdapter!!.setRecyclerViewOnClick(this@AreaCodeActivity)
        area_code_recyclerview.isNestedScrollingEnabled = false
        manager = LinearLayoutManager(this@AreaCodeActivity)
        area_code_recyclerview.layoutManager = manager
        area_code_recyclerview.adapter = areaCodeAdapter
    }

    /**
     * 消息传递
     */
    fun event(name: String, code: String) {
        // Only the name and code are set on the posted object; its other fields keep their
        // defaults.
        val items = AreaCodeBean.Data.Default.Items()
        items.zh_name = name
        items.code = code
        EventBus.getDefault().post(items)
        AppManager.instance.finishActivity(this)
    }

    override fun recyclerViewOnClick(position: Int, tag: Int) {
        // tag selects the group in list and position the entry inside that group's items; both
        // fields must be non-null or the assertion throws.
        event(list[tag].items[position].zh_name!!, list[tag].items[position].code!!)
    }

    override fun onTouchTextChanged(s: String?) {
        // The found group index is passed both to the RecyclerView and to the manager with offset
        // 0, so that group is scrolled to the top.
        val section = getPositionForSection(s!!)
        area_code_recyclerview.scrollToPosition(section)
        manager!!.scrollToPositionWithOffset(section, 0)
    }

    private fun getPositionForSection(sectionName: String): Int {
        for (i in list.indices) {
            // Only the label's first character is converted by PinyinUtils.getAlpha and compared;
            // an empty label would make substring throw.
            val sortStr = list[i].label!!.substring(0, 1)
            if (sectionName == PinyinUtils.getAlpha(sortStr)) {
                return i
            }
        }
        // -1 is returned when no group's label maps to the touched letter.
        return -1
    }

    override fun initData() {}

    companion object {
        private const val TAG = "AreaCodeActivity"
    }

}
