/*
 * Checks that AppLogger drops calls while enabled is false, and how FileUtil and StringUtil handle
 * whitespace, line endings, overwrites and JSON.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The log switch and the file and JSON helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void loggerSwitchOffLogsNothing() {
        AppLogger.enabled = false;
        AppLogger.e("UtilTest", "hidden");
        AppLogger.enabled = true;
        AppLogger.i("UtilTest", "shown");
        assertEquals(1, ShadowLog.getLogsForTag("UtilTest").size());
        assertEquals("shown", ShadowLog.getLogsForTag("UtilTest").get(0).msg);
    }

    @Test
    public void filesAreOverwrittenAndReadBackTrimmed() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f.txt").getPath();
        FileUtil.writeFile("a much longer first content", path);
        // The shorter second write leaves nothing of the first, so the file is replaced, not
        // patched in place.
        FileUtil.writeFile("\n  héllo\r\nworld \n\n", path);
        // Surrounding whitespace is trimmed, CRLF comes back as a single newline and é survives
        // the round trip.
        assertEquals("héllo\nworld", FileUtil.readFile(path));
        // Whitespace-only content reads as empty.
        assertEquals("", FileUtil.readStream(new ByteArrayInputStream(" \n ".getBytes(StandardCharsets.UTF_8)), "utf-8"));
    }

    @Test
    public void blankIsEmptyAndJsonKeepsNesting() throws Exception {
        assertTrue(StringUtil.isEmpty(null));
        // Whitespace-only counts as empty; spaces around a letter do not.
        assertTrue(StringUtil.isEmpty(" \t"));
        assertFalse(StringUtil.isEmpty(" a "));

        Map<String, Object> map = StringUtil.jsonToMap("{\"env\":\"pro\",\"n\":{\"k\":1},\"l\":[1,2]}");
        assertEquals("pro", map.get("env"));
        // Nested objects and arrays stay JSONObject and JSONArray rather than becoming maps or
        // lists.
        assertEquals(1, ((JSONObject) map.get("n")).getInt("k"));
        assertEquals(2, ((JSONArray) map.get("l")).length());
    }

    @Test(expected = RuntimeException.class)
    public void brokenJsonThrows() {
        // Top-level JSON that is not an object is rejected with a RuntimeException.
        StringUtil.jsonToMap("[1]");
    }
}
