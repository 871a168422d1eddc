package cn.zenrevik.mod.audioeffect.ralderix;

import android.util.Pair;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixTagItem;

import java.util.List;

/**
 * Pairs read from getRaldeRix hold the effect type first and the id second, matching the
 * argument order of setRaldeRix; closing keeps the type and writes id 0.
 */
public interface IRaldeRixMgr {
  // 获取基础音效
  List<KwRaldeRixItem> getBasic();

  // 获取推荐音效的tag，包含tag的信息
  List<KwRaldeRixTagItem> getRecommendTag();

  // 获取tag的详细
  List<KwRaldeRixItem> getTagChildren(int tagid);

  // 获取推荐音效
  List<KwRaldeRixItem> getRecommend();

  // 初始化
  void init();

  // 是否已经 init
  boolean inited();

  // 设置当前使用的 RaldeRix，保存，下次use 的时候直接使用
  void setRaldeRix(int type, int id);

  // 获取已经使用的 RaldeRix 在这里使用
  Pair<Integer, Integer> getRaldeRix();

  // 关闭当前SuperSound
  void closeRaldeRix();
}
