/*
 * Keeps the offline download state of one route in the SQLite tables reached through RouteContract
 * and RecordContract, and merges network route data with what is stored. The constructor loads the
 * stored route JSON and status. The status is cached in mRouteStatus; updateRouteStatus writes it,
 * notifies the listener and updates the cache. downloadRoute replaces all stored data and inserts
 * record rows without starting transfers. downloadRecords, resumeDownload and retry build
 * AudioInfo tasks for DownloadExecutor. checkRouteUpdate and compareNetRouteAndLocalRoute
 * reconcile a network LineBean with the stored records, inserting new records and deleting removed
 * ones.
 */
package com.gallerix.lfg.download;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.db.RecordContract;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;
import com.gallerix.lfg.ui.linedetails.ui.RecordBean;
import com.gallerix.lfg.uitls.FileUtil;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioDownloadManager {

   /**
    * Taken from the application at construction; delete, getAllRouteFileSize and a few record
    * calls fetch the handle again instead.
    */
   private SQLiteDatabase mDB ;

   /**
    * The route as last stored; null means it was never downloaded. downloadRoute replaces it with
    * the bean being downloaded.
    */
   private LineBean mLineBeanFromDB;

   public interface RouteDownloadStatusChangeListener{
      void onStatusChanged(String routeId,int status);
   }

   public static final String TAG = LogUtils.makeLogTag(AudioDownloadManager.class);

   private String mRouteId;

   /**
    * Holds -1 only until the constructor assigns a real status.
    */
   private volatile int mRouteStatus = -1;

   /**
    * Passed to getAudioInfo whenever record rows or tasks are built; it stays 0 until setLineTyepe
    * is called.
    */
   private int mLineUIType;

   private RouteDownloadStatusChangeListener mStatusChangeListener;


   public AudioDownloadManager(String routeId) {

      LogUtils.loggerDebug(TAG,"cons===="+routeId);

      mRouteId = routeId;

      mDB = BaseApplication.getINSTANCE().getDBInstance();

      // A null result, whether from no row, unparsable JSON or a missing contract, is treated as
      // never downloaded.
      mLineBeanFromDB = loadLineBeanFromDB(routeId);


      if(mLineBeanFromDB == null){
         //未下载过
         mRouteStatus = RouteContract.NOT_DOWNLOAD_ROUTE_DL_STATUS;
         LogUtils.loggerDebug(TAG,"not download");

      } else {
         mRouteStatus = RouteContract.getInstance().getRouteStatusByRouteId(routeId,mDB);
         LogUtils.loggerDebug(TAG,"状态"+mRouteStatus);
         mLineBeanFromDB.setStatus(mRouteStatus);
      }

      // No listener can be registered yet at this point, so this notification goes nowhere.
      notifyRouteStatusChanged(mRouteStatus);
   }

   public void setLineTyepe(int lineTyepe){
      this.mLineUIType = lineTyepe;
   }


   public boolean isDownloaded(){
      // Any stored status counts as downloaded, including downloading, paused and needs-update.
      return mRouteStatus != RouteContract.NOT_DOWNLOAD_ROUTE_DL_STATUS;
   }

   public LineBean getPreparedDBLineBean(){

      return getPreparedLineBean(mLineBeanFromDB);

   }

   public LineBean getPreparedNetLineBean(LineBean net){

      return getPreparedLineBean(net);
   }

   /**
    * The bean takes the route's current status. Records are changed in place with local path and
    * download status.
    */
   public LineBean getPreparedLineBean(LineBean bean){

      if(bean == null) {
         return null;
      }

      // The route's current status is applied before the records get their local path and download
      // status.
      bean.setStatus(mRouteStatus);

      List<RecordBean> recs = bean.getRecords();


      for (RecordBean rec : recs) {
         replaceNetRecordInfoWithLocalRecordInfo(rec);
      }

      return bean;
   }


   /**
    * 网络Line/JSON
    * 本地数据库 是否有更新
    */
   public LineBean checkRouteUpdate(LineBean line){

      // A route that was never downloaded has nothing local to merge, so the network bean is
      // returned as is.
      if(!isDownloaded()){
         return line;
      }

      // The same lineid only overlays local record info. A different lineid stores the new JSON,
      // forces the needs-update status and reconciles the records one by one.
      if(!checkUpdate(line)){
         //如果Route本身没有更新，只是Route下的Record有更新
         //怎么让新的数据体现出来，而不是单纯的返回
         return getPreparedNetLineBean(line);

      }  else {

         updateRouteJSONAndStatus(line);
         line.setStatus(RouteContract.NEEDUPDATE_ROUTE_DL_STATUS);

         return compareNetRouteAndLocalRoute(line);

      }
   }
   //用ID比较 Line是否有更新
   public boolean checkUpdate(LineBean line){

      // A route that was never downloaded counts as updated; otherwise only the lineid strings are
      // compared.
      if(!isDownloaded()){
         return true;
      }

      String newID = line.getLineid();
      String oldID = mLineBeanFromDB.getLineid();

      return !newID.equals(oldID);

   }


   public void resumeDownload(List<RecordBean> recordBeanList){

      RecordContract recordContract = RecordContract.getInstance();
      if(recordContract == null){
         return;
      }

      // Every record of the route whose status is not DOWNLOAD_COMPLETE is resumed.
      List<String> recordIds =  recordContract.getRecordsIDsBySetIdAndNotSatus(mRouteId,DownloadStatusReceiver.DOWNLOAD_COMPLETE, BaseApplication.getINSTANCE().getDBInstance());

      if(recordIds == null || recordIds.isEmpty()){
         return;
      }

      // The route is marked downloading before any task is checked, even if addToTask later
      // rejects them all.
      updateRouteStatus(RouteContract.DOWNLOADING_ROUTE_DL_STATUS,true);

      LogUtils.loggerDebug(TAG+"===","resume 几个"+recordIds.size());

      for(String recordId : recordIds){

         AudioInfo info = new AudioInfo();
         info.setLineId(mRouteId);
         info.setRecordId(recordId);

         // The link comes from the last bean with this ID; with no match the link stays unset and
         // addToTask drops the task.
         for (RecordBean bean : recordBeanList){

            if(!bean.getId().equals(recordId)){
               continue;
            }
            LogUtils.loggerDebug(TAG+"===", bean.getPlaypath());

            info.setmLink(bean.getPlaypath());

         }

         addToTask(info);

      }

   }

   private boolean addToTask(AudioInfo info){

      // Only links containing "http" are queued, so records already pointing at a local file are
      // not downloaded again.
      if(info == null || info.getmLink() ==null || !info.getmLink().contains("http") ){
         return false;
      }
      DownloadExecutor.INSTANCE.addDownloadTask(new AudioDownloadRunnable(info));

      return true;
   }

   public void pauseDownload(){
      updateRouteStatus(RouteContract.PAUSED_ROUTE_DL_STATUS,true);
   }

   public int getRouteStatus(){
      return mRouteStatus;
   }

   public void setOnRouteStatusChangeListener(RouteDownloadStatusChangeListener listener){

      mStatusChangeListener = listener;

   }

   private void notifyRouteStatusChanged(int status){
      //通知
      if(mStatusChangeListener == null){
         return;
      }

      // Called on whatever thread changes the status.
      mStatusChangeListener.onStatusChanged(mRouteId,status);
   }

   public LineBean getLineBeanFromDB(){
      return  mLineBeanFromDB;
   }


   private LineBean loadLineBeanFromDB(String routeId){

      RouteContract routeContract = RouteContract.getInstance();
      if(routeContract == null || routeId == null || mDB == null){
         return null;
      }

      String json = routeContract.queryJSONDataByRouteId(routeId,mDB);

      LineBean lineBean ;

      try{
         // A parse exception is caught and gives null, which the constructor reads as never
         // downloaded.
         lineBean = JSON.parseObject(json,LineBean.class);
      } catch (Exception e) {
         e.printStackTrace();
         lineBean = null;
      }

      return lineBean;

   }


   public void updateRouteJSONAndStatus(LineBean lineBean){
      updateRouteJSON(lineBean);
      // Needs-update is written whatever the previous status was.
      updateRouteStatus(RouteContract.NEEDUPDATE_ROUTE_DL_STATUS,true);       //强行修改
   }

   public void updateRouteJSON(LineBean lineBean){

      RouteContract routeContract = RouteContract.getInstance();
      if(lineBean == null || routeContract == null || mDB == null ){
         return;
      }

      String json = JSON.toJSONString(lineBean);

      // The row is chosen by the bean's own route_id, not by mRouteId.
      routeContract.updateJSONDataByRouteId(lineBean.getRoute_id(),json,mDB);
   }

   public LineBean compareNetRouteAndLocalRoute(LineBean netLineBean){

      if(!isDownloaded()){
         return netLineBean;
      }

      List<RecordBean> recordBeans = netLineBean.getRecords();
      List<RecordBean> recordBeansFromDB =  mLineBeanFromDB.getRecords();

      // The status is set before the empty-list return, so even an early return carries the cached
      // status.
      netLineBean.setStatus(mRouteStatus);

      if(recordBeans == null || recordBeans.isEmpty() || recordBeansFromDB == null || recordBeansFromDB.isEmpty()){
         return netLineBean;
      }


      // Net records with no local counterpart are left untouched here;
      // checkRecordCountIncreaseOrDecrease inserts their rows afterwards.
      for (RecordBean netRec : recordBeans) {

            if (netRec == null || netRec.getPlaypath() == null){
               continue;
            } else {

               String nId = netRec.getId();
               String nPlayPath = netRec.getPlaypath();

               if (nId == null || nPlayPath == null){
                  continue;
               }

               for (RecordBean localRec : recordBeansFromDB) {

                  if (localRec == null) {
                     continue;
                  }

                  String lId = localRec.getId();

                  if(nId.equals(lId)){

                     LogUtils.loggerDebug(TAG,"nId == lId");

                     // A matching playpath means the stored record is still valid, so its local
                     // path and status are used. A changed playpath rewrites the stored row with
                     // the network link and the DOWNLOAD_FAILED status, which makes retry pick it
                     // up.
                     if(nPlayPath.equals(localRec.getPlaypath())){
                        replaceNetRecordInfoWithLocalRecordInfo(netRec);
                     } else {
                        /*
                        用本地的代表无法播放，需要用网络上得播放地址，并且更新本地数据库的记录（JSONData）
                         */
                        replaceLocalRecordInfoWithNetRecordInfo(netRec);
                     }

                     LogUtils.loggerDebug(TAG,"结束本层循环"+nId);

                     break;

                  }

               }

        }

      }


      //判断是否删除了Record,对比Net和Local的普通循环
      checkRecordCountIncreaseOrDecrease(recordBeans,recordBeansFromDB);

      return netLineBean;
   }


   /**
    * Example: net [A,B,C] and db [B,C,D] leave netBeansCopy as [A], which is inserted, and
    * dbBeansCopy as [D], which is deleted. Copies are used so that the callers' lists are not
    * shrunk.
    */
   private void checkRecordCountIncreaseOrDecrease(List<RecordBean> netBeans, List<RecordBean> dbBeans){

      if(netBeans == null || netBeans.isEmpty()){
         return;
      }

      //迭代器不能使用ArrayList.remove(position) 删除数据

      if(dbBeans == null || dbBeans.isEmpty()){
         return;
      }

      List<RecordBean> netBeansCopy = new ArrayList<>(netBeans);
      List<RecordBean> dbBeansCopy = new ArrayList<>(dbBeans);

      LogUtils.loggerDebug(TAG,"before iterate Size = "+netBeansCopy.size());


      // Removal goes through the iterator because the list being walked is also the one being
      // shrunk.
      for(Iterator<RecordBean> iterator = netBeansCopy.iterator(); iterator.hasNext();){
         RecordBean netBean = iterator.next();
         String nId = netBean.getId();

         for(RecordBean dBean : dbBeans){

         if(dBean == null){
            continue;
         }
            String dId = dBean.getId();
            if(!nId.equals(dId)){
               continue;
            }

            // 匹配到
            iterator.remove();

            break;
         }
      }

      LogUtils.loggerDebug(TAG,"after iterate Size = "+netBeansCopy.size());

      //增加 netBeansCopy
      RecordContract recordContract = RecordContract.getInstance();
      for(RecordBean b : netBeansCopy){
         if(recordContract == null){
            break;
         }
         // New records get a row only; no download is queued for them here.
         recordContract.insert(b.getAudioInfo(mRouteId,1,mLineUIType),BaseApplication.getINSTANCE().getDBInstance());
      }


      //删除Local dbBeans


      for(Iterator<RecordBean> iterator = dbBeansCopy.iterator(); iterator.hasNext();){
         RecordBean dbBean = iterator.next();
         String dId = dbBean.getId();

         for(RecordBean netBean : netBeans) {

            if (netBean == null) {
               continue;
            }
            String nId = netBean.getId();
            if (!nId.equals(dId)) {
               continue;
            }
            // 匹配到
            iterator.remove();
            break;

         }
      }

      //删除数据库中的 dbBeans

      for(RecordBean b : dbBeansCopy){
         if(recordContract == null){
            break;
         }
         recordContract.deleteRecordByRecordId(b.getId(),BaseApplication.getINSTANCE().getDBInstance());
      }

   }


   /**
    * 网络LineBean的JSON 中的Redord
    * 与本地Record（DB） 对比后
    * 1.如果本地有得，需要替换 playpath download_status（增长一个属性给RecordBean）
    * 2.如果本地没有，不需要动
    */
   private void replaceNetRecordInfoWithLocalRecordInfo(RecordBean rec){


      RecordContract recordContract = RecordContract.getInstance();

      if(rec == null || recordContract == null){
         return;
      }


      String localPath = recordContract.getFilePathByRecordId(rec.getId(),mDB);

      // The text "null" or "NULL" is treated as no path, and the network playpath is kept.
      if(localPath != null && !localPath.equals("null") && !localPath.equals("NULL") && localPath.length() > 0  ){
         rec.setPlaypath(localPath);
      }


      // The download status is always overwritten, even when the path is not.
      rec.setDownloadStatus(recordContract.getRecordDLStatus(rec.getId(),mDB));

   }

   private void replaceLocalRecordInfoWithNetRecordInfo(RecordBean rec){

      RecordContract recordContract = RecordContract.getInstance();
      if(rec == null || recordContract == null){
         return;
      }
      // The serialized record, carrying the network playpath, replaces the stored JSON so later
      // reads see the new link.
      String json = JSON.toJSONString(rec);
      recordContract.updateFilePath(rec.getId(),rec.getPlaypath(),mDB);
      recordContract.updateRecordStatus(rec.getId(),DownloadStatusReceiver.DOWNLOAD_FAILED,mDB);
      recordContract.updateJSONDataByRecordId(rec.getId(),json,mDB);


   }




   public void updateRouteStatus(int newStatus,boolean write){

      // The not-downloaded status is never written to the database, but it is still notified and
      // cached.
      if(newStatus != RouteContract.NOT_DOWNLOAD_ROUTE_DL_STATUS){
         if(write){
            RouteContract.getInstance().updateRouteStatus(mRouteId,newStatus,mDB);
         }
      }

      //更改状态之后立即通知数据
      notifyRouteStatusChanged(newStatus);

      // The cache is updated after the listener runs, so a listener that calls getRouteStatus sees
      // the old value.
      mRouteStatus = newStatus;
   }



   public void downloadRoute(LineBean line){

      RouteContract routeContract = RouteContract.getInstance();

      if(routeContract == null || line == null  ){
         return;
      }

      // Existing route rows, record files and record rows are wiped first, so a re-download starts
      // from nothing.
      delete();

      mRouteStatus = RouteContract.DOWNLOADING_ROUTE_DL_STATUS;
      LogUtils.loggerDebug(TAG,"download === route "+line.toString());


      // The bean is serialized into its own json_data field before the row is inserted.
      line.setJson_data(JSON.toJSONString(line));



      long index = routeContract.insert(line,mDB);
      // Makes isDownloaded and later merges use this bean as the stored route.
      mLineBeanFromDB = line;
      updateRouteStatus(mRouteStatus,true);

      // Records are only inserted as rows (downloadNow is false); transfers start when
      // downloadRecords or resumeDownload is called.
      insertRecords(line.getRecords());

      LogUtils.loggerDebug(TAG,index+"插入的时间");

   }


   /**
    * 删除路线中所有数据
    */
   public void delete(){

      if(mRouteId == null){
         return;
      }

      SQLiteDatabase db = BaseApplication.getINSTANCE().getDBInstance();

      if(db == null){
         return;
      }

      RouteContract routeContract = RouteContract.getInstance();

      if (routeContract == null){
         return;
      }

      // The route row goes first. The record files are deleted before the record rows because
      // their paths are read from those rows.
      routeContract.deleteRouteByRouteId(mRouteId,db);

      RecordContract recordContract = RecordContract.getInstance();
      if(recordContract == null){
         return;
      }

      List<String> recordIDs = recordContract.getRecordIDsBySetID(mRouteId,db);

      if(recordIDs == null|| recordIDs.isEmpty()){
         return ;
      }

      for(int i = 0;i < recordIDs.size() ;i ++){
         String path = recordContract.getFilePathByRecordId(recordIDs.get(i),db);
         if(path == null){
            continue;
         }
         FileUtil.deleteFile(new File(path));
      }

      recordContract.deleteRecordsByRouteId(mRouteId,db);

   }


   /**
    * Returns -1 when there is no database or the route has no records; otherwise it sums
    * FileUtil.getFileSize over each stored path that is not null.
    */
   public static long getAllRouteFileSize(String routeId){

      SQLiteDatabase db = BaseApplication.getINSTANCE().getDBInstance();

      if(db == null){
         return -1;
      }

      RecordContract recordContract = RecordContract.getInstance();
      List<String> recordIds = recordContract.getRecordIDsBySetID(routeId,db);

      if(recordIds == null || recordIds.isEmpty()){
         return -1;
      }

      long totalSize = 0;

      for(int i=0; i<recordIds.size();i++){

         String recordFilePath = recordContract.getFilePathByRecordId(recordIds.get(i),db);
         if(recordFilePath == null){
            continue;
         }
         totalSize += FileUtil.getFileSize(new File(recordFilePath));
      }

      return totalSize;

   }





   /**
    * Non-playable records are skipped. The record JSON travels with the task, which is either
    * queued (only with an http link) or stored as a row for later.
    */
   public void downloadRecord(RecordBean record,boolean downloadNow){
      if(record == null || !record.isCanplay()){
         return;
      }
      AudioInfo info = record.getAudioInfo(mRouteId,1, mLineUIType);
      String json = JSON.toJSONString(record);
      info.setJson_data(json);

      if(downloadNow){
         addToTask(info);
      } else {
         RecordContract recordContract = RecordContract.getInstance();
         if (recordContract != null){
            recordContract.insert(info,mDB);
         }
      }

   }

   private void insertRecords(List<RecordBean> records){

      if(records == null || records.isEmpty()){
       return;
      }

      for (RecordBean b : records){
         downloadRecord(b,false);
      }
   }

   public void downloadRecords(List<RecordBean> records){

      if(records == null){
         return;
      }

      for (RecordBean b : records){
         downloadRecord(b,true);
      }
   }


   /**
    * Works like resumeDownload, but only for records whose stored status is DOWNLOAD_FAILED.
    */
   public void retry(List<RecordBean> recordBeanList){
      RecordContract recordContract = RecordContract.getInstance();

      if(recordContract == null || mRouteId == null || recordBeanList == null){
         return;
      }

      // Records marked failed by replaceLocalRecordInfoWithNetRecordInfo are included here as
      // well.
      List<String> recordIds =  recordContract.getRecordIDsBySetIdAndStatus(mRouteId,DownloadStatusReceiver.DOWNLOAD_FAILED, mDB);

      if(recordIds == null || recordIds.isEmpty()){
         return;
      }

      updateRouteStatus(RouteContract.DOWNLOADING_ROUTE_DL_STATUS,true);

      LogUtils.loggerDebug(TAG+"===","几个"+recordIds.size());

      for(String recordId : recordIds){

         AudioInfo info = new AudioInfo();
         info.setLineId(mRouteId);
         info.setRecordId(recordId);

         // As in resumeDownload, the last bean with this ID supplies the link; an ID with no bean
         // is dropped by addToTask.
         for (RecordBean bean : recordBeanList){

            if(!bean.getId().equals(recordId)){
               continue;
            }
            LogUtils.loggerDebug(TAG+"===", bean.getPlaypath());

            info.setmLink(bean.getPlaypath());

         }

         addToTask(info);

      }

   }


}
