/*
 * Drives the student app's activities under Robolectric against a GateServer that each test builds
 * fresh from stubs/gatemgr.json, starts on the port of R.string.server_url and stops afterwards,
 * so stored applications and password changes do not carry from one test to the next. The helpers
 * type into fields and tap views through click, which waits on the OkHttpClient that Command holds
 * in a static field. They also open whichever activity or picker the last tap started. Each test
 * then checks toasts, dialogs, lists and the server's stored applies. The nested Launch class
 * boots the launcher activity on its own, prints its texts and saves a screenshot.
 */
package com.zentetor.lst.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.gatemgr.app.server.GateServer;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.*;
import com.zentetor.lst.common.ui.control.LabeledEditText;
import com.zentetor.lst.common.ui.main.*;
import com.zentetor.lst.student.ui.*;
import com.zentetor.lst.student.ui.apply.*;

import org.junit.*;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

// The jobs from the app's screens, against the server replacement on the port of server_url.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Replaced in every test; tests read its public applies list to see what a submission stored.
     */
    GateServer server;

    @Before
    public void startServer() throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs/gatemgr.json.
        server = new GateServer("stubs/gatemgr.json");
        // Using the port of the app's own server_url lets the app's requests reach this server
        // with no other setup; a URL without an explicit port makes getPort return -1, which
        // InetSocketAddress rejects.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        // Frees the port so that the next test's server can bind to it.
        server.stop();
    }

    // Taps the view, then runs the main thread until no request is in flight and nothing is left.
    static void click(View view) throws Exception {
        // performClick runs the listener at once, but any request it queues runs on OkHttp's
        // threads, and its response handler is posted to the paused main looper.
        view.performClick();
        // Reflection reads Command's static field client so the loop can see calls in flight; the
        // field must exist under that name or the lookup throws.
        Field client = Command.class.getDeclaredField("client");
        client.setAccessible(true);
        // At most 500 rounds of 10 ms each, about five seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            // Runs whatever responses have posted to the main thread, such as a toast or the start
            // of an activity.
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed: a call that is still running will post work later, and a
            // call that has finished may have posted work that has not yet run.
            if (((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
        fail("requests still running");
    }

    static void click(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    static void type(View view, String text) {
        // LabeledEditText wraps its field, so the inner EditText is unwrapped first; any other
        // view must itself be an EditText or the cast throws.
        if (view instanceof LabeledEditText) view = ((LabeledEditText) view).getEditText();
        ((EditText) view).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the most recent AlertDialog, so a check must come before any later dialog replaces it.
     */
    static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // Opens the activity that was started last, which must be of class cls.
    static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // checked only once; if nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started so the activity sees its extras; setup takes
        // it through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MainActivity login(String loginName, String password) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_name, loginName);
        type(login, R.id.password, password);
        click(login, R.id.login);
        // Fails if the login tap started anything other than MainActivity first.
        return next(MainActivity.class);
    }

    /**
     * Fragment classes of the four bottom tabs in tab order; the tests find each page by its class
     * name used as the fragment tag.
     */
    static final Class[] PAGES = {PassPage.class, VerifyPage.class, ApplyPageFragment.class, MinePage.class};

    static View tab(MainActivity main, int index) throws Exception {
        // Child 1 of the bottom bar holds the tab views in order, so index 0 to 3 lines up with
        // PAGES.
        click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1)).getChildAt(index));
        // After the tap the page's root view is returned, which for the pass and verify tabs is
        // the ListView that the tests cast it to.
        return main.getSupportFragmentManager().findFragmentByTag(PAGES[index].getName()).getView();
    }

    // Opens the picker that `from` started, taps its row and hands the result back.
    static void pick(Activity from, String keyword, int row) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivity();
        // The picker class is read from the request intent, so any picker activity works without
        // being named here.
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        if (keyword != null) type(picker, R.id.key, keyword);
        // With a keyword the search button runs the query; without one, the root view is tapped
        // only so that click waits for the list that the picker loads when it opens.
        click(keyword != null ? picker.findViewById(R.id.search) : picker.getWindow().getDecorView());
        // The tap must make the picker set its result, whose code and intent are then delivered to
        // from as the answer to its request.
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(row);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // Picks 2099-01-01 08:00 through the picker's date and time dialogs.
    static void pickTime(View picker) throws Exception {
        // The picker's click must open a DatePickerDialog and its OK a TimePickerDialog, otherwise
        // the casts fail.
        picker.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January.
        date.updateDate(2099, 0, 1);
        // OK goes through click so that whatever the button posts runs before the next dialog is
        // read.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void choose(int menuItem) {
        // Taps an item inside the latest dialog, such as R.id.friend or R.id.galary in the tests
        // below.
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
    }

    @Test
    public void loginTellsMistakesThenOpensMainScreen() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.login);
        assertEquals("请输入用户名和密码", toast());
        type(login, R.id.login_name, "s1");
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        assertEquals("用户名或密码错误", toast());
        // Only the password is retyped, because the login name typed earlier stays in its field.
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        next(MainActivity.class);
        // The successful login must have registered the login name as the push alias.
        assertEquals("s1", JPushInterface.alias);
    }

    @Test
    public void mainScreenShowsEachTabsPage() throws Exception {
        MainActivity main = login("s1", "123456");
        String[] titles = {"记录", "审核", "申请", "我的"};
        ViewGroup tabRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1);
        // Runs from the last tab down so that each tap leaves a page already shown; (i + 1) % 4 is
        // the page just left, for example i = 3 checks page 0, shown when the screen opened, and i
        // = 0 checks page 1.
        for (int i = 3; i >= 0; i--) {
            assertEquals(titles[i], ((TextView) tabRow.getChildAt(i)).getText().toString());
            assertTrue(tab(main, i).isShown());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(PAGES[(i + 1) % 4].getName()).isHidden());
        }
    }

    @Test
    public void firstLoginChangesThePasswordThatTheNextLoginUses() throws Exception {
        MainActivity main = login("s1", "123456");
        // The first login of s1 opens the password change screen right after the main screen.
        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.old_pwd, "000000");
        type(change, R.id.new_pwd, "654321");
        type(change, R.id.new_pwd2, "654321");
        click(change, R.id.submit);
        // A wrong old password is refused with a toast and the screen stays open.
        assertEquals("原密码错误", toast());
        type(change, R.id.old_pwd, "123456");
        click(change, R.id.submit);
        // After a successful change the screen finishes itself.
        assertTrue(change.isFinishing());

        tab(main, 3);
        assertEquals("张三", ((TextView) main.findViewById(R.id.name)).getText().toString());
        click(main, R.id.logout);
        next(LoginActivity.class);
        login("s1", "654321");
        // With the new password, login consumed MainActivity and nothing else was started, so no
        // password change is asked for this time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passTabShowsTheUsersOwnRecordsNewestFirst() throws Exception {
        ListView passes = (ListView) tab(login("s1", "123456"), 0);
        assertEquals(3, passes.getCount());
        // Only s1's three passes appear, the latest first, each row giving date and time to the
        // minute, gate and direction, separated by two spaces.
        assertEquals("2026-12-03 07:45  东门  进", passes.getItemAtPosition(0));
    }

    // Opens the 申请 tab's column 请假 (0), 留宿 (1) or 访问 (2), and returns its form and list.
    static View form(MainActivity main, int column) throws Exception {
        // The 申请 page holds a column bar whose child 0 is the row of column titles.
        ViewGroup bar = (ViewGroup) tab(main, 2).findViewById(R.id.verify_column_bar);
        click(((ViewGroup) bar.getChildAt(0)).getChildAt(column));
        Class[] forms = {LeaveApplyFragment.class, StayApplyFragment.class, VisitApplyFragment.class};
        // Each column's form is found by its fragment class name, used as the tag.
        return main.getSupportFragmentManager().findFragmentByTag(forms[column].getName()).getView();
    }

    static void submitTold(View form, String message) throws Exception {
        // Used for refusals, where the form stays open and the reason is shown in a toast.
        click(form.findViewById(R.id.submit));
        assertEquals(message, toast());
    }

    // The list holds the one record, below the form, with the footer's count.
    static void assertListed(View form, String state, String reason) {
        // The form's root view is the list itself, with the form at position 0.
        ListView list = (ListView) form;
        assertEquals("共1条申请", ((TextView) list.findViewById(R.id.count)).getText().toString());
        // Adapter position 1 is the first record after the form; calling getView with no old view
        // builds the row without laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(state, ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("原因：" + reason, ((TextView) row.findViewById(R.id.reason)).getText().toString());
    }

    @Test
    public void leaveFormChecksThenSubmits() throws Exception {
        View form = form(login("s1", "123456"), 0);
        // Before an end time is picked the form refuses on the times, ahead of the empty reason.
        submitTold(form, "结束时间需要晚于开始时间");
        pickTime(form.findViewById(R.id.end_time));
        // Once a late end time is picked, the missing reason is the next refusal.
        submitTold(form, "请填写申请原因");
        type(form.findViewById(R.id.reason), "回家");
        click(form.findViewById(R.id.submit));
        // Success is shown in an AlertDialog rather than a toast, and the new record is then
        // listed as 审核中.
        assertEquals("提交成功！", dialog());
        assertListed(form, "审核中", "回家");
    }

    @Test
    public void stayFormNeedsARoom() throws Exception {
        MainActivity main = login("s1", "123456");
        View form = form(main, 1);
        pickTime(form.findViewById(R.id.end_time));
        type(form.findViewById(R.id.reason), "实验");
        // With times and reason filled in, only the missing room is refused.
        submitTold(form, "请填留宿寝舍");
        click(form.findViewById(R.id.room));
        // Takes row 1 of the room picker without a search.
        pick(main, null, 1);
        click(form.findViewById(R.id.submit));
        assertListed(form, "审核中", "实验");
    }

    @Test
    public void visitApprovedByTheVisiteeShowsApproved() throws Exception {
        MainActivity main = login("s1", "123456");
        View form = form(main, 2);
        pickTime(form.findViewById(R.id.end_time));
        type(form.findViewById(R.id.reason), "借书");
        click(form.findViewById(R.id.visitee));
        // Searches the user picker for 李 and takes the first result as the visitee.
        pick(main, "李", 0);
        submitTold(form, "请填写与被申请人关系");
        click(form.findViewById(R.id.relationship));
        // The relationship is chosen from a bottom menu that the tap opened.
        choose(R.id.friend);
        click(form.findViewById(R.id.submit));
        assertListed(form, "审核中", "借书");

        // s2 must be the visitee picked above, since its verify tab is expected to list this
        // request.
        ListView verify = (ListView) tab(login("s2", "123456"), 1);
        shadowOf(verify).performItemClick(0);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Approving through the dialog's positive button takes the request off s2's verify list.
        assertEquals(0, verify.getCount());
        // Logging back in as s1 shows the same record as 已同意.
        assertListed(form(login("s1", "123456"), 2), "已同意", "借书");
    }

    @Test
    public void guestAppliesWithAPhotoFromTheAlbum() throws Exception {
        // The guest path needs no login.
        click(Robolectric.setupActivity(LoginActivity.class), R.id.guest);
        GuestActivity guest = next(GuestActivity.class);
        String[] fields = {"赵六", "30", "1101011990010112", "13800000000", "探望"};
        int[] ids = {R.id.name, R.id.age, R.id.idNo, R.id.contact, R.id.reason};
        // Values and field ids are paired by index.
        for (int i = 0; i < ids.length; i++) type(guest, ids[i], fields[i]);
        click(guest, R.id.visitee);
        pick(guest, "李", 0);
        click(guest, R.id.relationship);
        choose(R.id.family);
        pickTime(guest.findViewById(R.id.end_time));
        shadowOf(guest.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(guest, R.id.icon);
        choose(R.id.galary);
        // A real 8 by 8 PNG is written to the cache so that the app can read an image from the
        // returned file URI.
        FileOutputStream album = new FileOutputStream(guest.getCacheDir() + "/album.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, album);
        album.close();
        // Answers the gallery request that the menu choice started, as if an album had picked that
        // file.
        shadowOf(guest).receiveResult(shadowOf(guest).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file://" + guest.getCacheDir() + "/album.png")));

        click(guest, R.id.submit);
        // The first ID number has only 16 digits, so the submission is refused with a dialog and
        // the guest screen stays open.
        assertEquals("身份证或手机号验证失败！", dialog());
        assertFalse(guest.isFinishing());
        // An 18-character number ending in X passes.
        type(guest, R.id.idNo, "11010119900101123X");
        click(guest, R.id.submit);
        // The stored apply points at visitee uid 2, the user picked from the 李 search, and carries
        // the uploaded photo bytes.
        assertEquals(2, server.applies.get(0).visitee);
        assertTrue(server.applies.get(0).photo.length > 0);
        // Success opens the result screen with its second info line visible and finishes the guest
        // screen.
        assertTrue(next(AuthRequestResultActivity.class).findViewById(R.id.info2).isShown());
        assertTrue(guest.isFinishing());

        // The result screen is built directly with succ set to false to check its failure text.
        Activity failed = Robolectric.buildActivity(AuthRequestResultActivity.class, new Intent().putExtra("succ", false)).setup().get();
        assertEquals("抱歉，提交审核失败！", ((TextView) failed.findViewById(R.id.info1)).getText().toString());
    }

    @Test
    public void tappedNotificationOpensLoginOrMainAndMessagesShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JPush extra carries the notification's JSON payload, which is expected to reach the
        // opened activity unchanged.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"id\":1}");
        app.sendBroadcast(opened);
        // Broadcast receivers run on the main looper, so it is drained before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a login, tapping the notification opens the login screen and passes the payload
        // on as an extra.
        assertEquals("{\"id\":1}", next(LoginActivity.class).getIntent().getStringExtra("cn.jpush.android.EXTRA"));
        login("s1", "123456");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // After a login, the same tap opens the main screen instead.
        next(MainActivity.class);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "今晚门禁提前"));
        shadowOf(Looper.getMainLooper()).idle();
        // A custom message is shown as a toast with its text.
        assertEquals("今晚门禁提前", toast());
    }

    // The app's start, hosted by Robolectric: boots the app from its manifest, opens the launcher
    // activity, prints the texts on its screen and writes target/launch.png.
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        public static void main(String[] args) {
            // Runs this test class through JUnit so that the app's start can be invoked as a plain
            // program.
            JUnitCore.main(Launch.class.getName());
        }

        @Test
        public void start() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher activity comes from the manifest's launcher intent; without one the
            // intent is null and the next line throws.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println(app.getClass().getName() + " opened " + activity.getClass().getName());
            View screen = activity.getWindow().getDecorView();
            print(screen);
            // setup has laid out the decor view, so its width and height size the bitmap; a zero
            // size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist there.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/launch.png"));
        }

        /**
         * Walks the view tree depth first, printing each TextView's text, or its hint in brackets
         * when the text is empty.
         */
        private static void print(View view) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
            // The loop condition ends at once for views that are not groups.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
