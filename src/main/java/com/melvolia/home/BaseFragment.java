/*
 * Supplies the tab fragments with a background JSON-over-HTTP call that delivers its reply on the
 * main thread, an MD5 hex digest, a flat JSON builder, and helpers for a loading dialog, toasts
 * and alert dialogs. Subclasses override onExchange to take a reply, onRequestFailed to change the
 * failure path, dialogOK and dialogCancel to react to dialog buttons, and onPauseLoading for work
 * on pause. A typical call builds the body with buildJson, sends it with sendRequest and meets the
 * reply in onExchange under the id it passed.
 */
package com.melvolia.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the tab fragments: the server exchange, the digest and the dialogs.
 */
public class BaseFragment extends Fragment {

    /**
     * Created on first use and reused while the hosting activity stays the same.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the platform pause, giving subclasses a hook on every pause.
        onPauseLoading();
    }

    protected void onPauseLoading() {
    }

    /**
     * Sends json to url + method on a thread of its own. The reply object comes back flattened on
     * the main thread through onExchange with the given id; any failure calls onRequestFailed.
     * A reply for a fragment that is no longer added is dropped.
     */
    public void sendRequest(final String method, final String url, final String json,
                            final String httpMethod, final Map<String, String> headers,
                            final int id, final int timeoutMs, Context ctx) {
        // Bound to the main looper, so the reply callbacks run on the UI thread whichever thread
        // sends the request.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = null;
                try {
                    // The address is url followed directly by method with no separator, so a base
                    // ending in / with method login gives base/login.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + method).openConnection();
                    // The same limit applies to connecting and to each read. In HttpURLConnection,
                    // 0 means no limit.
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    // Upper-cased, so "post" is accepted as POST.
                    conn.setRequestMethod(httpMethod.toUpperCase());
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Output has to be enabled before getOutputStream can be used.
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // A status of 400 or more makes getInputStream throw, which leaves map null
                    // and leads to onRequestFailed.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // The whole body is decoded as UTF-8 and must be a JSON object. An array or
                    // other text throws and counts as a failure.
                    JSONObject reply = new JSONObject(body.toString("UTF-8"));
                    map = new HashMap<>();
                    for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Values become their string forms: the number 5 becomes "5", a nested
                        // object or array becomes its JSON text, and JSON null becomes "null".
                        map.put(key, reply.get(key).toString());
                    }
                } catch (Exception e) {
                    // Any failure, whether network, status or parse, ends here with map still
                    // null.
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final HashMap<String, String> result = map;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the thread ran. This check
                        // keeps the callbacks from running without an activity.
                        if (!isAdded()) {
                            return;
                        }
                        if (result == null) {
                            onRequestFailed();
                        } else {
                            onExchange(result, id);
                        }
                    }
                });
            }
        }).start();
    }

    public void onExchange(HashMap<String, String> resultMap, int id) {
    }

    /**
     * Default failure path: closes any loading dialog and shows a short toast. Subclasses may
     * override it.
     */
    protected void onRequestFailed() {
        dismissLoading();
        showToast(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT);
    }

    public void dialogOK(int code) {
    }

    public void dialogCancel(int code) {
    }

    /** MD5 of the UTF-8 bytes, as 32 lowercase hex digits. */
    public String digest(String text) {
        try {
            // MD5 always yields 16 bytes, hence 32 hex digits.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // For a Byte, %02x prints the value unsigned with a leading zero, so -1 becomes ff
                // and 10 becomes 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is a standard algorithm name, so this only wraps an unexpected failure as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object of the name/value pairs, in their order. */
    public String buildJson(String[][] params) {
        StringBuilder json = new StringBuilder("{");
        for (String[] param : params) {
            // A comma goes before every pair except the first. With no pairs the result is {}.
            if (json.length() > 1) {
                json.append(',');
            }
            // Name and value are both quoted and escaped, so every value is sent as a JSON string.
            // For example, {{"a","1"},{"b","2"}} gives {"a":"1","b":"2"}. Each inner array needs
            // at least two entries.
            json.append(JSONObject.quote(param[0])).append(':').append(JSONObject.quote(param[1]));
        }
        return json.append('}').toString();
    }

    public void showLoading(String msg, Boolean cancelable) {
        // The tabs are single instances that outlive a sign-out, so the dialog follows the activity.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != getActivity()) {
            loadingDialog = new ProgressDialog(getActivity());
        }
        loadingDialog.setMessage(msg);
        // cancelable is unboxed here, so it must not be null.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog has been made or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * The dialog has only a positive button, which reports code to dialogOK.
     */
    public void showMessageDialog(Context context, String msg, String title, final int code, String ok) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogOK(code);
                    }
                }).show();
    }

    public void showConfirmDialog(Context context, String msg, String title, final int code,
                                  String ok, String cancel, boolean cancelable) {
        // code tells the overriding dialogOK or dialogCancel which dialog was answered.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogOK(code);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCancel(code);
                    }
                }).show();
    }

    public String getVersionName() {
        try {
            // Needs an attached activity for both the package manager and the package name.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }
}
