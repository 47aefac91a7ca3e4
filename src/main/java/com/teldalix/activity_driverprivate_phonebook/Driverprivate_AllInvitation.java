/*
 * Lists the phone book's mobile numbers for ticking and uploads the ticked ones in a single
 * invitation request. initData reads the contacts on a background thread and posts them to the
 * handler as what 2, which builds or refreshes the adapter; the adapter posts what 1 whenever
 * ticks change so the invite button shows the count. The invite button copies the ticked set into
 * post_phones, which sends the form with the stored login token and, on a success status, starts
 * Driverprivate_Accomplish for a result. That page's data is handed back as this screen's own
 * result before it finishes.
 */
package com.teldalix.activity_driverprivate_phonebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.adapter.Driverprivate_phonesAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.Driverprivate_phoens;
import com.teldalix.utils.OverAllFlow;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch invitation from the phone book. The caller has already obtained READ_CONTACTS. The
 * contacts' mobile numbers are listed under letter headers; the ticked ones are posted like the
 * single-number screen does (type FRIEND, users as a JSON array of real_name and phone, role and
 * friend_extend from the "IMG_SELECT" extra), and on success Driverprivate_Accomplish opens with
 * them. Its result is passed up as result 110, which closes Driverprivate_Invitation too.
 */
