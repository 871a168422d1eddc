/*
 * Turns JSON text into SemanticData, or into a type the caller chooses, through one shared Gson
 * that is built on first use with a custom Slot deserializer. The deserializer reads each slot's
 * slot_struct number to pick the Slot's generic payload type, then hands the element to GsonUtils
 * with that Type. The v3 helpers start from a TskProtocol, obtained from getV3Protocol or
 * GsonUtils.fromJson. They read the first list item for self data, text and title, and gather
 * audio URLs from every item, each returning null when controlInfo is missing.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked") // 此处使用的是Gson解析数据，不需要检查这里的泛型转型
@Keep
public class SemanticHelper {

    private static final String TAG = "SemanticHelper";
    /**
     * Values of the slot_struct field switched on in SlotDeserializer; each one selects the Slot
     * payload type.
     */
    protected static final int SLOT_TYPE_DATE = 0;
    protected static final int SLOT_TYPE_ENTITY = 1;
    protected static final int SLOT_TYPE_LOCATION = 2;
    protected static final int SLOT_TYPE_NUMBER = 3;
    protected static final int SLOT_TYPE_UNIT = 4;
    protected static final int SLOT_TYPE_CONFIRM = 5;

    /**
     * Shared by both parse methods; whichever runs first builds it, and later calls reuse it with
     * the same Slot adapter.
     */
    private static Gson mGson;

    public static SemanticData parse(String jsonStr) {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Slot.class, new SlotDeserializer());
            mGson = builder.create();
        }
        // The raw SemanticData class leaves data and common_card as Gson's generic objects. For
        // typed values, pass a parameterized Type to parseWithDataAndCommonCard, such as new
        // TypeToken<SemanticData<MyData, MyCard>>(){}.getType().
        return mGson.fromJson(jsonStr, SemanticData.class);
    }

    public static <T> T parseWithDataAndCommonCard(String jsonStr, java.lang.reflect.Type type) {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Slot.class, new SlotDeserializer());
            mGson = builder.create();
        }
        // Any Type works here, and slots inside it still go through SlotDeserializer because the
        // same Gson instance is used.
        return mGson.fromJson(jsonStr, type);
    }

    @Keep
    private static class SlotDeserializer implements JsonDeserializer<Slot> {

        @Override
        public Slot deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonObject object = json.getAsJsonObject();
            // The slot_struct number decides the payload type; for example, 3 selects
            // Slot<Slot.Number>.
            int type = object.get("slot_struct").getAsInt();

            // This Entity type is kept when slot_struct matches none of the cases below.
            java.lang.reflect.Type convertType = new TypeToken<Slot<Slot.Entity>>() {
            }.getType();

            switch (type) {
                case SLOT_TYPE_DATE:
                    convertType = new TypeToken<Slot<Slot.Date>>() {
                    }.getType();
                    break;
                case SLOT_TYPE_ENTITY:
                    convertType = new TypeToken<Slot<Slot.Entity>>() {
                    }.getType();
                    break;
                case SLOT_TYPE_LOCATION:
                    convertType = new TypeToken<Slot<Slot.Location>>() {
                    }.getType();
                    break;
                case SLOT_TYPE_NUMBER:
                    convertType = new TypeToken<Slot<Slot.Number>>() {
                    }.getType();
                    break;
                case SLOT_TYPE_UNIT:
                    convertType = new TypeToken<Slot<Slot.Unit>>() {
                    }.getType();
                    break;
                case SLOT_TYPE_CONFIRM:
                    convertType = new TypeToken<Slot<Slot.Confirm>>() {
                    }.getType();
                    break;
            }
            // The whole element is deserialized by GsonUtils with the chosen parameterized Type,
            // not by the context that invoked this adapter.
            return (Slot) GsonUtils.fromJson(json, convertType);
        }
    }

    // /////////////////////////////////v3 protocol////////////////////////////////////////////////

    /**
     * 从json字符串的data节点获取TskProtocol对象
     *
     * @param jsonStr 包含data节点的json字符串
     * @return TskProtocol，解析失败返回null
     */
    @Keep
    public static TskProtocol getV3Protocol(String jsonStr) {

        try {
            // Parses the whole string and keeps only its data object; malformed JSON or a missing
            // data or controlInfo key throws JSONException, which is printed and turns into a null
            // result.
            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
            if (jsonObject.getJSONObject("controlInfo") != null) {
                // Only the data object's text reaches GsonUtils, so top-level fields outside data
                // are not mapped.
                return GsonUtils.fromJson(jsonObject.toString(), TskProtocol.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从TskProtocol中获取listItem的数据
     *
     * @param protocol 使用GsonUtils.fromJson(),将TSK返回结果中的json内容转换为TskProtocol对象
     * @return Object 返回TskProtocol的listItem中selfData对象
     */
    @Keep
    @Nullable
    public static Object getV3ProtocolSelfData(TskProtocol protocol) {
        // A protocol without controlInfo yields null even when list items exist; the protocol
        // argument itself must be non-null.
        ControlInfo controlInfo = protocol.getControlInfo();
        if (controlInfo == null) {
            return null;
        }
        if (protocol.getListItems() == null || protocol.getListItems().isEmpty()) {
            return null;
        } else {
            //仅支持单套卡片
            ListItem listItems = protocol.getListItems().get(0);
            // A null first element yields null, and later items are not consulted as a fallback.
            return listItems != null ? listItems.getSelfData() : null;
        }
    }

    /**
     * 从TskProtocol中获取listItem的textContent文本内容
     *
     * @param protocol 使用GsonUtils.fromJson(),将TSK返回结果中的json内容转换为TskProtocol对象
     * @return String 返回TskProtocol的listItem中textContent字符串
     */
    @Keep
    @Nullable
    public static String getV3ProtocolTextContent(TskProtocol protocol) {
        // Same controlInfo and list guards as getV3ProtocolSelfData, returning the first item's
        // text content.
        ControlInfo controlInfo = protocol.getControlInfo();
        if (controlInfo == null) {
            return null;
        }
        if (protocol.getListItems() == null || protocol.getListItems().isEmpty()) {
            return null;
        } else {
            //仅支持单套卡片
            ListItem listItem = protocol.getListItems().get(0);
            return listItem != null ? listItem.getTextContent() : null;
        }
    }

    /**
     * 从TskProtocol中获取listItem的title文本内容(卡片小标题)
     *
     * @param protocol 使用GsonUtils.fromJson(),将TSK返回结果中的json内容转换为TskProtocol对象
     * @return String 返回TskProtocol的listItem中title字符串
     */
    @Keep
    @Nullable
    public static String getV3ProtocolTitle(TskProtocol protocol) {
        // Same controlInfo and list guards as getV3ProtocolSelfData, returning the first item's
        // title.
        ControlInfo controlInfo = protocol.getControlInfo();
        if (controlInfo == null) {
            return null;
        }
        if (protocol.getListItems() == null || protocol.getListItems().isEmpty()) {
            return null;
        } else {
            //仅支持单套卡片， title赋值
            ListItem listItem = protocol.getListItems().get(0);
            return listItem != null ? listItem.getTitle() : null;
        }
    }

    /**
     * 获取TskProtocol中的播放模式，并把listItem中audio的url加入urls
     *
     * @param protocol TskProtocol
     * @param urls     接收audio url的列表
     * @return String 返回TskProtocol的globalInfo中的播放模式
     */
    @Keep
    @Nullable
    public static String getV3ProtocolAudioPlayModeAndUrls(TskProtocol protocol, ArrayList<String> urls) {
        // Without controlInfo this returns null before touching urls, so no URLs are added.
        ControlInfo controlInfo = protocol.getControlInfo();
        if (controlInfo == null) {
            return null;
        }
        if (protocol.getListItems() != null && !protocol.getListItems().isEmpty()) {
            if (urls == null) {
                urls = new ArrayList<>();
            }
            // Every item is visited in list order and only non-empty stream URLs are appended; for
            // example, items with URL "u1", no audio, and URL "" add just "u1".
            for (ListItem item : protocol.getListItems()) {
                Audio audio = item.getAudio();
                String url = getAudioUrl(audio);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }

        }
        // The play mode is read whether or not any URL was found, and is null when globalInfo is
        // absent.
        if (protocol.getGlobalInfo() != null) {
            return protocol.getGlobalInfo().getPlayMode();
        }
        return null;
    }

    /**
     * Null at either level, the audio or its stream, gives null, which the caller's isEmpty check
     * skips.
     */
    private static String getAudioUrl(Audio audio) {
        if (audio == null) {
            return null;
        }
        if (audio.getStream() == null) {
            return null;
        }
        return audio.getStream().getUrl();
    }
}
