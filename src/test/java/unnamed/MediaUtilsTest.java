/*
 * Checks MediaUtils.formatTime, which takes milliseconds as a string, and copyFile, whose source
 * folder may be given with or without a trailing slash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void formatTimeShowsMinutesSecondsAndHours() {
        // 65000 ms is 1 min 5 s. 999 ms gives 00:00, so partial seconds are dropped, not rounded.
        assertEquals("01:05", MediaUtils.formatTime("65000"));
        assertEquals("00:00", MediaUtils.formatTime("999"));
        // 3661000 ms is 1 h 1 min 1 s. An hour field appears only from one hour up, since 65000
        // shows none.
        assertEquals("01:01:01", MediaUtils.formatTime("3661000"));
        // VideoView reports -1 before the video is prepared
        assertEquals("00:00", MediaUtils.formatTime("-1"));
    }

    @Test
    public void copyFileTakesTheFolderWithOrWithoutSlash() throws Exception {
        File source = temp.newFolder("source");
        File dest = temp.newFolder("dest");
        Files.write(new File(source, "a.mp4").toPath(), new byte[]{1, 2, 3});

        MediaUtils.copyFile(source.getPath() + "/", "a.mp4", dest.getPath());
        assertEquals(3, new File(dest, "a.mp4").length());

        Files.write(new File(source, "a.mp4").toPath(), new byte[]{4, 5});
        // The second copy writes 2 bytes over the earlier 3, so the length of 2 shows the old file
        // was replaced, not kept or appended to.
        MediaUtils.copyFile(source.getPath(), "a.mp4", dest.getPath());
        assertEquals(2, new File(dest, "a.mp4").length());
    }
}
