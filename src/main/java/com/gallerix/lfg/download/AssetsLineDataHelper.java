/*
 * Resolves the route data for routes bundled in the app's assets and points its records at local
 * copies of the bundled media. The constructor keeps the bean it is given or, when that is null
 * and the ID is in the static `local` list, parses "<id>.json" from the assets.
 * writeAudioFileToDisk copies every file under the assets "audio" folder into the internal
 * "img_audio_test" directory. prepare then matches each playable record's audio name against those
 * copies and rewrites its pictures to asset URIs, so the copy must run first or prepare returns
 * the bean unchanged.
 */
package com.gallerix.lfg.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.AssetsUtils;
import com.gallerix.lfg.uitls.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetsLineDataHelper {

   /**
    * ID of the single entry placed in `local`, and so the only route getLineBeanFromAssets will
    * load.
    */
   public static final String LINE_1 = "a4fbfc70-3cdd-46a6-99e6-6ebc838abd4f";

   LineBean mLineBean ;
   String mLineID;
   private static final String TAG = "AssetsLineDataHelper";
   static final List<String> local ;
   public AssetsLineDataHelper(String lineId, LineBean linebean){

      // A null lineId leaves both fields null, so prepare on this instance returns null.
      if(lineId == null){
         return;
      }

      this.mLineBean = linebean;
      this.mLineID = lineId;

      if(this.mLineBean == null){
         this.mLineBean = getLineBeanFromAssets();
      }

   }

   /**
    * Reads "<lineId>.json" through AssetsUtils and parses it with fastjson; a non-local ID, a
    * missing asset or a parse exception (caught and printed) all give null.
    */
   private LineBean getLineBeanFromAssets(){

      if(!isLocalLine()){
         return null;
      }
      LineBean lineBean = null;

      String assetName = mLineID + ".json";
      String lineBeanJSON = AssetsUtils.loadJSONFromAsset(assetName , BaseApplication.getINSTANCE()) ;
      if(lineBeanJSON == null){
         return null;
      }

      try{
         lineBean = JSON.parseObject(lineBeanJSON,LineBean.class);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return lineBean;
   }

   static{
      local = new ArrayList<>();
      local.add(LINE_1);
   }

   public boolean isLocalLine(){
      if (local == null || local.isEmpty()){
         return false;
      }
      for(String lid : local){
         if (mLineID.equals(lid)){
            return true;
         }
      }

      return false;
   }



   /**
    * Returns the bean unchanged, pictures included, when the copy directory has no files or the
    * bean has no records; otherwise records are changed in place.
    */
   public LineBean prepare(){

      if(mLineBean == null){
         return null;
      }
      List<RecordBean> records = mLineBean.getRecords();

      if(listAudioFile() == null || listAudioFile().length == 0 || records == null || records.isEmpty()){
            return mLineBean;
      }

      for(RecordBean bean : records){
         if(bean == null || !bean.isCanplay()){
            continue;
         }
         String audioPath = bean.getPlaypath();

         String[] audioPartArray = audioPath.split("/");
         String audioAssetName = audioPartArray[audioPartArray.length - 1];

         if(TextUtils.isEmpty(audioAssetName)){
            continue;
         }

         // The first matching file wins; a record with no match keeps its network playpath.
         for(File af : listAudioFile()){
            String audioFileName = af.getName();
            // Copied files have their name cut at the first dot (see writeAudioFileToDisk), so the
            // asset name is cut the same way and must equal it: "b.mp3" matches "b", not "b1".
            if(!TextUtils.isEmpty(audioFileName) && audioAssetName.split("\\.")[0].equals(audioFileName)){
               bean.setPlaypath(af.getAbsolutePath());

               break;
            }
         }
         //image here
         String relatedPic = getRelatedAssetsPic(bean.getSpotpictures());
         bean.setSpotpictures(relatedPic);
      }

      return mLineBean;
   }

   private String getRelatedAssetsPic(String pics){

      if(pics == null){
         return null;
      }
      String[] urls = pics.split(",");
      if(urls == null || urls.length == 0){
         return null;
      }

      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i<urls.length; i++){

         String nu = urls[i];

         if(nu == null){
            continue;
         }
         String[] nuarray = nu.split("\\?");

         if(nuarray[0] == null){
            continue;
         }
         String[] assetName = nuarray[0].split("/");

         String pic = "asset:///image/"+assetName[assetName.length - 1];

         Log.d(TAG, "getRelatedAssetsPic: "+pic);

         // A comma goes after every URL except the last one.
         if(i == urls.length - 1){
            buffer.append(pic);
         } else {
            buffer.append(pic + ",");
         }
      }

      return buffer.toString();
   }

   private File[] listAudioFile(){

      File imgDir = FileUtil.getInternalFileDir(BaseApplication.getINSTANCE(),"img_audio_test");

      // File.listFiles returns null when the path is not a directory or cannot be read; prepare
      // treats that like an empty directory.
      return imgDir.listFiles();

   }


   //copy bundled audio assets to internal storage
   public static void writeAudioFileToDisk(Context c){

      // A non-cancelable, indeterminate progress dialog stays up while the copy runs on the
      // calling thread.
      MaterialDialog dialog =  new MaterialDialog.Builder(c)
              .title("正在处理数据")
              .progress(true, 0)
              .content("此过程不会消耗网络数据，请等待...")
              .cancelable(false)
              .build();

      dialog.show();

      final AssetManager am = c.getAssets();
      try {
         String[] files = am.list("audio");
         if(files.length > 0){
            for(String fn : files){
               Log.d(TAG, "writeAudioFileToDisk: "+fn);
               // The destination is named by the part before the first dot, so "a.b.mp3" is
               // written as "a"; prepare cuts names the same way to match.
               String[] fna = fn.split("\\.");
               AssetsUtils.copyAssetsFileToLocal(c, "audio/"+fn, new File(FileUtil.getInternalFileDir(c,"img_audio_test"),fna[0]));
            }
         }
      } catch (IOException e) {
         // The exception is caught here, so the dialog is still dismissed when listing or copying
         // fails.
         e.printStackTrace();
      }

      dialog.dismiss();

   }


}
