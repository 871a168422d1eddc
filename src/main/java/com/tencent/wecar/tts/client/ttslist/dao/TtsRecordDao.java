package com.tencent.wecar.tts.client.ttslist.dao;

import android.util.Log;

import com.j256.ormlite.dao.f_2;
import com.j256.ormlite.stmt.d_2;
import com.j256.ormlite.stmt.m;
import com.tencent.wecar.tts.client.ttslist.beans.DatabaseHelper;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TtsData rows. If getting the DAO fails in the constructor, dao stays null and
 * every later method throws a NullPointerException.
 */
public class TtsRecordDao {
    private static final String TAG = "TtsRecordDao";
    private f_2<TtsData, Integer> dao;

    public TtsRecordDao(){
        try {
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
            // Looks up existing rows with the same taskid to choose between update and create.
            m<TtsData, Integer> builder = dao.b().d();

            builder.a("taskid", model.getTaskid());

            List<TtsData> alls = builder.c();
            // The update path matches rows by id, not taskid, so model must already carry the id
            // of the stored row or nothing is changed.
            if (alls.size() > 0) {
                dao.a(model);  //更新
            } else {
                dao.d(model);  //添加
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
            dao.a(model);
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
            dao.b(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a where clause on userId for the rows to remove.
     */
    public void deleteByUser(String userId) {
        try {
            d_2<TtsData, Integer> queryBuilder = dao.e();
            //获取到Where表达式
            m<TtsData, Integer> where = queryBuilder.d();
            where.a("userId", userId);
            queryBuilder.e();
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
        // Always returns a list, which is empty when nothing matches or the query fails.
        ArrayList<TtsData> list = new ArrayList<>();
        try {
            m<TtsData, Integer> builder = dao.b().d();
            builder.a("userId", userId);
            list.addAll(builder.c());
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
            ttsData = dao.c(id);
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
        // Returns the first row matching both inChose and userId, or null. An empty result throws
        // IndexOutOfBoundsException, which is caught and logged.
        TtsData ttsData = null;
        try {
            m<TtsData, Integer> builder = dao.b().d();
            builder.a("inChose", InChose);
            // Joins the two conditions with AND.
            builder.a();
            builder.a("userId", userId);
            ttsData = builder.c().get(0);
        }catch(Exception e){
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
            m<TtsData, Integer> builder = dao.b().d();
            builder.a("inUse", InUse);
            builder.a();
            builder.a("userId", userId);
            List<TtsData> ttsDatas = builder.c();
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
            List<TtsData> ttsDatas = dao.d();
            list.addAll(ttsDatas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
