package app.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Holiday skins: a skin image is used only when its file is there and not empty. */
public class HolidaySkinTest {

    @Test
    public void usesOnlyImagesThatExistAndAreNotEmpty() throws Exception {
        File dir = Files.createTempDirectory("holiday").toFile();
        Files.write(new File(dir, "home.png").toPath(), new byte[]{1, 2, 3});
        new File(dir, "empty.png").createNewFile();

        HolidaySkin skin = new HolidaySkin(dir.getPath(), 0, "#ff0000", "#00ff00",
                "empty.png", null, "missing.png", null, null, null, "home.png", "",
                null, null, null, null);

        assertEquals(dir.getPath() + File.separator + "home.png", skin.getHomePageBg());
        assertNull(skin.getPlayCtrlBg());
        assertNull(skin.getPlayCtrlFg());
        assertNull(skin.getHomePageDarkBg());
        assertEquals("#ff0000", skin.getElementColor());
    }
}
