/*
 * Tests settings jobs against Home's test server and Robolectric shadows. Sub-account tests open
 * SettingActivity on its own and read or seed user JSON files on the server. Backup tests instead
 * go through the launcher host and copy data folders onto a simulated USB stick. UsbStick serves a
 * temporary folder under the system's external-storage documents authority, so the backup code
 * reads and writes real files through DocumentsContract. The static UsbStick.folder is set by
 * plugIn and then read by the provider and by the assertions, so plugIn must run first.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;

import app.backup.folder.BackupFolderActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Settings jobs. The settings screen is opened the way the personal centre's settings row opens it
 * (MineFragment, R.id.ll_setting: a routed intent started from the personal centre).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SettingsTest {
    /**
     * JUnit runs this after every test, including failed ones, so whatever AppHost.settle waits
     * for does not run on into the next test.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /** The settings screen as the personal centre's settings row starts it. */
    private static View settings() {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setup() takes the activity through create, start and resume, so its rows are laid out
        // and can be found by text. Built this way it runs outside the launcher host, which the
        // first test relies on when it checks that the backup row is absent.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /**
     * Assumes the add dialog's first two edit texts are name then password. The wait ends only
     * once a view with the new name appears, so the add round trip has finished before the next
     * call.
     */
    private static void addSubAccount(View screen, String name, String password) throws Exception {
        Home.tap(screen, "Add sub-account");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = AccountScreensTest.fields(dialog.getWindow().getDecorView());
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Home.tap(dialog.getWindow().getDecorView(), "OK");
        Home.await(() -> Home.find(screen, name) != null);
    }

    @Test
    public void mainAccountAddsAndDeletesSubAccounts() throws Exception {
        // Seeds main account 4001 on the server, and stores user_id and login_username locally so
        // the settings screen is opened as that signed-in account.
        Home.prepare(Home.SERIAL, true);
        Home.serverFile("users/4001.json", "{\"user_name\":\"main4001\",\"password\":\"mainpass123\"}");
        AppHost.settings().edit().putString("user_id", "4001").putString("login_username", "main4001").commit();
        View screen = settings();
        // the backup screen lives in the host: not offered outside it
        assertTrue(Home.find(screen, "Back up to a USB stick") == null);
        Home.tap(screen, "Account type");
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("Manage the sub-accounts of this account"));

        addSubAccount(screen, "fitter1", "fitpass123");
        addSubAccount(screen, "fitter2", "fitpass456");
        // The Delete tap is limited to the row holding fitter1's name, so the other sub-account's
        // Delete button cannot match.
        View row = (View) Home.find(screen, "fitter1").getParent();
        Home.tap(row, "Delete");
        Home.await(() -> Home.find(screen, "fitter1") == null);
        assertTrue(Home.find(screen, "fitter2") != null);
        // the server keeps fitter1 as an account of its own, no longer under the main account
        File fitter1 = new File(AppHost.startServer().packagesDir(), "users/4001-1.json");
        // The mainCc key is what ties a sub-account file to its main account, so its absence shows
        // the link was removed while the file itself remains.
        assertFalse(new String(Files.readAllBytes(fitter1.toPath())).contains("mainCc"));
    }

    @Test
    public void subAccountSignedInLeavesItsMainAccount() throws Exception {
        Home.prepare(Home.SERIAL, false);
        Home.serverFile("users/5001.json", "{\"user_name\":\"main5001\",\"password\":\"mainpass123\"}");
        // Seeds a sub-account whose mainCc names main account 5001. The file handle is kept so its
        // contents can be reread after the sub-account leaves.
        File sub = Home.serverFile("users/5001-1.json",
                "{\"user_name\":\"fitter5\",\"password\":\"fitpass123\",\"mainCc\":\"5001\",\"endTime\":0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = login.getWindow().getDecorView();
        List<EditText> fields = AccountScreensTest.fields(form);
        fields.get(0).setText("fitter5");
        fields.get(1).setText("fitpass123");
        Home.tap(form, "Log in");
        // Sign-in finishes in the background, so the test waits for login_state to become "1"
        // before opening settings.
        Home.await(() -> "1".equals(AppHost.settings().getString("login_state", "")));

        View screen = settings();
        Home.tap(screen, "Account type");
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("This account is a sub-account of a main account"));
        Home.tap(screen, "Leave the main account");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        // Leaving the main account also signs the user out, so login_state returns to "0". Only
        // then are the server file and the MAIN_USER_ID setting checked.
        Home.await(() -> "0".equals(AppHost.settings().getString("login_state", "")));
        assertFalse(new String(Files.readAllBytes(sub.toPath())).contains("mainCc"));
        assertEquals("", AppHost.settings().getString("MAIN_USER_ID", ""));
    }

    /**
     * The USB stick plugged into the tablet (a device): its folder as the system's storage access
     * serves it through the documents contract (documents of a granted tree, created, written, deleted).
     */
    public static class UsbStick extends ContentProvider {
        /**
         * Uses the same authority as the system's external-storage documents provider, so tree and
         * document URIs built by the code under test resolve to this provider once plugIn
         * registers it.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";
        /**
         * Null until plugIn runs. It is then read by every document lookup and by the test's
         * checks on the copied files.
         */
        static File folder;

        /**
         * Document ids are "stick" followed by a relative path, so the first five characters are
         * dropped. For example, "stick/images/a.png" becomes folder plus "/images/a.png". The root
         * id "stick" leaves an empty child, which java.io.File resolves to folder itself.
         */
        private static File file(String documentId) {
            return new File(folder, documentId.substring("stick".length()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String documentId = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI ending in "children" lists the folder's entries. Any other URI yields one row
            // for the document itself through the empty name. list() returns null for a
            // non-directory, which produces an empty cursor.
            String[] names = "children".equals(uri.getLastPathSegment()) ? file(documentId).list() : new String[] {""};
            for (String name : names == null ? new String[0] : names) {
                // A child "images" of "stick" gets the id "stick/images". The empty name keeps the
                // queried id unchanged.
                String id = name.isEmpty() ? documentId : documentId + "/" + name;
                File file = file(id);
                // Skips names that do not exist as files, so a missing document gives an empty
                // cursor rather than a row.
                if (!file.exists()) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(Document.COLUMN_DOCUMENT_ID, id);
                row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
                row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
                // Every row allows write, create and delete, so the backup code may create folders
                // and files anywhere on the stick.
                row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_DELETE);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract's create and delete helpers reach the provider through
            // ContentResolver.call, with the target document's URI in EXTRA_URI.
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String documentId = DocumentsContract.getDocumentId(uri);
            Bundle out = new Bundle();
            if ("android:createDocument".equals(method)) {
                // The new document id is the parent id plus "/" plus the display name, for example
                // "stick" and "images" give "stick/images".
                String id = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
                try {
                    // The MIME type chooses between a folder and an empty file. made is false if
                    // mkdir or createNewFile did not create anything, for instance when the name
                    // already exists.
                    boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                            ? file(id).mkdir() : file(id).createNewFile();
                    Uri created = DocumentsContract.buildDocumentUriUsingTree(uri, id);
                    // what is written to a new file goes to the stick
                    org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(created, () -> {
                        try {
                            return new java.io.FileOutputStream(file(id));
                        } catch (java.io.FileNotFoundException e) {
                            return null;
                        }
                    });
                    // Returns the new document's tree-based URI only when something was created;
                    // otherwise EXTRA_URI is null.
                    out.putParcelable(DocumentsContract.EXTRA_URI, made ? created : null);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            } else if ("android:deleteDocument".equals(method)) {
                // File.delete removes a file or an empty folder only. The result is ignored, and
                // the returned bundle is empty.
                file(documentId).delete();
            }
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only query and call carry behaviour; this and the remaining operations return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        /** Plugs the stick in: a removable volume, mounted, whose documents this provider serves. */
        static Uri plugIn() throws IOException {
            // Each plug-in uses a new temporary folder, so the stick always starts empty.
            folder = Files.createTempDirectory("usb").toFile();
            StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
            // Adds the folder as a mounted, removable, non-primary volume, so code listing storage
            // volumes finds a USB stick.
            org.robolectric.Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", folder, "USB stick",
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
            Robolectric.setupContentProvider(UsbStick.class, AUTHORITY);
            // Returns the tree URI of the stick's root, which the backup test hands over as the
            // folder picker's result.
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "stick");
        }
    }

    private static void dataFile(String path, String text) throws IOException {
        // Writes the text under examplevendor/diagnose in external storage, creating missing
        // parent folders and replacing any existing file.
        File file = new File(Environment.getExternalStorageDirectory(), "examplevendor/diagnose/" + path);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void backupCopiesTheChosenFoldersToTheStick() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // Creates exactly three top-level folders, DIAGNOSTIC, images and Log, which is why the
        // wait below expects an adapter count of 3.
        dataFile("DIAGNOSTIC/VEHICLES/BENZ/version.ini", "V10.20");
        dataFile("images/report1.png", "png");
        dataFile("Log/today.log", "log");
        Uri stick = UsbStick.plugIn();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Home.tap(host, "Settings");
        Home.tap(host, "Back up to a USB stick");
        BackupFolderActivity backup = (BackupFolderActivity) AppHost.current(host);
        Home.await(() -> backup.fileAdapter != null && backup.fileAdapter.getCount() == 3);
        // Selects DIAGNOSTIC and images by their list positions and leaves Log unchosen, which the
        // last assertion checks.
        backup.gridView.performItemClick(null, indexOf(backup, "DIAGNOSTIC"), 0);
        backup.gridView.performItemClick(null, indexOf(backup, "images"), 0);
        Home.tap(host, "Backup");
        // the system's folder picker: the user grants the stick
        backup.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(stick));
        // Confirming the dialog starts the copy. The wait then holds until the progress dialog's
        // title reads "Copy finished" before any file is read.
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        File copied = new File(UsbStick.folder, "DIAGNOSTIC/VEHICLES/BENZ/version.ini");
        Home.await(() -> backup.progressDialog != null && "Copy finished".equals(backup.progressDialog.titleText.getText().toString()));
        assertEquals("png", new String(Files.readAllBytes(new File(UsbStick.folder, "images/report1.png").toPath())));
        assertEquals("V10.20", new String(Files.readAllBytes(copied.toPath())));
        // Log was not selected, so no folder of that name may appear on the stick.
        assertFalse(new File(UsbStick.folder, "Log").exists());
    }

    /** Back from the backup shows the settings again, and back from there the personal centre. */
    @Test
    public void backFromTheBackupReturnsThroughTheSettingsToThePersonalCentre() throws Exception {
        Home.prepare(Home.SERIAL, true);
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(host, "Settings");
        Home.tap(host, "Back up to a USB stick");
        BackupFolderActivity backup = (BackupFolderActivity) AppHost.current(host);
        // Goes back from the backup screen before feeding it a late folder list.
        back(host);
        // a slow folder load whose first list comes once the user has gone back
        backup.fileAdapter = null;
        // Clears the adapter and posts message 1 to the screen's handler after it has been left.
        // The check after idling expects the settings screen to remain shown.
        backup.handler.sendEmptyMessage(1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Home.find(host.getWindow().getDecorView(), "Account type") != null);
        back(host);
        assertEquals(mine, AppHost.current(host));
    }

    private static void back(MainActivity host) {
        // Sends a full press, down then up. Idling the main looper lets the resulting navigation
        // finish before the caller's assertions run.
        host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int indexOf(BackupFolderActivity backup, String name) {
        // Looks up a folder's position in fileList by its file name. The AssertionError names the
        // folder when it is not listed, rather than clicking a wrong position.
        for (int i = 0; i < backup.fileList.size(); i++) {
            if (backup.fileList.get(i).getFileName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
