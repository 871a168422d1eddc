/*
 * Wraps the OrmLite DAO for TtsData rows taken from the shared DatabaseHelper and offers
 * insert-or-update by taskid, update, delete and queries by user, id and flags. Each method
 * catches the database exception, prints it and returns an empty list, null or nothing instead of
 * throwing, so a failed query looks like an empty one to the caller.
 */
package com.tencent.wecar.tts.client.ttslist.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.tencent.wecar.tts.client.ttslist.beans.DatabaseHelper;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TtsRecordDao {
    private static final String TAG = "TtsRecordDao";
    private Dao<TtsData, Integer> dao;

    public TtsRecordDao(){
        try {
            // The DAO is looked up once here; if getDao throws, the exception is only printed and
            // dao stays null for every later call.
            dao = DatabaseHelper.getInstance(ContextHolder.getContext()).getDao(TtsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按taskid添加或更新
     *
     * @param model
     */
    public void insertOrUpdate(TtsData model) {
        try {
            Log.d(TAG, "insertOrUpdate==" + model.toString());
            // The taskid lookup only picks the path: dao.update matches on the generated id, so it
            // changes a row only when the model already carries the id of the stored row.
            Where<TtsData, Integer> builder = dao.queryBuilder().where();

            builder.eq("taskid", model.getTaskid());

            List<TtsData> alls = builder.query();
            if (alls.size() > 0) {
                dao.update(model);  //更新
            } else {
                dao.create(model);  //添加
            }
        } catch (SQLException e) {
            Log.e("SQLException", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 修改
     *
     * @param model
     */
    public void update(TtsData model) {
        try {
            //记得一定要有模型的id
            dao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param model
     */
    public void delete(TtsData model) {
        try {
            dao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUser(String userId) {
        try {
            DeleteBuilder<TtsData, Integer> queryBuilder = dao.deleteBuilder();
            //获取到Where表达式
            Where<TtsData, Integer> where = queryBuilder.where();
            where.eq("userId", userId);
            // Removes every row whose userId equals the argument in one statement; the number of
            // deleted rows is discarded.
            queryBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户id查询
     *
     * @param userId
     * @return
     */
    public ArrayList<TtsData> queryByUserId(String userId) {
        ArrayList<TtsData> list = new ArrayList<>();
        try {
            Where<TtsData, Integer> builder = dao.queryBuilder().where();
            builder.eq("userId", userId);
            list.addAll(builder.query());
            Log.d(TAG, "queryByUserId ,TtsData List size =" + list.size());
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据主键id查询
     *
     * @param id
     * @return
     */
    public TtsData queryById(int id) {
        TtsData ttsData = null;
        try {
            // queryForId returns null when no row has this id, and null is also returned after an
            // exception.
            ttsData = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ttsData;
    }


    /**
     * 根据InChose值查询
     *
     * @param InChose
     * @return
     */
    public TtsData queryByInChose(boolean InChose,String userId) {
        TtsData ttsData = null;
        try {
            Where<TtsData, Integer> builder = dao.queryBuilder().where();
            builder.eq("inChose", InChose);
            builder.and();
            builder.eq("userId", userId);
            // With no matching row get(0) throws IndexOutOfBoundsException, which the broad catch
            // turns into a null result; with several matches only the first is returned.
            ttsData = builder.query().get(0);
        }catch(Exception e){
            // ttsData is still null here, since only a failed query or get(0) reaches this line.
            Log.e(TAG,e.getMessage()+ ",queryByInChose ,TtsData ="+ ttsData);
            e.printStackTrace();
        }
        return ttsData;
    }


    /**
     * 根据InUse值查询
     *
     * @param InUse
     * @return
     */
    public ArrayList<TtsData> queryByInUse(boolean InUse,String userId) {
        ArrayList<TtsData> list = new ArrayList<>();
        try {
            Where<TtsData, Integer> builder = dao.queryBuilder().where();
            builder.eq("inUse", InUse);
            builder.and();
            builder.eq("userId", userId);
            // Unlike queryByInChose this returns every match, and failure yields an empty list
            // instead of null.
            List<TtsData> ttsDatas = builder.query();
            list.addAll(ttsDatas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 查询所有
     *
     * @return
     */
    public ArrayList<TtsData> selectAll() {
        ArrayList<TtsData> list = new ArrayList<>();
        try {
            // Returns rows of every user, unfiltered by userId.
            List<TtsData> ttsDatas = dao.queryForAll();
            list.addAll(ttsDatas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
