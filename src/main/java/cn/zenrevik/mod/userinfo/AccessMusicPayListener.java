/*
 * Callback interface that receives three raw lists on success, or a bare failure signal.
 */
package cn.zenrevik.mod.userinfo;

import java.util.List;

public interface AccessMusicPayListener {

    void onSuccess(List types, List downTypes, List playableTypes);

    void onFail();

}