public class Driverprivate_AllInvitation extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView titleText, tv_empty, tv_invite;
    private ListView listView;
    private Driverprivate_phonesAdapter adapter;
    private ArrayList<Driverprivate_phoens> contacts = new ArrayList<>();
    /**
     * The "token" preferences, opened in initData; post_phones reads login_token from them, so
     * initData must have run before any upload.
     */
    private SharedPreferences spf;
    /** 1: 私用车司机, 2: 物流管理员. */
    private int IMG_SELECT = 1;

    /**
     * what = 1 comes from the adapter whenever the ticked set changes; what = 2 carries the
     * contacts read off the main thread.
     */
    private Handler handler = new Handler() {
        // Runs on the main thread: the Handler was created without a Looper argument while the
        // activity was being constructed, so it is bound to that thread, which lets both cases
        // touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        // Size of the adapter's ticked list; zero shows the bare label, three
                        // shows "邀请(3)".
                        int n = adapter.getPost_list().size();
                        tv_invite.setText(n > 0 ? "邀请(" + n + ")" : "邀请");
                    }
                    break;
                case 2:
                    @SuppressWarnings("unchecked")
                    ArrayList<Driverprivate_phoens> read = (ArrayList<Driverprivate_phoens>) msg.obj;
                    // The list is replaced wholesale; the adapter is created on the first delivery
                    // and later deliveries only refresh it, keeping the same handler for its what
                    // 1 messages.
                    contacts = read;
                    // The empty text appears when no contact survived normalizePhone or the read
                    // failed.
                    tv_empty.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
                    if (adapter == null) {
                        adapter = new Driverprivate_phonesAdapter(contacts, Driverprivate_AllInvitation.this, handler);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateListView(contacts);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_allinvitation);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any value other than 2, a missing extra included, later uploads as a private-car
            // driver.
            IMG_SELECT = bundle.getInt("IMG_SELECT", 1);
        }
        lin_back = linearById(R.id.lin_back);
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("通讯录邀请");
        tv_empty = tvById(R.id.allinvitation_empty);
        // Hidden until the contact read finishes, so it does not flash while loading.
        tv_empty.setVisibility(View.GONE);
        tv_invite = tvById(R.id.allinvitation_invite);
        tv_invite.setText("邀请");
        listView = (ListView) findViewById(R.id.allinvitation_lv);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        // The phone book can be large, so it is read off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Driverprivate_phoens> read = readContacts();
                // Message.obtain sets the handler as target, which carries the list to the main
                // thread as what 2.
                Message m = Message.obtain(handler, 2, read);
                handler.sendMessage(m);
            }
        }).start();
    }

    @Override
    public void initViewOper() {
        lin_back.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.allinvitation_invite:
                // adapter stays null until the background read delivers, so a tap before that is
                // treated like an empty selection.
                if (adapter == null || adapter.getPost_list().size() == 0) {
                    ToastUtil.showToastSting(this, "请选择要邀请的联系人");
                } else {
                    // A copy is sent so that later ticking cannot change the set being uploaded or
                    // shown as invited.
                    post_phones(new ArrayList<>(adapter.getPost_list()));
                }
                break;
        }
    }

    /**
     * Mobile numbers of the phone book, one entry per number, sorted by the names' first letters
     * with "#" last.
     */
    private ArrayList<Driverprivate_phoens> readContacts() {
        // Keyed by the normalized number: the first row with a number wins and later rows with
        // that number, even under another name, are skipped; LinkedHashMap keeps query order until
        // the sort.
        Map<String, Driverprivate_phoens> byPhone = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Only display name and number are requested, read below by column index 0 and 1; no
            // selection or sort order is given.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = normalizePhone(cursor.getString(1));
                    if (phone == null || byPhone.containsKey(phone)) {
                        continue;
                    }
                    // A blank name is replaced by the number, which also gives sortLetter a
                    // non-empty string; its leading digit then sorts under "#".
                    if (name == null || name.trim().length() == 0) {
                        name = phone;
                    }
                    Driverprivate_phoens entry = new Driverprivate_phoens(name.trim(), phone);
                    // Every entry starts unticked, as the string "false".
                    entry.setActives("false");
                    entry.setSortLetters(sortLetter(name.trim()));
                    byPhone.put(phone, entry);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException stops the read, yet the rows read before it are still returned,
            // none if the query itself threw.
            Log.i("SQW", "读取通讯录失败" + e.getMessage());
        } finally {
            // Closed on every path, the exception included.
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<Driverprivate_phoens> list = new ArrayList<>(byPhone.values());
        Collections.sort(list, new Comparator<Driverprivate_phoens>() {
            @Override
            public int compare(Driverprivate_phoens a, Driverprivate_phoens b) {
                String la = a.getSortLetters();
                String lb = b.getSortLetters();
                // Same letter: order by name with String.compareTo, which compares UTF-16 code
                // units.
                if (la.equals(lb)) {
                    return a.getUser_name().compareTo(b.getUser_name());
                }
                // "#" sorts after every letter whichever side it is on, so those entries end the
                // list; letters otherwise compare alphabetically.
                if (la.equals("#")) {
                    return 1;
                }
                if (lb.equals("#")) {
                    return -1;
                }
                return la.compareTo(lb);
            }
        });
        return list;
    }

    /**
     * Keeps the digits, drops a leading 86 country code, and accepts only 11-digit mobile numbers
     * (the length the single-number screen accepts); anything else gives null.
     */
    private static String normalizePhone(String raw) {
        if (raw == null) {
            return null;
        }
        // Spaces, dashes, brackets and a leading + are all dropped, since only ASCII digits are
        // kept.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String phone = digits.toString();
        // Example: "+86 139-0000-0000" keeps 8613900000000, thirteen digits starting with 86, and
        // becomes 13900000000.
        if (phone.length() == 13 && phone.startsWith("86")) {
            phone = phone.substring(2);
        }
        // An 11-digit result must also start with 1: "010-12345678" gives 01012345678 and is
        // rejected.
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            return phone;
        }
        return null;
    }

    /** GB2312 area-position codes where each pinyin initial's first-level characters start. */
    private static final int[] GB_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] GB_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * The header letter of a name: its first Latin letter upper-cased, the pinyin initial of a
     * first-level Chinese character, otherwise "#".
     */
    private static String sortLetter(String name) {
        // name is never empty here because readContacts substitutes the number for a blank name.
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            // A character that does not come out as two GB2312 bytes, such as an ASCII digit or
            // symbol, skips the table and ends in "#".
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                // Masking with 0xff reads each byte as unsigned, and subtracting 160 from each
                // gives area and position. Example: bytes 0xC1 0xA2 give (193 - 160) * 100 + (162
                // - 160) = 3302.
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                for (int i = 0; i < GB_LETTER.length; i++) {
                    // GB_START has one more entry than GB_LETTER, so GB_START[i + 1] is the upper
                    // bound for letter i; 3302 lies in [3212, 3472), index 10, giving "L". Codes
                    // below 1601 or from 5590 up match no range.
                    if (code >= GB_START[i] && code < GB_START[i + 1]) {
                        return String.valueOf(GB_LETTER[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }

    //上传所选电话号码
    private void post_phones(final ArrayList<Driverprivate_phoens> selected) {
        // Each ticked contact becomes {real_name, phone}; a JSONException is only printed and the
        // array is sent as far as it got.
        JSONArray users = new JSONArray();
        try {
            for (Driverprivate_phoens p : selected) {
                JSONObject object = new JSONObject();
                object.put("real_name", p.getUser_name());
                object.put("phone", p.getPhone());
                users.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String role;
        String friend_extend;
        // role is final because the success callback puts it into the Accomplish bundle.
        if (IMG_SELECT == 2) {
            role = "TRAFFIC_ADMIN";
            friend_extend = "traffic";
        } else {
            role = "TRAFFIC_DRIVER_PRIVATE";
            friend_extend = "driver";
        }
        // Both callbacks dismiss this dialog on the main thread, so every finished request closes
        // it.
        dialogShow(false, "正在上传", "");
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "FRIEND")
                .add("users", users.toString())
                .add("friend_extend", friend_extend)
                .add("role", role)
                .build();
        // The URL joins three string resources; the token header is empty when login_token was
        // never stored.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.post_driver_onephone))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                        ToastUtil.showToastSting(Driverprivate_AllInvitation.this, "网络连接失败请稍后再试!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // status stays "" when the body is not JSON or lacks status, which counts as
                // failure; err takes the server's msg when present.
                String status = "";
                String err = "邀请失败";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    status = jsonObject.getString("status");
                    err = jsonObject.optString("msg", err);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status and err are reassigned above, so final copies are taken for the runnable.
                final boolean success = status.equals("success");
                final String errText = err;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                        if (!success) {
                            ToastUtil.showToastSting(Driverprivate_AllInvitation.this, errText);
                            return;
                        }
                        // New entries are built from name and phone alone; setActives and
                        // setSortLetters are not called on them.
                        ArrayList<Driverprivate_phoens> invited = new ArrayList<>();
                        for (Driverprivate_phoens p : selected) {
                            invited.add(new Driverprivate_phoens(p.getUser_name(), p.getPhone()));
                        }
                        Intent intent = new Intent(Driverprivate_AllInvitation.this, Driverprivate_Accomplish.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("list", invited);
                        bundle.putString("role", role);
                        intent.putExtras(bundle);
                        // ACT_FRIEND is the request code that onActivityResult matches.
                        startActivityForResult(intent, OverAllFlow.ACT_FRIEND);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the accomplish page's data up so Driverprivate_Invitation closes as well.
        if (data != null && requestCode == OverAllFlow.ACT_FRIEND) {
            // Only a result carrying data for this request is forwarded; resultCode is not
            // checked, and a return without data leaves this screen open.
            setResult(OverAllFlow.ACT_FRIEND, data);
            finish();
        }
    }
}
