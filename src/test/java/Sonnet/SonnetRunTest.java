/*
 * Runs the program once for the whole class in a BeforeAll step, on the sample page with a
 * generated basis image, and keeps the results in static fields. Each test then inspects one
 * result: the MP4's frame count, whether a frame showed on screen mid-run, the still image's
 * pixels, the window title or the Alt+Enter handling. The tests rely on that run being complete,
 * both the encoded video and the queued JavaFX work.
 */
package Sonnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// One run of the program on the sample page, with a basis image for the 320 x 240 test screen.
class SonnetRunTest {

    /**
     * ARGB values, compared directly with BufferedImage.getRGB results; PLAIN matches the screen
     * colour sampled during the run.
     */
    static final int PINK = -49009;
    static final int NEON_GREEN = -16711936;
    static final int PLAIN = 0xFF336699;

    @TempDir
    static File dir;
    static File mp4;
    static File still;
    static String page = new File("stubs/page.html").toPath().toUri().toString();
    static boolean frameShownDuringTheRun;

    @BeforeAll
    static void run() throws Exception {
        // Dim is 320 x 280: plain above row 200, pinkNum below it.
        BufferedImage basis = new BufferedImage(320, 280, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 280; y++) {
                // Rows 0 to 199 get PLAIN and rows 200 to 279 get PINK.
                basis.setRGB(x, y, y < 200 ? PLAIN : PINK);
            }
        }
        File basisFile = new File(dir, "basis.png");
        ImageIO.write(basis, "png", basisFile);
        mp4 = new File(dir, "run.mp4");
        still = new File(dir, "still.png");
        SonnetLauncher.launch(page, basisFile.toURI().toString(), still, mp4);
        // Polls up to 3000 times, 100 ms apart, for about five minutes, until the still image
        // appears.
        for (int tries = 0; !still.exists(); tries++) {
            assertTrue(tries < 3000, "no still image");
            Thread.sleep(100);
        }
        // The screen shows a frame, where (300, 160) keeps its basis colour, before the video is finished.
        while (!frameShownDuringTheRun && !finished()) {
            // Polls without sleeping. (300, 160) lies in the PLAIN rows, and the flag is set only
            // if the video is still unfinished after the pixel matched, so a match seen after the
            // encoder finished does not count.
            frameShownDuringTheRun = SonnetLauncher.onFx(() -> new Robot().getPixelColor(300, 160).equals(Color.rgb(0x33, 0x66, 0x99)))
                    && !finished();
        }
        for (int tries = 0; !finished(); tries++) {
            assertTrue(tries < 3000, "the video is not finished");
            Thread.sleep(100);
        }
        // Runs only once RainbowSystem has returned.
        SonnetLauncher.onFx(() -> null);
    }

    // The encoder writes the 64-bit size of the mdat box, at byte 48, when it finishes.
    static boolean finished() throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(mp4, "r")) {
            file.seek(48);
            // The length check comes first, so a file shorter than 56 bytes returns false instead
            // of reaching end-of-file in readLong, which reads bytes 48 to 55 as one big-endian
            // long.
            return file.length() >= 56 && file.readLong() != 0;
        }
    }

    @Test
    void theVideoHoldsTheFrames() throws Exception {
        long frames = new MP4Demuxer(NIOUtils.readableFileChannel(mp4)).getVideoTrack().getFrameCount();
        assertTrue(frames >= 440 && frames <= 450, frames + " frames");
    }

    @Test
    void theWindowShowsTheFramesWhileTheyAreRendered() {
        assertTrue(frameShownDuringTheRun);
    }

    @Test
    void theStillIsTheFirstFramePaintedThroughThePageMask() throws Exception {
        BufferedImage image = ImageIO.read(still);
        assertEquals(320, image.getWidth());
        assertEquals(280, image.getHeight());
        // (300, 250) is PINK in the basis, so the still must differ from the basis there.
        assertNotEquals(PINK, image.getRGB(300, 250));
        // The page's left 40 % is magenta.
        assertEquals(NEON_GREEN, image.getRGB(20, 20));
        assertEquals(PLAIN, image.getRGB(300, 20));
    }

    @Test
    void theTitleIsThePageLocation() throws Exception {
        Stage stage = SonnetLauncher.stage();
        // The title must be exactly the page URI string passed to the launcher.
        assertEquals(page, SonnetLauncher.onFx(stage::getTitle));
    }

    @Test
    void altEnterTogglesFullScreenAfterTheRun() throws Exception {
        Stage stage = SonnetLauncher.stage();
        // Each call fires an Alt+Enter key release at the scene and reads the full-screen flag
        // straight away. The first call must leave the stage windowed and the second must leave it
        // full-screen.
        assertFalse(SonnetLauncher.onFx(() -> altEnter(stage)));
        assertTrue(SonnetLauncher.onFx(() -> altEnter(stage)));
    }

    private static boolean altEnter(Stage stage) {
        // In this KeyEvent constructor the four flags are shift, control, alt and meta, so only
        // alt is held.
        Event.fireEvent(stage.getScene(), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, true, false));
        return stage.isFullScreen();
    }
}
