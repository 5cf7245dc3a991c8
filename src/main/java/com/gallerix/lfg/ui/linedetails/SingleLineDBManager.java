/*
 * Reads and writes the LineBean of one route, whose id is fixed at construction, in the app's
 * SQLite database through RouteContract. loadLine fetches the stored JSON for that id and parses
 * it with fastjson, while insertLine stores a bean. Both get the database from BaseApplication on
 * each call.
 */
package com.gallerix.lfg.ui.linedetails;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.ui.linedetails.ui.LineBean;

public class SingleLineDBManager {

    private String mId;

    /**
     * A null id throws the checked LineIdNullException, so mId is never null afterwards.
     */
    SingleLineDBManager(String id)throws LineIdNullException{
        if(id == null){
            throw new LineIdNullException();
        }
        mId = id;
    }

    /**
     * Returns null when RouteContract has no instance or the JSON cannot be parsed; parse errors
     * are printed and swallowed.
     */
    public LineBean loadLine(){
        RouteContract routeContract = RouteContract.getInstance();
        if (routeContract == null){
            return null;
        }
        String json = routeContract.queryJSONDataByRouteId(mId,checkDb());
        LineBean bean = null;
        try{
            bean = JSON.parseObject(json, LineBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns -1 for a null bean or a missing RouteContract, and otherwise whatever
     * RouteContract.insert returns.
     */
    long insertLine(LineBean bean){
        if (bean == null){
            return -1;
        }
        RouteContract routeContract = RouteContract.getInstance();
        if (routeContract == null){
            return  -1;
        }
        return  routeContract.insert(bean,checkDb());

    }


    private SQLiteDatabase checkDb(){
        return BaseApplication.getINSTANCE().getDBInstance();
    }


    public static class LineIdNullException extends Exception{
        LineIdNullException(){
            super("line id can not be null!");
        }
    }
}
