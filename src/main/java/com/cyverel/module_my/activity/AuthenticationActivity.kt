/*
 * Runs a step-by-step upload screen for identity and payment proof images, backed by
 * AuthenticationPresenter. init requests the auth list, and getAuthListSuccess parses it into bean
 * and dataArr, keeping only steps that have no file yet, fills in per-type texts and chooses the
 * current step arrBean. A photo goes from camera or album through the UCrop cropper to saveImage,
 * which re-encodes it, checks its size and calls uploadFile. uploadFileSuccess stores the returned
 * file on the matching step and enables the button, and authClick then moves arrBean forward or
 * finally submits (sub), or resubmits (reSub) when audit_status is 4. Every presenter callback
 * changes the shared fields bean, dataArr and arrBean and then calls showData to redraw.
 */
package com.cyverel.module_my.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.AuthBean
import com.cyverel.module_my.data.bean.AuthUploadBean
import com.cyverel.module_my.presenter.AuthenticationPresenter
import com.cyverel.module_my.view.AuthenticationView
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_authentication.*
import okhttp3.ResponseBody

/**
 * Implements AuthenticationView so the presenter created in init can call back the Success and
 * Error methods. Activity request codes 1, 2 and UCrop.REQUEST_CROP are routed in
 * onActivityResult, and permission request codes 100 and 101 in onRequestPermissionsResult.
 */
class AuthenticationActivity : BaseMvpActivity<AuthenticationPresenter>(), AuthenticationView {
    /**
     * The whole parsed list response, set only in getAuthListSuccess; authClick, showData and
     * reSubSuccess dereference it with !!, so they rely on that callback having run.
     */
    var bean: AuthBean?=null
    /**
     * The step currently on screen; its id is sent with every uploadFile call, and authClick looks
     * it up in dataArr to find the current position.
     */
    var arrBean: AuthBean.Data.User_auth_details?=null
    /**
     * Holds only the steps still needing a file after filtering in getAuthListSuccess, so indexes
     * and each step's number refer to this filtered list and not to the server's full list.
     */
    var dataArr: ArrayList<AuthBean.Data.User_auth_details> = ArrayList()
    lateinit var back: RelativeLayout
    lateinit var title: TextView
    var imagePopWindow: PopupWindow? = null
    var systemListPopWindow: PopupWindow? = null
    /**
     * The camera writes its photo here (set in getCamera); the album branch points it at the
     * picked image's path.
     */
    var tempFile: File? = null
    val ALBUM_REQUEST_CODE = 1
    val CAMERA_REQUEST_CODE = 2
    /**
     * Written by toFileSize and read straight afterwards in saveImage to choose between uploading
     * and showing the too-large alert.
     */
    var imageTooLarge= false
    override fun bindLayout(): Int {
        return R.layout.activity_authentication
    }

