/*
 * Builds and shows a dialog where a user types a question about a line, attaches up to four
 * pictures and submits it. Picking pictures is left to the listener; the host then hands the
 * camera or picker result to onFragmentResult, which uploads each file to object storage. Each
 * finished upload posts "path,key" to the handler, which inserts the picture ahead of the trailing
 * add cell. On commit, the keys of the shown pictures are joined with commas and sent with the
 * question and line id; a confirmed success resets the form and notifies the listener.
 */
package com.gallerix.lfg.ui.user_questions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.old.networkutil.requestbean.AskGuiderBean;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.ImageUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AskGuiderDialog {
    private Activity mContext;
    private View mContentView;
    private  AskGuiderAdapter imageAdapter;
    /**
     * List handed to the adapter at start-up and on reset; at those points it holds only the add
     * cell.
     */
    private  List<ImageBean> mImages=new ArrayList<>();
    private String lineID;
    private   MaterialDialog mDialog;
    private OnAskGuiderSelectListener selectListener;
    /**
     * onFragmentResult compares against these request codes, so the host must start the camera
     * with 11 and the gallery picker with 0.
     */
    private int SELECT_CAMERA=11;
    private int SELECT_PICTURE=0;
    private int SELECT_VIEW=12;
    private EditText edt_ques;
    /**
     * File the camera was told to write to, set by the host through setmImagePath before the
     * result arrives; it is used when the camera result carries no uri.
     */
    private String mImagePath;
    private OSSClient oss;

    /**
     * The dialog is built and shown at once. initOSS runs first so that oss exists before any
     * picture can be picked.
     */
    public AskGuiderDialog(Activity context,String lineID ,OnAskGuiderSelectListener selectListener){
        this.mContext=context;
        this.lineID=lineID;
        this.selectListener=selectListener;
        this.imageAdapter=new AskGuiderAdapter();
        initOSS();
        init();
    }



    public void initOSS(){
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // The lfg.server system property can override the endpoint. A failed request is retried up
        // to 2 more times, and connections and sockets time out after 15 s.
        oss = new OSSClient(mContext, System.getProperty("lfg.server", "http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider,conf);
    }


    @SuppressLint("HandlerLeak")
    public Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is "localPath,objectKey"
            String[] str=msg.obj.toString().split(",");
            // while the "+" cell is there, fewer than 4 pictures are in; the 4th takes its place
            if(!needAddLast()){
                imageAdapter.addData(0,new ImageBean(str[0],str[1]));
                // With three pictures the list is [p3,p2,p1,+]. A fourth gives [p4,p3,p2,p1,+],
                // size 5, so the add cell at index 4 is dropped. A fifth result then finds no
                // empty key and only shows the toast.
                if(imageAdapter.getData().size()==5){
                    imageAdapter.remove(4);
                }
            }else{
                Toast.makeText(mContext,"最多上传四张照片",Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void init(){
        mContentView= LayoutInflater.from(mContext).inflate(R.layout.model_dialog_ask_guider,null,false);
        RecyclerView recyclerView=mContentView.findViewById(R.id.recy_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(imageAdapter);
        // The content view is not wrapped in a scroll view. The dialog is shown here, and show()
        // later reopens this same instance.
        mDialog=new MaterialDialog.Builder(mContext).customView(mContentView,false).build();
        mDialog.show();
        edt_ques=mContentView.findViewById(R.id.edt_ques);
        mContentView.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is checked here and read again in commitQues for its token, so a
                // missing user stops the request before it is built.
                UserBean userBean= PreferenceUtils.INSTANCE.getUserInfo();
                if(userBean==null){
                    Toast.makeText(mContext,"用户令牌过期", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(edt_ques.getText().toString())){
                    Toast.makeText(mContext,"请输入您的问题", Toast.LENGTH_SHORT).show();
                    return;
                }

                String question= edt_ques.getText().toString();
                StringBuilder stringBuilder=new StringBuilder();

                // Empty keys belong to the add cell and are skipped. With keys a.jpg and b.jpg
                // plus the add cell, the result is "a.jpg,b.jpg"; with no pictures it is the empty
                // string.
                if(imageAdapter.getData().size()>0){
                    for(int i=0;i<imageAdapter.getData().size();i++){
                        String img=imageAdapter.getData().get(i).getKey();
                        if(!TextUtils.isEmpty(img)){
                            if(stringBuilder.length()>0){
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(img);
                        }
                    }
                }

                String pictures=stringBuilder.toString();
                commitQues(question,pictures);

            }
        });

        mImages.add(new ImageBean("",""));
        imageAdapter.setNewData(mImages);
        // Any cell, whether a picture or the add cell, asks the host to open a picker. The
        // four-picture limit is enforced only when upload results reach the handler.
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectListener.onSelectListener();
            }
        });


        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing one of four pictures leaves no empty key, so the add cell is appended
                // again. With fewer than four the add cell is still present and nothing is added.
                if(view.getId()==R.id.img_close){
                    imageAdapter.remove(position);
                    if(needAddLast()){
                        imageAdapter.addData(new ImageBean("",""));
                    }
                }
            }
        });
    }


    /**
     * Resets the text and the pictures to the lone add cell. It runs before the dialog is
     * dismissed, so a later show() opens an empty form.
     */
    private void refreshData(){
        edt_ques.setText("");
        mImages.clear();
        mImages.add(new ImageBean("",""));
        imageAdapter.setNewData(mImages);
    }


    /**
     * Returns true only when no bean has an empty key, meaning the add cell is absent; an empty
     * list also yields true.
     */
    public boolean needAddLast(){
        boolean need =true;

        for(int  i=0;i<imageAdapter.getData().size();i++){
            String url=imageAdapter.getData().get(i).getKey();
            if(TextUtils.isEmpty(url)){
                need=false;
                break;
            }
        }


        return need;
    }



    @SuppressLint("HandlerLeak")
    private void commitQues(String question,String pictures){
        AskGuiderBean bean=new AskGuiderBean();
        bean.setLineid(lineID);
        bean.setQtype(1);
        bean.setQuestion(question);
        bean.setPictures(pictures);

        RealHttpInstance.askGuider(bean, PreferenceUtils.INSTANCE.getUserInfo().getToken(), new RealCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                new MaterialDialog.Builder(mContext).title(mContext.getString(R.string.qus_commit_success)).content(mContext.getString(R.string.my_ques_content)).
                        cancelable(false).positiveText(R.string.ensure).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(selectListener!=null){
                            selectListener.onCommit();
                        }
                        refreshData();
                        mDialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onFailure(NormalFailed<Call> failed) {
                mDialog.dismiss();
                Toast.makeText(mContext,mContext.getString(R.string.data_error),Toast.LENGTH_SHORT).show();
             }
        });
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = null;
        // Camera results need RESULT_OK. The path defaults to mImagePath and is replaced only when
        // the intent carries a uri.
        if (requestCode == SELECT_CAMERA && resultCode == mContext.RESULT_OK){
            String path = mImagePath;
            if(data!=null&&data.getData()!=null){
                imageUri = data.getData();
                // If the media store query for that uri returns null, ImageUtils.getUri derives
                // another uri before it is resolved to a file path.
                if(mContext.getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)==null){
                    imageUri=ImageUtils.getUri(mContext, data);
                }
                path=ImageUtils.getFilePathByFileUri(mContext,imageUri);
            }
            upLoadImage(path);
        }else if (requestCode == SELECT_PICTURE){
            if(data==null||data.getStringArrayListExtra("select_result")==null) return;
            Toast.makeText(mContext,"图片加载中",Toast.LENGTH_SHORT).show();
            ArrayList<String> pictures = data.getStringArrayListExtra("select_result");
            // Each path gets its own upload. Results arrive in completion order, not list order,
            // and any beyond four are turned away by the handler.
            for(int i=0;i<pictures.size();i++){
                upLoadImage(pictures.get(i));
            }
        }
    }

    private void upLoadImage(String path){
        ossUpload(path);
    }




    /**
     * Uploads the file at path under a fresh key with content type image/jpeg, whatever the file
     * holds. Nothing appears in the strip until the upload succeeds, at which point the path and
     * key are posted to the handler.
     */
    public void ossUpload(String path) {
        PutObjectRequest put;
        // 构造上传请求

        // 设置ContentType
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");

        // several pictures go up within one millisecond: the path keeps their keys apart
        String key = System.currentTimeMillis()+"_"+Integer.toHexString(path.hashCode())+".jpg";
        // With 1234 ms and a path hash of 255 the key is "1234_ff.jpg". A negative hash prints as
        // eight hex digits.
        put = new PutObjectRequest("resource-imguider", key, path);
        put.setMetadata(metadata);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("AskGuiderDialog",path+"");
                Message message=new Message();
                message.obj=path+","+key;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 客户端或者网络异常
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.i("ErrorCode", serviceException.getErrorCode());
                    Log.i("RequestId", serviceException.getRequestId());
                    Log.i("HostId", serviceException.getHostId());
                    Log.i("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }


    /**
     * Reopens the dialog built in init, with whatever state it was left in.
     */
    public void show(){
        mDialog.show();
    }

    /**
     * onSelectListener asks the host to open a camera or picker; onCommit reports a submission the
     * user has confirmed.
     */
    interface OnAskGuiderSelectListener{
        void onSelectListener();
        void onCommit();
    }

}
