/*
 * Starts the program on a page file that does not exist. It then polls the window until a label
 * reports the failed load, and checks that no still image was written.
 */
package Sonnet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SonnetFailedPageTest {

    @TempDir
    File dir;

    @Test
    void aPageThatCannotLoadSaysSoInTheWindow() throws Exception {
        File still = new File(dir, "still.png");
        SonnetLauncher.launch(new File(dir, "missing.html").toPath().toUri().toString(),
                new File("stubs/basis.png").toPath().toUri().toString(), still, new File(dir, "run.mp4"));
        Stage stage = SonnetLauncher.stage();
        boolean failedShown = false;
        // Polls up to 600 times, 100 ms apart, for about a minute, and stops early once the label
        // is seen.
        for (int tries = 0; !failedShown && tries < 600; tries++) {
            Thread.sleep(100);
            // Reads the scene graph on the JavaFX Application Thread, and searches only the root's
            // direct children, so a label nested deeper would not count.
            failedShown = SonnetLauncher.onFx(() -> {
                for (Node node : stage.getScene().getRoot().getChildrenUnmodifiable()) {
                    if (node instanceof Label && ((Label) node).getText().equals("Loading state: FAILED")) {
                        return true;
                    }
                }
                return false;
            });
        }
        assertTrue(failedShown);
        assertFalse(still.exists());
    }
}
