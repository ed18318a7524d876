/*
 * Drives a profile screen. It sets up views, adapters and click handlers, then asks the presenter
 * for profile data and a question list. Each presenter callback reads the response body as a
 * string, checks the status in a BaseBean parse, and only then parses the full bean and fills
 * views. A successful profile load rebuilds the grid menu and then requests the banner, so the
 * banner code can rely on mineBean already holding data. Most taps open web pages through the
 * "/BaseBarWebView/BaseBarWebView" route with query parameters read from SPUtils, or start local
 * activities, and the question list works as an accordion driven by each item's isSelect flag.
 */
package com.cyverel.module_my.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.DownloadSaveImg
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.baselibrary.widgets.BannerImageLoader
import com.cyverel.baselibrary.widgets.RoundImageView
import com.cyverel.baselibrary.widgets.SpaceBLRItemDecoration
import com.cyverel.module_home.activity.SearchListActivity
import com.cyverel.module_my.R
import com.cyverel.module_my.activity.AboutActivity
import com.cyverel.module_my.activity.CollectionActivity
import com.cyverel.module_my.activity.CouponActivity
import com.cyverel.module_my.activity.QuestionActivity
import com.cyverel.module_my.activity.SettingActivity
import com.cyverel.module_my.adapter.MyMoneyAdapter
import com.cyverel.module_my.adapter.MyQuestionAdapter
import com.cyverel.module_my.data.bean.MineBannerBean
import com.cyverel.module_my.data.bean.MineBean
import com.cyverel.module_my.data.bean.MineCommonBean
import com.cyverel.module_my.data.bean.MineQuestionBean
import com.cyverel.module_my.presenter.MyPresenter
import com.cyverel.module_my.view.MineView
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_persional.*

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

/**
 * Registered with ARouter under "/me/main". MineView receives presenter results, OnClick receives
 * grid-menu taps by position, and ClickListener receives question-row taps by position.
 */
@Route(path = "/me/main")
class MyFragment : BaseMvpFragment<MyPresenter>(),MineView,OnClick,ClickListener {
    override fun bindLayout(): Int {
        return R.layout.fragment_persional
    }
    /**
     * Starts as an empty MineBean. getMineDataSuccess replaces it, and since the banner request is
     * only sent from there, getMineBannerSuccess can read mineBean.data!! safely in that order.
     */
    var mineBean:MineBean = MineBean()
    /**
     * onClick indexes this list by adapter position, so its order must match the list last passed
     * to myMoneyAdapter.setData.
     */
    var commonList: ArrayList<MineCommonBean> = ArrayList()
    /**
     * Replaced by the parsed list in getQuestionSuccess; clickListener flips isSelect on these
     * same objects.
     */
    var questionList: ArrayList<MineQuestionBean.Data.List> = ArrayList()
    var myMoneyAdapter: MyMoneyAdapter? = null
    var myQuestionAdapter:MyQuestionAdapter?=null
    /**
     * init runs first so mPresenter exists before any handler or data request can use it. The
     * adapters get their callbacks here, but each is attached to its RecyclerView only once data
     * arrives.
     */
    override fun initView() {
        init()
        myClick()
        initAdapter()
        changeBar(com.cyverel.baselibrary.R.color.White_One)
    }
    /**
     * Fires both requests at once, and the answers come back independently through the MineView
     * callbacks. getQuestion takes the same arguments as getMine plus a trailing "0".
     */
    override fun initData() {
        mPresenter.getMine(
            ParameterUtil.version + "",
            ParameterUtil.device + "",
            "android", "1", "MAIN", "app_launch", "mine", "1"
        )
        mPresenter.getQuestion(
            ParameterUtil.version + "",
            ParameterUtil.device + "",
            "android", "1", "MAIN", "app_launch", "mine", "1", "0"
        )
    }

