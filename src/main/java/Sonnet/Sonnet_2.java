/*
 * Builds a full-screen JavaFX window that loads a web page, then renders about 444 frames and
 * encodes each one into a video file with JCodec's SequenceEncoder. In each frame, pixels of a
 * basis image that carry specific ARGB values are recoloured by rings, stripes or rotating wheels
 * of colour bands. A snapshot of the page serves as a mask that flips the colour order. start
 * posts Setup to the JavaFX thread. Setup shows the page, opens the encoder and waits for the page
 * to load. RainbowSystem then runs the frame loop, pausing two pulses between frames, and finishes
 * the encoder.
 */
package Sonnet;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.animation.AnimationTimer;
import javafx.animation.PauseTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.jcodec.api.awt.SequenceEncoder;

/**
 * JavaFX constructs this class from launch in main and calls start on the JavaFX Application
 * Thread.
 */
public class Sonnet_2 extends Application {

    /**
     * start returns at once. A helper thread waits 400 ms and then posts Setup with runLater, so
     * all scene work still runs on the JavaFX Application Thread.
     */
    public void start(Stage primaryStage) throws IOException {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(400L);
            } catch (InterruptedException exc) {
                // An interrupt during the wait ends only the helper thread with an Error, and
                // Setup is then never posted.
                throw new Error("Unexpected interruption", exc);
            }
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        Setup(primaryStage);
                    }
                    catch(IOException ie){
                        // If Setup throws IOException, the trace is printed and Platform.exit
                        // shuts the JavaFX runtime down instead of leaving a half-built window.
                        ie.printStackTrace();
                        Platform.exit();
                    }
                }
            });
        });
        // As a daemon, the helper thread cannot keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }
    /**
     * Sets up the first scene: the page WebView, a progress bar bound to the load and a state
     * label, all in stackPane[0]. It also loads the basis image, asks for the output file and
     * opens the encoder. It returns while the page is still loading, and RainbowSystem is started
     * later by the load-state listener.
     */
    static void Setup(Stage primaryStage) throws IOException {
        primaryStage.setTitle("Sonnet");
        Screen screen = Screen.getPrimary();
        // Visual bounds leave out task bars and docks, so this stage size can be smaller than the
        // full screen bounds used later for snapshot viewports.
        Rectangle2D bounds = screen.getVisualBounds();
        System.out.println(bounds);
        primaryStage.setFullScreen(true);
        primaryStage.setWidth(bounds.getWidth());
        primaryStage.setHeight(bounds.getHeight());
        // Each frame advances xSlider by (fullAngle/10)/444, so this value sets the frame count to
        // about 444. The 445 array slots are far more than the slot+1 indexes the loop writes,
        // which reach only 45.
        double fRateDivisor = 444.;
        StackPane[] stackPane = new StackPane[(int)fRateDivisor+1];
            stackPane[0] = new StackPane();
            // The extra 40 pixels also appear in the WebView's size and in each Dim height, and these must stay equal
            // for snapshots and images to line up.
            stackPane[0].setPrefSize(bounds.getWidth(), bounds.getHeight() + 40);
        Scene[] scene = new Scene[(int)fRateDivisor+1];

        ProgressBar progressBar = new ProgressBar();
        Button button = new Button("Go!");
        Label stateLabel = new Label();
        TextField textField = new TextField();
        // Create the WebView
            WebView browser = new WebView();
            browser.setPrefSize(bounds.getWidth(),bounds.getHeight() + 40);

            // Get the WebEngine of the WebView
            WebEngine webEngine = browser.getEngine();
            // The page comes from the sonnet.page system property, with a local file URL as the
            // fallback. Loading is asynchronous and is tracked through the load worker below.
            webEngine.load(System.getProperty("sonnet.page", "file:///C:/Users/exampleuser/Desktop/Website/site.example/Test%20-%20Copy.html"));
        // The basis image comes from sonnet.basis. Its exact ARGB values pick each pixel's
        // pattern, and the loop reads it at every x and y in Dim, so it must be at least that
        // large.
        Image origionalBasisImage = new Image(System.getProperty("sonnet.basis", "http://www.images.example/Pictures/BasisImageFullHD.png"));
        JFileChooser jFileChooser = new JFileChooser();
        String filePath = "C:\\TestVideo.mp4";
        String fileName = "Sky.Netarianism";
        File file = new File(filePath);
        // The preset path appears as the default choice when the save dialog opens.
        jFileChooser.setSelectedFile(file);
        // On cancel, file keeps the preset path. The encoder is still created there, and
        // getSelectedFile, read when the page has loaded, returns that same preset.
        int returnVal = jFileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            file = jFileChooser.getSelectedFile();
            System.out.println(file.getName());
            System.out.println(file.getPath());
        }
        // The encoder is bound to the chosen file here. RainbowSystem appends one image per frame
        // and calls finish once after the last frame.
        SequenceEncoder enc = new SequenceEncoder(file);
        System.out.println("Got To Worker");
        // The worker reports the page-load state and progress. Its progress is bound to the bar at
        // the end of Setup, and its state drives the listener below.
        Worker<Void> worker = webEngine.getLoadWorker();
        // The state listener fires on every load state change, but RainbowSystem runs only on
        // SUCCEEDED, 400 ms later: the page is painted on a later pulse, and the snapshot of it
        // serves as the mask. RainbowSystem is posted with runLater, as a nested event loop, which
        // it enters after each frame, cannot be started while an animation is processed.
        worker.stateProperty().addListener(
                new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
                        System.out.println("Got To Worker Test");
                        // Every state the load passes through, such as RUNNING and then SUCCEEDED,
                        // is shown on the label.
                        stateLabel.setText("Loading state: " + newValue.toString());
                        if (newValue == Worker.State.SUCCEEDED) {
                            PauseTransition paint = new PauseTransition(Duration.millis(400));
                            paint.setOnFinished(event -> Platform.runLater(() -> {
                                RainbowSystem(primaryStage, origionalBasisImage, browser, stackPane, scene, screen, fRateDivisor, stateLabel, jFileChooser.getSelectedFile(), enc);
                            }));
                            paint.play();
                        }
                    }
                }
        );

        // The progress bar and the label sit over the page in the stack until RainbowSystem moves
        // the WebView into a new scene.
        stackPane[0].getChildren().addAll(browser, progressBar, stateLabel);
        scene[0] = new Scene(stackPane[0]);
        primaryStage.setScene(scene[0]);

        primaryStage.setFullScreen(true);
        // The stage is shown only after its scene is set, so the first visible frame already holds
        // the page.
        primaryStage.show();
        // Binding after the listener is added lets the bar follow the load from whatever progress
        // it has reached.
        progressBar.progressProperty().bind(worker.progressProperty());
    }
    /**
     * Runs the whole animation on the JavaFX Application Thread. It moves the page into a fresh
     * scene and snapshots it as the mask. For each frame, it then computes every pixel of
     * writableImage from the basis image, the mask and xSlider, shows the frame in a new scene and
     * encodes a snapshot of it. It returns only after enc.finish.
     */
    public static void RainbowSystem(Stage stage, Image basisImage, WebView webView, StackPane[] stackPane, Scene[] scene, Screen screen, double fRateDivisor, Label stateLabel, File file, SequenceEncoder enc) {
        System.out.println("Got In Worker");
        Dimension Dim = new Dimension();
        Dim.width = (int)stage.getWidth();
        // With a 1920 by 1080 stage, Dim becomes 1920 by 1120, matching the +40 height given to
        // stackPane[0] and the WebView.
        Dim.height = (int)stage.getHeight() + 40;
        // The window title becomes the URL the engine actually loaded.
        stage.setTitle(webView.getEngine().getLocation());
        stateLabel.setText("Finish!");
        // writableImage first takes a scene snapshot and then holds every rendered frame.
        // writableImage2 takes the mask snapshots.
        WritableImage writableImage = new WritableImage(Dim.width, Dim.height);
        WritableImage writableImage2 = new WritableImage(Dim.width, Dim.height);

        SnapshotParameters sP = new SnapshotParameters();
        sP.setViewport(screen.getBounds());

        // A JavaFX node has only one parent. Adding webView to this new pane removes it from the
        // Setup pane, and the progress bar and label stay behind in the old scene.
        stackPane[0] = new StackPane();

                    stackPane[0].getChildren().add(webView);

                    scene[0] = new Scene(stackPane[0]);

        double xSlider = 0;
        Dimension HalfedDim = new Dimension();
        // Integer division gives (1921/2)-1 = 959 and (1121/2)-1 = 559. The patterns use x - 959 +
        // 1 and y - 559 + 1, so their centre is pixel (958, 558).
        HalfedDim.width = Math.round(((Dim.width + 1) / 2) - 1);
        HalfedDim.height = Math.round(((Dim.height + 1) / 2) - 1);
        // In the example, sqrt(960² + 560²) is about 1111.4. That makes fullAngle about 3491.6,
        // the loop limit fullAngle/10 about 349.2, and the step interval about 0.786.
        double radialDistance = (Math.pow((Math.pow(HalfedDim.width + 1, 2) + Math.pow(HalfedDim.height + 1, 2)), 0.5));

        // fullAngle is fixed here for the whole run. Recomputing radialDistance each frame in the loop
        // changes the pattern geometry but not the loop limit or the step size.
        double fullAngle = Math.PI * radialDistance;

        // The slot index is fRateDivisor*xSlider/fullAngle. Because xSlider stays below
        // fullAngle/10, it only runs from 0 to 44, so about ten consecutive frames share one slot.
        // The key handler is registered on scene[0], since xSlider is 0 here; scenes built per
        // frame in the loop are given the same handler.
        scene[(int)(fRateDivisor*xSlider / fullAngle)].setOnKeyReleased(
                new EventHandler<KeyEvent>()
                {
                    @Override
                    public void handle(KeyEvent t)
                    {
                        // Only Alt+Enter acts, toggling full screen; every other key release is
                        // ignored. The loop notices a toggle by comparing the current state with
                        // fullScreened.
                        if (t.isAltDown())
                        {
                            switch (t.getCode())
                            {
                                case ENTER:  stage.setFullScreen(!stage.isFullScreen()); break; // toggle fullscreen

                                default: break;
                            }
                        }
                    }
                });
        // Each snapshot replaces origionalBrowserImage. The mask pixels that are kept come from
        // the last snapshot into writableImage2, which is taken again after this scene is shown.
        Image origionalBrowserImage = webView.snapshot(sP,writableImage);
        origionalBrowserImage = scene[0].snapshot(writableImage);
        origionalBrowserImage = stackPane[0].getScene().snapshot(writableImage2);
        // The page scene must be on the stage before the mask is taken again, so that the snapshot
        // reflects the laid-out page.
        stage.setScene(scene[0]);

        stage.setFullScreen(true);
        stage.show();
        // Holds the full-screen state seen at the end of the previous frame. A difference from the
        // current state means Alt+Enter was used in between.
        boolean fullScreened = true;
        origionalBrowserImage = webView.snapshot(sP,writableImage2);
        PixelReader basispr = basisImage.getPixelReader();
        PixelReader origionalpr = origionalBrowserImage.getPixelReader();
        // origionalpr reads the page snapshot and serves only as a mask. Its magenta pixels flip
        // colour order of the blends in the loop and turn pass-through pixels green.
        origionalpr = stackPane[0].getScene().snapshot(writableImage2).getPixelReader();
        PixelWriter origionalpw = writableImage2.getPixelWriter();
        ImageView origionalImageView = new ImageView();
        origionalImageView.setImage(origionalBrowserImage);

        PixelReader textpr = writableImage.getPixelReader();
        // pw writes each frame's pixels into writableImage, the image that imageView shows and
        // that each frame scene snapshots.
        PixelWriter pw = writableImage.getPixelWriter();
        ImageView imageView = new ImageView();
        imageView.setImage(writableImage);

        // color aliases black. Every ColorSliderFunction call goes to that one instance, and its
        // RGB is read back after each blend.
        ColorSlider black = new ColorSlider(new double[]{0,0,0,});
        ColorSlider color = black;
        new ColorSlider(new double[]{255,255,255,});
        new ColorSlider(new double[]{134,206,249,});
        ColorSlider pink = new ColorSlider(new double[]{255,64,143,});
        ColorSlider blue = new ColorSlider(new double[]{0,0,192,});
            ColorSlider red = new ColorSlider(new double[]{193,0,0,});
        ColorSlider purple = new ColorSlider(new double[]{122,0,178,});
        ColorSlider orange = new ColorSlider(new double[]{255,134,0,});
        ColorSlider green = new ColorSlider(new double[]{0,133,50,});
            ColorSlider yellow = new ColorSlider(new double[]{246,252,15,});
            ColorSlider teal = new ColorSlider(new double[]{3,224,149,});
        new ColorSlider(new double[]{152,123,46,});
        new ColorSlider(new double[]{193,192,192,});
        new ColorSlider(new double[]{205,191,44,});
        new ColorSlider(new double[]{126,193,33,});
        new ColorSlider(new double[]{131,103,71,});
        // Region tests compare packed ARGB ints for exact equality against basis and mask pixels.
        // Only the commented ones name their colour here.
        int oxylBlueNum = -16713985;
        int skyBlueNum = -7876870;
        int magentaNum = -65281;
        int halfGreyNum = -8421505; // new Color(127, 127, 127).getRGB();
        int pinkNum = -49009; //new Color(255, 64, 143).getRGB();
        int maroonNum = -5832586;
        int shitBrownNum = -9547216;
        int simpleBlueNum = -16776961; // new Color(0, 0, 255).getRGB();
        int neonGreenNum = -16711936;
        int webBlackNum = -16777216; // new Color(0, 0, 0).getRGB();
        int white1Num = -65794; // new Color(254, 254, 254).getRGB();
        int white2Num = -131587; // new Color(253, 253, 253).getRGB();
        int white3Num = -197380; // new Color(252, 252, 252).getRGB();
        int white4Num = -263173; // new Color(251, 251, 251).getRGB();
        int black6Num = -16382458; // new Color(6, 6, 6).getRGB();

        int numberOfColorsInTheRainbow = 7;
        int x = 0;
        int y = 0;
        int xMinusxSlider = 0;
        int yMinusxSlider = 0;
        int ySlider = 0;
        int yMinusySlider = 0;
        int cyMy = 0;
        int b = 0;
        int xSliderFactor = 1;
        int xSliderBackAndFourth = 1;
        int fixedOfabcd = 4;
        int numOfabcd = fixedOfabcd;
        int colorIntervalDivisor = 1;
        int aCounter = 0;
        int bCounter = 0;
        int cCounter = 0;
        double a = 0;
        // Integer division, so 1920 / 6 gives 320. The value is replaced before the loop.
        double colorIntervalForWholeScreen = Dim.width / (numberOfColorsInTheRainbow-1);
        double numberOfClockHandsForRainbow = 7;
        double numberOfColorsForOrderOfMagi = 3;
        double numberOfClockHandsForOrderOfMagi = 16;
        double angle = 0;
        double abcd = 0;
        double abc = 0;
        double rCheck = 0;
        double aAngle = 0;
        double bAngle = 0;
        double newx = 0;
        double newy = 0;
        double abc2 = 0;
        double aIncrementAngle = 0;
        double bIncrementAngle = 0;
        double aTan = 0;
        double cxMx = 0;
        boolean TrispectralRainbow = false;
            boolean someTargetColorHit = false;
            boolean greenBlueGreenUsed = false;
            boolean someTargetColorInTheCenterHit = false;
        if (TrispectralRainbow == true) {
            colorIntervalForWholeScreen = colorIntervalForWholeScreen / 3;
        }
        double colorDisplacement = 0;
        double angle1 = 0;
        double angle2 = 0;
        double angle3 = 0;
        double angle4 = 0;
        double aAngleCheck = 0;
        double radius = 0;
        // With fullAngle about 3491.6, this gives 349.16 / 444 ≈ 0.786 per frame.
        double interval = (fullAngle/10) / fRateDivisor;

        // In the example this is about 581.9, so six bands from red to purple fill one fullAngle
        // period.
        colorIntervalForWholeScreen = fullAngle / (numberOfColorsInTheRainbow-1);
        System.out.println("Got To Main Program Loop");


        // chrysanthemumYDisplacement raises the centre disc 25 pixels above the outer pattern
        // centre. chrysanthemumRadius scales the ring phases, and chrysanthemumInnerRadius is the
        // period of the innermost ring pattern.
        double chrysanthemumRadius = 60;
        double chrysanthemumInnerRadius = 9;
        double chrysanthemumYDisplacement = 25;
        double chrysanthemumNumberOfPedals = 16;
        double coreVariable = 0;
        double angleVariable = 0;
        double aVariable = 0;
        double radiusVariable = 0;
        double fullCycleVariable = 0;
        double colorDisplacementVariable = 0;
        double colorIntervalVariable = 0;
        double speedIncreaseFactor = numberOfColorsInTheRainbow;
        double speedDecreaseFactor = 1/numberOfColorsInTheRainbow;
        double radialVariableDistance = 0;
        double diskColorInterval = Dim.width / (numberOfColorsInTheRainbow-1);

        double ringColorInterval = diskColorInterval * 0.175979734764;
        double ringcolorDisplacement = HalfedDim.height * (1 - 0.175979734764);


            // render one frame per step and encode it into the video
            while (xSlider < fullAngle/10) {

                    // If the window has just left full screen, full screen is forced back on and
                    // Dim becomes 600 by 400. If it stays windowed, Dim follows the stage size.
                    // The else-if handles a return to full screen by resizing to the full screen
                    // bounds. In each case the mask is taken again from the current slot's scene
                    // and the readers are rebuilt.
                    if (!stage.isFullScreen()) {
                        if (fullScreened != stage.isFullScreen()) {
                            stage.setFullScreen(true);
                                Dim.width = 600;
                                Dim.height = 400;
                        }
                        else {
                            Dim.width = (int) stage.getWidth();
                            Dim.height = (int) stage.getHeight() + 40;
                        }
                            // The snapshot viewport must track Dim, or the mask would cover a
                            // different area than the pixel loop reads.
                            sP.setViewport(new Rectangle2D(0, 0, Dim.width, Dim.height));

                            origionalBrowserImage = webView.snapshot(sP,writableImage);
                            origionalBrowserImage = scene[(int)(fRateDivisor*xSlider /fullAngle)].snapshot(writableImage);
                            origionalBrowserImage = stackPane[(int)(fRateDivisor*xSlider /fullAngle)].getScene().snapshot(writableImage2);
                            stage.setScene(scene[(int)(fRateDivisor*xSlider /fullAngle)]);
                            stage.setFullScreen(true);
                            stage.show();
                            basispr = basisImage.getPixelReader();
                            origionalpr = origionalBrowserImage.getPixelReader();
                            origionalpr = stackPane[(int)(fRateDivisor*xSlider /fullAngle)].getScene().snapshot(writableImage2).getPixelReader();
                            origionalpw = writableImage2.getPixelWriter();
                            origionalImageView = new ImageView();
                            origionalImageView.setImage(origionalBrowserImage);
                    }
                else if (fullScreened != stage.isFullScreen()) {
                            stage.setFullScreen(true);
                            // Unlike the visual bounds used in Setup, these are the full screen
                            // bounds, task bar area included.
                            stage.setWidth(screen.getBounds().getWidth());
                    stage.setHeight(screen.getBounds().getHeight());
                        Dim.width = (int) stage.getWidth();
                        Dim.height = (int) stage.getHeight() + 40;
                        sP.setViewport(new Rectangle2D(0, 0, Dim.width, Dim.height));

                        origionalBrowserImage = webView.snapshot(sP,writableImage);
                        origionalBrowserImage = scene[(int)(fRateDivisor*xSlider /fullAngle)].snapshot(writableImage);
                        origionalBrowserImage = stackPane[(int)(fRateDivisor*xSlider /fullAngle)].getScene().snapshot(writableImage2);
                        stage.setScene(scene[(int)(fRateDivisor*xSlider /fullAngle)]);
                    stage.setFullScreen(true);
                        stage.show();
                        basispr = basisImage.getPixelReader();
                        origionalpr = origionalBrowserImage.getPixelReader();
                        origionalpr = stackPane[(int)(fRateDivisor*xSlider /fullAngle)].getScene().snapshot(writableImage2).getPixelReader();
                        origionalpw = writableImage2.getPixelWriter();
                        origionalImageView = new ImageView();
                        origionalImageView.setImage(origionalBrowserImage);
                    }
                        // These are recomputed every frame so pattern centres follow a changed
                        // Dim. A 600 by 400 Dim, for example, gives 299 by 199.
                        HalfedDim.width = Math.round(((Dim.width + 1) / 2) - 1);
                        HalfedDim.height = Math.round(((Dim.height + 1) / 2) - 1);
                        radialDistance = (Math.pow((Math.pow(HalfedDim.width + 1, 2) + Math.pow(HalfedDim.height + 1, 2)), 0.5));
                        rCheck = HalfedDim.height / fixedOfabcd;
                            numOfabcd = (int)Math.ceil(radialDistance/HalfedDim.height);
                        colorDisplacement = 0;

            // x and y cover Dim, so basisImage, both snapshots and writableImage must each be at
            // least Dim.width by Dim.height. The writable images keep the size set before the loop even
            // when Dim changes after a full-screen change.
            for (x = 0; x < Dim.width; x++) {

                for (y = 0; y < Dim.height; y++) {
                    // The flag starts true and is cleared only when no outer colour matches. A pixel matched inside the
                    // centre disc keeps it and is coloured by the rainbow bands below.
                    someTargetColorHit = true;
                        // Both flags are reset for every pixel, so a result from the previous
                        // pixel cannot leak into this one.
                        someTargetColorInTheCenterHit = false;
                        greenBlueGreenUsed = false;

                        // pixels within the centre flower region
                        if ((Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1 + chrysanthemumYDisplacement, 2)), 0.5) <= 64)) {
                                // Starting from centre (958, 533) in the example, a pixel at
                                // (1000, 533) lies 42 away, which is inside the radius-64 disc.
                                someTargetColorInTheCenterHit = true;
                                // Region selection uses exact ARGB equality. A scaled or
                                // anti-aliased basis image matches none of these values, and its
                                // pixels are copied through unchanged.
                                if (basispr.getArgb(x,y) == black6Num) {
                                    // 63.35270451504 is exactly 6 × 10.55878408584, so the rings
                                    // move outward six whole periods over the run. At the centre
                                    // in the first frame, core is 60, which wraps to about 7.206.
                                    // With an interval of about 1.760 that falls in the fifth
                                    // band, teal to blue, at offset 0.167.
                                    coreVariable = chrysanthemumRadius - Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1 + chrysanthemumYDisplacement, 2)), 0.5) + 63.35270451504 * xSlider/(fullAngle/10);
                                    // Together the two loops bring core into (0, 10.5588]. The
                                    // number of iterations grows with how far the value starts
                                    // outside that range.
                                    while (coreVariable < 10.55878408584) {
                                        coreVariable = coreVariable + 10.55878408584;
                                    }
                                    while (coreVariable > 10.55878408584) {
                                        coreVariable = coreVariable - 10.55878408584;
                                    }
                                    // Six intervals per period line up with the six colour bands
                                    // below, which chain seven colours.
                                    colorIntervalVariable = 10.55878408584 / (numberOfColorsInTheRainbow-1);
                                }

                                else if (basispr.getArgb(x,y) == white1Num) {
                                    radialVariableDistance = (Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1 + chrysanthemumYDisplacement, 2)), 0.5));
                                    angleVariable = chrysanthemumRadius * (-Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1 + chrysanthemumYDisplacement)) + Math.PI - 6 * Math.PI * xSlider/(fullAngle/10));
                                    // The whole phase is multiplied by 60 again, so the angle term
                                    // moves 60·60·6π over the run. That is 180 periods of 2π·60 ≈
                                    // 377.
                                    radiusVariable = chrysanthemumRadius * (radialVariableDistance * 24.6 + colorDisplacement + angleVariable);
                                    // colorDisplacement is only ever set to 0 (before the loop and each frame), so
                                    // these loops reduce to adding or subtracting one period of
                                    // 2π·60.
                                    while (radiusVariable < colorDisplacement) {
                                        radiusVariable = radiusVariable + 2 * Math.PI * chrysanthemumRadius - colorDisplacement;
                                    }
                                    while (radiusVariable > 2 * Math.PI * chrysanthemumRadius) {
                                        radiusVariable = radiusVariable - 2 * Math.PI * chrysanthemumRadius - colorDisplacement;
                                    }
                                    colorIntervalVariable = (2 * Math.PI * chrysanthemumRadius) / (numberOfColorsInTheRainbow-1);
                                    coreVariable = radiusVariable;
                                }

                                else if (basispr.getArgb(x,y) == white2Num) {
                                    // Vertical stripes with a period of 120 pixels and bands 20
                                    // pixels wide drift right by one period over the run. For
                                    // example, x = 950 in the first frame gives 48, which is band
                                    // 2 (yellow to green) at offset 8.
                                    coreVariable = x - 902 - 120 * xSlider/(fullAngle/10);
                                    while (coreVariable < 0)
                                        coreVariable = coreVariable + 120;
                                    while (coreVariable > 120)
                                        coreVariable = coreVariable - 120;
                                    colorIntervalVariable = 120 / (double)(numberOfColorsInTheRainbow-1);
                                }

                                else if (basispr.getArgb(x,y) == white3Num) {
                                    // The phase is wrapped to [0, 4], and the interval 60/90 ≈
                                    // 0.667 lets six bands fill that period. The progress/15 term
                                    // adds 8π ≈ 25.1 over the run, about 6.3 periods.
                                    angleVariable = -2 * Math.PI * chrysanthemumRadius * (Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1 + chrysanthemumYDisplacement)) + Math.PI + xSlider/(15 * fullAngle/10));
                                    while (angleVariable < 0) {
                                        angleVariable = angleVariable + 4;
                                    }
                                    while (angleVariable > 4) {
                                        angleVariable = angleVariable - 4;
                                    }
                                    coreVariable = angleVariable;
                                    colorIntervalVariable = chrysanthemumRadius / ((numberOfClockHandsForRainbow - 1) * 15);
                                }

                                else if (basispr.getArgb(x,y) == white4Num) {
                                    radialVariableDistance = (Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1 + chrysanthemumYDisplacement, 2)), 0.5));
                                    angleVariable = (-Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1 + chrysanthemumYDisplacement)) + Math.PI - 6 * Math.PI * xSlider/(fullAngle/10)) * 10 * chrysanthemumRadius;
                                    // The sum is divided by 120 before wrapping into the 2π·60
                                    // period, with the same angle term as the white1 branch but
                                    // ten times larger.
                                    radiusVariable = (radialVariableDistance * 24.6 + colorDisplacement + angleVariable) / 120;
                                    while (radiusVariable < colorDisplacement) {
                                        radiusVariable = radiusVariable + 2 * Math.PI * chrysanthemumRadius - colorDisplacement;
                                    }
                                    while (radiusVariable > 2 * Math.PI * chrysanthemumRadius) {
                                        // The second loop assigns instead of subtracting, so any
                                        // value above 2π·60 becomes exactly 2π·60 and lands in the
                                        // last band.
                                        radiusVariable = 2 * Math.PI * chrysanthemumRadius - colorDisplacement;
                                    }
                                    colorIntervalVariable = (2 * Math.PI * chrysanthemumRadius) / (numberOfColorsInTheRainbow-1);
                                    coreVariable = radiusVariable;
                                }

                                else if (basispr.getArgb(x,y) == simpleBlueNum) {
                                    // The centre here has no +1 offsets, so it is (959, 534) in
                                    // the example. 9·11·8 = 792 is 88 periods of 9, so these thin
                                    // rings move outward 88 times over the run, with bands 1.5
                                    // wide.
                                    coreVariable = chrysanthemumInnerRadius - Math.pow((Math.pow(x - HalfedDim.width, 2) + Math.pow(y - HalfedDim.height + chrysanthemumYDisplacement, 2)), 0.5) + chrysanthemumInnerRadius * 11 * 8 * xSlider/(fullAngle/10);
                                    while (coreVariable < chrysanthemumInnerRadius)
                                        coreVariable = coreVariable + chrysanthemumInnerRadius;
                                    while (coreVariable > chrysanthemumInnerRadius)
                                        coreVariable = coreVariable - chrysanthemumInnerRadius;
                                    colorIntervalVariable = chrysanthemumInnerRadius / (numberOfColorsInTheRainbow-1);
                                }

                                else {
                                    // An unmatched centre pixel falls through to the outer colour
                                    // tests.
                                    someTargetColorInTheCenterHit = false;
                                }


                        }

                    // The outer tests run for every pixel outside the disc and for disc pixels
                    // that matched no centre colour.
                    if (someTargetColorInTheCenterHit == false) {

                            if (basispr.getArgb(x, y) == oxylBlueNum) {
                                // With Dim.height 1120, 4·1120/3 is 1493 in integer division, so
                                // the angle is taken around (958, 1492), below the frame.
                                angleVariable = Math.atan2(x - HalfedDim.width + 1, y - 4 * Dim.height / 3 + 1);
                                // Adding xSlider directly shifts radiusVariable by 10·interval ≈
                                // 7.9 each frame, or one fullAngle period over the run.
                                aVariable = (angleVariable * Math.tan(angleVariable)) * radialDistance / 4.46783504 + xSlider;

                                radiusVariable = 10 * aVariable;

                                // colorDisplacementVariable stays 0, so these loops wrap the value
                                // into [0, fullAngle].
                                while (radiusVariable < colorDisplacementVariable) {
                                    radiusVariable = radiusVariable + fullAngle - colorDisplacementVariable;
                                }
                                while (radiusVariable > fullAngle) {
                                    radiusVariable = radiusVariable - fullAngle - colorDisplacementVariable;
                                }

                                colorIntervalVariable = colorIntervalForWholeScreen;
                                coreVariable = radiusVariable;
                            } else if (basispr.getArgb(x, y) == skyBlueNum) {
                                radialVariableDistance = (Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1, 2)), 0.5));
                                // radialDistance·6π equals 6·fullAngle, so this spiral advances
                                // six whole periods over the run.
                                angleVariable = radialDistance * (-Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1)) + Math.PI - 6 * Math.PI * xSlider / (fullAngle / 10));
                                radiusVariable = radialVariableDistance * 24.6 + colorDisplacement + angleVariable;
                                while (radiusVariable < colorDisplacement) {
                                    radiusVariable = radiusVariable + fullAngle - colorDisplacement;
                                }
                                while (radiusVariable > fullAngle) {
                                    radiusVariable = radiusVariable - fullAngle - colorDisplacement;
                                }
                                colorIntervalVariable = fullAngle / (numberOfColorsInTheRainbow - 1);
                                coreVariable = radiusVariable;
                            } else if (basispr.getArgb(x, y) == magentaNum) {
                                // In the example the period is 0.176·559 ≈ 98.4 with bands ≈ 16.4
                                // wide. 1.055878408584 is 6 × 0.175979734764, so the rings move
                                // outward six periods over the run.
                                coreVariable = HalfedDim.height - (Math.pow((Math.pow(x - HalfedDim.width + 1, 2) + Math.pow(y - HalfedDim.height + 1, 2)), 0.5)) + 1.055878408584 * xSlider * HalfedDim.height / (fullAngle / 10);
                                while (coreVariable < (0.175979734764 * HalfedDim.height))
                                    coreVariable = coreVariable + (0.175979734764 * HalfedDim.height);
                                while (coreVariable > (0.175979734764 * HalfedDim.height))
                                    coreVariable = coreVariable - (0.175979734764 * HalfedDim.height);
                                colorIntervalVariable = (0.175979734764 * HalfedDim.height) / (numberOfColorsInTheRainbow - 1);
                            } else if (basispr.getArgb(x, y) == neonGreenNum) {
                                // radialDistance·2π equals 2·fullAngle, so one turn around the
                                // centre spans exactly one period. The six bands form a colour
                                // wheel that turns once over the run.
                                angleVariable = radialDistance * (Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1)) + Math.PI + 2 * Math.PI * xSlider / (fullAngle / 10));
                                while (angleVariable < 0)
                                    angleVariable = angleVariable + 2 * fullAngle;
                                while (angleVariable > 2 * fullAngle)
                                    angleVariable = angleVariable - 2 * fullAngle;
                                coreVariable = angleVariable;
                                colorIntervalVariable = 2 * fullAngle / (numberOfClockHandsForRainbow - 1);
                            } else if (basispr.getArgb(x, y) == halfGreyNum) {
                                // This mirrors the neonGreen wheel, with the colour order and the
                                // direction of rotation both reversed.
                                angleVariable = -radialDistance * (Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1)) + Math.PI - 2 * Math.PI * xSlider / (fullAngle / 10));
                                while (angleVariable < 0)
                                    angleVariable = angleVariable + 2 * fullAngle;
                                while (angleVariable > 2 * fullAngle)
                                    angleVariable = angleVariable - 2 * fullAngle;
                                coreVariable = angleVariable;
                                colorIntervalVariable = 2 * fullAngle / (numberOfClockHandsForRainbow - 1);
                            } else if (basispr.getArgb(x, y) == maroonNum) {
                                // The period is 2·fullAngle/15, so one turn around the centre
                                // holds 15 blue-green cycles. The progress/15 term rotates them by
                                // exactly one period over the run.
                                angleVariable = -radialDistance * (Math.atan2((x - HalfedDim.width + 1), (y - HalfedDim.height + 1)) + Math.PI + 2 * Math.PI * xSlider / ((numberOfClockHandsForOrderOfMagi - 1) * fullAngle / 10));
                                while (angleVariable < 0) {
                                    angleVariable = angleVariable + 2 * fullAngle / (numberOfClockHandsForOrderOfMagi - 1);
                                }
                                while (angleVariable > (2 * fullAngle / (numberOfClockHandsForOrderOfMagi - 1))) {
                                    angleVariable = angleVariable - 2 * fullAngle / (numberOfClockHandsForOrderOfMagi - 1);
                                }
                                coreVariable = angleVariable;
                                // Half of the period makes exactly two bands, blue to green and
                                // green to blue, whose order the mask decides.
                                colorIntervalVariable = 2 * fullAngle / ((numberOfColorsForOrderOfMagi -1) * (numberOfClockHandsForOrderOfMagi - 1));
                                if (origionalpr.getArgb(x, y) == magentaNum) {
                                    if (coreVariable < colorIntervalVariable + colorDisplacement) {
                                        color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorDisplacement, blue, green);
                                    } else {
                                        color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorIntervalVariable - colorDisplacement, green, blue);
                                    }
                                }
                                else {
                                    if (coreVariable < colorIntervalVariable + colorDisplacement) {
                                        color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorDisplacement, green, blue);
                                    }
                                    else {
                                        color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorIntervalVariable - colorDisplacement, blue, green);
                                    }
                                }
                                // webBlackNum supplies the opaque alpha. RGB (0, 133, 50), for
                                // example, adds 133·256 + 50 = 34098 and gives opaque 0x008532.
                                // The casts drop any fraction in the channels.
                                pw.setArgb(x, y, webBlackNum + (int) color.RGB[0] * 65536 + (int) color.RGB[1] * 256 + (int) color.RGB[2]);
                                // This flag makes the rainbow bands skip these pixels, so the blue and green
                                // blend is not overwritten by the rainbow.
                                greenBlueGreenUsed = true;
                            } else if (basispr.getArgb(x, y) == pinkNum) {
                                // Like the white2 stripes but 628 pixels long, drifting right by
                                // one period over the run.
                                coreVariable = x - 656 - 628 * xSlider/(fullAngle/10);
                                while (coreVariable < 0) {
                                    coreVariable = coreVariable + 628;
                                }
                                while (coreVariable > 628) {
                                    coreVariable = coreVariable - 628;
                                }
                                // Integer division gives 104, not 104.67. The final else band
                                // covers the remaining span from 520 to 628.
                                colorIntervalVariable = 628 / (numberOfColorsInTheRainbow - 1);
                            }
                            else {
                                // No colour matched, so the pixel is passed through below instead
                                // of getting rainbow bands.
                                someTargetColorHit = false;
                            }
                    }

                            // The band index is how many whole intervals coreVariable has passed,
                            // and six bands chain seven colours. A magenta mask pixel reverses the
                            // order and uses pink in place of green. Values from five intervals
                            // up, including any beyond six, all blend in the last band.
                            if (greenBlueGreenUsed == false) {
                                if (someTargetColorHit) {
                                    if (origionalpr.getArgb(x, y) == magentaNum) {
                                        if (coreVariable < colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorDisplacement, purple, blue);
                                        }
                                        else if (coreVariable < 2 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorIntervalVariable - colorDisplacement, blue, teal);
                                        }
                                        else if (coreVariable < 3 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 2 * colorIntervalVariable - colorDisplacement, teal, pink);
                                        }
                                        else if (coreVariable < 4 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 3 * colorIntervalVariable - colorDisplacement, pink, yellow);
                                        }
                                        else if (coreVariable < 5 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 4 * colorIntervalVariable - colorDisplacement, yellow, orange);
                                        }
                                        else {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 5 * colorIntervalVariable - colorDisplacement, orange, red);
                                        }
                                    }
                                    else {
                                        if (coreVariable < colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorDisplacement, red, orange);
                                        }
                                        else if (coreVariable < 2 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - colorIntervalVariable - colorDisplacement, orange, yellow);
                                        }
                                        else if (coreVariable < 3 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 2 * colorIntervalVariable - colorDisplacement, yellow, green);
                                        }
                                        else if (coreVariable < 4 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 3 * colorIntervalVariable - colorDisplacement, green, teal);
                                        }
                                        else if (coreVariable < 5 * colorIntervalVariable + colorDisplacement) {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 4 * colorIntervalVariable - colorDisplacement, teal, blue);
                                        }
                                        else {
                                            color.ColorSliderFunction(colorIntervalVariable, coreVariable - 5 * colorIntervalVariable - colorDisplacement, blue, purple);
                                        }
                                    }
                                    pw.setArgb(x, y, webBlackNum + (int) color.RGB[0] * 65536 + (int) color.RGB[1] * 256 + (int) color.RGB[2]);
                                }
                                else {
                                    // Unmatched pixels become neon green where the mask is
                                    // magenta, and otherwise keep the basis colour.
                                    if (origionalpr.getArgb(x, y) == magentaNum) {
                                        pw.setArgb(x, y, neonGreenNum);
                                    } else {
                                        pw.setArgb(x, y, basispr.getArgb(x, y));
                                    }


                            }
                        }
                    }
                }
                imageView.setImage(writableImage);

                // At xSlider = 200 in the example, 444·200/3491.6 ≈ 25.4, so this frame builds
                // stackPane[26]. The single imageView moves into each new pane, and about ten
                // frames rebuild the same entry.
                stackPane[(int)(fRateDivisor*xSlider /fullAngle)+1] = new StackPane();
                System.out.println((int)(fRateDivisor*xSlider /fullAngle)+1);
                stackPane[(int)(fRateDivisor*xSlider /fullAngle)+1].getChildren().add(imageView);

                scene[(int)(fRateDivisor*xSlider /fullAngle)+1] = new Scene(stackPane[(int)(fRateDivisor*xSlider /fullAngle)+1]);
                // Every frame scene gets the Alt+Enter handler, so full screen can be toggled
                // whichever frame is shown.
                scene[(int)(fRateDivisor*xSlider /fullAngle)+1].setOnKeyReleased(scene[0].getOnKeyReleased());
                stage.setScene(scene[(int)(fRateDivisor*xSlider /fullAngle)+1]);
                System.out.println(Dim);
                stage.setFullScreen(true);
                stage.show();
                // xSlider is exactly 0 only before the first step, so only the first frame is
                // saved, to the sonnet.image path. A write failure throws out of the loop before
                // that frame is encoded, and finish is never reached.
                if (xSlider == 0) {
                    File outputFile = new File(System.getProperty("sonnet.image", "C:/TestImage.png"));
                    BufferedImage bImage = SwingFXUtils.fromFXImage(scene[(int)(fRateDivisor*xSlider /fullAngle)+1].snapshot(null), null);
                    try {
                        ImageIO.write(bImage, "png", outputFile);
                    }
                    catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }


                    try {
                        // snapshot(null) makes a new image sized to the scene, which SwingFXUtils
                        // converts for the encoder. An IOException loses only this frame, and the
                        // loop goes on.
                        enc.encodeImage(SwingFXUtils.fromFXImage(scene[(int)(fRateDivisor*xSlider /fullAngle)+1].snapshot(null), null));
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }


                // This must be recorded after the frame is shown, because the next iteration
                // compares against it to spot an Alt+Enter change.
                fullScreened = stage.isFullScreen();
                xSlider = xSlider + interval;
                System.out.println(Dim);
                // Hands the JavaFX Application Thread back for two pulses, so that Alt+Enter is
                // processed and the window shows this frame: a scene set on the stage is painted
                // from the second pulse on.
                Object frameShown = new Object();
                new AnimationTimer() {
                    int pulses = 0;
                    @Override
                    public void handle(long now) {
                        if (++pulses == 2) {
                            stop();
                            Platform.exitNestedEventLoop(frameShown, null);
                        }
                    }
                }.start();
                // The call blocks here while still dispatching events, until the timer exits the
                // loop with the same key. A new key each frame keeps the nested loops apart.
                Platform.enterNestedEventLoop(frameShown);
        }
            try {
                // finish completes the output file after the last frame has been encoded.
                enc.finish();
            }
            catch (IOException ie) {
                ie.printStackTrace();
            }

    }
    /**
     * launch starts the JavaFX runtime, constructs this class and calls start. It returns only
     * when the platform exits.
     */
    public static void main(String[] args) throws IOException {
        launch(args);

    }
}
