/*
 * Robolectric tests for the share screens, run against StandInServer over real HTTP. post() sends
 * a form to a controller and action, fails the test on any answer whose State isn't Success, and
 * returns the data; register() and signIn() build accounts on top of it, and signIn() also saves
 * the session on the device. Each test drives the activities by clicks, picks up the intents they
 * start through the shadows, and checks both the screens and the server's store. contacts() puts a
 * ContentProvider under the contacts authority so the invite screen reads a fixed address book.
 */
package com.fenvobex.ipaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvobex.commonlib.util.Http;
import com.fenvobex.ipaotui.activity.HomeAc;
import com.fenvobex.ipaotui.activity.ShareAc;
import com.fenvobex.ipaotui.activity.YaoQingMaAc;
import com.fenvobex.ipaotui.activity.YaoQingRenAc;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.NameIdBean;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.standin.StandInServer;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Share and invitations: the share page, my invite code, inviting contacts. */
public class ShareTest extends AppTestBase {

    @Test
    public void shareOpensFromTheMyTabWithInvitationsShareButtonsAndQrCode() {
        // b is registered without a session, and a is signed in last, so the session saved on the
        // device belongs to a.
        User b = register();
        User a = signIn();
        // a texts one number that never registers; this gives the second, older invitation row.
        post(a, "AppInteract", "sendMsg", "phones", "13800001111", "nicks", "老赵");
        String codeA = field(post(a, "AppInteract", "getInviteCode"), "invite_code");
        // b binds a's code, so b becomes a's invitee, and b's one order below earns a's reward.
        post(b, "AppInteract", "setInviteId", "code", codeA);
        StandInServer.store().users.get(b.id).ordersCreated = 1; // b has ordered: a's reward is earned

        Http.isOpenMall = true;
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.ll_tab)).getChildAt(3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = home.getSupportFragmentManager().findFragmentByTag("home_tab3").getView().findViewById(R.id.gv_my);
        // The cell is found by its GVBean label, so the test doesn't depend on the order of the
        // grid.
        grid.performItemClick(null, position(grid, "分享有奖"), 0);
        // started() drops any other intents HomeAc queued before the share screen.
        ShareAc share = open(started(home, ShareAc.class));

        RecyclerArrayAdapter<?> adapter = adapter(share);
        // The list loads asynchronously; its two rows are b and the number texted above.
        await(() -> adapter.getCount() == 2);
        assertEquals("您已赢得5元推荐奖励", ((TextView) share.findViewById(R.id.tv_money)).getText().toString());
        // Row 0 is b, whose binding came after the text, so the list puts the newest first.
        View newest = row(share, 0);
        assertEquals(b.phone, text(newest, R.id.tv_number));
        assertEquals("已使用优惠券", text(newest, R.id.tv_state));
        View older = row(share, 1);
        assertEquals("已领取未注册", text(older, R.id.tv_state));
        // The reminder on the unregistered row opens an SMS to the invited number.
        click(older.findViewById(R.id.tv_tixing));
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800001111", sms.getData().toString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Adding the package to the shadow PackageManager makes it count as installed, so the
        // share intent names it directly; its text ends with the coupon link carrying a's id.
        shadowOf(share.getPackageManager()).installPackage(qq);
        click(share.findViewById(R.id.iv_qq));
        Intent toQq = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).endsWith("&a=getCoupon&id=" + a.id));
        click(share.findViewById(R.id.iv_weixin)); // WeChat isn't installed: the user picks the app
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // The QR popup dims the activity's window to half alpha while it shows.
        click(share.findViewById(R.id.iv_qcode));
        PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        assertNotNull(qr.getContentView().findViewById(R.id.iv_code));
        assertEquals(0.5f, share.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void myInviteCodeShowsAndBindsWhoInvitedMe() {
        // b is registered first only to get an invite code; a signs in after, so the screens run
        // as a.
        User b = register();
        String codeB = field(post(b, "AppInteract", "getInviteCode"), "invite_code");
        User a = signIn();
        ShareAc share = Robolectric.buildActivity(ShareAc.class).setup().get();
        click(share.findViewById(R.id.tv_title02));
        Intent toCode = shadowOf(share).getNextStartedActivity();
        YaoQingMaAc ma = open(toCode);
        TextView mine = ma.findViewById(R.id.tv_your_invite_code);
        // The code arrives asynchronously; it must match both the server's record for a and the
        // copy saved in SharedUtil.
        await(() -> mine.getText().length() > 0);
        assertEquals(StandInServer.store().inviteCodes.get(a.id), mine.getText().toString());
        assertEquals(mine.getText().toString(), SharedUtil.getString("invite_code"));
        // a has no inviter yet, so the saved setInviteId_code stays empty and no error toast
        // appears.
        await(() -> SharedUtil.getString("setInviteId_code").isEmpty());
        assertFalse(ShadowToast.showedToast("邀请码不存在")); // the look-up of an inviter stays silent

        ((EditText) ma.findViewById(R.id.tv_who_invite_you)).setText(codeB);
        click(ma.findViewById(R.id.tv_bind));
        // A successful bind finishes the screen, and the server then records b as a's inviter.
        await(ma::isFinishing);
        assertEquals(b.id, StandInServer.store().inviters.get(a.id));

        // Reopening with the same intent shows the bound code filled in and locked, and the bind
        // button invisible, so it keeps its place in the layout.
        YaoQingMaAc again = open(toCode);
        EditText inviter = again.findViewById(R.id.tv_who_invite_you);
        await(() -> inviter.getText().toString().equals(codeB));
        assertFalse(inviter.isEnabled());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_bind).getVisibility());
    }

    @Test
    public void inviteContactsListsThemByPinyinAndSendsTheChecked() {
        User a = signIn();
        // a has already invited this number, and the contact list checked below holds only three
        // of the five contacts: this one and the 12-digit number are absent.
        post(a, "AppInteract", "sendMsg", "phones", "13800005555", "nicks", "王五");
        // The spaces in this number are gone in the adapter item, which holds 13800003333.
        contacts(new String[]{"张三", "13800002222"}, new String[]{"李四", "138 0000 3333"},
                new String[]{"Alice", "13800004444"}, new String[]{"王五", "13800005555"}, new String[]{"单位", "037160000000"});
        ShareAc share = Robolectric.buildActivity(ShareAc.class).setup().get();
        click(share.findViewById(R.id.btn_ok));
        Intent toInvite = shadowOf(share).getNextStartedActivity();
        YaoQingRenAc ren = open(toInvite);

        ListView list = find(ren.findViewById(R.id.lv_vehicle), ListView.class);
        await(() -> list.getAdapter() != null);
        // Sorted by pinyin: Alice under A, then 李 (L) and 张 (Z).
        assertEquals("Alice,李四,张三", names(list));
        assertEquals("13800003333", ((NameIdBean) list.getAdapter().getItem(1)).getPhone());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("A", text(first, R.id.txt_A));

        EditText search = ren.findViewById(R.id.edtSearch);
        // Typing "zh" leaves only 张三; clearing the field brings back all three rows before the
        // checks.
        search.setText("zh");
        assertEquals("张三", names(list));
        search.setText("");
        list.performItemClick(null, 0, 0);
        // Positions 0 and 2 are Alice and 张三, hence the confirmation for two people.
        list.performItemClick(null, 2, 2);
        click(ren.findViewById(R.id.tv_send));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(byText(confirm.getWindow().getDecorView(), "您是否确定要邀请2个人?"));
        click(byText(confirm.getWindow().getDecorView(), "确定"));
        await(ren::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ren).getResultCode());
        // Entry 0 is the earlier text to 王五; entries 1 and 2 are the two checked contacts in list
        // order, Alice's number and then 张三.
        List<Map<String, Object>> invited = StandInServer.store().invitations.get(a.id);
        assertEquals("13800004444", invited.get(1).get("phone"));
        assertEquals("张三", invited.get(2).get("nick"));

        // Handing RESULT_OK back to ShareAc makes it reload, and its list grows to the three
        // invitations.
        shadowOf(share).receiveResult(toInvite, Activity.RESULT_OK, new Intent());
        RecyclerArrayAdapter<?> adapter = adapter(share);
        await(() -> adapter.getCount() == 3);
    }

    @Test
    public void invitationMistakesAreRefused() {
        User a = signIn();
        ShareAc share = Robolectric.buildActivity(ShareAc.class).setup().get();
        click(share.findViewById(R.id.tv_title02));
        YaoQingMaAc ma = open(shadowOf(share).getNextStartedActivity());
        TextView mine = ma.findViewById(R.id.tv_your_invite_code);
        // Both initial loads are awaited first, so the toasts checked next come only from the bind
        // taps.
        await(() -> mine.getText().length() > 0 && SharedUtil.getString("setInviteId_code").isEmpty());
        EditText inviter = ma.findViewById(R.id.tv_who_invite_you);
        // An empty field is refused at once, without a server call, so no await is needed.
        click(ma.findViewById(R.id.tv_bind));
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        inviter.setText("AB12");
        click(ma.findViewById(R.id.tv_bind));
        // AB12 is unknown to the server; the refusal arrives asynchronously.
        await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        inviter.setText(mine.getText());
        click(ma.findViewById(R.id.tv_bind));
        // The user's own code is refused as well.
        await(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ma.isFinishing());
        // After all three refusals the screen is still open and no inviter is stored for a.
        assertNull(StandInServer.store().inviters.get(a.id));

        contacts(new String[]{"张三", "13800002222"});
        click(share.findViewById(R.id.btn_ok));
        YaoQingRenAc ren = open(shadowOf(share).getNextStartedActivity());
        ListView list = find(ren.findViewById(R.id.lv_vehicle), ListView.class);
        await(() -> list.getAdapter() != null);
        // With no contact checked, sending is refused and the screen stays open.
        click(ren.findViewById(R.id.tv_send));
        assertEquals("至少选择一个邀请人", ShadowToast.getTextOfLatestToast());
        assertFalse(ren.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A user of the stand-in server: id, token, phone and the profile its sign-up answered. */
    static final class User {
        /**
         * data keeps the raw JSON that regWithPhone answered; signIn() hands it to UserUtil
         * unchanged.
         */
        String id, token, phone, data;
    }

    private static final Random RANDOM = new Random();

    /** Signs a new user up through the stand-in server (an SMS code, then regWithPhone). */
    static User register() {
        String phone;
        do {
            // "139" plus eight zero-padded digits gives an 11-digit number, e.g. nextInt 4521
            // gives 13900004521; the loop redraws while the server already has a user with that
            // phone.
            phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        } while (StandInServer.store().userByPhone(phone) != null);
        // checkMSG with the register key makes the server issue a code, which lastCode() reads
        // back for the sign-up.
        post(null, "Common", "checkMSG", "phone", phone, "key", "register");
        User u = new User();
        u.phone = phone;
        u.data = post(null, "Register", "regWithPhone", "phone", phone, "code", StandInServer.lastCode(phone),
                "password", "e14fcd72fc01736928c70c08a0328de5", "nick", "用户" + phone.substring(7));
        u.id = field(u.data, "user_id");
        u.token = field(u.data, "user_token");
        return u;
    }

    /** A new user, signed in on the device: the session saved as the app saves it after sign-in. */
    static User signIn() {
        User u = register();
        // The session is saved from the sign-up answer itself, with no separate sign-in call.
        new UserUtil(RuntimeEnvironment.getApplication()).SaveUserInfo(u.data, 0);
        return u;
    }

    /** Posts m=Api&c=controller&a=action as the user (null: nobody) and returns the answer's data. */
    static String post(User u, String controller, String action, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // fields are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException,
            // which the catch wraps. Each pair ends with '&', so without a user the body ends in
            // one.
            for (int i = 0; i < fields.length; i += 2) {
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
            }
            if (u != null) body.append("user_id=").append(u.id).append("&user_token=").append(u.token);
            // The controller and action go in the query string, appended to the base that
            // StandInServer.start() returns; the fields go in the body.
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + "Api&c=" + controller + "&a=" + action).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // read() returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            // fail() throws an AssertionError, which is an Error and not an Exception, so it
            // passes the catch below unwrapped and reads as a test failure.
            if (!answer.getString("State").equals("Success")) fail(action + ": " + answer.getString("info"));
            return answer.getString("data");
        } catch (Exception e) {
            // Checked exceptions from the connection or the JSON are rethrown unchecked, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static String field(String json, String name) {
        try {
            // A missing name throws a JSONException, which is rethrown as a RuntimeException.
            return new JSONObject(json).getString(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the activity to start a screen of the class (skipping others) and returns that intent. */
    static Intent started(Activity activity, Class<?> screen) {
        // A one-element array carries the result out, since the lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll drains the queue; intents for other screens are consumed and lost, but
            // draining stops at the match, so any later intents stay queued.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Implicit intents such as SENDTO have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void click(View v) {
        tap(v);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    static View byText(View root, String text) {
        // Depth-first search in child order, checking the parent before its children; null when
        // nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static int position(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GVBean) grid.getAdapter().getItem(i)).getTxt().equals(label)) return i;
        }
        // An absent label fails the test instead of returning an index.
        throw new AssertionError("no grid item " + label);
    }

    private static RecyclerView recycler(Activity ac) {
        // erlv is the wrapper view; the RecyclerView is found inside it.
        return find(ac.findViewById(R.id.erlv), RecyclerView.class);
    }

    /** The first view of the class under root. */
    static <T extends View> T find(View root, Class<T> cls) {
        // Same depth-first order as byText(); null when no view of the class exists.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    static RecyclerArrayAdapter<?> adapter(Activity ac) {
        return (RecyclerArrayAdapter<?>) recycler(ac).getAdapter();
    }

    /** The list row at position, as the list's adapter draws it. */
    @SuppressWarnings("unchecked")
    static View row(Activity ac, int position) {
        RecyclerView rv = recycler(ac);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        // A fresh holder is created and bound for the position, so a row can be read without the
        // RecyclerView being laid out; the holder is never attached to the list.
        BaseViewHolder holder = adapter.onCreateViewHolder(rv, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Item names, joined by commas in adapter order.
            sb.append(i > 0 ? "," : "").append(((NameIdBean) list.getAdapter().getItem(i)).getName());
        }
        return sb.toString();
    }

    /** The phone's contacts (name, number), readable by the app. */
    private static void contacts(String[]... people) {
        // The permission is granted so the app's contacts query isn't refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Columns follow whatever projection the app asks for. Selection and sort order
                // are ignored, so every query returns all people in the given order, and any
                // sorting is done by the app.
                MatrixCursor c = new MatrixCursor(projection);
                for (int i = 0; i < people.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        String col = projection[k];
                        // Name and number come from the pair, CONTACT_ID is the 1-based index and
                        // PHOTO_ID is 0; any other column gets the name. E.g. [DISPLAY_NAME,
                        // NUMBER] for the second person gives ["李四", "138 0000 3333"].
                        row[k] = col.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? people[i][0]
                                : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? people[i][1]
                                : col.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? (Object) (long) (i + 1)
                                : col.equals(ContactsContract.CommonDataKinds.Phone.PHOTO_ID) ? (Object) 0L
                                : people[i][0];
                    }
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                // The write operations and getType do nothing; only query() is used.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