    /**
     * Each time the fragment becomes visible again, the status-bar colour is reapplied and the
     * profile is refetched, which rebuilds the menu and re-requests the banner; the question list
     * is not refetched.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            changeBar(com.cyverel.baselibrary.R.color.White_One)
            mPresenter.getMine(
                ParameterUtil.version + "",
                ParameterUtil.device + "",
                "android", "1", "MAIN", "app_launch", "mine", "1"
            )
        }
    }
    /**
     * The presenter is created by hand and given this fragment as its view, so its results land in
     * the get*Success and get*Error methods below.
     */
    fun init(){
        mPresenter = MyPresenter()
        mPresenter.mView = this
    }
    fun initAdapter(){
        myMoneyAdapter = MyMoneyAdapter(requireContext())
        myMoneyAdapter!!.setClick(this)
        // With four columns, the six to eight menu entries built in getMineDataSuccess always fill
        // two rows.
        my_common_recyclerview.layoutManager = GridLayoutManager(requireContext(),4)
        my_common_recyclerview.addItemDecoration(SpaceBLRItemDecoration(0))

        myQuestionAdapter = MyQuestionAdapter(requireContext())
        myQuestionAdapter!!.setClick(this)
        my_problem_recyclerview.layoutManager = LinearLayoutManager(context)
        my_problem_recyclerview.addItemDecoration(SpaceBLRItemDecoration(0))

    }
    fun myClick(){
        // Only requests a chat URL; getChatSuccess opens it in the web view on a status-1 reply.
        include_server_server.setOnClickListener {
            mPresenter.getChat(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android","1","MAIN","app_launch","","home","1","hjgjb"
            )
        }
        include_server_setting.setOnClickListener {
            requireContext().startActivity<SettingActivity>()
        }
        include_server_head.setOnClickListener {
            requireContext().startActivity<SettingActivity>()
        }
        my_account_tag.setOnClickListener {
            // Builds the page URL as the stored h5url, a path, and the t_k, hj_currency and
            // client=android parameters. The same pattern recurs for the integral header and
            // several grid entries. Missing stored values are read with an empty default, so the
            // URL is still built, just with empty parameter values.
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/mine/member?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
        }
        my_top_coupons.setOnClickListener {
            requireContext().startActivity<CouponActivity>()
        }
        my_top_integral.setOnClickListener {
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/mine/profit?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
        }
        my_top_collection.setOnClickListener {
            requireContext().startActivity<CollectionActivity>()
        }
        my_problem_tv.setOnClickListener {
            requireContext().startActivity<QuestionActivity>()
        }
    }
    /**
     * Dispatches on the entry's image key rather than on the position, so taps stay correct when
     * the optional wallet or gift entries are left out and the others shift. For example, with the
     * wallet hidden and gift shown, position 0 is the gift entry. Keys with no branch do nothing.
     */
    override fun onClick(position: Int) {
        when (commonList[position].image) {
            "icon_wallet" -> {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/mine/wallet?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
            }
            "icon_gift" -> {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/mine/invite-gift?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
            }
            "icon_portrait" -> {
                requireContext().startActivity<AboutActivity>()
            }
            "icon_briefcase" -> {
                requireContext().startActivity<SettingActivity>()
            }
            "icon_set_account" -> {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/custom/account-manage?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
            }
            "icon_comments" -> {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/mine/comment?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
            }
            "icon_wechat" -> {
                // Both QR entries open the same popup, differing only in which stored URL they
                // pass.
                showImage("${SPUtils[requireContext(), "qrcode_wechat", ""]}")
            }
            "icon_public" -> {
                showImage("${SPUtils[requireContext(), "official_wechat_qrcode", ""]}")
            }
        }
    }
    /**
     * Holds only the most recent popup; every showImage call builds a new one and overwrites this
     * field.
     */
    var imagePopWindow: PopupWindow? =null
    /**
     * Dims the host window to alpha 0.4 and shows the popup centred over my_scrollview. The
     * dismiss listener restores alpha 1. Focusable plus outside-touchable lets a tap outside the
     * popup close it.
     */
    private fun showImage(url:String){
        val popView= LayoutInflater.from(context).inflate(R.layout.alert_image_pop,null)
        val lp: WindowManager.LayoutParams = requireActivity().window.attributes
        lp.alpha = 0.4f //0.0-1.0
        requireActivity().window.attributes = lp
        imagePopWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        imagePopWindow!!.contentView = popView
        imagePopWindow!!.isFocusable = true
        imagePopWindow!!.isOutsideTouchable = true
        imagePopWindow!!.showAtLocation(my_scrollview, Gravity.CENTER, 0, 0)
        imagePopWindow!!.setOnDismissListener { kotlin.run {
            val lp: WindowManager.LayoutParams = requireActivity().window.attributes
            lp.alpha = 1f //0.0-1.0
            requireActivity().window.attributes = lp
        } }
        val codeImage=popView.findViewById<RoundImageView>(R.id.code_image)
        // The image is loaded asynchronously after the popup is already showing, so it appears
        // once Glide delivers it.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(codeImage )
        codeImage.setOnLongClickListener {
            DownloadSaveImg.downloadImg(context,url)
            // Returning true consumes the long press, so it is not also handled as a normal click.
            return@setOnLongClickListener true
        }
    }
    /**
     * Works as an accordion: the tapped row toggles between 1 and 0, and every other row is forced
     * to 0, so at most one row is open. For example, flags [1,0,0] become [0,0,1] after a tap on
     * position 2, and [0,0,0] after a second tap there. An empty list gives the empty range 0..-1,
     * and nothing changes.
     */
    override fun clickListener(position: Int) {
        for (index in 0..questionList.size - 1) {
            if (index == position) {
                if (questionList[index].isSelect == 1) {
                    questionList[index].isSelect = 0
                } else {
                    questionList[index].isSelect = 1
                }
            } else {
                questionList[index].isSelect = 0
            }
        }
        myQuestionAdapter!!.setData(questionList)
        // Reassigning the adapter makes the RecyclerView rebind every row with the new flags.
        my_problem_recyclerview.adapter = myQuestionAdapter
    }
    /**
     * Returns true only for an https URL whose host equals the host of the stored h5url, ignoring
     * case. It returns false when either host cannot be parsed. skip uses it to decide whether the
     * token may be appended.
     */
    private fun isH5Host(url: String): Boolean {
        if (!url.startsWith("https://", ignoreCase = true)) return false
        val host = Uri.parse(url).host ?: return false
        val h5Host = Uri.parse("${SPUtils[requireContext(), "h5url", ""]}").host ?: return false
        return host.equals(h5Host, ignoreCase = true)
    }
    private fun skip(url:String,name:String){
        Log.e("skip","url:${url}")
        if (url.indexOf("xhj://goods") != -1){
            if("${SPUtils[requireContext(), "token2", ""]}" .isNotEmpty()){
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/goods/goods-detail/" + "${UrlUtils.getValueByName(url,"goods_id")}" + ".html?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android" ).navigation()
            }else{
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils[requireContext(), "h5url", ""]}" + "/goods/goods-detail/" + "${UrlUtils.getValueByName(url, "goods_id")}" + ".html?hj_currency=" +"${SPUtils[requireContext(), "currency", ""]}&client=android" ).navigation()
            }
        }else if (url.indexOf("xhj://subcategory") != -1){
            // The title comes from name; the only caller passes "", so the list opens with an
            // empty title.
            ARouter.getInstance().build("/Sortlist/sortlist").withString("title",name).withString("cat_id",UrlUtils.getValueByName(url,"subcategoryId")).navigation()
        }else if (url.indexOf("xhj://searchPage") != -1){
            // The search screen is started with a plain Intent, passing the word parameter as its
            // title extra.
            var intent: Intent = Intent(context, SearchListActivity::class.java)
            intent.putExtra("title",UrlUtils.getValueByName(url, "word"))
            startActivity(intent)
        }else if(url.indexOf("https://") != -1){
            // Extra parameters are joined with "&" when the link already has a query and with "?"
            // otherwise. For example, a link ending "?a=1" gets "&hj_currency=…", while a bare
            // path gets "?hj_currency=…".
            if (url.indexOf("?") != -1){
                // t_k is appended only when a token is stored and the link's host is the h5 host,
                // so links to other hosts never carry the token.
                if("${SPUtils[requireContext(), "token2", ""]}" .isNotEmpty() && isH5Host(url)){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",url + "&t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
                }else{

                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",url + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android" ).navigation()
                }
            }else{
                if("${SPUtils[requireContext(), "token2", ""]}" .isNotEmpty() && isH5Host(url)){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",url + "?t_k=" + "${SPUtils[requireContext(), "token2", ""]}" + "&hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android").navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",url + "?hj_currency=" + "${SPUtils[requireContext(), "currency", ""]}&client=android" ).navigation()
                }
            }
        }
    }
    /**
     * The body is read into a string once and parsed twice, first for status and then as MineBean.
     * Status 1 fills the header, rebuilds the menu and requests the banner; status 2 opens the
     * login route; any other status changes nothing.
     */
    override fun getMineDataSuccess(responseBody: ResponseBody) {
        // An OkHttp ResponseBody can be read only once, which is why the text is kept in data for
        // both parses.
        var data= responseBody.string()

        val baseBean=Gson().fromJson(data, BaseBean::class.java)
        if (baseBean.status==1){
            mineBean=Gson().fromJson(data, MineBean::class.java)
            Glide.with(context).load(mineBean.data!!.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(my_image)
            Glide.with(context).load(mineBean.data!!.member!!.tag_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(my_account_tag)
            my_account.text=mineBean.data!!.nickname
            my_coupons_desc.text= "${mineBean.data!!.coupon_count}"
            my_integral_desc.text="${mineBean.data!!.total_balance_amount}"
            my_collection_desc.text = "${mineBean.data!!.favorite_count}"

            val walletItem=MineCommonBean()
            val giftItem=MineCommonBean()
            val portraitItem=MineCommonBean()
            val briefcaseItem=MineCommonBean()
            val setAccountItem=MineCommonBean()

            val commentsItem=MineCommonBean()
            val wechatItem=MineCommonBean()

            val publicItem=MineCommonBean()


            // A fresh list on every load keeps repeated loads from onHiddenChanged from piling up
            // duplicate entries.
            commonList = ArrayList()
            walletItem.name="\u6211\u7684\u94b1\u5305"
            walletItem.image="icon_wallet"
            giftItem.name="\u9080\u8bf7\u6709\u793c"
            giftItem.image="icon_gift"
            portraitItem.name="\u5173\u4e8e\u6211\u4eec"
            portraitItem.image="icon_portrait"
            briefcaseItem.name="\u5b9e\u540d\u8ba4\u8bc1"
            briefcaseItem.image="icon_briefcase"
            setAccountItem.name="\u8d26\u53f7\u7ba1\u7406"
            setAccountItem.image="icon_set_account"
            commentsItem.name="\u6211\u7684\u8bc4\u4ef7"
            commentsItem.image="icon_comments"
            wechatItem.name="\u52a0\u5fae\u9886\u5238"
            wechatItem.image="icon_wechat"
            publicItem.name="\u516c\u4f17\u53f7\u6709\u793c"
            publicItem.image="icon_public"

            // Only the wallet (wallet == 1) and gift (pure_data) entries are optional. The other
            // six are always added in this fixed order, which onClick does not depend on.
            if (mineBean.data!!.wallet==1){
                commonList.add(walletItem)
            }
            if (mineBean.data!!.pure_data){
                commonList.add(giftItem)
            }
            commonList.add(portraitItem)
            commonList.add(briefcaseItem)
            commonList.add(setAccountItem)
            commonList.add(commentsItem)
            commonList.add(wechatItem)
            commonList.add(publicItem)
            myMoneyAdapter!!.setData(commonList)
            my_common_recyclerview.adapter = myMoneyAdapter
            // The banner request is sent only after a status-1 profile load, passing the stored
            // currency, banner_navbar and banner_id. This order guarantees mineBean is filled
            // before getMineBannerSuccess reads pure_data.
            mPresenter.getMineBanner(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch",
                "${SPUtils[requireContext(),"currency","" ]}",
                "${SPUtils[requireContext(),"banner_navbar","" ]}","${SPUtils[requireContext(),"banner_id","" ]}")
        }else if (baseBean.status==2){
            ARouter.getInstance().build("/Login/login").navigation()
        }
    }

    /**
     * All four error callbacks show the same short toast and leave the screen as it was.
     */
    override fun getMineDataError(error: String) {
        Toast.makeText(requireContext(),"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show()
    }

    /**
     * Follows the same two-step parse as the profile; any status other than 1 leaves the current
     * list and adapter untouched.
     */
    override fun getQuestionSuccess(responseBody: ResponseBody) {
        val data= responseBody.string()
        val baseBean=Gson().fromJson(data, BaseBean::class.java)
        if (baseBean.status==1){
            var mineQuestionBean=Gson().fromJson(data, MineQuestionBean::class.java)
            // The adapter and clickListener share this list, so toggling isSelect changes the
            // objects being displayed.
            questionList = mineQuestionBean.data!!.list!!
            myQuestionAdapter!!.setData(questionList)
            my_problem_recyclerview.adapter = myQuestionAdapter
        }
    }

    override fun getQuestionError(error: String) {
        Toast.makeText(requireContext(),"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show()
    }

    /**
     * On status 1, chat_url is opened exactly as received, with no token or currency parameters
     * added.
     */
    override fun getChatSuccess(responseBody: ResponseBody) {
        val data= responseBody.string()
        val baseBean=Gson().fromJson(data, BaseBean::class.java)
        if (baseBean.status==1){
            val chatBean=Gson().fromJson(data, HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", chatBean.data!!.chat_url).navigation()
        }
    }
    override fun getChatError(error: String) {
        Toast.makeText(requireContext(),"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show()
    }
    //banner数据
    var picture: ArrayList<String> = ArrayList()
    /**
     * Loader, animation, delay and indicator are reset on every reply. Images, the click listener
     * and start() run only while picture is still empty, so the first successful reply fills the
     * banner and later replies from repeated profile loads leave it as it is. Images come only
     * from the first element of data.
     */
    override fun getMineBannerSuccess(responseBody: ResponseBody) {
        var data= responseBody.string()
        var baseBean=Gson().fromJson(data, BaseBean::class.java)
        if (baseBean.status==1){
            val mineBanner:MineBannerBean?=Gson().fromJson(data, MineBannerBean::class.java)
            mine_banner.setImageLoader(BannerImageLoader())
            mine_banner.setBannerAnimation(Transformer.Default)
            // Each slide stays for 2000 ms before the next.
            mine_banner.setDelayTime(2000)
            mine_banner.setIndicatorGravity(BannerConfig.CENTER)
            if (mineBanner != null){
                if (mineBanner.data!!.size>0){
                    if (picture.size==0){
                        if (mineBanner != null){
                            for (index in mineBanner.data!![0].config!!.banner!!.indices){
                                picture.add(mineBanner.data!![0].config!!.banner!![index].image!!)
                            }
                            if (picture.size>0) {
                                // The banner area is shown only when there are images and
                                // pure_data is true, the same flag that gates the gift entry in
                                // the menu.
                                if (mineBean.data!!.pure_data) {
                                    mine_banner_rl.visibility = View.VISIBLE
                                }else{
                                    mine_banner_rl.visibility = View.GONE
                                }
                            }else{
                                mine_banner_rl.visibility = View.GONE
                            }
                            mine_banner.setImages(picture)
                            // Clicks index the same first-element banner array that picture was
                            // built from, so positions line up; entries with a null url are
                            // ignored.
                            mine_banner.setOnBannerListener(object : OnBannerListener {
                                override fun OnBannerClick(position: Int) {
                                    if (mineBanner.data!![0].config!!.banner!![position].url!=null) {
                                        skip(mineBanner.data!![0].config!!.banner!![position].url!!, "")
                                    }
                                }
                            })
                            mine_banner.start()
                        }
                    }
                }
            }
        }
    }

    override fun getMineBannerError(error: String) {
        Toast.makeText(requireContext(),"\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5",Toast.LENGTH_SHORT).show()
    }

}
