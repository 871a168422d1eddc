package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.bean.quku.ZpgaType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home start-up config: the server's start-up reply becomes the app's switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartUpConfigParserTest {

    @Test
    public void parsesSwitchesAndSurroundConfig() throws Exception {
        JSONObject reply = new JSONObject("{\"data\":{\"kidMode\":true,\"newYearSkin\":\"spring\","
                + "\"saveTrafficNum\":3,\"qq\":\"https://splash.example/a.png\","
                + "\"zpgaConfig\":{\"fileName\":\"zp.bin\",\"md5\":\"abc\",\"type\":\"5.1\"}}}");

        StartUpConfig config = StartUpConfigParser.INSTANCE.parseStartUpConfig(reply).getData();

        assertTrue(config.isKidModeOpen());
        assertEquals("spring", config.getHolidaySkin());
        assertEquals(3, config.getPriority());
        assertEquals("https://splash.example/a.png", config.getSplashUrl());
        assertEquals("zp.bin", config.getZpgaConfig().getFileName());
        assertEquals(ZpgaType.FIVE_ONE, config.getZpgaConfig().getType());
    }

    @Test
    public void missingDataGivesDefaultsAndUnknownSurroundIsStereo() throws Exception {
        StartUpConfig empty = StartUpConfigParser.INSTANCE.parseStartUpConfig(new JSONObject("{}")).getData();
        assertFalse(empty.isKidModeOpen());
        assertNull(empty.getZpgaConfig());

        StartUpConfig odd = StartUpConfigParser.INSTANCE.parseStartUpConfig(
                new JSONObject("{\"data\":{\"zpgaConfig\":{\"type\":\"9.9\"}}}")).getData();
        assertEquals(ZpgaType.STEREO, odd.getZpgaConfig().getType());
    }
}
