/*
 * Drives one program start from a test. The page, basis and still-image paths go in as system
 * properties, and the main method runs on its own thread. The caller then waits for a Swing file
 * chooser and approves it with the video file. onFx and stage let tests read JavaFX state on that
 * toolkit's own thread.
 */
package Sonnet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

// Starts Sonnet_2 as a user does and answers its save dialog with the given MP4.
class SonnetLauncher {

    static void launch(String page, String basis, File image, File mp4) throws Exception {
        System.setProperty("sonnet.page", page);
        System.setProperty("sonnet.basis", basis);
        System.setProperty("sonnet.image", image.getPath());
        Thread main = new Thread(() -> {
            try {
                Sonnet_2.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread, so the still-running program does not keep the test JVM alive.
        main.setDaemon(true);
        main.start();
        JFileChooser chooser = null;
        // Polls every 100 ms and gives up after about 600 tries, roughly a minute. Only the first
        // chooser found in a visible window is kept.
        for (int tries = 0; chooser == null; tries++) {
            if (tries > 600) {
                throw new AssertionError("no save dialog");
            }
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (chooser == null && window.isVisible()) {
                    chooser = find(window);
                }
            }
        }
        JFileChooser dialog = chooser;
        // The chooser is a Swing component, so it is answered on the event dispatch thread, and
        // invokeAndWait returns only after the selection has been approved.
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFile(mp4);
            dialog.approveSelection();
        });
    }

    /**
     * Searches the component tree depth-first and returns the first JFileChooser it meets, or null
     * if there is none.
     */
    private static JFileChooser find(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JFileChooser) {
                return (JFileChooser) component;
            }
            JFileChooser found = component instanceof Container ? find((Container) component) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Runs the call on the JavaFX Application Thread, once the thread is free, and returns its result.
    static <T> T onFx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        // A failure inside the call surfaces here wrapped in an ExecutionException. A
        // TimeoutException follows if the FX thread has not run the call within ten minutes.
        return result.get(10, TimeUnit.MINUTES);
    }

    static Stage stage() throws Exception {
        // Takes whichever JavaFX window is listed first and casts it to Stage.
        return onFx(() -> (Stage) javafx.stage.Window.getWindows().get(0));
    }
}
