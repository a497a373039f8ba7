/*
 * Lists the installed apps and lets the user act on one of them. A LoadApplications task reads the
 * package list off the main thread. For each app it keeps, it builds a map of name, package,
 * version and path plus an icon, and it stores both lists in PoJo, where the list adapter and the
 * item dialog read them by the same index. Tapping a row opens a dialog to share, back up, open,
 * uninstall, view in the store, inspect or add a home-screen shortcut. The search box, refresh and
 * system-app menu items start new loads, and isBusy with pendingQuery keeps a query typed during a
 * load from being lost.
 */
package com.ralvanix.cleaner.pro.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvanix.cleaner.pro.AdMobHelper;
import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.model.Keys;
import com.ralvanix.cleaner.pro.model.PoJo;
import com.ralvanix.cleaner.pro.model.Share;
import com.ralvanix.cleaner.pro.model.adapter.AppManagerListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManager extends AppCompatActivity {
    private SearchView searchview;
    private ProgressBar progress;
    private PackageManager packageManager = null;
    /**
     * Set by each load on its background thread to the result of checkForLaunchIntent; the rows
     * shown come from PoJo, not from this list.
     */
    private List<ApplicationInfo> applist = null;
    private ListView listView;
    /**
     * True from onPreExecute until onPostExecute of a load; Updatelist starts no new load while it
     * is set.
     */
    private boolean isBusy = false;
    /**
     * Last query typed during a running load, applied by onPostExecute; null when nothing waits.
     */
    private String pendingQuery = null;
    /**
     * Read by doInBackground to decide whether apps with FLAG_SYSTEM are listed; flipped by the
     * system apps menu item.
     */
    private boolean includeSystemApps = false;
    private long backback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper loads its interstitial and shows it right after loading (delay 0) without
        // further calls, so no reference to it is kept.
        new AdMobHelper(this, "ca-app-pub-0000000000000000/0000000000", 0, false);
        setContentView(R.layout.activity_appmanager);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A0A0")));
        packageManager = getPackageManager();

        listView = (ListView) findViewById(R.id.expandableListView1);

        // Empty header and footer views add space at both ends; passing false for isSelectable
        // keeps them from being picked.
        View bottomSpaceView = new View(this);
        listView.addFooterView(bottomSpaceView, null, false);
        View topSpaceView = new View(this);
        listView.addHeaderView(topSpaceView, null, false);


        progress = (ProgressBar) findViewById(R.id.progresslist);

        // The first load lists every app with no filter.
        new LoadApplications(false, "").execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id, not the position, indexes PoJo's lists; the position also counts the
                // header view added in onCreate, so the first app row has position 1.
                final int position2 = (int) id;
                final Dialog dialog = new Dialog(AppManager.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog);
                ImageView dialog_image = (ImageView) dialog.findViewById(R.id.dialog_image);
                TextView textView_appname = (TextView) dialog.findViewById(R.id.textView_appname);
                TextView textView_version = (TextView) dialog.findViewById(R.id.textView_version);
                TextView btn_share = (TextView) dialog.findViewById(R.id.txtbtn_share);
                TextView btn_open = (TextView) dialog.findViewById(R.id.txtbtn_open);
                TextView btn_play = (TextView) dialog.findViewById(R.id.txtbtn_play);
                TextView btn_uninstall = (TextView) dialog.findViewById(R.id.txtbtn_uninstall);
                TextView btn_backup = (TextView) dialog.findViewById(R.id.txtbtn_backup_dialog);
                TextView btn_moreinfo = (TextView) dialog.findViewById(R.id.txtbtn_moreinfo);
                TextView btn_Shortcut = (TextView) dialog.findViewById(R.id.txtbtn_Shortcut);

                // One listener serves all seven buttons by switching on the view id, and every
                // branch ends at the dismiss call below.
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            // Share and backup both call Share.app with the package, APK path and
                            // label; the boolean is true for share and false for backup.
                            case R.id.txtbtn_share:
                                String packagename = PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE);
                                String path = PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPPATH);
                                Share.app(AppManager.this, packagename, path, true, PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPNAME));
                                break;

                            case R.id.txtbtn_backup_dialog:
                                String packagename_backup_dialog = PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE);
                                String path_backup_dialog = PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPPATH);
                                Share.app(AppManager.this, packagename_backup_dialog, path_backup_dialog, false, PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPNAME));
                                break;


                            case R.id.txtbtn_open:
                                Intent intent;
                                try {
                                    // Any exception from getting or starting the launch intent
                                    // shows the toast instead.
                                    intent = getPackageManager().getLaunchIntentForPackage(PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "This app is not launchable", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case R.id.txtbtn_play:
                                // The market: link is tried first; if starting it throws, for
                                // example when no store app handles it, the same details page
                                // opens as a web link.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE))));
                                } catch (Exception e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id="
                                                    + PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE))));
                                }
                                break;

                            case R.id.txtbtn_uninstall:
                                // ACTION_DELETE with a package: URI hands the uninstall to the
                                // system, which asks the user to confirm.
                                Intent intent_uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE)));
                                startActivity(intent_uninstall);
                                break;

                            case R.id.txtbtn_Shortcut:
                                try {
                                    Intent iShortcut = packageManager.getLaunchIntentForPackage(PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE));
                                    // A null launch intent means the app has no launcher entry, so
                                    // the else branch reports that no shortcut can be made.
                                    if (iShortcut != null) {
                                        iShortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        iShortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        Intent shortcutintent = new Intent();
                                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, iShortcut);
                                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPNAME));
                                        // An icon that is not a BitmapDrawable, such as an
                                        // adaptive or vector icon, is drawn into a bitmap of its
                                        // own size.
                                        Drawable icon = PoJo.getAppicon().get(position2);
                                        Bitmap bitmap;
                                        if (icon instanceof BitmapDrawable) {
                                            bitmap = ((BitmapDrawable) icon).getBitmap();
                                        } else {
                                            // A drawable with no intrinsic size reports -1 for
                                            // width or height, which makes createBitmap throw; the
                                            // catch below turns that into the generic failure
                                            // toast.
                                            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            // Bounds are saved and restored because the same
                                            // Drawable object is also set on the dialog image, and
                                            // drawing it at bitmap size must not change how it is
                                            // shown there.
                                            Rect shown = icon.copyBounds();
                                            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                            icon.draw(new Canvas(bitmap));
                                            icon.setBounds(shown);
                                        }
                                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

                                        // The request goes out as a broadcast with the launcher's
                                        // install-shortcut action, carrying the launch intent,
                                        // name and icon in the standard shortcut extras.
                                        shortcutintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                        getApplicationContext().sendBroadcast(shortcutintent);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Unable to Create Shortcut Because This app is not launchable", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to Create Shortcut.", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case R.id.txtbtn_moreinfo:
                                try {
                                    // If no activity handles the per-app details screen, the
                                    // general application settings list opens instead.
                                    Intent moreinfo = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    moreinfo.setData(Uri.parse("package:"
                                            + PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE)));
                                    startActivity(moreinfo);
                                } catch (ActivityNotFoundException e) {
                                    Intent applicationIntent = new Intent(
                                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivity(applicationIntent);
                                }
                                break;
                        }
                        // Runs after every branch, including those that showed a toast, so each
                        // button press closes the dialog.
                        dialog.dismiss();
                    }

                };
                btn_share.setOnClickListener(listener);
                btn_open.setOnClickListener(listener);
                btn_play.setOnClickListener(listener);
                btn_uninstall.setOnClickListener(listener);
                btn_backup.setOnClickListener(listener);
                btn_moreinfo.setOnClickListener(listener);
                btn_Shortcut.setOnClickListener(listener);

                // Size in MB, cut to one decimal place
                double size = Share.getfilesize(PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_PACKAGE), PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPPATH));
                // Example: 3,670,016 bytes gives 3.5, shown as 3.5; 5,000,000 bytes gives
                // 4.76837158203125, shown as 4.7, because the substring keeps one digit after the
                // point without rounding.
                double mb = size / 1024 / 1024;
                String size_after_zip = String.valueOf(mb);
                int zip_pos = size_after_zip.indexOf(".");
                String size_final = size_after_zip.substring(0, zip_pos + 2);

                dialog_image.setImageDrawable(PoJo.getAppicon().get(position2));
                textView_appname.setText(PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_APPNAME));
                textView_version.setText("Version: " + PoJo.getListdata().get(position2).get(Keys.HASHMAP_KEY_VERSION) + "\nSize: " + size_final + "MB");
                dialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appman, menu);

        // Binds the search field in the action bar to this activity's searchable configuration and
        // turns on its submit button.
        MenuItem menuItem = menu.findItem(R.id.action_searchview);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchview = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchview.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchview.setSubmitButtonEnabled(true);


        // Each keystroke calls Updatelist, so the list reloads on every change; onQueryTextSubmit
        // returns false, leaving the search view's default submit handling in place.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Updatelist(newText);
                return false;
            }
        });


        return true;
    }

    /**
     * An empty query reloads the full list. A query that comes while a load is running (isBusy) is
     * kept, and the latest one is applied when that load ends.
     */
    private void Updatelist(String searchquery) {
        Log.d("AMAN", searchquery);
        // pendingQuery is set only while a load runs and cleared otherwise, which stops
        // onPostExecute from calling back here again and again.
        pendingQuery = isBusy ? searchquery : null;
        if (TextUtils.isEmpty(searchquery)) {
            if (!(isBusy)) {
                new LoadApplications(false, "").execute();
            }
        } else {
            if (!(isBusy)) {
                // The first letter is raised, e.g. "wha" becomes "Wha". The match in
                // doInBackground ignores case.
                searchquery = Character.toUpperCase(searchquery.charAt(0)) + searchquery.substring(1, searchquery.length());
                // Passing filter true with the raised query makes doInBackground keep only labels
                // that start with it.
                new LoadApplications(true, searchquery).execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Refresh reloads the full list, dropping any search filter.
            case R.id.action_refresh:
                new LoadApplications(false, "").execute();
                break;

            case R.id.action_clearcache:
                // The cache is the .temp folder inside a folder named after the app on external
                // storage; each file's length is added to the total before the file is deleted.
                String file_path = Environment.getExternalStorageDirectory().toString();
                File folder = new File(file_path, "/" + getResources().getString(R.string.app_name) + "/" + ".temp");
                if (folder.exists()) {
                    String[] children = folder.list();
                    long size = 0L;
                    for (int i = 0; i < children.length; i++) {
                        final File f = new File(folder + "/" + children[i]);
                        size = size + f.length();
                        f.delete();
                    }
                    // The cast happens before the division. For example, 1,572,864 bytes
                    // reports "1.5".
                    String size_in_Mb = String.valueOf((double) size / 1024 / 1024);
                    // A total of zero bytes, as for an empty folder, reports that there is nothing
                    // to clear.
                    if (size == 0) {
                        Toast.makeText(getApplicationContext(), "Nothing to clear", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), size_in_Mb + " Mb Cleared", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Cache found", Toast.LENGTH_SHORT).show();
                }
                break;

            // Each press flips includeSystemApps and the item's check mark together, then reloads
            // the full list without a search filter; the warning toast shows on both turns.
            case R.id.action_systemapps:
                Toast.makeText(getApplicationContext(), "Sharing System Apps may Not Work on Other Phones.", Toast.LENGTH_LONG).show();
                if (includeSystemApps) {
                    item.setChecked(false);
                    includeSystemApps = false;
                } else {
                    item.setChecked(true);
                    includeSystemApps = true;
                }
                new LoadApplications(false, "").execute();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the app list off the main thread; onPreExecute and onPostExecute run on the main
     * thread and bracket doInBackground with isBusy and the progress bar.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        /**
         * filter true with a nonempty query limits the list to labels that start with query.
         */
        Boolean filter;
        String query;

        public LoadApplications(Boolean filter, String query) {
            this.filter = filter;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // isBusy is set on the main thread before the background work starts, so a query typed
            // during the load is kept rather than starting a second load.
            isBusy = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            ArrayList<HashMap<String, String>> appdata = new ArrayList<HashMap<String, String>>();
            ArrayList<Drawable> icon_list = new ArrayList<Drawable>();
            // icon_list and appdata grow in the same step for each kept app, so index i in one
            // matches index i in the other; the click dialog relies on this.
            for (int i = 0; i < applist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                String path;
                // System apps are skipped entirely unless includeSystemApps is on; both kinds use
                // sourceDir as the APK path.
                if ((applist.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    if (includeSystemApps) {
                        path = applist.get(i).sourceDir;
                        Log.d("AMAN", applist.get(i).sourceDir + "");
                    } else {
                        continue;
                    }
                } else {
                    path = applist.get(i).sourceDir;
                }
                String appname = applist.get(i).loadLabel(packageManager).toString();
                String packagename = applist.get(i).packageName;
                String version;
                try {
                    version = packageManager.getPackageInfo(applist.get(i).packageName, 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the version lookup throws, the row shows 1.0.0 instead.
                    version = "1.0.0";
                }
                // When filtering with a query, only labels starting with the query, in any case,
                // are kept. Otherwise every app is added.
                if (filter && !TextUtils.isEmpty(query)) {
                    // Example: query "Cal" keeps "Calculator" and "calendar" but not "My
                    // Calendar", because the compare starts at index 0 of both strings.
                    if (appname.regionMatches(true, 0, query, 0, query.length())) {
                        map.put(Keys.HASHMAP_KEY_APPNAME, appname);
                        map.put(Keys.HASHMAP_KEY_PACKAGE, packagename);
                        map.put(Keys.HASHMAP_KEY_VERSION, version);
                        map.put(Keys.HASHMAP_KEY_APPPATH, path);
                        icon_list.add(applist.get(i).loadIcon(packageManager));
                        appdata.add(map);
                    }
                } else {
                    map.put(Keys.HASHMAP_KEY_APPNAME, appname);
                    map.put(Keys.HASHMAP_KEY_PACKAGE, packagename);
                    map.put(Keys.HASHMAP_KEY_VERSION, version);
                    map.put(Keys.HASHMAP_KEY_APPPATH, path);
                    icon_list.add(applist.get(i).loadIcon(packageManager));
                    appdata.add(map);
                }
            }
            // Both lists replace PoJo's earlier ones only at the end, once every row is built,
            // before onPostExecute sets the new adapter.
            PoJo.setAppicon(icon_list);
            PoJo.setListdata(appdata);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is created after every load instead of the old one being refreshed.
            listView.setAdapter(new AppManagerListAdapter(AppManager.this));
            // Cleared only after the new adapter is set; a search typed meanwhile is applied now.
            isBusy = false;
            // Updatelist now sees isBusy false, so it clears pendingQuery and starts the load for
            // this query.
            if (pendingQuery != null) {
                Updatelist(pendingQuery);
            }
            super.onPostExecute(result);
        }

        /**
         * Returns a new list of every entry whose launch-intent lookup completes, whether or not a
         * launch intent is found; only an entry whose lookup throws is left out.
         */
        private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
            ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
            for (ApplicationInfo info : list) {
                try {
                    if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                        applist.add(info);
                    } else {
                        applist.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return applist;
        }
    }
}
