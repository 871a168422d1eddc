package cloud.cyvotor;

import android.os.Handler;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import app.ixravio.Callback;

import app.phone.CancelableRequest;

/**
 * 云端音乐列表服务提供接口
 */
public interface CloudMusicListApi {

    /**
     * Sets the handler that delivers callbacks for requests started after this call.
     */
    void setHandler(Handler handler);

    /**
     * 删除用户的云端歌单
     *
     * @param listId   需要删除的云端歌单Id
     * @param callback 回调结果
     * @return 可取消的请求对象
     */
    CancelableRequest deleteCloudList(long listId, Callback<Boolean> callback);

    /**
     * 添加或更新歌单
     *
     * @param list     需要新增或更新的歌单信息
     * @param callback 回调结果
     * @return 可取消的请求对象
     */
    CancelableRequest addCloudList(CloudMusicList list, Callback<Long> callback);


    /**
     * op is passed through to the upload call unchanged. The callback reports success as a
     * Boolean.
     */
    CancelableRequest addMusicsToList(CloudMusicList list, String op, long[] musicIds, Callback<Boolean> listCallback);

    /**
     * Same inputs as addMusicsToList, but the JSON body is built field by field with the stored
     * login uid and sid.
     */
    CancelableRequest updateMusicToList(CloudMusicList list, String op, long[] musicIds, Callback<Boolean> listCallback);

    /**
     * 删除指定的云列表
     *
     * @param pid          云列表ID
     * @param listCallback 回调结果
     * @return 可取消的请求对象
     */
    CancelableRequest removeCloudListById(long pid, Callback<Boolean> listCallback);

}
