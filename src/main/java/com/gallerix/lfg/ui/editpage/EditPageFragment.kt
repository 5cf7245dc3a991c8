/*
 * Lets the signed-in user view and edit their profile: name, email, avatar, phone binding and
 * password. Each server call goes through mBaseModel with a string tag, and the reply comes back
 * to successData or errorData under that same tag. That tag decides how the screen and the
 * UserBean stored in PreferenceUtils are updated. Name and email edits send an UpdateUserInfoBean,
 * and their success leads to a fresh detail fetch. Avatar changes run from the album or camera,
 * through onActivityResult, to upLoadImage, and both ways of leaving the screen post a
 * REFRESH_INFO event.
 */
package com.gallerix.lfg.ui.editpage

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseEventBusCommon
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.old.networkutil.requestbean.UpdateUserInfoBean
import com.gallerix.lfg.ui.bind_phone.BindPhoneFragment
import com.gallerix.lfg.ui.changepwd.ChangePwdFragment
import com.gallerix.lfg.ui.login.UserBean
import com.gallerix.lfg.uitls.ImageUtils
import com.gallerix.lfg.uitls.KeyBoardUtils
import com.gallerix.lfg.uitls.PreferenceUtils
import com.gallerix.lfg.uitls.XPermissionUtils
import com.gallerix.lfg.uitls.getLocalImageUtil

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class EditPageFragment : BaseFragment() {

    /**
     * Holds the view of the dialog built most recently. showDialog replaces it on each call, and
     * the button callbacks read the edit text through it, so they see the dialog that is currently
     * shown.
     */
    private lateinit var dialogView: View
    /**
     * Thumbnail of the picked avatar, rebuilt on each album or camera result.
     */
    private var header_bitmap: Bitmap? = null
    /**
     * Set when the phone row opens BindPhoneFragment and cleared by each successful detail fetch.
     * This makes onResume re-fetch details only after that screen has been opened.
     */
    private var isNeedRefresh = false

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Without a stored user the method returns before any listener is bound or any fetch
        // starts, so none of the rows react to taps.
        if (PreferenceUtils.INSTANCE.getUserInfo() == null)
            return

        userInfo = PreferenceUtils.INSTANCE.getUserInfo()

        mContentView.findViewById<LinearLayout>(R.id.ll_user_name).click {
            showDialog(mContext.getString(R.string.change_user_name), mContext.getString(R.string.enter_realname))
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                            if (TextUtils.isEmpty(dialogView.findViewById<EditText>(R.id.edt_content).getText().toString())) {
                                mContext.getString(R.string.enter_realname).toast()
                                return
                            }

                            var updateUserInfoBean = UpdateUserInfoBean()

                            updateUserInfoBean.realname = dialogView.findViewById<EditText>(R.id.edt_content).getText().toString()

                            // Only realname is set on the bean. The tag routes success to
                            // successData, which then re-fetches the full details.
                            mBaseModel.updateUserName("page_user_update_info", updateUserInfoBean)

                            KeyBoardUtils.closeKeybord(dialogView.findViewById<EditText>(R.id.edt_content),mContext)
                        }
                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()

                            KeyBoardUtils.closeKeybord(dialogView.findViewById<EditText>(R.id.edt_content),mContext)
                        }
                    }).show()
        }



        mContentView.findViewById<SimpleDraweeView>(R.id.user_header).click {
            // Storage and camera permissions are both requested, with request code 1, before the
            // source chooser opens. A denial only shows a toast.
            XPermissionUtils.requestPermissions(mContext, 1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), object : XPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    initPhotoSelect()
                }

                override fun onPermissionDenied() {
                    mContext.getString(R.string.authorization_cancle).toast()

                }
            })
        }

        mContentView.findViewById<LinearLayout>(R.id.ll_mail).click {
            showDialog(mContext.getString(R.string.v2_change_email), mContext.getString(R.string.v2_enter_email))
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                            if (TextUtils.isEmpty(dialogView.findViewById<EditText>(R.id.edt_content).getText().toString())) {
                                mContext.getString(R.string.v2_enter_email).toast()
                                return
                            }

                            var updateUserInfoBean = UpdateUserInfoBean()

                            updateUserInfoBean.email = dialogView.findViewById<EditText>(R.id.edt_content).getText().toString()

                            // Sent through the same updateUserName call and tag as the name edit,
                            // with email set instead of realname.
                            mBaseModel.updateUserName("page_user_update_info", updateUserInfoBean)

                            KeyBoardUtils.closeKeybord(dialogView.findViewById<EditText>(R.id.edt_content),mContext)
                        }
                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()

                            KeyBoardUtils.closeKeybord(dialogView.findViewById<EditText>(R.id.edt_content),mContext)
                        }
                    }).show()
        }

        mContentView.findViewById<LinearLayout>(R.id.ll_pwd).click {
            start(ChangePwdFragment())
        }

        // The loading view shown here is hidden by successData or errorData, whichever the detail
        // request reaches.
        showLoadingView()
        mBaseModel.getUserDetailInfo("page_user_detail_info")
    }

    /**
     * Inflates a fresh dialog layout and sets its title and hint. It returns the Builder before
     * show(), so callers can attach their own positive and negative callbacks.
     */
    fun showDialog(title: String, edt_hint_text: String): MaterialDialog.Builder {

        dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_change_page_dialog, null, false)

        dialogView.findViewById<TextView>(R.id.tv_title).setText(title)

        dialogView.findViewById<EditText>(R.id.edt_content).setHint(edt_hint_text)

        return MaterialDialog.Builder(mContext)
                .customView(dialogView, false)
                .positiveText(R.string.ensure)
                .negativeText(R.string.cancle)
    }

    private val SELECT_CAMERA: Int = 11

    /**
     * SELECT_PICTURE is both the album's index in the chooser list and its request code. The
     * camera is index 1 and uses request code 11.
     */
    private var SELECT_PICTURE: Int = 0


    fun initPhotoSelect() {

        val items = arrayOf<CharSequence>(mContext.getString(R.string.album), mContext.getString(R.string.camera))

        AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.select_img_source))
                .setItems(items) { di, i ->
                    if (i == SELECT_PICTURE) {
                        // GET_CONTENT with CATEGORY_OPENABLE asks for an image whose content can
                        // be opened as a stream, which the album branch relies on when it copies
                        // the image into the cache.
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "image/*"
                        startActivityForResult(intent, SELECT_PICTURE)
                    } else {
                        takePhoto()
                    }
                }.create().show()
    }

    private var mImagePath: String? = null

    /**
     * 调起相机拍照，照片保存到外部缓存目录
     */
    private fun takePhoto() {
        // When external storage is not mounted, no file is prepared and only a toast appears.
        val state = Environment.getExternalStorageState()
        if (state != null && state == Environment.MEDIA_MOUNTED) {
            val dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            dir!!.absolutePath

            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            // Because the file name is fixed, each capture replaces the previous one. The old file
            // is deleted and recreated empty so the camera writes into a fresh file.
            val file = File(mContext.externalCacheDir, "imguiderLFG.png")
            if (file.exists())
                file.delete()

            try {
                file.createNewFile()
                // The target path is kept because a camera given EXTRA_OUTPUT may return no data
                // Uri, and onActivityResult then falls back to this path.
                mImagePath = file.canonicalPath
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val contentUri: Uri =
                    if (Build.VERSION.SDK_INT < 24) {
                        Uri.fromFile(file)
                    } else {
                        FileProvider.getUriForFile(mContext, "com.gallerix.lfg.fileProvider", file)
                    }


            val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
            startActivityForResult(intent, SELECT_CAMERA)
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.not_have_memory), Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Projection used only to test whether the returned Uri can be queried.
     */
    internal var mProj = arrayOf(MediaStore.Images.ImageColumns.DATA)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == SELECT_CAMERA && resultCode == Activity.RESULT_OK) {
            var filePath: String = if (data != null && data.data != null) {
                val uri = data.data
                // The cursor is only checked for null. Either way ImageUtils resolves the path,
                // going through ImageUtils.getUri first when the query returns no cursor.
                val cursor: Cursor? = mContext.contentResolver.query(uri!!, mProj, null, null, null)
                if (cursor == null) {
                    var uri = ImageUtils.getUri(mContext, data)
                    ImageUtils.getFilePathByFileUri(mContext, uri)
                } else {
                    ImageUtils.getFilePathByFileUri(mContext, uri)
                }
            } else {
                // When no Uri comes back, the path stored by takePhoto is used. It is null if
                // createNewFile failed, and the !! then throws.
                mImagePath!!
            }
            // Both bounds are a third of ImageUtils.getWidth minus 5; for example, a width of 1080
            // gives 1080 / 3 - 5 = 355.
            header_bitmap = ImageUtils.getImageThumbnail(filePath, ImageUtils.getWidth(mContext) / 3 - 5, ImageUtils.getWidth(mContext) / 3 - 5)
            upLoadImage(filePath)
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // data!! assumes the picker always returns an Intent on RESULT_OK.
            if (data!!.data != null) {
                val uri = data.data

                header_bitmap = decodeUriAsBitmap(uri)

                // If the picked Uri cannot be turned into a local path, its content is copied into
                // the external cache dir and that copy is uploaded.
                var path = getLocalImageUtil.getPath(mContext, data.data)
                if (TextUtils.isEmpty(path)) path = File(mContext.externalCacheDir, "imguiderLFG_album.png")
                        .apply { mContext.contentResolver.openInputStream(uri!!)!!.use { i -> outputStream().use { i.copyTo(it) } } }.path
                upLoadImage(path)
            } else {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 110) {
            // Request code 110 only re-fetches the details, whatever the result code.
            mBaseModel.getUserDetailInfo("page_user_detail_info")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 按屏幕宽度的三分之一生成缩略图
     */
    private fun decodeUriAsBitmap(uri: Uri): Bitmap? {
        // Resolves the Uri with the same helper the album upload uses, then scales the image to
        // the same bounds as the camera branch.
        return ImageUtils.getImageThumbnail(getLocalImageUtil.getPath(mContext, uri), ImageUtils.getWidth(mContext) / 3 - 5, ImageUtils.getWidth(mContext) / 3 - 5)
    }

    fun upLoadImage(path: String) {
        // An empty path is ignored without any message. A non-empty path is uploaded under the
        // upload tag, and successData stores the returned value as the new avatar.
        if (!TextUtils.isEmpty(path))
            mBaseModel.upLoadUserImg(path, "page_user_header_upload")
    }

    override fun initParentData() {

        getMenuView().visibility = View.GONE
        setTopTitle(mContext.getString(R.string.change_user_info))
        setSwipeBackEnable(true)

        // The toolbar back button posts REFRESH_INFO before pop, just as onBackPressedSupport does
        // for the system back key, so both exits notify listeners.
        getBtnBackView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))
                pop()
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_edit_page
    }

    override fun onResume() {
        super.onResume()


        // True only after the phone row was tapped and before the next successful detail fetch.
        if (isNeedRefresh) {
            mBaseModel.getUserDetailInfo("page_user_detail_info")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))
        return super.onBackPressedSupport()
    }

    /**
     * Set from preferences in initData. successData declares a local of the same name, so fetched
     * details never reach this field.
     */
    var userInfo: UserBean? = null

    override fun successData(common: Any, data: Any) {

        hideLoadingView()

        if (common == "page_user_detail_info") {


            // fastjson parses the response into UserDetailInfo. This local hides the userInfo
            // field.
            val userInfo = JSONObject.parseObject(data.toString(), UserDetailInfo::class.java);

            isNeedRefresh = false

            if (PreferenceUtils.INSTANCE.getUserInfo() != null) {

                // Only headimg and realname are copied into the stored UserBean; the stored email
                // and phone stay unchanged.
                var userBean = PreferenceUtils.INSTANCE.getUserInfo()
                userBean.headimg = userInfo.headimg
                userBean.realname = userInfo.realname

                PreferenceUtils.INSTANCE.saveUserInfo(userBean)

            }

            mContentView.findViewById<SimpleDraweeView>(R.id.user_header).setImageURI(userInfo.headimg)
            mContentView.findViewById<TextView>(R.id.tv_user_name).setText(userInfo.realname)
            // An empty username or email is shown as the not-bound text.
            mContentView.findViewById<TextView>(R.id.tv_phone).setText(if (TextUtils.isEmpty(userInfo.username)) mContext.getString(R.string.v2_not_bind) else "${userInfo.username}")
            mContentView.findViewById<TextView>(R.id.tv_email).setText(if (TextUtils.isEmpty(userInfo.email)) mContext.getString(R.string.v2_not_bind) else "${userInfo.email}")

            // This listener is set here rather than in initData because it needs the fetched
            // username, and each detail fetch replaces it. The first argument tells whether a
            // number is bound, and the second joins country code and number with a space: code 44
            // and number 7000 give "44 7000".
            mContentView.findViewById<LinearLayout>(R.id.ll_phone).click {
                start(BindPhoneFragment.newInstance(!TextUtils.isEmpty(userInfo.username), "${userInfo.countrycode} ${userInfo.username}"))

                isNeedRefresh = true
            }

            // REFRESH_INFO is posted after every successful detail fetch, not only when the screen
            // is left.
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))

        } else if (common == "page_user_header_upload") {

            if (PreferenceUtils.INSTANCE.getUserInfo() != null) {

                var userBean = PreferenceUtils.INSTANCE.getUserInfo()
                // The upload reply's string form is taken as the new avatar address. It is saved
                // and shown directly, with no detail re-fetch.
                userBean.headimg = data.toString()

                PreferenceUtils.INSTANCE.saveUserInfo(userBean)
            }
            mContentView.findViewById<SimpleDraweeView>(R.id.user_header).setImageURI(data.toString())
        } else if (common == "page_user_update_info") {
            // A name or email update returns no profile here. The details are fetched again, and
            // the detail branch then redraws the screen.
            mBaseModel.getUserDetailInfo("page_user_detail_info")
        }
    }

    override fun errorData(common: Any, error: Throwable) {
        // errorData runs for every tag, and takes the loading view down as successData does.
        hideLoadingView()
        // An error with a null message shows no toast.
        error.message?.toast()
    }
}
