/*
 * Uploads the images listed in MainActivity.path to a Dropbox folder named from the customer
 * details held in AppConstants, and reports progress in a notification. onStartCommand calls
 * upload, which starts one UploadTask per path. Each task creates the folder if it is the first to
 * run, then uploads its file, and its onPostExecute raises the shared counter
 * AppConstants.BR_UPLOADOVANIH_SLIKA. While that counter stays within the list size, a progress
 * notification is shown under notifyID. Once it passes the size, FinishNotification posts a
 * success or failure notice and stops the service.
 */
package com.lorvivel.nis.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.lorvivel.nis.R;
import com.lorvivel.nis.activities.MainActivity;
import com.lorvivel.nis.activities.StartActivity;
import com.lorvivel.nis.dropbox.DropboxClient;
import com.lorvivel.nis.utils.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MyService extends Service {

    List<String> paths;
    Uri filePath;
    public static int notifyID = 1;

    int broj_obrtaja = 0;
    int num_photos = 1;
    Notification.Builder builder;
    public static NotificationManager mNotificationManager;
    double progress = 0.0;

    String slicica;
    /**
     * Set to true by any task whose file open or upload throws. The final notice reads it to pick
     * its title, so one failed file is enough to show the failure text.
     */
    boolean neuspeh = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // upload runs on the main thread but only starts AsyncTasks, so this returns without
        // waiting for the network.
        upload();

        // A restart would find no paths to upload.
        return START_NOT_STICKY;
    }

    private void upload() {

        // Starts at 1, not 0, so after n finished tasks the counter is n + 1 and reads as the
        // number of the next photo. With 3 paths it goes 2, then 3, then 4, and 4 > 3 ends the
        // run.
        AppConstants.BR_UPLOADOVANIH_SLIKA = 1;
        // The list comes from MainActivity's static field. With an empty list no task starts, so
        // no notification appears and stopSelf is not reached.
        paths = MainActivity.path;

        for (String path : paths) {
            uploadImages(broj_obrtaja, AppConstants.PREZIME, AppConstants.IME, AppConstants.ADRESA, AppConstants.GRAD, AppConstants.BR_TEL, AppConstants.FORMAT, AppConstants.VREMA_DATUM, path);

        }
    }


    public void uploadImages(int broj, final String prezime, final String ime, final String adresa, final String grad, final String br_tel, final String format, final String vremeDatum, String path) {


        if (path.endsWith("jpg")) {

            slicica = broj + "_" + format + "_" + AppConstants.VAUCER + ".jpg";

        } else if (path.endsWith("jpeg")) {

            slicica = broj + "_" + format + "_" + AppConstants.VAUCER + ".jpeg";

        } else if (path.endsWith("png")) {

            slicica = broj + "_" + format + "_" + AppConstants.VAUCER + ".png";
        }

        // Each call in the loop builds the same name from the same statics. FORMAT loses its colon
        // and its "Format" word, so "Format: 10x15 - 19,00 din" ends the name as "_ 10x15 - 19,00
        // din". A null detail field is written as the text null.
        AppConstants.FOLDER_NAME = "/" + prezime + "_" + ime + "_" + adresa + "_" + grad + "_" + br_tel + "_" + AppConstants.NACIN_SLANJA + AppConstants.FORMAT.replace(":", "").replace("Format", "_");

        File file = new File(path);

        // Tasks started with execute run one after another on a shared background thread. Files
        // therefore upload in list order, and the folder step runs before any upload.
        UploadTask uploadTask = new UploadTask(DropboxClient.getClient(getString(R.string.APP_TOKENS)), file, getApplicationContext());
        uploadTask.execute();


    }

    /**
     * Uploads one file. doInBackground runs off the main thread, while onPostExecute runs back on
     * the main thread and drives the notifications.
     */
    public class UploadTask extends AsyncTask {

        private DbxClientV2 dbxClient;
        private File file;
        private Context context;
        public int br = 0;

        public UploadTask(DbxClientV2 dbxClient, File file, Context context) {
            this.dbxClient = dbxClient;
            this.file = file;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // try-with-resources closes the stream whether the upload succeeds or throws.
            try (FileInputStream inputStream = new FileInputStream(file)) {


                // The static counter is raised before the call, so only the first task in the
                // process tries to create the folder, even if that attempt fails.
                if(AppConstants.BR_KREIRANJA_FOLDERA==0) {
                    AppConstants.BR_KREIRANJA_FOLDERA++;
                    try {
                        dbxClient.files().createFolder(AppConstants.FOLDER_NAME);
                    } catch (CreateFolderErrorException ex) {
                        // Made by an earlier run.
                    }
                }

                // OVERWRITE replaces any file of the same name already in the folder, so sending a
                // photo again does not fail on a name clash.
                dbxClient.files().uploadBuilder(AppConstants.FOLDER_NAME + "/" + file.getName())
                        .withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);

                Log.d("Upload Status", "Success");

            } catch (DbxException ex) {
                ex.printStackTrace();
                neuspeh = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                neuspeh = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs once per task whatever the outcome, so failed files still count toward
            // completion.
            AppConstants.BR_UPLOADOVANIH_SLIKA++;


            if (AppConstants.BR_UPLOADOVANIH_SLIKA > MainActivity.path.size()) {

                FinishNotification();

            } else {

                ShowUploadNotification(AppConstants.BR_UPLOADOVANIH_SLIKA);

            }

        }
    }

    /**
     * Replaces the progress notice with a completion notice. It cancels every notification of the
     * app, posts the new one in the foreground under notifyID, then leaves the foreground and
     * stops the service.
     */
    public void FinishNotification() {


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();


        Intent intent = new Intent(this, StartActivity.class);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        String naslov = neuspeh ? "Neke slike nisu uploadovane!" : "Uspešno ste uploadovali slike!";

        // Android 8.0 and later need a channel for each notification. Creating a channel again
        // with the same id adds no duplicate, so repeating it for each notice only updates its
        // name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle(naslov)
                    .setContentText("Hvala još jednom na poverenju. Vaša Galerija Lipa")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon)
                    .setChannelId(channelId)
                    .build();

            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(notificationChannel);


            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Using the same notifyID replaces the progress notice in place.
            startForeground(notifyID, notification);

        } else {

            Notification n = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .setContentTitle(naslov)
                    .setContentText("Hvala još jednom na poverenju. Vaša Galerija Lipa")
                    .setContentIntent(pIntent).build();
            n.flags = Notification.FLAG_AUTO_CANCEL;
            startForeground(notifyID, n);
        }
        // Keeps the completion notice.
        stopForeground(false);
        stopSelf();
    }

    /**
     * Posts "br/size" progress under the same notifyID, so each call replaces the last notice
     * instead of stacking. The first call also puts the service in the foreground.
     */
    public void ShowUploadNotification(int br) {

        Intent intent = new Intent(this, StartActivity.class);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            // The indeterminate flag makes the bar animate without showing br as a fraction; the
            // count appears only in the text.
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("Uploadovanje u toku...")
                    .setContentText("Fotografija: " + br + "/" + paths.size())
                    .setProgress(paths.size(), br, true)
                    .setSmallIcon(R.drawable.icon)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .build();

            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(notificationChannel);


            notification.flags = Notification.FLAG_AUTO_CANCEL;
            startForeground(notifyID, notification);

        } else {

            Notification n = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .setContentTitle("Uploadovanje u toku...")
                    .setContentText("Fotografija: " + br + "/" + paths.size())
                    .setProgress(paths.size(), br, true)
                    .setContentIntent(pIntent).build();
            n.flags = Notification.FLAG_AUTO_CANCEL;
            startForeground(notifyID, n);
        }

    }

    @Override
    public void onDestroy() {


    }
}
