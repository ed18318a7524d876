/*
 * Hosts three record lists as child fragments under a TabLayout and keeps the visible list, the
 * tab's text style and the selected tab in step. initView builds the three tabs, picks the
 * starting tab from the routed num value, then installs a tab listener that calls showFragment,
 * which hides every child already created and adds or shows the chosen one. A broadcast on the
 * "record" action can switch tabs from elsewhere in the app. The three nullable fragment fields
 * are the shared state: each is created on first display and reused afterwards.
 */
package com.cyverel.module_record.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.TabLayoutUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_record.R
import com.cyverel.module_record.presenter.RecordPresenter
import com.cyverel.module_record.view.RecordView
import okhttp3.ResponseBody

@Route(path = "/record/main")
class RecordFragment : BaseMvpFragment<RecordPresenter>(),RecordView {

    override fun bindLayout() = R.layout.fragment_record
    /**
     * Each of these stays null until its tab is first shown; showFragment uses the null check to
     * choose between add and show.
     */
    var allFragment:Fragment? = null
    var finishFragment:Fragment? = null
    var receiptFragment:Fragment? = null
    val titles = ArrayList<String>()
    var receiver:RecordReceiver? = null
    @JvmField
    @Autowired(name = "num")
    var num = 0
    override fun initView() {
        init()
        getData()
        changeBar(com.cyverel.baselibrary.R.color.gray_F5F5F5)
        // Posted so the indicator is adjusted after the TabLayout has laid out its tabs.
        requireView().findViewById<TabLayout>(R.id.record_tabLayout).post {
            TabLayoutUtils.setIndicator(requireView().findViewById<TabLayout>(R.id.record_tabLayout), 10, 10)
        }
        // TabLayout selects the first tab added when none is selected, so tab 0 needs no select()
        // call, only the selected text style.
        if(num == 0) {
            showFragment(0)
            // The code relies on the TabLayout's first child being the strip with one view per
            // tab, and on child 1 of each tab view being its TextView.
            val tabStrip:LinearLayout = requireView().findViewById<TabLayout>(R.id.record_tabLayout).getChildAt(0) as LinearLayout
            val tabView:LinearLayout = tabStrip.getChildAt(0) as LinearLayout
            val textView:TextView = tabView.getChildAt(1) as TextView
            textView.setTextAppearance(activity as Context, R.style.TabLayoutTextStyle)
        }else{
            showFragment(num)
            try {
                requireView().findViewById<TabLayout>(R.id.record_tabLayout).getTabAt(num)!!.select()
                // No listener exists yet, so the selected text style is applied by hand here too.
                val tabStrip:LinearLayout = requireView().findViewById<TabLayout>(R.id.record_tabLayout).getChildAt(0) as LinearLayout
                ((tabStrip.getChildAt(num) as LinearLayout).getChildAt(1) as TextView).setTextAppearance(activity as Context, R.style.TabLayoutTextStyle)
            }catch (e: Exception){

            }
        }
        // selectedTabPosition is num when that select() succeeded and 0 otherwise, so this repeats
        // the transaction above for the same child.
        showFragment(requireView().findViewById<TabLayout>(R.id.record_tabLayout).selectedTabPosition)

        // Selecting a tab shows its list and applies the selected text style; the tab losing
        // selection gets the null style, so only one tab looks selected.
        requireView().findViewById<TabLayout>(R.id.record_tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab != null) {
                    showFragment(tab.position)
                    val tabStrip:LinearLayout = requireView().findViewById<TabLayout>(R.id.record_tabLayout).getChildAt(0) as LinearLayout
                    val tabView:LinearLayout = tabStrip.getChildAt(tab.position) as LinearLayout
                    val textView:TextView = tabView.getChildAt(1) as TextView
                    textView.setTextAppearance(activity as Context, R.style.TabLayoutTextStyle)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabStrip:LinearLayout = requireView().findViewById<TabLayout>(R.id.record_tabLayout).getChildAt(0) as LinearLayout
                val tabView:LinearLayout = tabStrip.getChildAt(tab!!.position) as LinearLayout
                val textView:TextView = tabView.getChildAt(1) as TextView
                textView.setTextAppearance(activity as Context, R.style.TabLayoutNullStyle)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        requireView().findViewById<CustomTextView>(R.id.record_my_after_tv).setOnClickListener {
            // Opens the web view route with a URL built from the stored h5url, token2 and currency
            // preferences; missing preferences become empty strings.
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(),"h5url",""]}/custom/account-manage?t_k=${SPUtils[requireContext(),"token2",""]}&hj_currency=${SPUtils[requireContext(),"currency",""]}&client=android").navigation()
        }
        receiver = RecordReceiver()
        val filter = IntentFilter("record")
        // Paired with unregisterReceiver in onDestroyView. Only this app can send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(receiver, filter)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            changeBar(com.cyverel.baselibrary.R.color.gray_F5F5F5)
        }
    }

    override fun initData() {

    }

    /**
     * Inner so it can reach the fragment's view and showFragment.
     */
    inner class RecordReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e("RecordFragment","待付款")
            // The "type" extra must be a numeric string from 0 to 2; any other broadcast is ignored.
            val type:Int = intent?.getStringExtra("type")?.toIntOrNull() ?: return
            Log.e("RecordFragment","待付款"+type)
            (requireView().findViewById<TabLayout>(R.id.record_tabLayout).getTabAt(type) ?: return).select()
            showFragment(type)
        }

    }


    /**
     * Must run before anything uses mPresenter; the presenter is made here and given this fragment
     * as its view.
     */
    fun init() {
        mPresenter = RecordPresenter()
        mPresenter.mView = this
    }
    fun getData(){
        // Title order sets the tab indices that showFragment maps to the all, finished and receipt
        // fragments.
        titles.add("全部")
        titles.add("已完成")
        titles.add("退款/售后")
        for(i in 0..(titles.size-1)){
            val tab = requireView().findViewById<TabLayout>(R.id.record_tabLayout).newTab()
            tab.text = titles[i]
            requireView().findViewById<TabLayout>(R.id.record_tabLayout).addTab(tab)
        }
    }
    /**
     * Index 5 with all three fragments created: all are hidden and no case matches, so nothing is
     * shown. commitAllowingStateLoss commits even after state was saved, at the cost of losing the
     * change if state is restored.
     */
    fun showFragment(index:Int){
        val ft:FragmentTransaction = fragmentManager!!.beginTransaction()
        hideFragment(ft)
        when(index) {
            0->
                if(allFragment == null){
                    allFragment = RecordAllFragment()
                    ft.add(R.id.record_frameLayout,allFragment!!)
                }else{
                    ft.show(allFragment!!)
                }
            1->
                if(finishFragment == null){
                    finishFragment = RecordFinishFragment()
                    ft.add(R.id.record_frameLayout,finishFragment!!)
                }else{
                    ft.show(finishFragment!!)
                }
            2-> if(receiptFragment == null){
                receiptFragment = RecordReceiptFragment()
                ft.add(R.id.record_frameLayout,receiptFragment!!)
            }else{
                ft.show(receiptFragment!!)
            }
        }
        ft.commitAllowingStateLoss()
    }
    fun hideFragment(ft:FragmentTransaction){
        if(allFragment != null){
            ft.hide(allFragment!!)
        }
        if(finishFragment != null){
            ft.hide(finishFragment!!)
        }
        if(receiptFragment != null){
            ft.hide(receiptFragment!!)
        }
    }
    /**
     * These RecordView callbacks are left empty, so presenter results have no effect on this
     * fragment.
     */
    override fun getRecordSuccess(responseBody: ResponseBody) {

    }

    override fun getRecordError(error: String) {

    }

    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

    override fun receiveOrderSuccess(responseBody: ResponseBody) {

    }

    override fun receiveOrderError(error: String) {

    }

    /**
     * initView registers a new receiver each time the view is built, so each one must be removed
     * when that view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().unregisterReceiver(receiver)
    }


}
