/*
 * Image viewer opened through the ARouter path /Image/image. It loads the image extra into an
 * ImageView with Glide and passes itself to AppManager.finishActivity on any touch down.
 */
package com.cyverel.baselibrary.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.cyverel.baselibrary.R
import com.cyverel.baselibrary.common.AppManager

@Route (path = "/Image/image")
class ImageActivity : Activity() {
    var image = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        setContentView(R.layout.activity_image)
        findViewById<RelativeLayout>(R.id.image_relativeLayout).setBackgroundColor(resources.getColor(R.color.web_back))
        init()
    }

    fun init() {

        // If the extra is absent, toString yields the text null, which is handed to Glide as is.
        image = intent.getStringExtra("image").toString()
        Glide.with(this).load(image).into(findViewById<ImageView>(R.id.image_iv))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any ACTION_DOWN closes the viewer, yet the event is still dispatched to the views below.
        when(ev!!.action){
            MotionEvent.ACTION_DOWN ->{
                AppManager.getInstance().finishActivity(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivity(this)
    }

}
