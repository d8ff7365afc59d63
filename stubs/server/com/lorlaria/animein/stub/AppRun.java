/*
 * Starts the app on this machine for a person to try: the stand-in backend (StubBackend) with a data file,
 * then StartActivity under Robolectric until the screen it opens shows (or any Activity with extras), a PNG
 * of that screen under target/run/, and the texts on screen and the requests the stand-in received, printed.
 * Not part of the test suite (its name matches no test pattern): see the README for the command.
 */
package com.lorlaria.animein.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlaria.animein.StartActivity;
import com.lorlaria.animein.internet.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("run.data", "stubs/data/start.json"))),
                StandardCharsets.UTF_8);
        try (StubBackend backend = StubBackend.start(data)) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The host plays no sound: MediaPlayer.create gives null for a sound not known to it, so every sound the
            // app plays (its res/raw files) is known, a second long, as the battle tests do.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // The host runs frames back to back, each moving its clock on, for as long as it idles: an animation that
            // never ends (the NPC talk screen's choices pulse until one is taken) would keep it idling for ever.
            // Frames come with the clock instead, which the wait below moves on a frame at a time.
            ShadowChoreographer.setPaused(true);
            String user = System.getProperty("run.user", "");
            if (!user.isEmpty()) {
                SessionManager.saveUserFieldInt(app, "USER_ID", Integer.parseInt(user));
                SessionManager.saveUserFieldString(app, "KEY_CLIENT", "run-key");
            }
            String name = System.getProperty("run.activity", "");
            Activity shown;
            if (name.isEmpty()) {
                System.setProperty("animein.setup_url", backend.baseUrl() + "data/setup/data");
                StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
                Intent[] next = new Intent[1];
                StubBackend.await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
                backend.useForApp(app);
                shown = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                        .asSubclass(Activity.class), next[0]).setup().get();
            } else {
                backend.useForApp(app);
                Intent intent = new Intent(app, Class.forName(name));
                JsonObject extras = JsonParser.parseString(System.getProperty("run.extras", "{}")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : extras.entrySet()) {
                    // A JSON number is an int extra (GameChooseEditorInfoActivity's "mode"), the rest String extras.
                    if (e.getValue().getAsJsonPrimitive().isNumber()) intent.putExtra(e.getKey(), e.getValue().getAsInt());
                    else intent.putExtra(e.getKey(), e.getValue().getAsString());
                }
                shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            }
            // Let the screen's calls finish: until no new request came for half a second.
            int[] seen = {-1};
            long[] since = {System.currentTimeMillis()};
            StubBackend.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                int n = backend.requests().size();
                if (n != seen[0]) {
                    seen[0] = n;
                    since[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - since[0] > 500;
            });

            View root = shown.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File png = new File("target/run", shown.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== Screen: " + shown.getClass().getName() + " (picture: " + png.getPath() + ")");
            System.out.print(texts);
            System.out.println("== Requests the stand-in received:");
            for (StubBackend.Req r : backend.requests()) System.out.println("  " + r);
            for (String m : backend.socketMessages()) System.out.println("  WS " + m);
        }
    }

    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
