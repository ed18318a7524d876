/*
 * Loads a list of common questions from the presenter and shows them as an expandable list.
 * `initView` makes this activity the presenter's view, looks up the header views and builds the
 * adapter, then starts the request. The result comes back through `getQuestionSuccess` or
 * `getQuestionError`. On success, `questionList` is filled and handed to the adapter, and
 * `clickListener` later rewrites its `isSelect` flags in place. The banner, mine-data and chat
 * callbacks of `MineView` do nothing here.
 */
package com.cyverel.module_my.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.widgets.SpaceBLRItemDecoration
import com.cyverel.module_my.R
import com.cyverel.module_my.adapter.MyQuestionAdapter
import com.cyverel.module_my.data.bean.MineQuestionBean
import com.cyverel.module_my.presenter.MyPresenter
import com.cyverel.module_my.view.MineView

import okhttp3.ResponseBody

class QuestionActivity : BaseMvpActivity<MyPresenter>(),
    MineView,
    ClickListener {
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView
    var myQuestionAdapter: MyQuestionAdapter? = null
    var questionList: ArrayList<MineQuestionBean.Data.List> = arrayListOf()


    override fun initData() {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_question
    }

    /**
     * The order matters: `init` must run before `getData` because the request goes through
     * `mPresenter`, and `initAdapter` must run before a successful response arrives because
     * `getQuestionSuccess` dereferences `myQuestionAdapter` with `!!`.
     */
    override fun initView() {
        init()
        initAdapter()
        getData()
        changeBar(com.cyverel.baselibrary.R.color.White_One)
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }

    }

    fun init() {
        mPresenter = MyPresenter()
        mPresenter.mView = this
        back = this.findViewById(R.id.include_back_rl)
        option = this.findViewById(R.id.include_option)
        title = this.findViewById(R.id.include_title)
        title.text = "常见问题"
        option.visibility = View.GONE
    }

    /**
     * The adapter is only created here; the layout manager and the adapter are attached to the
     * RecyclerView later, in `getQuestionSuccess`, so the list stays empty until data arrives.
     */
    fun initAdapter() {
        myQuestionAdapter = MyQuestionAdapter(this)
        myQuestionAdapter!!.setClick(this)
        val questionRV: RecyclerView =
            this.findViewById(R.id.common_question_recyclerview)
        questionRV.addItemDecoration(
            SpaceBLRItemDecoration(
                0
            )
        )
    }


    fun getData() {
        mPresenter.getQuestion(
            ParameterUtil.version.toString(),
            ParameterUtil.device.toString(),
            "android","1","MAIN","app_launch","mine","1",
            "1"
        )
    }

    override fun getMineDataSuccess(responseBody: ResponseBody) {
    }

    override fun getMineDataError(error: String) {
    }

    override fun getMineBannerSuccess(responseBody: ResponseBody) {
    }

    override fun getMineBannerError(error: String) {
    }

    override fun getQuestionSuccess(responseBody: ResponseBody) {
        // `ResponseBody.string()` consumes the body, so the text is kept once and parsed twice:
        // first as `BaseBean` to read `status`, then as `MineQuestionBean` for the items.
        val string: String = responseBody.string()
        val baseBean: BaseBean = Gson().fromJson(string, BaseBean::class.java)
        if (baseBean.status == 1) {
            val questionBean = Gson().fromJson(string, MineQuestionBean::class.java)
            // Only status 1 replaces `questionList`; any other status leaves it as it was. The
            // `!!` calls throw if `data` or `list` is absent.
            questionList = questionBean.data!!.list!!
            val linearLayoutManager = LinearLayoutManager(this)
            val questionRV: RecyclerView = this.findViewById(R.id.common_question_recyclerview)
            questionRV.layoutManager = linearLayoutManager
            myQuestionAdapter!!.setData(questionList)
            questionRV.adapter = myQuestionAdapter
        }

    }

    override fun getQuestionError(error: String) {
        // The error text passed in is not shown; every failure gives the same toast.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()

    }

    override fun clickListener(position: Int) {
        // Toggle the tapped question and collapse all others
        for (index in 0 until questionList.size) {
            if (index == position) {
                // With three items all at 0, tapping position 1 gives 0,1,0; tapping it again
                // gives 0,0,0, so at most one item is ever open.
                questionList[index].isSelect = if (questionList[index].isSelect == 1) 0 else 1
            } else  {
                questionList[index].isSelect = 0
            }
        }
        myQuestionAdapter!!.setData(questionList)
        val questionRV: RecyclerView = this.findViewById(R.id.common_question_recyclerview)
        // Setting the adapter again rebinds every row, so all the changed `isSelect` flags are
        // shown.
        questionRV.adapter = myQuestionAdapter


    }

    override fun getChatSuccess(responseBody: ResponseBody) {
    }

    override fun getChatError(error: String) {
    }

}