    /**
     * Chooses the folder for camera photos and saved crops: the app-specific external files
     * directory from Android Q on, the public external storage root before Q, and the system root
     * directory when external storage is not mounted.
     */
    private fun getSDPath(context: Context): String {
        var sdDir: File? = null
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (sdCardExist) {
            sdDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(null)
            } else {
                Environment.getExternalStorageDirectory()
            }
        } else {
            sdDir = Environment.getRootDirectory()
        }
        return sdDir.toString()
    }

    /**
     * Routes the three stages of getting an image: camera and album results both go to startUCrop,
     * and the crop result is decoded, saved and uploaded. Results with any other request code, or
     * with a result code that no branch matches, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CAMERA_REQUEST_CODE) { // 拍照
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //将File转为contentProvider
                    val contentUri = FileProvider.getUriForFile(this, "com.talvotra.flkj.fileProvider", tempFile!!)
                    startUCrop(contentUri)
                } else {
                    startUCrop(Uri.fromFile(tempFile))
                }
            }
        } else if (requestCode == ALBUM_REQUEST_CODE) { // 读取相册
            if (resultCode == RESULT_OK && data != null) {
                // Reads the DATA column of the picked content Uri to get a file path for tempFile;
                // the cropper itself is started from the Uri, not from that path.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(
                        data.data!!, proj, null, null, null)!!
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(proj[0])
                val imgPath = cursor.getString(columnIndex)
                cursor.close()
                tempFile = File(imgPath)
                startUCrop(data.data!!)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) { // 裁剪
            try {
                val resultUri = UCrop.getOutput(data!!)
                if (resultUri != null) {


                    // Decodes the whole cropped file into a Bitmap; use closes the input stream
                    // even if decoding fails.
                    val bitmap = contentResolver.openInputStream(resultUri).use { BitmapFactory.decodeStream(it) }

                    // Base name for the saved JPEG, derived from the current time through
                    // DateUtils; saveImage adds the .jpg extension.
                    val name: String = DateUtils.getToTen(DateUtils.getNow(DateUtils.FORMAT_LONG_CN))

                    // saveImage writes the file and then either starts the upload for arrBean or
                    // shows the too-large alert; its returned path is not used here.
                    saveImage(name, bitmap)


                }
            } catch (e: Exception) {
                Log.e("onActivityResult", e.toString())
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // Shows the cropper's error message, or a fixed message when UCrop returns no
            // Throwable.
            handleCropError(UCrop.getError(data!!))
        }
    }
    /**
     * After a grant, code 100 continues to getCamera and code 101 to getImage, so the action the
     * user chose resumes without a second tap. Only grantResults[0] decides the outcome; for the
     * camera request, which asks for three permissions, that is the CAMERA result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //授权成功后执行方法
        if (requestCode == mCameraCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCamera()
            } else {
                //授权失败后执行方法
                showMissingPermissionDialog()
            }
        }
        if (requestCode == mPhotoCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImage()
            } else {
                //授权失败后执行方法
                showMissingPermissionDialog()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 596) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }
    /**
     * Sends the auth list request through init, then wires the shared title bar: its title text
     * and a back button that finishes this activity through AppManager.
     */
    override fun initView() {
        init()

        back = this.findViewById(R.id.include_back_rl)
        title = findViewById(R.id.include_title)
        title.text = "我的认证"
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this@AuthenticationActivity)
        }

        /**
         *  设置系统栏为亮色，字体颜色为黑色
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Click handler for the screen's buttons, dispatching on view id; it takes a View argument,
     * the form a click handler needs.
     */
    fun authClick(view: View) {
        when (view.id) {
            R.id.auth_button_tv -> {
                var stepIndex=0
                // For audit_status 4 the whole set is sent again through reSub, and reSubSuccess
                // then resets the screen to the editing state.
                if (bean!!.data!!.audit_status == 4) {
                    mPresenter.reSub(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1", "MAIN", "app_launch", "mine", "1")
                } else {
                    // Finds the current step's index. If arrBean's id is not found, stepIndex stays 0.
                    run breaking@{
                        dataArr.forEachIndexed { index, _ ->
                            if (dataArr[index].id == arrBean!!.id) {
                                stepIndex = index
                                return@breaking
                            }
                        }
                    }


                    // Worked example with three pending steps: at index 1, 1 + 1 is not 3, so
                    // arrBean moves to index 2, and since 1 + 2 == 3 the button gets the submit
                    // label. On the next click at index 2, 2 + 1 == 3, so sub is called.
                    if (stepIndex + 1 == dataArr.size) {
                        auth_button_tv.isEnabled = true

                        mPresenter.sub(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1", "MAIN", "app_launch", "mine", "1")

                    } else {
                        // Disabled until uploadFileSuccess for the new step enables it again, so
                        // every step needs an upload before the user can move on.
                        auth_button_tv.isEnabled = false
                        arrBean = dataArr[stepIndex + 1]
                        if (stepIndex + 2 == dataArr.size) {
                            auth_button_tv.text = "确认提交"
                        } else {
                            auth_button_tv.text = "下一步"
                        }
                        showData()
                    }
                }
            }
            R.id.authentication_upload_image -> {
                showSystemList()
            }

            // Asks the presenter for a chat URL; getChatSuccess opens it in the routed web view.
            R.id.authentication_result_chat_tv -> {
                mPresenter.getChat(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch", "", "home", "1", "hjgjb")

            }

            // Same request as the result panel's contact link, sent from the form page.
            R.id.authentication_chat_tv -> {
                mPresenter.getChat(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch", "", "home", "1", "hjgjb")
            }
            // Opens the full-size example image for the current step.
            R.id.authentication_tips_image -> {
                showImage()
            }

        }
    }

    /**
     * Dims the activity window to 40% alpha while a centred, focusable popup shows the current
     * step's example image. Dismissing it by an outside touch or a tap on the image restores alpha
     * 1 through the dismiss listener.
     */
    private fun showImage() {


        val view = LayoutInflater.from(this).inflate(R.layout.alert_auth_image_pop, null)
        //设置屏幕透明度
        val lp = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp




        imagePopWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //设置PopupWindow的View
        imagePopWindow!!.contentView = view
        //设置PopupWindow弹出窗体可点击
        imagePopWindow!!.isFocusable = true
        //设置弹出窗体显示时的位置，居中
        imagePopWindow!!.isOutsideTouchable = true
        imagePopWindow!!.showAtLocation(findViewById<View>(R.id.authentication_ll), Gravity.CENTER, 0, 0)


        imagePopWindow!!.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }

        val image=view.findViewById<ImageView>(R.id.auth_image)
        // If arrBean is null or its imageName matches none of the four keys, the image from the
        // popup's layout stays.
        arrBean?.apply {
            when(imageName){
                "image1"->{
                    image.setImageResource(R.mipmap.image_tips_one)
                }
                "image2"->{
                    image.setImageResource(R.mipmap.image_tips_two)
                }
                "image3"-> {
                    image.setImageResource(R.mipmap.image_tips_three)
                }
                "image4"->{
                    image.setImageResource(R.mipmap.image_tips_four)

                }
            }


        }

        image.setOnClickListener {

            imagePopWindow!!.dismiss()
        }


    }



    /**
     * Shows a bottom popup with camera and album choices over a dimmed window; each choice starts
     * its flow first and then closes the popup, whose dismiss listener restores the alpha.
     */
    private fun showSystemList() {

        val view = LayoutInflater.from(this).inflate(R.layout.system_list, null)
        //设置屏幕透明度
        val lp = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp




        systemListPopWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //设置PopupWindow的View
        systemListPopWindow!!.contentView = view

        //设置弹出窗体显示时的位置，底部
        systemListPopWindow!!.isOutsideTouchable = true
        systemListPopWindow!!.showAtLocation(title, Gravity.BOTTOM, 0, 0)


        systemListPopWindow!!.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }

        val album = view.findViewById<TextView>(R.id.system_list_albm_tv)
        val camera = view.findViewById<TextView>(R.id.system_list_camera_tv)
        camera!!.setOnClickListener {
            getPicFromCamera()

            systemListPopWindow!!.dismiss()
        }
        album!!.setOnClickListener {
            getPicFromAlbum()
            systemListPopWindow!!.dismiss()
        }
    }
    /**
     * Only WRITE_EXTERNAL_STORAGE is checked and requested here; a grant comes back under code 101
     * and continues to getImage.
     */
    private fun getPicFromAlbum() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), mPhotoCode)
        } else {
            getImage()
        }
    }
    /**
     * Permission request codes, kept apart from the activity request codes ALBUM_REQUEST_CODE and
     * CAMERA_REQUEST_CODE.
     */
    val mCameraCode = 100
    val mPhotoCode = 101
    private fun getImage(){

        // Opens the system picker on external images; the result arrives under ALBUM_REQUEST_CODE.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, ALBUM_REQUEST_CODE)
    }
    private fun getPicFromCamera() {


        //判断是否已获得相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only CAMERA is checked, but three permissions are requested together under code 100.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), mCameraCode)
        } else {
            getCamera()
        }

    }

    /**
     * Sets tempFile before launching the camera, because onActivityResult reads it to locate the
     * photo; the name is the current millisecond timestamp plus .jpg.
     */
    private fun getCamera() {
        // 使用系统当前日期加以调整作为照片的名称
        tempFile = File(getSDPath(BaseApplication.context), System.currentTimeMillis().toString() + ".jpg")
        val intent = Intent(
                MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
            // setFlags replaces all flags on the intent; the write grant lets the camera app write
            // into the FileProvider Uri.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            this,
                            "com.talvotra.flkj.fileProvider", tempFile!!))
        } else {
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile))
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    /**
     * Sends the image to the UCrop screen, which reports back under UCrop.REQUEST_CROP. The output
     * has a fixed name in the parent folder of cacheDir, so each crop overwrites the last one. The
     * frame starts at 1:1, but free-style cropping lets the user resize it.
     */
    private fun startUCrop(uri: Uri) {
        val cacheDir = cacheDir.absoluteFile.parent
        val destinationUri = Uri.fromFile(File(cacheDir, "myCroppedImage.jpg"))
        val uCrop = UCrop.of(uri, destinationUri)

        uCrop.withAspectRatio(1f, 1f)
        val options = UCrop.Options()
        //设置裁剪图片可操作的手势
        options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL
        )
        options.setFreeStyleCropEnabled(true)
        options.setCropFrameStrokeWidth(2) //设置裁剪框边框宽度
        options.setShowCropGrid(false) // 是否显示裁剪网格
        options.setShowCropFrame(true)
        uCrop.withOptions(options)
        uCrop.start(this)
    }
    /**
     * Takes available() on a fresh stream as the file size; for a missing file it logs and returns
     * 0.
     */
    @Throws(Exception::class)
    fun getFileSize(file: File): Long {
        var size: Long = 0
        if (file.exists()) {
            val fis = FileInputStream(file)
            size = fis.use { it.available().toLong() }
        } else {
            Log.e("获取文件大小","文件不存在!")
        }
        return size;
    }
    /**
     * Thresholds are powers of 1024. As a side effect it sets imageTooLarge to true at 2 MiB
     * (2,097,152 bytes) or more. Example: 1536 gives "1.50KB", and 3,145,728 gives "3.00MB" with
     * imageTooLarge true. "#.00" drops a leading zero, so a value below 1 prints like ".50".
     */
    private fun toFileSize(fileS:Long):String {
        var fileSizeString = ""
        val df = DecimalFormat("#.00")
        // This early return skips the flag update below, so for a size of 0 imageTooLarge keeps
        // whatever value it had before.
        if (fileS == 0L) {
            return "0B"
        } else if (fileS < 1024) {
            fileSizeString = df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS.toDouble() / 1024) + "KB"
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS.toDouble() / 1048576) + "MB"
        } else {
            fileSizeString = df.format(fileS.toDouble() / 1073741824) + "GB"
        }
        if (fileS<1024*1024*2){

            imageTooLarge=false
        }else{
            imageTooLarge=true
        }
        return fileSizeString

    }

    /**
     * Shown by saveImage in place of an upload when the saved file reaches the 2 MiB limit.
     */
    private fun showAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("图片过大")
                .setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                .create()
                .show()
    }
    /**
     * A null error gives a fixed short toast; otherwise the cropper's message is shown as a long
     * toast.
     */
    private fun handleCropError(cropError: Throwable?) {
        if (cropError != null) {
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Writes bmp as a quality-100 JPEG into the getSDPath folder, measures it, and uploads it with
     * arrBean's id when it is under 2 MiB, or shows the alert otherwise. The absolute path is
     * returned in both cases; null is returned only after an IOException.
     */
    @Throws(Exception::class)
    private fun saveImage(name: String, bmp: Bitmap): String? {
        val tempFile = File(getSDPath(BaseApplication.context))
        //判断文件是否存在
        if (!tempFile.exists()) {
            // mkdir creates only the last folder level, not missing parents.
            tempFile.mkdir() //新建文件夹
        }
        val fileName = "$name.jpg"
        val file = File(tempFile, fileName)
        try {
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            // The size is read back from the written file, because a quality-100 JPEG can be much
            // bigger than the cropped source.
            var fileSize=getFileSize(file)
            // Must run before the imageTooLarge check, because that flag is set inside toFileSize.
            toFileSize(fileSize)
            if (imageTooLarge==false){
                mPresenter.uploadFile(file, ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1", "MAIN", "app_launch", "mine", "1",arrBean!!.id.toString())
            }else{
                showAlert()
            }

            return file.absolutePath
        } catch (e: IOException) {
            if (e.localizedMessage != null) {
                Log.d("saveImage", e.localizedMessage)
            }
            e.printStackTrace()
        }
        return null
    }
    /**
     * Non-cancelable dialog shown when a needed permission is denied; the positive button opens
     * this app's system settings page.
     */
    private fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("当前应用缺少必要权限。请点击设置-权限-打开所需权限")
        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        builder.setPositiveButton("设置") { dialog, which -> startAppSettings() }
        builder.setCancelable(false)
        builder.show()
    }
    /**
     * Opens the system details page of this app, found through the package: Uri of packageName.
     */
    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, including mirrored
     * orientations, and any IOException give 0.
     */
    fun readPictureDegree(path: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            // 读取图片中相机方向信息
            val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }
    /**
     * Creates the presenter and binds this view to it by hand, then requests the auth list; the
     * reply comes to getAuthListSuccess or getAuthListError.
     */
    fun init() {
        mPresenter = AuthenticationPresenter()
        mPresenter.mView = this

        mPresenter.getAuthList(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1", "MAIN", "app_launch", "mine", "1")
    }
    @SuppressLint("SetTextI18n")
    private fun showData() {
        if (bean!=null){
            if (bean!!.status==1){

                // Statuses 2, 3 and 4 each fill the result panel; any other value clears its texts
                // and shows the failure icon.
                when(bean!!.data!!.audit_status){
                    2->{
                        authentication_result_tv.text="审核中"
                        authentication_result_top_desc_tv.text=""
                        authentication_result_image.setImageResource(R.mipmap.icon_shz)
                        authentication_result_desc_tv.text="提交后2个工作日内完成审核，如有疑问，请"
                        authentication_result_chat_tv.text="联系客服"
                    }
                    3->{
                        authentication_result_tv.text="认证成功"
                        authentication_result_top_desc_tv.text=""
                        authentication_result_image.setImageResource(R.mipmap.icon_shcg)
                        authentication_result_desc_tv.text=""
                        authentication_result_chat_tv.text=""

                    }
                    4->{
                        authentication_result_tv.text="认证不通过"
                        authentication_result_top_desc_tv.text="原因："+bean!!.data!!.audit_remark
                        authentication_result_image.setImageResource(R.mipmap.icon_shsb)
                        authentication_result_desc_tv.text="如有疑问，请"
                        authentication_result_chat_tv.text="联系客服"
                    }
                    else->{
                        authentication_result_tv.text=""
                        authentication_result_top_desc_tv.text=""
                        authentication_result_image.setImageResource(R.mipmap.icon_shsb)
                        authentication_result_desc_tv.text=""
                        authentication_result_chat_tv.text=""

                    }
                }
            }
        }

        if (arrBean!=null){

            authentication_top_tv.text=arrBean!!.titleText
            // number is the index in the filtered dataArr, so the step label follows position and
            // not type. The imageName match below then overwrites the tip image: a sole pending
            // type 3 step has number 0, gets the first-step label, but ends up with
            // image_tips_three.
            when(arrBean!!.number){
                0->{
                    authentication_number_tv.text="第一步："+arrBean!!.stepText
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_one)
                }
                1->{
                    authentication_number_tv.text="第二步："+arrBean!!.stepText
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_two)
                }
                2->{
                    authentication_number_tv.text="第三步："+arrBean!!.stepText
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_three)
                }
                3->{
                    authentication_number_tv.text="第四步："+arrBean!!.stepText
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_four)
                }
                else ->{
                    authentication_number_tv.text=""

                }
            }
            when(arrBean!!.imageName){
                "image1"->{
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_one)
                }
                "image2"->{
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_two)
                }
                "image3"-> {
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_three)
                }
                "image4"->{
                    authentication_tips_image.setImageResource(R.mipmap.image_tips_four)

                }
            }
            authentication_desc_tv.text=arrBean!!.descText
            // A non-empty file_path means this step already has an upload, so the server's
            // file_url is shown; otherwise the placeholder icon is loaded.
            if (arrBean!!.file_path.length>0){
                Glide.with(this)
                        .load(arrBean!!.file_url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(authentication_upload_image)

            }else{
                Glide.with(this)
                        .load(R.mipmap.icon_upload_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(authentication_upload_image)
            }

        }



    }



    /**
     * Shows the server's message in every case, but closes the screen only when status is 1.
     */
    override fun subSuccess(responseBody: ResponseBody) {
        val str = responseBody.string()
        var baseBean = Gson().fromJson(str, BaseBean::class.java)
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
        if (baseBean.status == 1) {
            AppManager.getInstance().finishActivity(this@AuthenticationActivity)
        }
    }

    /**
     * Every error callback in this class shows the same timeout toast and ignores the error text.
     */
    override fun subError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets audit_status to 1 locally, so the visibility checks below always take the editing path:
     * form shown, result panel hidden, bottom bar visible. dataArr still holds the filtered steps
     * from the last list load, together with any uploads made since then.
     */
    override fun reSubSuccess(responseBody: ResponseBody) {
        val str = responseBody.string()
        var baseBean = Gson().fromJson(str, BaseBean::class.java)
        if (baseBean.status == 1) {
            bean!!.data!!.audit_status=1
            auth_button_tv.isEnabled = false
            if (bean!!.data!!.audit_status==1){

                authentication_ll.visibility =View.VISIBLE
                authentication_result_rl.visibility =View.GONE
            }else{
                if (bean!!.data!!.audit_status==2||bean!!.data!!.audit_status==3||bean!!.data!!.audit_status==4){
                    authentication_ll.visibility =View.GONE
                    authentication_result_rl.visibility =View.VISIBLE
                }


            }
            if (bean!!.data!!.audit_status==1){
                // Picks the first step without a file and labels the button by position. If every
                // step already has a file, the last step becomes current and the button is enabled
                // for submission.
                if (dataArr.size>0){
                    var found=false
                    dataArr.forEachIndexed { index, _ ->
                        if (found==false&&dataArr[index].file_path.length==0){
                            found=true
                            arrBean = dataArr[index]
                            if ( index + 1 == dataArr.size) {
                                auth_button_tv.text = "确认提交"
                            } else {
                                auth_button_tv.text = "下一步"
                            }
                        }
                    }
                    if (found==false){
                        arrBean = dataArr.last()
                        auth_button_tv.text = "确认提交"
                        auth_button_tv.isEnabled = true
                    }

                }
            }else{
                if (bean!!.data!!.audit_status==4){

                    auth_button_tv.isEnabled = true
                    auth_button_tv.text="重新提交"
                }
            }
            if (bean!!.data!!.audit_status==1||bean!!.data!!.audit_status==4){
                authentication_bottom_rl.visibility =View.VISIBLE
            }else{
                authentication_bottom_rl.visibility =View.GONE
            }

            showData()
        }

    }

    override fun reSubError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Parses the body twice: as BaseBean to read status, then as AuthBean for the content; nothing
     * changes on screen unless status is 1.
     */
    override fun getAuthListSuccess(responseBody: ResponseBody) {
        val str = responseBody.string()
        var baseBean = Gson().fromJson(str, BaseBean::class.java)
        if (baseBean.status == 1) {
            bean = Gson().fromJson(str, AuthBean::class.java)
            dataArr= bean!!.data!!.user_auth_details as ArrayList<AuthBean.Data.User_auth_details>
            var arr= ArrayList<AuthBean.Data.User_auth_details>()
            // Keeps only steps without an uploaded file. Example: four steps with the first two
            // uploaded leaves two steps, which get number 0 and 1 below.
            dataArr.forEachIndexed { index, _ ->
                if (dataArr[index].file_path.length==0){
                    arr.add(dataArr[index])
                }
            }
            dataArr=arr

            // If every step is uploaded, the server list's last entry is kept, so the form always
            // has a step to show when the server list is not empty.
            if (dataArr.size==0){
                if (bean!!.data!!.user_auth_details!!.isNotEmpty()){
                    dataArr.add(bean!!.data!!.user_auth_details!!.last())
                }

            }
            // Fills display texts per step type 1 to 4; a step of any other type gets only
            // titleText and number here.
            dataArr.forEachIndexed { index, _ ->
                dataArr[index].titleText="亲~需要上传一下您本人认证资料，用于风控审核，认证通过后，系统奖励一张95折优惠券，同时开启急速直充通道。上传证件参考以下示例。快来完善您的资料吧！"
                dataArr[index].number=index
                if (dataArr[index].type==1){
                    dataArr[index].descText="1，护照/驾驶证/绿卡/身份证/在留证等，证明本人身份信息证件选择其一\n2，传证件正面，清晰可见"
                    dataArr[index].stepText="证件照片"
                    dataArr[index].imageName="image1"
                }
                if (dataArr[index].type==2){
                    dataArr[index].descText="1，面部五官清晰无遮挡\n2，证件信息清晰可见，正常背景亮度光线"
                    dataArr[index].stepText="手持证件自拍照片"
                    dataArr[index].imageName="image2"
                }
                if (dataArr[index].type==3){
                    dataArr[index].descText="1，银行卡正面清晰可见\n2，银行卡卡号清晰露出前6位和后4位"
                    dataArr[index].stepText="支付银行卡照片"
                    dataArr[index].imageName="image3"
                }
                if (dataArr[index].type==4){
                    dataArr[index].descText="1，截图露出姓名，单号，金额，时间"
                    dataArr[index].stepText="支付账单截图"
                    dataArr[index].imageName="image4"
                }
            }
            // Status 1 shows the form; 2, 3 and 4 show the result panel; any other value leaves
            // both visibilities as the layout sets them.
            if (bean!!.data!!.audit_status==1){

                authentication_ll.visibility =View.VISIBLE
                authentication_result_rl.visibility =View.GONE
            }else{
                if (bean!!.data!!.audit_status==2||bean!!.data!!.audit_status==3||bean!!.data!!.audit_status==4){
                    authentication_ll.visibility =View.GONE
                    authentication_result_rl.visibility =View.VISIBLE
                }
            }
            // After the filtering above, the first step is normally picked; found stays false only
            // in the fallback case where the single kept step already has a file, and then the
            // button is enabled straight away for submission.
            if (bean!!.data!!.audit_status==1){
                if (dataArr.size>0){
                    var found=false
                    dataArr.forEachIndexed { index, _ ->
                        if (found==false&&dataArr[index].file_path.length==0){
                            found=true
                            arrBean = dataArr[index]
                            if ( index + 1 == dataArr.size) {
                                auth_button_tv.text = "确认提交"
                            } else {
                                auth_button_tv.text = "下一步"
                            }
                        }
                    }
                    if (found==false){
                        arrBean = dataArr.last()
                        auth_button_tv.text = "确认提交"
                        auth_button_tv.isEnabled = true
                    }

                }
            }else{
                if (bean!!.data!!.audit_status==4){

                    auth_button_tv.isEnabled = true
                    auth_button_tv.text="重新提交"
                }
            }
            // The bottom button bar is shown only while editing (1) or after a rejection (4).
            if (bean!!.data!!.audit_status==1||bean!!.data!!.audit_status==4){
                authentication_bottom_rl.visibility =View.VISIBLE
            }else{
                authentication_bottom_rl.visibility =View.GONE
            }
            showData()
        }
    }

    override fun getAuthListError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }


    /**
     * Finds the step whose id matches the returned one, copies its file_url and file_path, makes
     * it current and enables the button, stopping at the first match. With no matching id only
     * showData runs; a status other than 1 changes nothing.
     */
    override fun uploadFileSuccess(responseBody: ResponseBody) {
        val str = responseBody.string()
        var uploadBean = Gson().fromJson(str, AuthUploadBean::class.java)

        if (uploadBean.status==1){
            run breaking@{
                dataArr.forEachIndexed { index, _ ->
                    if (uploadBean.data!!.id== dataArr[index].id){
                        dataArr[index].file_url=uploadBean.data!!.file_url
                        dataArr[index].file_path=uploadBean.data!!.file_path
                        arrBean=dataArr[index]

                        auth_button_tv.isEnabled = true
                        return@breaking

                    }
                }
            }
            showData()
        }


    }

    override fun uploadFileError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * On status 1, reads chat_url from the same body parsed as HomeChatBean and opens it through
     * the ARouter web view route under the webView extra.
     */
    override fun getChatSuccess(responseBody: ResponseBody) {
        var str = responseBody.string()
        val baseBean = Gson().fromJson(str, BaseBean::class.java)
        if (baseBean.status==1){
            var chatBean = Gson().fromJson(str, HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", chatBean.data!!.chat_url).navigation()
        }
    }

    override fun getChatError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }


    /**
     * Left empty; the first data request is sent from initView through init.
     */
    override fun initData() {
    }
}
