/*
 * Lists the files that UtilityServices.getListFiles returns for the external storage root, and
 * lets the user play or delete each one through a single click listener handed to the list
 * adapter. Loading runs in GetAudioFromStorage: the background step fills the files field, and the
 * UI step creates or refreshes the adapter. Playing opens a dialog with its own MediaPlayer stored
 * in mp, while the UpdateSongTime runnable reposts itself every 100 ms on myHandler to move the
 * seek bar and the elapsed-time text. Deleting removes the file, clears files and starts a fresh
 * load, so later positions match the new list.
 */
package com.lornera.communitysecurity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.communitysecurity.Adapter.AudioListAdapter;
import com.lornera.communitysecurity.Listener.ButtonClickListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecoredListActoivity extends Activity {

    /**
     * Built in onCreate before the first load starts, so it is already set when the adapter is
     * first created in onPostExecute.
     */
    ButtonClickListener listener;
    ListView audioList;
    /**
     * Player for the current play dialog; each play replaces it with a new instance, and
     * UpdateSongTime and the dismiss listener use whatever it holds at that moment.
     */
    MediaPlayer mp;
    /**
     * This and the two timer views point at the views of the most recently opened player dialog,
     * which UpdateSongTime keeps writing to.
     */
    SeekBar seekBar;
    TextView text_timer,text_timerEnd;
    /**
     * Both times are milliseconds kept as doubles, cast to long for the minute and second text and
     * to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Null until a load finishes, and null again while the reload after a delete runs; adapter
     * positions index into it.
     */
    List<File> files  = null;
    /**
     * Created during field initialisation on the UI thread, so posted runnables touch the views on
     * that thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Created on the first non-empty load and updated in place afterwards, so the ListView keeps a
     * single adapter.
     */
    AudioListAdapter audioAdapter = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiolist);
        audioList = findViewById(R.id.audioList);

        // One listener is shared with the adapter. The state string picks the action and is
        // compared ignoring case. Position indexes into files as last loaded. Any other state does
        // nothing, as does any tap while the list is being reloaded.
        listener = new ButtonClickListener() {
            @Override
            public void buttonClicked(String state, final int position) {
                if (files == null) {
                    return;
                }
                if(state.equalsIgnoreCase("delete")){
                    final Dialog deleteDialog = new Dialog(RecoredListActoivity.this);
                    deleteDialog.setContentView(R.layout.delete_warning);
                    deleteDialog.show();

                    Button yesDelete = deleteDialog.findViewById(R.id.yes_delete);
                    Button cancelDelete = deleteDialog.findViewById(R.id.cancel_delete);

                    yesDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();

                            // The delete runs synchronously on the UI thread; this dialog covers
                            // it until the result is known.
                            final ProgressDialog progress = new ProgressDialog(RecoredListActoivity.this);
                            progress.setMessage("Please wait");
                            progress.show();
                            if(deleteRecordedAudio(position)){
                                Toast.makeText(RecoredListActoivity.this, "Recorded file deleted.", Toast.LENGTH_SHORT).show();
                                // Clearing the list before reloading means a stale position from
                                // the old list can never index into the shortened one.
                                files = null;
                                new GetAudioFromStorage().execute();
                                // This dialog closes right away without waiting for the reload,
                                // which shows its own progress dialog.
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                            else {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                    });

                    cancelDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });

                }
                else if(state.equalsIgnoreCase("play")){
                    // The authority string must match the FileProvider the app declares, or no
                    // content URI can be built for the file.
                    Uri audioURI = FileProvider.getUriForFile(
                            RecoredListActoivity.this,
                          "com.lornera.communitysecurity.provider",
                            files.get(position));
                    final Dialog dialog = new Dialog(RecoredListActoivity.this);
                    dialog.setContentView(R.layout.player_screen);
                    ImageView stopMusic = dialog.findViewById(R.id.stop);
                     // From here on the shared seek bar and timer fields refer to this dialog's
                     // views.
                     seekBar = dialog.findViewById(R.id.seekbar);
                    TextView songNameTitle = dialog.findViewById(R.id.song_name_text);
                    text_timer  = dialog.findViewById(R.id.text_timer);
                    text_timerEnd  = dialog.findViewById(R.id.text_timerend);

                    songNameTitle.setText(files.get(position).getName());
                    // The seek bar only shows progress; playback position cannot be changed
                    // through it.
                    seekBar.setClickable(false);
                    dialog.show();

                    mp = new MediaPlayer();

                    try {
                        mp.setDataSource(RecoredListActoivity.this, audioURI);
                        // prepare is synchronous, so the UI thread waits here until the player is
                        // ready.
                        mp.prepare();
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mp.release();
                        dialog.dismiss();
                        Toast.makeText(RecoredListActoivity.this, "Unable to play this recording.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Natural end of playback dismisses the dialog, which in turn runs the dismiss
                    // listener's cleanup.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    // For a duration of 125000 ms, toMinutes gives 2 and toSeconds gives 125, so
                    // the seconds part is 125 - 120 = 5 and the text reads "2 min : 5 sec".
                    finalTime = mp.getDuration();
                    startTime = mp.getCurrentPosition();
                    text_timerEnd.setText(String.format("%d min : %d sec",
                            TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                            TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                    text_timer.setText(String.format("%d min : %d sec",
                            TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                            TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                    // Max and progress are both in milliseconds, so the bar fills in step with the
                    // player's position.
                    seekBar.setMax((int) finalTime);
                    seekBar.setProgress((int) startTime);
                    // Starts the refresh loop; UpdateSongTime reposts itself until the dismiss
                    // listener or onDestroy removes it.
                    myHandler.postDelayed(UpdateSongTime,100);

                    // Dismissing the dialog by any route ends the refresh, stops playback and
                    // releases the player. stop is called only while the player is playing.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            myHandler.removeCallbacks(UpdateSongTime);
                            if (mp != null && mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.release();
                        }
                    });

                    // The button acts only while the player is playing; once playback ends,
                    // completion has already dismissed the dialog.
                    stopMusic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mp != null && mp.isPlaying()) {
                                mp.stop();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }
        };
        // The first load runs once the listener exists, so the adapter can be given it.
        new GetAudioFromStorage().execute();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending refresh stops the runnable from touching the player and views after
        // the activity is gone.
        myHandler.removeCallbacks(UpdateSongTime);
        super.onDestroy();
    }

    /**
     * Runs on the background thread; if getListFiles throws, files keeps its previous value, which
     * is null on the first load and after a delete.
     */
    private void getAudioList(){
        try {
            files = UtilityServices.getListFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean deleteRecordedAudio(int position){
        // The position must be valid for files as last loaded; the listener's null check keeps it
        // from running during a reload.
        File fileDelete = files.get(position).getAbsoluteFile();

        if (fileDelete.exists()) {
            // The result is whatever File.delete reports; a file that no longer exists counts as a
            // failed delete.
            return fileDelete.delete();
        }
        else
            return false;
    }

    /**
     * Replaces mp with a new player for the given URI and starts it, printing any setup error; no
     * dialog, seek bar or refresh loop is set up here.
     */
    public void audioPlayer(Uri fileToPlay) {
        // set file with mp

        mp = new MediaPlayer();
        try {
            mp.setDataSource(RecoredListActoivity.this, fileToPlay);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the player's current position and copies it to the timer text and seek bar in the same
     * minute and second format used when playback starts.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mp.getCurrentPosition();
            text_timer.setText(String.format("%d min : %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            seekBar.setProgress((int) startTime);
            // Reposting itself keeps the refresh running every 100 ms until something removes it
            // from myHandler.
            myHandler.postDelayed(this, 100);
        }
    };

    /**
     * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread; the
     * only data passed between them is the activity's files field.
     */
    public class GetAudioFromStorage extends AsyncTask<Void,Void,Void>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task makes its own progress dialog, shown before the background scan and
            // dismissed after the list is applied.
            progressDialog = new ProgressDialog(RecoredListActoivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAudioList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(progressDialog!=null || progressDialog.isShowing()){
                // A null list leaves the adapter as it was. An empty list also shows a toast.
                if(files!=null) {
                    if (files.size() > 0) {
                        // The first non-empty result builds the adapter with the shared listener;
                        // later results replace its data.
                        if(audioAdapter==null) {
                            audioAdapter = new AudioListAdapter(RecoredListActoivity.this, files, listener);

                            audioList.setAdapter(audioAdapter);
                        }
                        else{
                            audioAdapter.updateAudioList(files);
                        }
                    }
                    else{
                        if (audioAdapter != null) {
                            audioAdapter.updateAudioList(files);
                        }
                        Toast.makeText(RecoredListActoivity.this, "No Recorded file Found.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissed for every result, including a null list.
                progressDialog.dismiss();
            }
        }
    }
}
