/*
 * A startup screen that chooses one of three paths from the integer returned by Conn.isOnline (1,
 * 2 or 0). It either downloads everything on a first run, checks the remote projects for updates,
 * or goes straight to the content viewer. onCreate sets the locale, keeps the screen and CPU
 * awake, initializes the shared ApplicationContext and copies assets, then calls firstRun or
 * notFirstRun. Those paths start background tasks whose callbacks show dialogs, and every path
 * that continues ends in start, which forwards the launching intent to MyContentViewActivity and
 * finishes this activity. While the activity is resumed, progress broadcasts with the action
 * "receiver" update the progress text view.
 */
package hu.jalmetra.myappstest.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;
import hu.jalmetra.EContentViewer.Bean.Login;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Util.DownloadReceiver;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;
import hu.jalmetra.EContentViewer.db.Bean.ContentOrdering;
import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;
import hu.jalmetra.EContentViewer.db.Bean.Files;
import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;
import hu.jalmetra.EContentViewer.db.Bean.Metadata;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Bean.WalkItem;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentOrderingDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCategoriesDAO;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.WalkItemDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.ContentUpdateDialog;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog1;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog2;
import hu.jalmetra.myappstest.AsyncTasks.SightsDownload;
import hu.jalmetra.myappstest.MLFirstRunDownload;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.MyConn;
import hu.jalmetra.myappstest.MyPreferences;
import hu.jalmetra.myappstest.R;
import hu.jalmetra.myappstest.dialog.ML_BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the startup flow state; most fields are filled in onCreate or by broadcasts and read by
 * the dialog and task callbacks declared inline below.
 */
