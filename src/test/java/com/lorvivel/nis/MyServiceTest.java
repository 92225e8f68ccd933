package com.lorvivel.nis;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.lorvivel.nis.activities.MainActivity;
import com.lorvivel.nis.dropbox.DropboxClient;
import com.lorvivel.nis.services.MyService;
import com.lorvivel.nis.utils.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dropboxserver.DropboxStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyService's upload to the Dropbox stand-in, and the notifications it shows on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private static final String FOLDER = "Petrović_Petar_Bulevar 1_Niš_0601234567_Pošta_ 10x15 - 19,00 din";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dropbox;

    @Before
    public void setUp() throws Exception {
        dropbox = folder.newFolder();
        DropboxClient.HTTP_REQUESTOR = new DropboxStandIn(dropbox);
        AppConstants.BR_KREIRANJA_FOLDERA = 0; // as in a new process
        AppConstants.IME = "Petar";
        AppConstants.PREZIME = "Petrović";
        AppConstants.ADRESA = "Bulevar 1";
        AppConstants.GRAD = "Niš";
        AppConstants.BR_TEL = "0601234567";
        AppConstants.NACIN_SLANJA = "Pošta";
        AppConstants.FORMAT = AppConstants.FORMAT_10x15;
        AppConstants.VAUCER = "V1";
    }

    @Test
    public void uploadsEveryImageIntoOneFolder() throws Exception {
        MainActivity.path = Arrays.asList(image("a.jpg"), image("b.jpeg"), image("c.png"));

        assertEquals(Arrays.asList("Uploadovanje u toku... Fotografija: 2/3", "Uploadovanje u toku... Fotografija: 3/3",
                "Uspešno ste uploadovali slike! Hvala još jednom na poverenju. Vaša Galerija Lipa"), startAndWait());
        File uploaded = new File(dropbox, AppConstants.FOLDER_NAME);
        assertEquals(FOLDER, uploaded.getName());
        assertEquals(3, uploaded.list().length);
        for (String path : MainActivity.path) {
            File file = new File(path);
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(uploaded, file.getName()).toPath()));
        }
    }

    @Test
    public void missingFileIsReported() throws Exception {
        new File(dropbox, FOLDER).mkdir(); // made by an earlier process
        MainActivity.path = Arrays.asList(new File(folder.getRoot(), "gone.jpg").getPath(), image("b.jpg"));

        List<String> shown = startAndWait();

        assertTrue(shown.get(shown.size() - 1).startsWith("Neke slike nisu uploadovane!"));
        assertArrayEquals(new String[]{"b.jpg"}, new File(dropbox, AppConstants.FOLDER_NAME).list());
    }

    private String image(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), (name + " bytes \u0000\u00ff").repeat(100).getBytes("UTF-8"));
        return file.getPath();
    }

    /** Starts MyService, then runs the main looper until it stops itself, noting each notification. */
    private static List<String> startAndWait() throws InterruptedException {
        MyService myService = Robolectric.buildService(MyService.class).create().get();
        myService.onStartCommand(new Intent(myService, MyService.class), 0, 1); // as the system does; the controller's would idle the looper
        ShadowService service = shadowOf(myService);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 2000 && !service.isStoppedBySelf(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            Notification n = service.getLastForegroundNotification();
            String text = n == null ? null : n.extras.get(Notification.EXTRA_TITLE) + " " + n.extras.get(Notification.EXTRA_TEXT);
            if (text != null && !shown.contains(text)) {
                shown.add(text);
            }
        }
        assertTrue(service.isStoppedBySelf() && service.isForegroundStopped());
        return shown;
    }
}
