/*
 * Holds the request settings for an online TTS service and prepares one OnlinePlayer per playTts
 * call. Each call creates a fresh OnlinePlayer with the current stream type, attaches the
 * listener, and hands the text to a single-thread executor, so synthesis tasks run one after
 * another in call order. getJSONObject builds a request body from the stored settings, and
 * getAuthorization signs it with HMAC-SHA256 over the body plus a UTC timestamp. base64ToFile
 * writes decoded data to disk. The setters only update fields that getJSONObject reads when it
 * builds a body.
 */
package com.tencent.wecar.tts.larklite.online;

import android.content.Context;
import android.media.AudioManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTtsPlayer implements IOnlineTtsPlayer {
    private static final String TAG = "OnlineTtsPlayer";
    private static final String TTS_URL = "https://aiwx.html5.qq.com/api/tts";

    /**
     * A single worker thread, so queued synthesis tasks never overlap and run in submission order.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private OnlinePlayer onlinePlayer;
    private Context mContext;

    private String botKey = "YOUR_BOT_KEY";
    private String botSecret = "YOUR_BOT_SECRET";
    /**
     * person, volume, speed and pitch go into speech_meta of each request body, and the three
     * numeric values start at 50.
     */
    private String person = "WY";
    private int volume = 50;
    private int speed = 50;
    private int pitch = 50;

    private String qua = "";
    private String serialNum = "YOUR_SERIAL_NUM";
    private int streamType = AudioManager.STREAM_MUSIC;

    public void setBotKey(String s) {
        botKey = s;
    }

    public void setBotSecret(String s) {
        botSecret = s;
    }

    public void setQua(String s) {
        qua = s;
    }

    public void setPerson(String s) {
        person = s;
    }

    public void setSerialNum(String s) {
        serialNum = s;
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public void setSpeaker(int speaker) {
        Log.i(TAG, "setSpeaker: " + speaker);
        // Indices 0 to 8 each select a fixed person code; any other value leaves the current
        // person unchanged.
        switch (speaker) {
            case 0:
                person = "YEZI";
                break;
            case 1:
                person = "LIBAI";
                break;
            case 2:
                person = "DAJI";
                break;
            case 3:
                person = "WY";
                break;
            case 4:
                person = "FYR";
                break;
            case 5:
                person = "WGVYL";
                break;
            case 6:
                person = "WGVBX";
                break;
            case 7:
                person = "WGVNG";
                break;
            case 8:
                person = "WGVZW";
                break;
        }
    }

    @Override
    public void setSpeedLevel(int level) {
        Log.i(TAG, "setSpeedLevel: " + level);
        // Maps a level from -2 to 2 to speed 50 + 10 * level, so -1 gives 40 and 2 gives 70.
        // Values outside that range leave speed unchanged.
        if (level == -2) {
            speed = 30;
        } else if (level == -1) {
            speed = 40;
        } else if (level == 0) {
            speed = 50; //默认
        } else if (level == 1) {
            speed = 60;
        } else if (level == 2) {
            speed = 70;
        }
    }

    @Override
    public void playTts(String txt) {
        playTts(txt, null);
    }

    @Override
    public void playTts(String txt, IOnlineTtsListener iOnlineTtsListener) {
        // Each call builds a new OnlinePlayer and replaces the field, because an OnlinePlayer's
        // thread can start only once.
        onlinePlayer = getPlayer(streamType);
        // A null listener is skipped, which leaves the new player's listener null.
        if (iOnlineTtsListener != null) {
            onlinePlayer.setOnlineTtsListener(iOnlineTtsListener);
        }
        synthesize(txt);
    }


    public OnlineTtsPlayer(Context context) {
        mContext = context;
    }

    private OnlinePlayer getPlayer(int streamType) {
        OnlinePlayer onlinePlayer = new OnlinePlayer();
        onlinePlayer.setStreamType(streamType);
        return onlinePlayer;
    }

    /**
     * A Runnable despite its name: it runs on the executor's worker thread and is not started as a
     * thread of its own.
     */
    class PlayThread implements Runnable {
        String text;

        public PlayThread(String s) {
            text = s;
        }

        @Override
        public void run() {
            requestTts(text);
        }
    }

    private void synthesize(String text) {
        PlayThread synthesizeTask = new PlayThread(text);
        executorService.execute(synthesizeTask);
    }

    private void requestTts(String txt) {
    }

    /**
     * Body shape: header holds device.serial_num and qua. payload holds speech_meta (compress WAV,
     * person, volume, speed, pitch), session_id, index, single_request false and content.text.
     */
    private JSONObject getJSONObject(String txt, String sessionId, int index) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectHeader = new JSONObject();
        JSONObject jsonObjectDevice = new JSONObject();
        jsonObjectDevice.put("serial_num", serialNum);
        jsonObjectHeader.put("device", jsonObjectDevice);
        jsonObjectHeader.put("qua", qua);
        jsonObject.put("header", jsonObjectHeader);

        JSONObject jsonObjectPayload = new JSONObject();
        JSONObject jsonObjectMeta = new JSONObject();
        jsonObjectMeta.put("compress", "WAV");
        jsonObjectMeta.put("person", person);
        jsonObjectMeta.put("volume", volume);
        jsonObjectMeta.put("speed", speed);
        jsonObjectMeta.put("pitch", pitch);
        jsonObjectPayload.put("speech_meta", jsonObjectMeta);
        // In org.json, put with a null value removes the key, so a null sessionId is sent as an
        // empty string to keep the field present.
        if (sessionId == null) {
            jsonObjectPayload.put("session_id", "");
        } else {
            jsonObjectPayload.put("session_id", sessionId);
        }
        jsonObjectPayload.put("index", index);
        jsonObjectPayload.put("single_request", false);
        JSONObject jsonObjectContent = new JSONObject();
        jsonObjectContent.put("text", txt);
        jsonObjectPayload.put("content", jsonObjectContent);
        jsonObject.put("payload", jsonObjectPayload);

        return jsonObject;

    }

    private String getAuthorization(JSONObject jsonObject, String botKey, String botSecret) throws Exception {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Compact UTC timestamp with a literal T between date and time and a trailing Z. It is
        // formatted once because the same string must appear both in the header and in the signed
        // message.
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        // The header value joins botKey, the timestamp, and a signature over the JSON text with
        // the timestamp appended, keyed by botSecret.
        return "TVS-HMAC-SHA256-BASIC CredentialKey=" + botKey + ", Datetime=" + nowAsISO + ", Signature=" + sign(jsonObject.toString() + nowAsISO, botSecret);
    }

    /**
     * key is the message being hashed and secret is the HMAC key, both UTF-8 encoded. The 32-byte
     * digest comes back as 64 lowercase hex characters.
     */
    private String sign(String key, String secret) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(secretBytes, "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] digest = sha256_HMAC.doFinal(keyBytes);
        return this.bytesToHexString(digest);
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes 255 and prints
            // ff, while 0x0A prints a and gets the leading 0 below, giving 0a.
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() < 2)
                sb.append(0);
            sb.append(temp.toLowerCase());
        }
        return sb.toString();
    }

    public static void base64ToFile(String path, String base64, String fileName) {
        File file = null;
        File file2 = new File(path);
        // Creates the whole directory tree if it is missing. If creation fails, opening the stream
        // below throws, and the catch logs it.
        if (!file2.exists() && !file2.isDirectory()) {//  目录不存在时
            file2.mkdirs();//  创建文件夹
        }
        //创建文件
        String pcmPath = path + "/" + fileName;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which is
            // caught and printed, so failures are not reported to the caller.
            byte[] bytes = Base64.decode(base64, 0);
            file = new File(pcmPath);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing bos also closes fos, so the second close has no further effect. It still
            // closes fos when bos was never created.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