public class MySplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    ProgressDialog loadingDialog;
    BroadcastReceiver progressReceiver;
    /**
     * Registered in onResume under the same "receiver" action as progressReceiver, so every such
     * broadcast reaches both receivers.
     */
    DownloadReceiver receiver = new DownloadReceiver();
    /**
     * Captured when the instance is constructed, before onCreate calls
     * ApplicationContext.initialize.
     */
    boolean isFirstRun = ApplicationContext.isFirstRun();
    /**
     * Partial wake lock acquired in onCreate so the CPU keeps running during long downloads even
     * if the screen turns off; released in onDestroy.
     */
    PowerManager.WakeLock mWakeLock;
    public DownloadDialog pd;
    /**
     * Static, so other classes can read it; it is true only between onResume and onPause of the
     * current splash instance.
     */
    public static boolean isVisible;
    /**
     * One language code drives the UI locale in setLocale, push channel registration and the
     * sights download request.
     */
    public final static String APPLANG = "hu";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "SplashActivity onCreate");
        // The no-title feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Resources fetched after this call, such as the dialog titles and button texts from
        // getString, resolve against the APPLANG locale.
        setLocale();

        // FLAG_KEEP_SCREEN_ON only applies while this window is visible; the wake lock below
        // covers the CPU separately.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        mWakeLock.acquire();

        // Looked up before the receiver is created because the receiver and showProgress both
        // write to this view.
        tvProgress = findViewById(R.id.tv_progress);

        // Turns download broadcasts into a label plus percentage. The "message", "progress" and
        // "max" extras are each optional, and a missing value arrives as null or 0.
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String message = intent.getStringExtra("message");
                int progress = intent.getIntExtra("progress", 0);
                int max = intent.getIntExtra("max", 0);

                // Only a nonzero max overwrites mMax, so a later broadcast that carries only
                // "progress" still uses the last known total.
                if (max != 0) {
                    mMax = max;
                }

                // A message replaces both the stored label and the shown text, so the percentage
                // below is appended to the newest label.
                if (message != null) {

                    progressText = message;
                    tvProgress.setText(message);

                }
                // Progress 0 or an unknown total leaves the plain label shown and avoids dividing
                // by zero.
                if (progress != 0) {
                    if (mMax != 0) {

                        // Computed in float and then truncated. For example, progress 45 with mMax
                        // 180 gives 0.25, then 25.0, shown as "label 25%"; progress 1 of 3 shows
                        // 33%.
                        float percent = (float) progress / mMax * 100;
                        tvProgress.setText(progressText + " " + (int) percent + "%");
                    }
                }
            }
        };

        // Published statically before initialize so that ApplicationContext code can reach this
        // activity during setup.
        ApplicationContext.splashActivity = this;

        // If initialization throws, an error dialog with a close button that finishes the activity
        // is shown, but onCreate still goes on to copy the assets and choose a path.
        try {
            ApplicationContext.initialize();
            ApplicationContext.getInstance().setActiveActivity(this);
        } catch (Exception err) {
            new AlertDialog.Builder(this)
                    .setMessage(String.format("%s\r\n%s", getString(R.string.err_unknown),
                            err.getLocalizedMessage()))
                    .setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
        // Copies the bundled assets into the application path before either path runs, so
        // downloads and the viewer can find them there.
        Toolkit.copyAssets(this, ApplicationContext.getAppPath());

        // The path is chosen from MyApplicationContext.isFirstRun, not from the isFirstRun field
        // captured above.
        if (MyApplicationContext.isFirstRun()) {
            firstRun();
        } else {
            notFirstRun();
        }

    }

    private String[] progressTexts;
    private TextView tvProgress;

    /**
     * Loads the progress string array into progressTexts and shows its first label before the
     * first-run download starts, so progress told before the receiver is registered has a label.
     */
    private void showProgress() {
        progressTexts = getResources().getStringArray(R.array.progress);
        progressText = progressTexts[0];
        tvProgress.setText(progressText);
        int[] progressImages = new int[1];
        progressImages[0] = 0;

    }


    private void stopProgress() {
    }


    private String regid = null;

    /**
     * The last nonzero total from a progress broadcast; it stays set across broadcasts until a new
     * nonzero max arrives.
     */
    private int mMax;
    /**
     * The last label received, kept so that progress-only broadcasts can append a percentage to
     * it.
     */
    private String progressText;

    /**
     * Opens the app's store page through an ACTION_VIEW intent. It is used by the "new app on
     * market" dialogs.
     */
    private void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=hu.jalmetra.myappstest"));
        startActivity(intent);
    }

    /**
     * Request code that onRequestPermissionsResult switches on; results for any other code are
     * ignored there.
     */
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL = 123;

    /**
     * Clears stored preferences first, so the first-run flow begins without a saved login or saved
     * push channels. It then acts on the isOnline value: 1 downloads at once, 2 asks through
     * NetCheckDialog2, 0 offers only settings or exit, and any other value does nothing.
     */
    private void firstRun() {
        //reset preferences
        MyPreferences.clear(MySplashActivity.this);

        int isOnline = Conn.isOnline();

        if (isOnline == 1) {
            firstRunDownload();

        } else if (isOnline == 2) {
            // The download choice leads to the same firstRunDownload as the direct path; the
            // settings button opens the WiFi picker.
            final NetCheckDialog2 dialog = new NetCheckDialog2(MySplashActivity.this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }

                @Override
                public void onExit() {
                    // finish followed by System.exit ends the whole process rather than just this
                    // screen.
                    finish();
                    System.exit(0);
                }

                @Override
                public void onDownload() {
                    firstRunDownload();
                }
            };
            // The size is fetched off the UI thread, and the result is posted back with
            // runOnUiThread because the dialog may only be touched on the UI thread. For example,
            // 52428800 divided by 1024 twice is 50.0. The dialog may already be showing before the
            // size arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final float sizeOfApp = Conn.getApplicationSize() / 1024f / 1024f;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setSize(sizeOfApp);
                        }
                    });
                }
            }).start();
            // Any exception from show is caught and ignored, so the splash stays up without a
            // dialog.
            try {
                dialog.show();
            } catch (Exception ex) {

            }
        } else if (isOnline == 0) {

            // Offers no download; the user can open WiFi settings, and returning here triggers
            // onRestart, which restarts the whole flow.
            NetCheckDialog1 dialog = new NetCheckDialog1(MySplashActivity.this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }

                @Override
                public void onExit() {
                    finish();
                    System.exit(0);
                }
            };
            try {
                dialog.show();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Values 1 and 2 run the same update check and differ only in the isFirst flag passed to
     * contentUpdate, which decides whether an accepted update downloads directly or asks again. A
     * value of 0 skips the check and calls start.
     */
    private void notFirstRun() {

        int isOnline = Conn.isOnline();

        if (isOnline == 1) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {

                }

                ArrayList<ProjectUpdateData> projects;
                ArrayList<Integer> projids = new ArrayList<>();
                long diff;

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // Local project ids are sent to Conn.checkProjectsUpdate, and the ids of
                        // updateable projects are collected in projids. If an ApplicationException
                        // is thrown, projects is either null or an empty list, and onPostExecute
                        // then calls refreshDataAndStart.
                        ArrayList<Integer> groupedIds = ProjectDAO.getInstance(MySplashActivity.this).getProjectIdsGrouped();
                        projects = new ArrayList<>();
                        projects = Conn.checkProjectsUpdate(groupedIds);
                        for (ProjectUpdateData d : projects) {
                            if (d.isUpdateable()) projids.add(d.getId());
                        }

                    } catch (Exceptions.ApplicationException ex) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    // With updateable projects, a newer framework leads to the store dialog and
                    // otherwise to the update dialog. Declining the store dialog calls
                    // refreshDataAndStart, which skips the content update even though updates
                    // exist.
                    if (!projids.isEmpty() && projects != null && !projects.isEmpty()) {
                        // Only the first entry's maxFrameworkOnMarket is compared. getFWVersion
                        // must parse as an int; for example, 12 > 11 means a newer app is
                        // available.
                        boolean newAppOnMarket = projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion());

                        if (newAppOnMarket) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btnRefresh = getString(R.string.refresh);
                            String btnCancel = getString(R.string.cancel);
                            ML_BaseDialog dialog = new ML_BaseDialog(MySplashActivity.this, title, btnRefresh, btnCancel) {
                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    refreshDataAndStart();
                                }
                            };
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            contentUpdate(projects, true);
                        }

                    } else if (projects != null && !projects.isEmpty()) {
                        boolean newAppOnMarket = projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion());

                        if (newAppOnMarket) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btnRefresh = getString(R.string.refresh);
                            String btnCancel = getString(R.string.cancel);
                            ML_BaseDialog dialog = new ML_BaseDialog(MySplashActivity.this, title, btnRefresh, btnCancel) {
                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    refreshDataAndStart();
                                }
                            };
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            refreshDataAndStart();
                        }
                    } else {
                        // No update data at all, either after an error or for an empty list: the
                        // app refreshes the sights and starts.
                        refreshDataAndStart();
                    }
                }
            }.execute();

        } else if (isOnline == 2) {

            //get projects which need to be updated
            new AsyncTask<Void, Void, Void>() {
                // Same check as the isOnline == 1 branch above; only the flag passed to
                // contentUpdate differs.
                @Override
                protected void onPreExecute() {

                }

                ArrayList<ProjectUpdateData> projects;
                ArrayList<Integer> projids = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        ArrayList<Integer> groupedIds = ProjectDAO.getInstance(MySplashActivity.this).getProjectIdsGrouped();
                        projects = new ArrayList<>();
                        projects = Conn.checkProjectsUpdate(groupedIds);
                        for (ProjectUpdateData d : projects) {
                            if (d.isUpdateable()) projids.add(d.getId());
                        }

                    } catch (Exceptions.ApplicationException ex) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    if (!projids.isEmpty() && projects != null && !projects.isEmpty()) {
                        boolean newAppOnMarket = projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion());

                        if (newAppOnMarket) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btnRefresh = getString(R.string.refresh);
                            String btnCancel = getString(R.string.cancel);
                            ML_BaseDialog dialog = new ML_BaseDialog(MySplashActivity.this, title, btnRefresh, btnCancel) {
                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    refreshDataAndStart();
                                }
                            };
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            // Passing false means contentUpdate asks before downloading unless
                            // mobile data use is allowed.
                            contentUpdate(projects, false);
                        }

                    } else if (projects != null && !projects.isEmpty()) {
                        boolean newAppOnMarket = projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(MyApplicationContext.getFWVersion());

                        if (newAppOnMarket) {
                            String title = getString(R.string.new_app_on_market_title);
                            String btnRefresh = getString(R.string.refresh);
                            String btnCancel = getString(R.string.cancel);
                            ML_BaseDialog dialog = new ML_BaseDialog(MySplashActivity.this, title, btnRefresh, btnCancel) {
                                @Override
                                public void onSend() {
                                    openMarket();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    refreshDataAndStart();
                                }
                            };
                            dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                            dialog.show();
                        } else {
                            refreshDataAndStart();
                        }
                    } else {
                        refreshDataAndStart();
                    }
                }
            }.execute();

        } else if (isOnline == 0) {
            stopProgress();
            start();
        }

    }

    /**
     * projects is nonempty whenever this is called from notFirstRun. A completed ContentUpdateDownload2
     * runs updateContentData as its finishing Runnable. "Later" skips the update and opens the
     * viewer directly, without refreshing the sights.
     */
    private void contentUpdate(final ArrayList<ProjectUpdateData> projects, boolean isFirst) {
        if (isFirst) {

            ContentUpdateDialog dialog = new ContentUpdateDialog(MySplashActivity.this) {
                @Override
                public void onUpdate() {
                    new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            updateContentData();
                        }
                    }).execute();

                }

                @Override
                public void onLater() {
                    stopProgress();
                    // Reuses the launching intent so its extras reach the viewer. Clearing the
                    // action drops the launcher action, and the flags are reset unless
                    // EXTRA_LAUNCHED_BY_NOTIFICATION is true, which keeps the flags of a
                    // notification launch.
                    Intent intent = getIntent();
                    intent.setClass(MySplashActivity.this, MyContentViewActivity.class);
                    intent.setAction(null);
                    if (!intent.getBooleanExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", false))
                        intent.setFlags(0);

                    startActivity(intent);
                    finish();
                }
            };
            if (projects != null && !projects.isEmpty()) {
                // The size is divided once by 1024 before display; for example, 20480 gives 20.0.
                // The message is chosen by the current content language.
                dialog.setSize(projects.get(0).getSize() / 1024f);
                dialog.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                dialog.show();
            } catch (Exception ex) {

            }
        } else {
            ContentUpdateDialog dialog = new ContentUpdateDialog(MySplashActivity.this) {
                @Override
                public void onUpdate() {
                    // When mobile data use is allowed, the download starts at once; otherwise
                    // NetCheckDialog2 asks first and offers WiFi settings or exit.
                    if (ApplicationContext.isUseMobileData()) {
                        new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                updateContentData();
                            }
                        }).execute();
                    } else {
                        NetCheckDialog2 netCheckDialog2 = new NetCheckDialog2(MySplashActivity.this) {
                            @Override
                            public void onDownload() {
                                new ContentUpdateDownload2(MySplashActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        updateContentData();
                                    }
                                }).execute();
                            }

                            @Override
                            public void onExit() {
                                finish();
                                System.exit(0);
                            }

                            @Override
                            public void onSettings() {
                                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                                startActivity(intent);

                            }
                        };
                        // projects.get(0) needs no check here because this dialog is reached only from
                        // notFirstRun, with a nonempty list.
                        netCheckDialog2.setSize(projects.get(0).getSize() / 1024F);
                        try {
                            netCheckDialog2.show();
                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onLater() {
                    stopProgress();
                    Intent intent = getIntent();
                    intent.setClass(MySplashActivity.this, MyContentViewActivity.class);
                    intent.setAction(null);
                    if (!intent.getBooleanExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", false))
                        intent.setFlags(0);

                    startActivity(intent);
                    finish();
                }
            };
            if (projects != null && !projects.isEmpty()) {
                dialog.setSize(projects.get(0).getSize() / 1024f);
                dialog.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                dialog.show();
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Coming back to a stopped splash, for example from the WiFi settings opened by a dialog,
     * starts a fresh splash and finishes this one, so the whole startup check runs again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        startActivity(new Intent(getApplicationContext(), MySplashActivity.class));
        finish();
    }

    /**
     * A public way to restart the flow. It calls onRestart directly, which also calls
     * super.onRestart.
     */
    public void refresh() {
        onRestart();
    }

    /**
     * Registration is paired with the unregistration in onPause, so broadcasts are handled only
     * while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        registerReceiver(receiver, new IntentFilter("receiver"));
        registerReceiver(progressReceiver, new IntentFilter("receiver"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) loadingDialog.dismiss();
        // The null checks always pass here, because both receivers are assigned by the time
        // onPause runs.
        if (this.receiver != null) unregisterReceiver(receiver);
        if (this.progressReceiver != null) unregisterReceiver(progressReceiver);
    }

    @Override
    protected void onDestroy() {
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onDestroy();
    }

    /**
     * When the download finishes, the listener calls start directly; the first-run path never goes
     * through refreshDataAndStart.
     */
    private void firstRunDownload() {
        showProgress();
        MLFirstRunDownload download = new MLFirstRunDownload(MySplashActivity.this);
        download.setDownloadFinishedListener(new MLFirstRunDownload.DownloadFinishedListener() {
            @Override
            public void onDownloadFinished() {
                start();
            }
        });
        download.execute();
    }

    /**
     * Fetches every push channel, tries to register each one with APPLANG and records the result
     * on the channel. The list is saved to preferences even when it is null or empty.
     */
    private void subscribeToPush(final String newPNSId) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<PushChannel> channels = null;
                channels = (ArrayList<PushChannel>) MyConn.getAllPushChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (PushChannel c : channels) {
                        boolean registered = false;
                        registered = MyConn.registerToChannel(c, APPLANG);
                        c.setRegistered(registered);
                    }
                }
                MyPreferences.savePushChannels(MySplashActivity.this, channels);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.execute();
    }

    /**
     * Rebuilds the database in three ordered steps. It reads every table into memory, deletes
     * Database.db and calls DatabaseHandler.renameDBFileFromBack, then inserts the saved rows
     * again. Reading must come before the delete and inserting after the rename, or the rows are
     * lost or written to the removed file. Afterwards it refreshes the sights and starts.
     */
    private void updateContentData() {
        ArrayList<Content> contentList = ContentDAO.getInstance(this).selectAll();
        ArrayList<ContentMeta> contentMetaList = ContentMetaDAO.getInstance(this).selectAll();
        ArrayList<ContentOrdering> contentOrderingList = ContentOrderingDAO.getInstance(this).selectAll();
        ArrayList<ContentToContent> contentToContentList = ContentToContentDAO.getInstance(this).selectAll();
        ArrayList<Files> filesList = FileDAO.getInstance(this).selectAllFile();
        ArrayList<GpsCategories> gpsCategoriesList = GpsCategoriesDAO.getInstance(this).selectAll();
        ArrayList<Metadata> metadataList = MetadataDAO.getInstance(this).selectAllMetadata();
        ArrayList<Project> projectList = ProjectDAO.getInstance(this).selectAll();
        ArrayList<ProjectParam> projectParamList = ProjectParamDAO.getInstance(this).selectAll();
        ArrayList<WalkItem> walkItemList = WalkItemDAO.getInstance(this).selectAll();

        // The path comes from getDatabasePath, so this deletes the app's own Database.db; any
        // result of delete is ignored.
        File file = new File(this.getDatabasePath(DatabaseHandler.DB_NAME).getAbsolutePath());
        file.delete();

        DatabaseHandler.renameDBFileFromBack();

        ContentDAO.getInstance(this).insertAll(contentList);
        ContentMetaDAO.getInstance(this).insertAll(contentMetaList);
        ContentOrderingDAO.getInstance(this).insertAll(contentOrderingList);
        ContentToContentDAO.getInstance(this).insertAll(contentToContentList);
        FileDAO.getInstance(this).insertAll(filesList);
        GpsCategoriesDAO.getInstance(this).insertAll(gpsCategoriesList);
        MetadataDAO.getInstance(this).insertAll(metadataList);
        ProjectDAO.getInstance(this).insertAll(projectList);
        ProjectParamDAO.getInstance(this).insertAll(projectParamList);
        WalkItemDAO.getInstance(this).insertAll(walkItemList);

        refreshDataAndStart();
    }

    /**
     * Hands the launching intent to MyContentViewActivity and finishes the splash, so Back does
     * not return here.
     */
    private void start() {
        Intent intent = getIntent();
        intent.setClass(this, MyContentViewActivity.class);
        intent.setAction(null);
        // Without the notification extra, flags copied from the launching intent are cleared; a
        // notification launch keeps its flags.
        if (!intent.getBooleanExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", false))
            intent.setFlags(0);

        startActivity(intent);
        finish();
    }

    /**
     * With no saved login, the app starts at once. Otherwise SightsDownload receives the API base
     * URL, the group id as a string, the API key and APPLANG, and its onFinish calls start.
     */
    private void refreshDataAndStart() {
        String url = "https://api.turisztikaiadatbazis.hu/";
        Login login = MyPreferences.getLogin(MySplashActivity.this);
        if (login == null) start();
        else {
            final SightsDownload onlineDownload = new SightsDownload(MySplashActivity.this, url, Integer.toString(login.getGroupId()), login.getApiKey(), APPLANG) {
                @Override
                public void onFinish() {

                    start();
                }
            };
            onlineDownload.execute();
        }
    }

    /**
     * Sets both the JVM default locale and the base context's resource configuration, so later
     * getString calls use APPLANG.
     */
    private void setLocale() {
        Locale locale = new Locale(APPLANG);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Only MY_PERMISSION_REQUEST_WRITE_EXTERNAL is handled. An empty or denied result finishes the
     * activity; a granted one runs firstRun or notFirstRun.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSION_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Starts from ApplicationContext.isFirstRun and is forced to true when stored
                    // projects exist and the first project's id is not 45. getAllProjects is
                    // queried up to three times for this check.
                    boolean isFirstRun = ApplicationContext.isFirstRun();
                    if (ProjectDAO.getInstance(ApplicationContext.getAppContext()).getAllProjects() != null
                            && !ProjectDAO.getInstance(ApplicationContext.getAppContext()).getAllProjects().isEmpty()
                            && ProjectDAO.getInstance(ApplicationContext.getAppContext()).getAllProjects().get(0).getId() != 45)
                        isFirstRun = true;
                    if (isFirstRun) {
                        firstRun();
                    } else {
                        notFirstRun();
                    }

                } else {


                    finish();


                }
                return;
            }
        }
    }
}
